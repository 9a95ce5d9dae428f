/*
 * Draws the table area: a gradient felt with the phase caption at the top, the dice panel in the
 * middle and the point puck at the bottom. updatePhase switches the caption and the puck between
 * come-out and point. applyTheme stores the theme that the felt and the puck read when they paint.
 * Until a theme arrives, both paint with fixed fallback colours.
 */
package com.garlelor.ui;

import com.garlelor.model.GamePhase;
import com.garlelor.theme.Theme;
import com.garlelor.theme.Themeable;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * The "table" area: shows the current game phase (Come-Out or Point), the
 * on/off state of the point puck, and hosts the {@link DicePanel}. The felt
 * and the point puck are drawn by hand and follow the active theme.
 */
public class TablePanel extends JPanel implements Themeable {

    private final FeltSurface felt = new FeltSurface();
    private final JLabel phaseLabel = new JLabel("COME OUT", SwingConstants.CENTER);
    private final DicePanel dicePanel = new DicePanel();
    private Theme theme;

    public TablePanel() {
        setLayout(new BorderLayout());
        setOpaque(false);

        felt.setLayout(new BorderLayout());
        phaseLabel.setFont(phaseLabel.getFont().deriveFont(Font.BOLD, 16f));
        // The caption stays white under every theme, because applyTheme never changes it.
        phaseLabel.setForeground(Color.WHITE);
        phaseLabel.setBorder(BorderFactory.createEmptyBorder(14, 0, 0, 0));

        felt.add(phaseLabel, BorderLayout.NORTH);
        felt.add(dicePanel, BorderLayout.CENTER);
        felt.add(pointPuckWrapper(), BorderLayout.SOUTH);

        add(felt, BorderLayout.CENTER);
    }

    /**
     * Field initializers run before the constructor body, so puck already exists when the
     * constructor calls pointPuckWrapper, even though it is declared below.
     */
    private final PointPuck puck = new PointPuck();

    private JComponent pointPuckWrapper() {
        JPanel wrap = new JPanel();
        wrap.setOpaque(false);
        wrap.add(puck);
        wrap.setBorder(BorderFactory.createEmptyBorder(0, 0, 16, 0));
        return wrap;
    }

    public DicePanel getDicePanel() {
        return dicePanel;
    }

    /** Refreshes the labels reflecting the engine's current phase / point. */
    public void updatePhase(GamePhase phase, int point) {
        // Any phase other than COME_OUT counts as a point in play. Passing 0 to the puck switches
        // it to its off look.
        if (phase == GamePhase.COME_OUT) {
            phaseLabel.setText("COME OUT — misez et lancez");
            puck.setPoint(0);
        } else {
            phaseLabel.setText("POINT EN JEU");
            puck.setPoint(point);
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        // The felt reads this outer field when it paints, so storing it and repainting is enough
        // to recolour it. The puck and the dice panel are themed from here.
        this.theme = theme;
        felt.repaint();
        puck.applyTheme(theme);
        dicePanel.applyTheme(theme);
    }

    /* ============================================================
     * Internal: rounded felt surface with a gradient.
     * ============================================================ */

    private class FeltSurface extends JPanel {
        FeltSurface() {
            setOpaque(false);
            setPreferredSize(new Dimension(420, 260));
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            Color felt1 = theme == null ? new Color(0x0E6B3E) : theme.felt;
            Color felt2 = theme == null ? new Color(0x0A4F2D) : theme.feltEdge;
            // The gradient runs vertically, from the felt colour at the top to the feltEdge colour
            // at the bottom.
            GradientPaint gp = new GradientPaint(0, 0, felt1, 0, getHeight(), felt2);
            g2.setPaint(gp);
            g2.fill(new RoundRectangle2D.Double(0, 0, getWidth() - 1, getHeight() - 1, 24, 24));

            g2.setColor(new Color(255, 255, 255, 40));
            g2.setStroke(new BasicStroke(2f));
            // A faint outline is inset 6 pixels. Its width of w − 13 ends it at x = w − 7, which
            // is also 6 pixels from the right edge at w − 1.
            g2.draw(new RoundRectangle2D.Double(6, 6, getWidth() - 13, getHeight() - 13, 18, 18));

            g2.dispose();
            // The surface is not opaque, so the superclass paints no background over the felt
            // drawn above.
            super.paintComponent(g);
        }
    }

    /* ============================================================
     * Internal: the round "Point Puck" disc.
     * ============================================================ */

    private static class PointPuck extends JComponent implements Themeable {
        private int point = 0;
        private Theme theme;

        PointPuck() {
            setPreferredSize(new Dimension(64, 64));
        }

        void setPoint(int point) {
            this.point = point;
            repaint();
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // Any point above zero turns the puck on. Zero or less shows "OFF" in light grey on a
            // dark grey disc.
            boolean on = point > 0;
            Color bg = on ? (theme == null ? Color.WHITE : theme.surface) : new Color(0x3C3C3C);
            g2.setColor(bg);
            // The 2-pixel inset keeps the 2.5-pixel outline inside the component's bounds.
            g2.fill(new Ellipse2D.Double(2, 2, getWidth() - 4, getHeight() - 4));

            g2.setColor(on ? (theme == null ? Color.BLACK : theme.textPrimary) : Color.LIGHT_GRAY);
            g2.setStroke(new BasicStroke(2.5f));
            g2.draw(new Ellipse2D.Double(2, 2, getWidth() - 4, getHeight() - 4));

            g2.setFont(getFont().deriveFont(Font.BOLD, on ? 20f : 12f));
            String text = on ? String.valueOf(point) : "OFF";
            FontMetrics fm = g2.getFontMetrics();
            // The text is centred horizontally. For the baseline, an ascent of 20 on the 64-pixel
            // puck gives ty = (64 + 20) / 2 − 4 = 38, which lifts the text four pixels above plain
            // centring.
            int tx = (getWidth() - fm.stringWidth(text)) / 2;
            int ty = (getHeight() + fm.getAscent()) / 2 - 4;
            g2.setColor(on ? (theme == null ? Color.BLACK : theme.textPrimary) : Color.LIGHT_GRAY);
            g2.drawString(text, tx, ty);
            g2.dispose();
        }

        @Override
        public void applyTheme(Theme theme) {
            this.theme = theme;
            repaint();
        }
    }
}
