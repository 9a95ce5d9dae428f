/*
 * Holds one settled roll as a fixed record: the roll number, the dice, a summary message, the
 * bankroll afterwards and a positive flag. CrapsEngine builds one after each roll, and listeners
 * read it.
 */
package com.garlelor.model;

/**
 * Snapshot of a single roll, used by the UI to populate the history panel.
 */
public final class HistoryEntry {

    private final int rollNumber;
    private final RollOutcome outcome;
    private final String message;
    private final double bankrollAfter;
    /**
     * True when at least one bet paid out on this roll, even if another bet was lost on the same
     * roll.
     */
    private final boolean positive;

    public HistoryEntry(final int rollNumber, final RollOutcome outcome, final String message,
                        final double bankrollAfter, final boolean positive) {
        this.rollNumber = rollNumber;
        this.outcome = outcome;
        this.message = message;
        this.bankrollAfter = bankrollAfter;
        this.positive = positive;
    }

    public int getRollNumber() {
        return rollNumber;
    }

    public RollOutcome getOutcome() {
        return outcome;
    }

    public String getMessage() {
        return message;
    }

    public double getBankrollAfter() {
        return bankrollAfter;
    }

    public boolean isPositive() {
        return positive;
    }

}
