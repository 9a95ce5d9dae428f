/*
 * Lays out the betting area: a chip selector row, a grid of five bet tiles plus a filler cell, and
 * a row with the roll and clear-all buttons. Every tile click goes to CrapsEngine through tryPlace
 * or tryClear, and every change ends in refresh, which rereads each amount and recomputes which
 * buttons are enabled from the engine's phase and current bets. Rolling is not done here: the roll
 * button only runs the callback set by setOnRollRequested, and the owner toggles it with
 * setRollEnabled.
 */
package com.garlelor.ui;

import com.garlelor.model.BetType;
import com.garlelor.model.CrapsEngine;
import com.garlelor.model.GamePhase;
import com.garlelor.model.Odds;
import com.garlelor.theme.Theme;
import com.garlelor.theme.Themeable;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Wires the betting controls (chip selector + bet spots + roll button) to the
 * {@link CrapsEngine}. Bet spots enable/disable themselves according to the
 * current game phase so the player can't attempt an illegal placement.
 */
public class BettingPanel extends JPanel implements Themeable {

    /**
     * Shared engine; this panel reads its state and sends placements and clears, keeping no copy
     * of bet values itself.
     */
    private final CrapsEngine engine;

    private final ChipSelector chipSelector = new ChipSelector();

    private final BetSpot passSpot = new BetSpot("Pass Line", "Gagne sur 7/11, perd sur 2/3/12");
    private final BetSpot dontPassSpot = new BetSpot("Don't Pass", "Inverse de Pass Line (12 = push)");
    private final BetSpot fieldSpot = new BetSpot("Field", "Pari sur un seul lancer");
    private final BetSpot passOddsSpot = new BetSpot("Odds (Pass)", "Disponible une fois le point établi");
    private final BetSpot dontPassOddsSpot = new BetSpot("Odds (Don't Pass)", "Disponible une fois le point établi");

    private final RoundedButton rollButton = new RoundedButton("LANCER LES DÉS");
    private final RoundedButton clearButton = new RoundedButton("Effacer les mises");

    private final JLabel chipLabel = new JLabel("Valeur du jeton :");

    /**
     * Stays null until setOnRollRequested is called; while null, roll clicks do nothing.
     */
    private Runnable onRollRequested;

    /**
     * refresh is not called here, so amounts and enabled states keep the tiles' defaults until the
     * owner calls it.
     */
    public BettingPanel(CrapsEngine engine) {
        this.engine = engine;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(4, 0, 0, 0));

        JPanel chipRow = new JPanel(new FlowLayout(FlowLayout.LEFT, 8, 0));
        chipRow.setOpaque(false);
        chipLabel.setFont(chipLabel.getFont().deriveFont(Font.BOLD, 12f));
        chipRow.add(chipLabel);
        chipRow.add(chipSelector);

        JPanel grid = new JPanel(new GridLayout(3, 2, 12, 12));
        grid.setOpaque(false);
        grid.add(passSpot);
        grid.add(dontPassSpot);
        grid.add(fieldSpot);
        grid.add(passOddsSpot);
        grid.add(dontPassOddsSpot);
        // filler spot to keep the grid balanced
        grid.add(new JPanel() {{ setOpaque(false); }});

        rollButton.setStyle(RoundedButton.Style.PRIMARY);
        rollButton.setBorder(BorderFactory.createEmptyBorder(14, 32, 14, 32));
        rollButton.setFont(rollButton.getFont().deriveFont(Font.BOLD, 15f));

        clearButton.setStyle(RoundedButton.Style.GHOST);
        clearButton.setBorder(BorderFactory.createEmptyBorder(14, 22, 14, 22));

        JPanel actionRow = new JPanel(new FlowLayout(FlowLayout.CENTER, 14, 10));
        actionRow.setOpaque(false);
        actionRow.add(rollButton);
        actionRow.add(clearButton);

        add(chipRow);
        add(verticalGap(8));
        add(grid);
        add(actionRow);

        // Listeners are attached once at construction; calling wireBets again would make each
        // click place or clear twice.
        wireBets();

        rollButton.addActionListener(e -> {
            if (onRollRequested != null) onRollRequested.run();
        });
        // Removes only the bets the engine treats as unlocked, then redraws every tile from the
        // engine state.
        clearButton.addActionListener(e -> {
            engine.clearAllUnlockedBets();
            refresh();
        });
    }

    private Component verticalGap(int height) {
        return Box.createVerticalStrut(height);
    }

    private void wireBets() {
        passSpot.onAdd(() -> tryPlace(BetType.PASS_LINE));
        passSpot.onClear(() -> tryClear(BetType.PASS_LINE));
        dontPassSpot.onAdd(() -> tryPlace(BetType.DONT_PASS));
        dontPassSpot.onClear(() -> tryClear(BetType.DONT_PASS));
        fieldSpot.onAdd(() -> tryPlace(BetType.FIELD));
        fieldSpot.onClear(() -> tryClear(BetType.FIELD));
        passOddsSpot.onAdd(() -> tryPlace(BetType.PASS_ODDS));
        passOddsSpot.onClear(() -> tryClear(BetType.PASS_ODDS));
        dontPassOddsSpot.onAdd(() -> tryPlace(BetType.DONT_PASS_ODDS));
        dontPassOddsSpot.onClear(() -> tryClear(BetType.DONT_PASS_ODDS));
    }

    /**
     * The bet size is the chip currently selected; a non-null return is the engine's refusal text,
     * shown in a warning dialog. refresh runs either way, so a refused bet still leaves the tiles
     * in sync.
     */
    private void tryPlace(BetType type) {
        String error = engine.placeBet(type, chipSelector.getSelectedValue());
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, "Mise refusée",
                    JOptionPane.WARNING_MESSAGE);
        }
        refresh();
    }

    private void tryClear(BetType type) {
        engine.clearBet(type);
        refresh();
    }

    public void setOnRollRequested(Runnable r) {
        this.onRollRequested = r;
    }

    public void setRollEnabled(boolean enabled) {
        rollButton.setEnabled(enabled);
    }

    /** Synchronize button enabled-state and amounts with the engine state. */
    public void refresh() {
        // Amounts are reread for all five types on every call, so any engine change, including one
        // after a roll, shows up once refresh runs.
        passSpot.setAmount(engine.getBet(BetType.PASS_LINE));
        dontPassSpot.setAmount(engine.getBet(BetType.DONT_PASS));
        fieldSpot.setAmount(engine.getBet(BetType.FIELD));
        passOddsSpot.setAmount(engine.getBet(BetType.PASS_ODDS));
        dontPassOddsSpot.setAmount(engine.getBet(BetType.DONT_PASS_ODDS));

        // Any phase other than COME_OUT is treated as a point being established.
        boolean comeOut = engine.getPhase() == GamePhase.COME_OUT;
        int point = engine.getPoint();

        // Pass and Don't Pass exclude each other and can only be added or removed during the
        // come-out; for example, with a Don't Pass bet on the table the Pass add button stays
        // disabled.
        passSpot.setAddEnabled(comeOut && !engine.hasBet(BetType.DONT_PASS));
        passSpot.setClearEnabled(comeOut && engine.hasBet(BetType.PASS_LINE));

        dontPassSpot.setAddEnabled(comeOut && !engine.hasBet(BetType.PASS_LINE));
        dontPassSpot.setClearEnabled(comeOut && engine.hasBet(BetType.DONT_PASS));

        // The field bet is open in every phase; its clear button follows only whether a field bet
        // exists.
        fieldSpot.setAddEnabled(true);
        fieldSpot.setClearEnabled(engine.hasBet(BetType.FIELD));

        // Odds need the point phase plus the matching line bet: after the point is set with only a
        // Pass bet, Pass odds can be added and Don't Pass odds cannot.
        boolean canPassOdds = !comeOut && engine.hasBet(BetType.PASS_LINE);
        boolean canDontPassOdds = !comeOut && engine.hasBet(BetType.DONT_PASS);
        passOddsSpot.setAddEnabled(canPassOdds);
        passOddsSpot.setClearEnabled(canPassOdds && engine.hasBet(BetType.PASS_ODDS));
        dontPassOddsSpot.setAddEnabled(canDontPassOdds);
        dontPassOddsSpot.setClearEnabled(canDontPassOdds && engine.hasBet(BetType.DONT_PASS_ODDS));

        // The maximum shown is the engine's own odds multiple.
        passOddsSpot.setHint(canPassOdds
                ? "Paie " + Odds.label(point) + " — max " + CrapsEngine.MAX_ODDS_MULTIPLE + "x"
                : "Disponible une fois le point établi");
        // Both hints revert to the waiting text whenever odds are unavailable, so a payout line
        // does not linger once the phase returns to come-out.
        dontPassOddsSpot.setHint(canDontPassOdds
                ? "Paie l'inverse de " + Odds.label(point)
                : "Disponible une fois le point établi");
    }

    /**
     * Forwards the theme to each child that paints with theme colors; the grid, rows and filler
     * are transparent and take none.
     */
    @Override
    public void applyTheme(Theme theme) {
        chipLabel.setForeground(theme.textPrimary);
        chipSelector.applyTheme(theme);
        passSpot.applyTheme(theme);
        dontPassSpot.applyTheme(theme);
        fieldSpot.applyTheme(theme);
        passOddsSpot.applyTheme(theme);
        dontPassOddsSpot.applyTheme(theme);
        rollButton.applyTheme(theme);
        clearButton.applyTheme(theme);
    }
}
