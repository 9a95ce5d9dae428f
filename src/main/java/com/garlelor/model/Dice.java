package com.garlelor.model;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Holds the two individual dice of the current roll and produces uniform random values in
 * 1..6. The values of the last roll are kept after rolling.
 */
public final class Dice {

    /**
     * SecureRandom is used so outcomes cannot be predicted from earlier rolls.
     */
    private final Random random = new SecureRandom();
    /**
     * Both dice start at 1 so getters are valid before the first roll.
     */
    private int die1 = 1;
    private int die2 = 1;

    /**
     * Throws both dice, stores the values and returns the resulting {@link RollOutcome}.
     */
    public RollOutcome roll() {
        // nextInt(6) yields 0..5, so each die is 1..6.
        die1 = 1 + random.nextInt(6);
        die2 = 1 + random.nextInt(6);
        return new RollOutcome(die1, die2);
    }

    public int getDie1() {
        return die1;
    }

    public int getDie2() {
        return die2;
    }

}
