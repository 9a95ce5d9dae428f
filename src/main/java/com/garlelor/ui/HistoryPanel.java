/*
 * Shows a scrolling, themed list of past rolls, with the newest added at the bottom. Entries go
 * through addEntry into a list model, and the custom renderer reads that model row by row.
 * applyTheme stores the theme that the renderer uses for row colours, so rows keep their default
 * colours until a theme has been applied.
 */
package com.garlelor.ui;

import com.garlelor.model.HistoryEntry;
import com.garlelor.theme.Theme;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;

public class HistoryPanel extends RoundedPanel {

    private final DefaultListModel<HistoryEntry> model = new DefaultListModel<>();
    private final JList<HistoryEntry> list = new JList<>(model);
    private final JLabel titleLabel = new JLabel("Historique des lancers");
    private Theme theme;

    public HistoryPanel() {
        super(16);
        setLayout(new BorderLayout(0, 8));
        setBorder(BorderFactory.createEmptyBorder(12, 14, 12, 14));

        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 13f));

        list.setCellRenderer(new EntryRenderer());
        list.setOpaque(false);
        // With a fixed height, the list can size its rows without asking the renderer to measure
        // each entry.
        list.setFixedCellHeight(24);

        JScrollPane scroll = new JScrollPane(list);
        scroll.setOpaque(false);
        scroll.getViewport().setOpaque(false);
        scroll.setBorder(BorderFactory.createEmptyBorder());

        add(titleLabel, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
    }

    public void addEntry(HistoryEntry entry) {
        model.addElement(entry);
        // The size is at least one after the add, so the index is never negative; the newest roll
        // stays scrolled into view.
        list.ensureIndexIsVisible(model.getSize() - 1);
    }

    public void clearHistory() {
        model.clear();
    }

    /**
     * One label instance paints every row, so each call must reset every property instead of
     * relying on what the previous row left.
     */
    private class EntryRenderer extends JLabel implements ListCellRenderer<HistoryEntry> {
        @Override
        public Component getListCellRendererComponent(JList<? extends HistoryEntry> list,
                                                      HistoryEntry value, int index,
                                                      boolean isSelected, boolean cellHasFocus) {
            setOpaque(true);
            setFont(getFont().deriveFont(Font.PLAIN, 12f));
            setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
            // Roll 7 prints as "#007", and the bankroll after the roll is shown with two decimals.
            String text = String.format("#%03d  %s   %s   →  %.2f €",
                    value.getRollNumber(),
                    value.getOutcome().toString(),
                    value.getMessage(),
                    value.getBankrollAfter());
            setText(text);
            // With no theme, the colours are left as they are. With a theme, even rows use surface
            // and odd rows surfaceAlt, and positive entries show in success while others show in
            // danger. Selection and focus never change the look.
            if (theme != null) {
                setBackground(index % 2 == 0 ? theme.surface : theme.surfaceAlt);
                setForeground(value.isPositive() ? theme.success : theme.danger);
            }
            return this;
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        this.theme = theme;
        titleLabel.setForeground(theme.textPrimary);
        list.setBackground(theme.surface);
        // The repaint makes the existing rows render again with the new colours.
        list.repaint();
    }
}
