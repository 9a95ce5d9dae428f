package com.garlelor.model;

/**
 * Notification contract used by the UI to refresh itself whenever table state changes.
 */
public interface GameListener {

    /**
     * Called before bets resolve; balances still show the pre-roll state.
     */
    void onRoll(RollOutcome outcome);

    /**
     * Called once per roll after all payouts.
     */
    void onRollResolved(HistoryEntry entry);

    /**
     * Called after every roll that sets or clears the point, and on reset.
     */
    void onPhaseChanged(GamePhase phase, int point);

    /**
     * Called after placing, clearing, reset and every roll.
     */
    void onBetsChanged();
}
