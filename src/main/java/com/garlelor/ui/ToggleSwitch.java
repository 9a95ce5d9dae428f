/*
 * Draws a pill-shaped on/off switch whose knob slides between the two ends. A mouse click flips
 * the state, starts the slide and notifies listeners, while setOn from code animates without
 * notifying. The painter reads only knobPosition, so the drawing follows the animation rather than
 * the on flag.
 */
package com.garlelor.ui;

import com.garlelor.theme.Theme;
import com.garlelor.theme.Themeable;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * The light/dark toggle in the header, drawn by hand with an animated knob
 * that follows the active theme.
 */
public class ToggleSwitch extends JComponent implements Themeable {

    public interface ChangeListener {
        void onToggle(boolean newValue);
    }

    private boolean on;
    private float knobPosition; // 0..1 along track for the animation
    private Theme theme;
    private final List<ChangeListener> listeners = new ArrayList<>();
    private Timer animator;

    public ToggleSwitch(boolean initialOn) {
        this.on = initialOn;
        // The knob starts at the end that matches the state, so nothing animates on creation.
        this.knobPosition = initialOn ? 1f : 0f;
        setPreferredSize(new Dimension(52, 26));
        setCursor(new Cursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                setOn(!on, true);
            }
        });
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean value) {
        setOn(value, false);
    }

    private void setOn(boolean value, boolean notify) {
        this.on = value;
        animateTo(value ? 1f : 0f);
        // Listeners get the new value as soon as the slide starts, not when it ends.
        if (notify) for (ChangeListener l : listeners) l.onToggle(on);
    }

    public void addChangeListener(ChangeListener l) {
        listeners.add(l);
    }

    private void animateTo(float target) {
        // Stopping the running timer keeps two timers from pulling the knob toward different
        // targets.
        if (animator != null && animator.isRunning()) animator.stop();
        animator = new Timer(12, null);
        animator.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Every 12 ms tick moves the knob 35% of the remaining distance and snaps it once
                // within 0.02. Going from 0 to 1, it passes 0.35, 0.58 and 0.73, then snaps on
                // about the eleventh tick. Each step is a fraction of the gap, so the position
                // never overshoots and always stays between 0 and 1.
                float delta = target - knobPosition;
                if (Math.abs(delta) < 0.02f) {
                    knobPosition = target;
                    animator.stop();
                } else {
                    knobPosition += delta * 0.35f;
                }
                repaint();
            }
        });
        animator.start();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int w = getWidth();
        int h = getHeight();

        // Track
        Color trackOff = theme == null ? Color.GRAY : theme.surfaceAlt;
        Color trackOn = theme == null ? Color.BLUE : theme.accent;
        // The track colour moves with the knob; at position 0.5 it is an even mix of the off and
        // on colours.
        Color track = blend(trackOff, trackOn, knobPosition);
        g2.setColor(track);
        // An arc equal to the height makes both ends fully round.
        g2.fillRoundRect(0, 0, w - 1, h - 1, h, h);
        if (theme != null) {
            g2.setColor(theme.border);
            g2.drawRoundRect(0, 0, w - 1, h - 1, h, h);
        }

        // Knob
        int knobDiameter = h - 6;
        int travel = w - knobDiameter - 6;
        int knobX = 3 + (int) (travel * knobPosition);
        g2.setColor(Color.WHITE);
        g2.fillOval(knobX, 3, knobDiameter, knobDiameter);

        g2.dispose();
    }

    /**
     * Each channel is mixed linearly. The ratio stays within 0 to 1 here, so every channel stays
     * in the valid 0 to 255 range.
     */
    private static Color blend(Color a, Color b, float ratio) {
        int r = (int) (a.getRed() + (b.getRed() - a.getRed()) * ratio);
        int g = (int) (a.getGreen() + (b.getGreen() - a.getGreen()) * ratio);
        int bl = (int) (a.getBlue() + (b.getBlue() - a.getBlue()) * ratio);
        return new Color(r, g, bl);
    }

    @Override
    public void applyTheme(Theme theme) {
        this.theme = theme;
        repaint();
    }
}
