package com.garlelor.ui;

import com.garlelor.theme.Theme;
import com.garlelor.theme.Themeable;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JPanel;

/**
 * A card with rounded corners, filled with the theme's surface colour and outlined with its
 * border colour. It is not opaque, so the corners show what lies behind it.
 */
public class RoundedPanel extends JPanel implements Themeable {

    private final int radius;
    private Theme theme;

    /** Builds a card whose corners are rounded with the given arc, in pixels. */
    public RoundedPanel(int radius) {
        this.radius = radius;
        setOpaque(false);
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Nothing is drawn before the first theme arrives.
        if (theme != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            RoundRectangle2D shape = new RoundRectangle2D.Double(0, 0, getWidth() - 1,
                    getHeight() - 1, radius, radius);
            g2.setColor(theme.surface);
            g2.fill(shape);
            g2.setColor(theme.border);
            g2.draw(shape);
            g2.dispose();
        }
        super.paintComponent(g);
    }

    @Override
    public void applyTheme(Theme theme) {
        this.theme = theme;
        repaint();
    }
}
