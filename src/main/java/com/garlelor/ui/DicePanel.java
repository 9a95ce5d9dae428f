/*
 * Paints two dice side by side, sized from the component's current size, and animates a roll with
 * a Swing timer. animateRoll shows random faces for several ticks, then sets the given final faces
 * and calls the listener; paintComponent just draws whatever face1 and face2 hold at that moment.
 * Colors come from the last applied theme, with fixed fallbacks before any theme arrives.
 */
package com.garlelor.ui;

import com.garlelor.theme.Theme;
import com.garlelor.theme.Themeable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Ellipse2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.Timer;

/**
 * Renders two dice and can animate a roll before revealing the final values.
 * Shapes are distinct squares with rounded corners and pip patterns, so the
 * result never relies on color alone.
 */
public class DicePanel extends JComponent implements Themeable {

    public interface AnimationDoneListener {
        void onDone();
    }

    private Theme theme;
    private int face1 = 1;
    private int face2 = 1;
    private double rotation = 0.0;
    private Timer animationTimer;
    private final Random random = new Random();

    public DicePanel() {
        setPreferredSize(new Dimension(220, 110));
        setOpaque(false);
    }

    /**
     * Animates a brief roll, then settles on the given faces and notifies.
     */
    public void animateRoll(int finalDie1, int finalDie2, AnimationDoneListener onDone) {
        // A roll started mid-animation stops the old timer, so only the latest call sets the final
        // faces, and the earlier call's listener is never notified.
        if (animationTimer != null && animationTimer.isRunning()) animationTimer.stop();
        final int totalTicks = 14;
        // A one-element array gives the anonymous listener a mutable counter, since captured
        // locals must be effectively final.
        final int[] tick = {0};
        // A Swing timer fires on the event dispatch thread every 45 ms, so 14 ticks last about 630
        // ms and the repaints need no extra threading.
        animationTimer = new Timer(45, null);
        animationTimer.addActionListener(new ActionListener() {
            @Override public void actionPerformed(ActionEvent e) {
                tick[0]++;
                rotation += 35.0;
                // Ticks 1 to 13 show random faces; tick 14 stops the timer and shows the final
                // faces before onDone runs, so the listener sees the settled dice.
                if (tick[0] >= totalTicks) {
                    face1 = finalDie1;
                    face2 = finalDie2;
                    rotation = 0.0;
                    animationTimer.stop();
                    repaint();
                    if (onDone != null) onDone.onDone();
                } else {
                    // nextInt(6) returns 0 to 5, so shown faces range from 1 to 6.
                    face1 = 1 + random.nextInt(6);
                    face2 = 1 + random.nextInt(6);
                    repaint();
                }
            }
        });
        animationTimer.start();
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Fits both dice with a 20 px gap: at the preferred 220 by 110, size is min(100, 95) = 95,
        // total width 210, startX 5 and y 7.
        int size = Math.min(getHeight() - 10, (getWidth() - 30) / 2);
        int totalWidth = size * 2 + 20;
        int startX = (getWidth() - totalWidth) / 2;
        int y = (getHeight() - size) / 2;
        drawDie(g2, startX, y, size, face1);
        drawDie(g2, startX + size + 20, y, size, face2);
        g2.dispose();
    }

    private void drawDie(Graphics2D g2, int x, int y, int size, int face) {
        // Before the first applyTheme the die uses a white face, black pips and a gray outline.
        Color faceColor = theme == null ? Color.WHITE : theme.diceFace;
        Color pipColor = theme == null ? Color.BLACK : theme.dicePip;

        // shadow
        g2.setColor(new Color(0, 0, 0, 60));
        g2.fill(new RoundRectangle2D.Double(x + 3, y + 5, size, size,
                size * 0.22, size * 0.22));
        // body
        g2.setColor(faceColor);
        g2.fill(new RoundRectangle2D.Double(x, y, size, size,
                size * 0.22, size * 0.22));
        g2.setColor(theme == null ? Color.GRAY : theme.border);
        g2.draw(new RoundRectangle2D.Double(x, y, size, size,
                size * 0.22, size * 0.22));

        // pips, positioned relative to the die's top-left corner
        g2.setColor(pipColor);
        // Pip diameter is 13% and the corner offset 26% of size; at size 95 the top-left pip
        // center sits at 47.5 - 24.7 = 22.8 px.
        double pip = size * 0.13;
        double c = size / 2.0;
        double off = size * 0.26;
        double[][] positions;
        switch (face) {
            case 1: positions = new double[][]{{c, c}}; break;
            case 2: positions = new double[][]{{c - off, c - off}, {c + off, c + off}}; break;
            case 3: positions = new double[][]{{c - off, c - off}, {c, c}, {c + off, c + off}}; break;
            case 4: positions = new double[][]{{c - off, c - off}, {c + off, c - off},
                    {c - off, c + off}, {c + off, c + off}}; break;
            case 5: positions = new double[][]{{c - off, c - off}, {c + off, c - off},
                    {c, c}, {c - off, c + off}, {c + off, c + off}}; break;
            // Any face outside 1 to 5, including 6, draws six pips.
            default: positions = new double[][]{{c - off, c - off}, {c + off, c - off},
                    {c - off, c}, {c + off, c}, {c - off, c + off}, {c + off, c + off}}; break;
        }
        for (double[] p : positions) {
            // Each pip ellipse is shifted by half its diameter so p marks its center.
            g2.fill(new Ellipse2D.Double(x + p[0] - pip / 2.0, y + p[1] - pip / 2.0, pip, pip));
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        this.theme = theme;
        repaint();
    }
}
