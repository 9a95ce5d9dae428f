/*
 * Shows figures read from the engine in one row of five labelled cells. refresh queries the engine
 * on every call, so the figures change only when the owner calls it. The constructor calls it
 * once, so the placeholder dash is replaced at once. Each cell gets its colours only through this
 * panel's applyTheme, which forwards the theme to all five.
 */
package com.garlelor.ui;

import com.garlelor.model.CrapsEngine;
import com.garlelor.theme.Theme;
import com.garlelor.theme.Themeable;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/** Five-card stats overview: bankroll, rolls, rounds won/lost, win rate. */
public class StatsPanel extends RoundedPanel {

    private final CrapsEngine engine;
    private final Stat bankrollStat = new Stat("SOLDE");
    private final Stat rollsStat = new Stat("LANCERS");
    private final Stat wonStat = new Stat("MANCHES GAGNÉES");
    private final Stat lostStat = new Stat("MANCHES PERDUES");
    private final Stat winRateStat = new Stat("TAUX DE RÉUSSITE");

    public StatsPanel(CrapsEngine engine) {
        super(16);
        this.engine = engine;
        // One row of five equal columns with 12 pixels between them; the order of the add calls
        // below sets the left-to-right order.
        setLayout(new GridLayout(1, 5, 12, 0));
        setBorder(BorderFactory.createEmptyBorder(14, 18, 14, 18));
        add(bankrollStat);
        add(rollsStat);
        add(wonStat);
        add(lostStat);
        add(winRateStat);
        refresh();
    }

    public void refresh() {
        bankrollStat.setValue(String.format("%.2f €", engine.getBankroll().getBalance()));
        rollsStat.setValue(String.valueOf(engine.getRollCount()));
        wonStat.setValue(String.valueOf(engine.getRoundsWon()));
        lostStat.setValue(String.valueOf(engine.getRoundsLost()));
        int total = engine.getRoundsWon() + engine.getRoundsLost();
        // The rate counts finished rounds, not rolls. With no finished rounds it shows 0 instead
        // of dividing by zero. For example, 3 won and 1 lost give 100 × 3 / 4 = 75, printed as "75
        // %", because %% prints a literal percent sign.
        double rate = total == 0 ? 0 : 100.0 * engine.getRoundsWon() / total;
        winRateStat.setValue(String.format("%.0f %%", rate));
    }

    @Override
    public void applyTheme(Theme theme) {
        super.applyTheme(theme);
        bankrollStat.applyTheme(theme);
        rollsStat.applyTheme(theme);
        wonStat.applyTheme(theme);
        lostStat.applyTheme(theme);
        winRateStat.applyTheme(theme);
    }

    /**
     * Each cell is a small title above a larger bold value; the value shows a dash until setValue
     * is first called.
     */
    private static class Stat extends JPanel implements Themeable {
        private final JLabel titleLabel;
        private final JLabel valueLabel;

        Stat(String title) {
            setLayout(new BorderLayout());
            setOpaque(false);
            titleLabel = new JLabel(title);
            valueLabel = new JLabel("—");
            titleLabel.setFont(titleLabel.getFont().deriveFont(Font.PLAIN, 10f));
            valueLabel.setFont(valueLabel.getFont().deriveFont(Font.BOLD, 20f));
            add(titleLabel, BorderLayout.NORTH);
            add(valueLabel, BorderLayout.CENTER);
        }

        void setValue(String value) {
            valueLabel.setText(value);
        }

        @Override
        public void applyTheme(Theme theme) {
            titleLabel.setForeground(theme.textSecondary);
            valueLabel.setForeground(theme.textPrimary);
        }
    }
}
