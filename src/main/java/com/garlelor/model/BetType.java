package com.garlelor.model;

/**
 * The bets the table offers. Each one is held separately by the {@link CrapsEngine}.
 */
public enum BetType {
    /**
     * Placed on the come-out roll; wins on 7/11 or the point repeated.
     */
    PASS_LINE,
    /**
     * Placed on the come-out roll; the opposite of Pass Line, 12 pushes.
     */
    DONT_PASS,
    /**
     * One-roll bet on the next total.
     */
    FIELD,
    /**
     * Odds behind a Pass Line bet once a point is established.
     */
    PASS_ODDS,
    /**
     * Odds behind a Don't Pass bet once a point is established.
     */
    DONT_PASS_ODDS
}
