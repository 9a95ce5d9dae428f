/*
 * Builds one wager tile: a title, the amount staked and a hint above two buttons, one to add and
 * one to remove. The tile holds no bet state itself; its owner pushes amounts, hints and enabled
 * flags in through the setters and registers callbacks for the buttons, and applyTheme recolors
 * the labels and both buttons after the base panel's own theming.
 */
package com.garlelor.ui;

import com.garlelor.theme.Theme;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A single betting zone on the table (Pass Line, Don't Pass, etc.).
 * Shows the wagered amount and lets the player add or clear chips via
 * explicit buttons.
 */
public class BetSpot extends RoundedPanel {

    private final JLabel titleLabel = new JLabel();
    private final JLabel amountLabel = new JLabel("0,00 €");
    private final JLabel hintLabel = new JLabel(" ");
    private final RoundedButton addButton = new RoundedButton("+ Miser");
    private final RoundedButton clearButton = new RoundedButton("Retirer");

    public BetSpot(String title, String hint) {
        super(16);
        setLayout(new BorderLayout(6, 6));
        setBorder(BorderFactory.createEmptyBorder(10, 12, 10, 12));

        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 13f));
        amountLabel.setFont(amountLabel.getFont().deriveFont(Font.BOLD, 18f));
        hintLabel.setFont(hintLabel.getFont().deriveFont(Font.PLAIN, 10f));
        titleLabel.setText(title);
        hintLabel.setText(hint);

        // The three labels sit in a transparent sub-panel so the tile's own background shows
        // through behind them.
        JPanel top = new JPanel(new BorderLayout());
        top.setOpaque(false);
        top.add(titleLabel, BorderLayout.NORTH);
        top.add(amountLabel, BorderLayout.CENTER);
        top.add(hintLabel, BorderLayout.SOUTH);

        addButton.setStyle(RoundedButton.Style.SUCCESS);
        clearButton.setStyle(RoundedButton.Style.GHOST);
        addButton.setBorder(BorderFactory.createEmptyBorder(6, 14, 6, 14));
        clearButton.setBorder(BorderFactory.createEmptyBorder(6, 14, 6, 14));
        addButton.setFont(addButton.getFont().deriveFont(Font.BOLD, 12f));
        clearButton.setFont(clearButton.getFont().deriveFont(Font.BOLD, 12f));

        // One row, two equal columns with an 8 px gap, so both buttons get the same width however
        // long their text is.
        JPanel buttons = new JPanel(new GridLayout(1, 2, 8, 0));
        buttons.setOpaque(false);
        buttons.add(addButton);
        buttons.add(clearButton);

        add(top, BorderLayout.CENTER);
        add(buttons, BorderLayout.SOUTH);
    }

    /**
     * Formats with the default locale, so 12.5 shows as 12.50 € or 12,50 € depending on that
     * locale's decimal separator.
     */
    public void setAmount(double amount) {
        amountLabel.setText(String.format("%.2f €", amount));
    }

    public void setHint(String hint) {
        hintLabel.setText(hint);
    }

    /**
     * Each call adds another listener; registering twice makes one click run the action twice.
     */
    public void onAdd(Runnable action) {
        addButton.addActionListener(e -> action.run());
    }

    public void onClear(Runnable action) {
        clearButton.addActionListener(e -> action.run());
    }

    public void setAddEnabled(boolean enabled) {
        addButton.setEnabled(enabled);
    }

    public void setClearEnabled(boolean enabled) {
        clearButton.setEnabled(enabled);
    }

    @Override
    public void applyTheme(Theme theme) {
        // The base panel is themed first; the labels and buttons are then recolored here, with the
        // amount in the accent color so it stands out from title and hint.
        super.applyTheme(theme);
        titleLabel.setForeground(theme.textPrimary);
        amountLabel.setForeground(theme.accent);
        hintLabel.setForeground(theme.textSecondary);
        addButton.applyTheme(theme);
        clearButton.applyTheme(theme);
    }
}
