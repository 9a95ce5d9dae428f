package com.garlelor.model;

/**
 * The two phases of a craps round.
 *
 * <ul>
 *   <li>{@link #COME_OUT}: no point has yet been established. A pass/don't-pass bet wins
 *       under specific natural/craps conditions and the next roll may set the point.</li>
 *   <li>{@link #POINT}: a four/five/six/eight/nine/ten point is in progress. Pass/don't-pass
 *       lines cannot be lowered or removed and odds can be placed behind them.</li>
 * </ul>
 */
public enum GamePhase {
    /**
     * Start state and the state after every point is made or sevens out; point is 0 here.
     */
    COME_OUT,
    /**
     * The engine holds the point value while in this phase.
     */
    POINT
}
