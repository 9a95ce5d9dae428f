/*
 * Draws a row of six clickable round chips and keeps the index of the selected one, which
 * getSelectedValue turns into a bet size. A click stores the chip's index, repaints every chip so
 * the old and new selection both change size and ring, then runs each registered listener in
 * order. VALUES and COLORS are parallel arrays read by the same index.
 */
package com.garlelor.ui;

import com.garlelor.theme.Theme;
import com.garlelor.theme.Themeable;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Row of chip denominations; the player selects the active chip which then
 * sets the size of the bets placed. Selection is conveyed by size + border,
 * not color alone.
 */
public class ChipSelector extends JPanel implements Themeable {

    /**
     * Must have the same length as COLORS; each chip's index picks its value here and its fill
     * color there.
     */
    private static final int[] VALUES = {5, 10, 25, 50, 100, 500};
    private static final Color[] COLORS = {
            new Color(0xE4E4E4), new Color(0x3B82F6), new Color(0x22C55E),
            new Color(0xF59E0B), new Color(0x1F2937), new Color(0x8B5CF6)
    };

    /**
     * Index into VALUES, so 2 selects 25 until a chip is clicked.
     */
    private int selectedIndex = 2; // default 25
    private final List<Chip> chips = new ArrayList<>();
    private final List<Runnable> listeners = new ArrayList<>();

    public ChipSelector() {
        setLayout(new FlowLayout(FlowLayout.LEFT, 8, 4));
        setOpaque(false);
        for (int i = 0; i < VALUES.length; i++) {
            Chip chip = new Chip(i);
            chips.add(chip);
            add(chip);
        }
    }

    public int getSelectedValue() {
        return VALUES[selectedIndex];
    }

    public void addSelectionListener(Runnable r) {
        listeners.add(r);
    }

    /**
     * Listeners run even when the clicked chip was already selected.
     */
    private void select(int index) {
        this.selectedIndex = index;
        for (Chip c : chips) c.repaint();
        for (Runnable r : listeners) r.run();
    }

    @Override
    public void applyTheme(Theme theme) {
        for (Chip c : chips) c.applyTheme(theme);
    }

    /** A single round chip. */
    private class Chip extends JComponent implements Themeable {
        private final int index;
        private Theme theme;

        Chip(int index) {
            this.index = index;
            setPreferredSize(new Dimension(46, 46));
            setCursor(new Cursor(Cursor.HAND_CURSOR));
            // mouseClicked fires only for a press and release without dragging; the anonymous
            // listener captures this chip's index.
            addMouseListener(new MouseAdapter() {
                @Override public void mouseClicked(MouseEvent e) {
                    select(index);
                }
            });
        }

        @Override
        protected void paintComponent(Graphics g) {
            // Works on a copy of the graphics context, disposed at the end, so the hints and
            // stroke set here do not carry over to other painting.
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            boolean selected = index == selectedIndex;
            // The selected chip is drawn larger: at the 46 px preferred width, selected gives d 44
            // and off 1, others d 38 and off 4, keeping each circle centered.
            int d = getWidth() - (selected ? 2 : 8);
            int off = (getWidth() - d) / 2;
            // shadow
            g2.setColor(new Color(0, 0, 0, 50));
            // The shadow is the same circle shifted 1 px right and 3 px down, drawn before the
            // body so the body covers most of it.
            g2.fill(new Ellipse2D.Double(off + 1, off + 3, d, d));
            // body
            g2.setColor(COLORS[index]);
            g2.fill(new Ellipse2D.Double(off, off, d, d));
            // inner ring, thicker and opaque when selected (shape/size based)
            g2.setColor(selected ? Color.WHITE : new Color(255, 255, 255, 120));
            g2.setStroke(new BasicStroke(selected ? 3f : 1.5f));
            g2.draw(new Ellipse2D.Double(off + 3, off + 3, d - 6, d - 6));
            // value text (color contrast adapted)
            g2.setFont(getFont().deriveFont(Font.BOLD, 11f));
            String text = String.valueOf(VALUES[index]);
            // Weighted luma picks the text color: RGB 200,200,200 gives 200, above 150, so black
            // text; pure blue gives about 29, so white text.
            Color textColor = brightness(COLORS[index]) > 150 ? Color.BLACK : Color.WHITE;
            g2.setColor(textColor);
            FontMetrics fm = g2.getFontMetrics();
            int tx = getWidth() / 2 - fm.stringWidth(text) / 2;
            // Puts the baseline near the vertical center by adding half the ascent, then nudges it
            // up 2 px.
            int ty = getHeight() / 2 + fm.getAscent() / 2 - 2;
            g2.drawString(text, tx, ty);
            g2.dispose();
        }

        private double brightness(Color c) {
            return 0.299 * c.getRed() + 0.587 * c.getGreen() + 0.114 * c.getBlue();
        }

        @Override
        public void applyTheme(Theme theme) {
            this.theme = theme;
            repaint();
        }
    }
}
