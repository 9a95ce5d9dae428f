package com.garlelor.ui;

import com.garlelor.theme.Theme;
import com.garlelor.theme.Themeable;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.ButtonModel;
import javax.swing.JButton;

/**
 * A button painted by hand as a rounded shape in the theme's colours. The style picks the fill;
 * a disabled button is drawn faded. The border set by the caller only gives the padding.
 */
public class RoundedButton extends JButton implements Themeable {

    /** How the button is filled. */
    public enum Style {
        /** Accent fill, lighter on rollover and darker while pressed. */
        PRIMARY,
        /** Success fill. */
        SUCCESS,
        /** No fill, only an outline. */
        GHOST
    }

    private static final int ARC = 14;

    private Style style = Style.PRIMARY;
    private Theme theme;

    /** Builds a {@link Style#PRIMARY} button with the given label. */
    public RoundedButton(String text) {
        super(text);
        setOpaque(false);
        setContentAreaFilled(false);
        setBorderPainted(false);
        setFocusPainted(false);
        setRolloverEnabled(true);
    }

    /** Chooses the fill; the text colour follows it. */
    public void setStyle(Style style) {
        this.style = style;
        updateForeground();
        repaint();
    }

    private void updateForeground() {
        if (theme != null) {
            setForeground(style == Style.GHOST ? theme.textPrimary : Color.WHITE);
        }
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (!isEnabled()) {
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.4f));
        }
        if (theme != null) {
            RoundRectangle2D shape = new RoundRectangle2D.Double(0, 0, getWidth() - 1,
                    getHeight() - 1, ARC, ARC);
            ButtonModel model = getModel();
            if (style == Style.GHOST) {
                g2.setColor(theme.border);
                g2.draw(shape);
            } else {
                Color fill = theme.success;
                if (style == Style.PRIMARY) {
                    fill = model.isArmed() && model.isPressed() ? theme.accentPressed
                            : model.isRollover() ? theme.accentHover : theme.accent;
                }
                g2.setColor(fill);
                g2.fill(shape);
            }
        }
        // The text is drawn by the look and feel, through the same faded graphics.
        super.paintComponent(g2);
        g2.dispose();
    }

    @Override
    public void applyTheme(Theme theme) {
        this.theme = theme;
        updateForeground();
        repaint();
    }
}
