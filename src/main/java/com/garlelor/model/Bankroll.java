package com.garlelor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the player's available credit.
 *
 * <p>Listeners are notified on every change so the UI can refresh without polling.</p>
 */
public final class Bankroll {

    /**
     * Callback fired whenever the balance changes.
     */
    public interface Listener {
        void onBalanceChanged(double newBalance, double delta);
    }

    private double balance;
    private final List<Listener> listeners = new ArrayList<>();

    public Bankroll(final double startingBalance) {
        this.balance = startingBalance;
    }

    public double getBalance() {
        return balance;
    }

    /**
     * Checks whether the bankroll can cover the requested amount without going negative.
     */
    public boolean canAfford(final double amount) {
        // Zero and negative amounts are never affordable, and the 1e-9 slack lets a bet equal to
        // the whole balance pass despite floating-point rounding.
        return amount > 0.0 && amount <= balance + 1e-9;
    }

    /**
     * Removes {@code amount} from the bank. Returns {@code false} if insufficient funds.
     */
    public boolean withdraw(final double amount) {
        if (!canAfford(amount)) {
            return false;
        }
        balance -= amount;
        fireChange(-amount);
        return true;
    }

    /**
     * Adds {@code amount} to the bank (winnings, refunds).
     */
    public void deposit(final double amount) {
        // A zero deposit fires no listener; negative amounts are accepted and lower the balance.
        if (amount == 0.0) {
            return;
        }
        balance += amount;
        fireChange(amount);
    }

    /**
     * Resets the bankroll to a given starting value.
     */
    public void reset(final double startingBalance) {
        // The delta is taken before assigning so listeners see the real change, e.g. 40 to 100
        // reports +60.
        final double delta = startingBalance - balance;
        balance = startingBalance;
        fireChange(delta);
    }

    public void addListener(final Listener listener) {
        listeners.add(listener);
    }

    /**
     * Listeners run synchronously, in the order they were added, after the balance is already
     * updated.
     */
    private void fireChange(final double delta) {
        for (final Listener l : listeners) {
            l.onBalanceChanged(balance, delta);
        }
    }
}
