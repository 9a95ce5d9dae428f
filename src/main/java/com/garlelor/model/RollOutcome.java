package com.garlelor.model;

/**
 * Immutable result of a single throw of the two dice.
 */
public final class RollOutcome {

    private final int die1;
    private final int die2;

    /**
     * Builds the outcome from the two die values, each in 1..6.
     */
    public RollOutcome(final int die1, final int die2) {
        this.die1 = die1;
        this.die2 = die2;
    }

    public int getDie1() {
        return die1;
    }

    public int getDie2() {
        return die2;
    }

    /**
     * Sum of both dice, 2..12, on which every bet resolves.
     */
    public int getTotal() {
        return die1 + die2;
    }

    /**
     * Short form shown in the history, e.g. "3 + 4 = 7".
     */
    @Override
    public String toString() {
        return die1 + " + " + die2 + " = " + getTotal();
    }
}
