/*
 * Keeps the state of one craps table and settles bets for each roll. Bets are paid for out of the
 * bankroll when placed, kept as running totals per bet type, and removed from the table when they
 * are settled. A winning bet returns its stake plus its winnings. A losing bet just drops off the
 * table. roll() rolls the dice, settles the Field bet, then settles the line and odds bets for the
 * current phase, and finally notifies the listeners in a fixed order. Listeners are notified of
 * new rolls, settled rolls, phase changes and bet changes.
 */
package com.garlelor.model;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Rules engine for the craps table. Owns the point state, the active bets and the bankroll,
 * and exposes a single {@link #roll()} entry point that resolves the bets for one roll.
 *
 * <p>Payouts:</p>
 * <ul>
 *   <li>Pass Line / Don't Pass win at 1:1.</li>
 *   <li>Pass / Don't-Pass Odds are paid at true odds for points 4, 5, 6, 8, 9, 10.</li>
 *   <li>Field pays 1:1 on 3, 4, 9, 10 and 11, 2:1 on 2 and 3:1 on 12, nothing otherwise.</li>
 * </ul>
 */
public final class CrapsEngine {

    /**
     * Odds behind a line bet may total at most this many times the line stake; with a Pass Line of
     * 10, Pass Odds can reach 30.
     */
    public static final int MAX_ODDS_MULTIPLE = 3;

    private final Dice dice = new Dice();
    private final Bankroll bankroll;
    /**
     * A bet type that has no entry counts as zero. Entries are removed when a bet is settled or
     * cleared, so only stakes that are still live remain.
     */
    private final Map<BetType, Double> activeBets = new EnumMap<>(BetType.class);
    private final List<GameListener> listeners = new ArrayList<>();

    private GamePhase phase = GamePhase.COME_OUT;
    private int point = 0;
    private int rollCount = 0;
    private int roundsWon = 0;
    private int roundsLost = 0;
    /**
     * Records, per line or odds type, whether a stake was present when resolveLineWin or
     * resolveLineLoss last checked it. This lets a roll still tell that a bet existed after the
     * bet has been removed from activeBets.
     */
    private final Map<BetType, Boolean> lastRoundHadBet = new EnumMap<>(BetType.class);
    /**
     * Set by resolveField before it removes the Field stake, so that roll() can report a lost
     * Field bet that is no longer on the table.
     */
    private boolean fieldWasActiveThisRoll = false;

    public CrapsEngine(final Bankroll bankroll) {
        this.bankroll = bankroll;
    }

    public void addListener(final GameListener listener) {
        listeners.add(listener);
    }

    public Bankroll getBankroll() {
        return bankroll;
    }

    public GamePhase getPhase() {
        return phase;
    }

    public int getPoint() {
        return point;
    }

    public int getRollCount() {
        return rollCount;
    }

    public int getRoundsWon() {
        return roundsWon;
    }

    public int getRoundsLost() {
        return roundsLost;
    }

    /**
     * Wipes all bets, points and counters, then reseeds the bankroll.
     */
    public void reset(final double startingBankroll) {
        activeBets.clear();
        lastRoundHadBet.clear();
        phase = GamePhase.COME_OUT;
        point = 0;
        rollCount = 0;
        roundsWon = 0;
        roundsLost = 0;
        // The bankroll notifies its own listeners here; after that, the bets and phase listeners
        // are always notified, even if nothing changed.
        bankroll.reset(startingBankroll);
        fireBetsChanged();
        for (final GameListener l : listeners) {
            l.onPhaseChanged(phase, point);
        }
    }

    public double getBet(final BetType type) {
        final Double v = activeBets.get(type);
        return v == null ? 0.0 : v;
    }

    public boolean hasBet(final BetType type) {
        return getBet(type) > 0.0;
    }

    /**
     * Places (or increases) a bet of {@code amount}. Returns the reason on failure or null on
     * success. When a bet is fully won by a roll the entry is cleared automatically.
     */
    public String placeBet(final BetType type, final double amount) {
        // Zero and negative amounts are rejected before any rule or balance check, so nothing is
        // withdrawn.
        if (amount <= 0.0) {
            return "Le montant doit être positif.";
        }
        // Pass line exclusivity
        switch (type) {
            case PASS_LINE:
                if (phase != GamePhase.COME_OUT) {
                    return "Pass Line ne peut être misée qu'au come-out.";
                }
                if (hasBet(BetType.DONT_PASS)) {
                    return "Impossible de miser Pass Line et Don't Pass ensemble.";
                }
                break;
            case DONT_PASS:
                if (phase != GamePhase.COME_OUT) {
                    return "Don't Pass ne peut être misée qu'au come-out.";
                }
                if (hasBet(BetType.PASS_LINE)) {
                    return "Impossible de miser Pass Line et Don't Pass ensemble.";
                }
                break;
            case PASS_ODDS:
                if (phase != GamePhase.POINT || !hasBet(BetType.PASS_LINE)) {
                    return "Les Odds (Pass) exigent un point établi et une mise Pass Line.";
                }
                if (getBet(BetType.PASS_ODDS) + amount > getBet(BetType.PASS_LINE) * MAX_ODDS_MULTIPLE + 1e-9) {
                    return "Odds limitées à " + MAX_ODDS_MULTIPLE + "x la mise Pass Line.";
                }
                break;
            case DONT_PASS_ODDS:
                if (phase != GamePhase.POINT || !hasBet(BetType.DONT_PASS)) {
                    return "Les Odds (Don't Pass) exigent un point établi et une mise Don't Pass.";
                }
                if (getBet(BetType.DONT_PASS_ODDS) + amount > getBet(BetType.DONT_PASS) * MAX_ODDS_MULTIPLE + 1e-9) {
                    return "Odds limitées à " + MAX_ODDS_MULTIPLE + "x la mise Don't Pass.";
                }
                break;
            default:
                break;
        }
        // Money leaves the bankroll only after every table rule has passed, and the bet is
        // recorded only if the withdrawal succeeds. A failed bet therefore changes no state.
        if (!bankroll.withdraw(amount)) {
            return "Solde insuffisant.";
        }
        final double current = getBet(type);
        activeBets.put(type, current + amount);
        fireBetsChanged();
        return null;
    }

    /**
     * Returns an unlocked bet to the bankroll and clears it. Pass Line and Don't Pass are
     * locked while a point is established.
     */
    public boolean clearBet(final BetType type) {
        // Only the two line bets are locked, and only during POINT; odds and Field can be taken
        // back at any time.
        final boolean locked = (type == BetType.PASS_LINE || type == BetType.DONT_PASS)
                && phase == GamePhase.POINT;
        if (locked) {
            return false;
        }
        final double amount = getBet(type);
        if (amount <= 0.0) {
            return false;
        }
        activeBets.remove(type);
        bankroll.deposit(amount);
        fireBetsChanged();
        return true;
    }

    /**
     * Returns all active bets to the bankroll (Pass/Don't Pass lines stay locked during point).
     */
    public void clearAllUnlockedBets() {
        for (final BetType t : BetType.values()) {
            // Calls clearBet for every bet type and ignores its result; locked or empty bets are
            // simply skipped.
            clearBet(t);
        }
    }

    /**
     * Rolls a single pair and resolves every active bet. Returns the rolled outcome and
     * fires the appropriate listener callbacks.
     */
    public RollOutcome roll() {
        final RollOutcome outcome = dice.roll();
        rollCount++;

        for (final GameListener l : listeners) {
            // Listeners see the dice before any bet is settled, so the balance they can read at
            // this moment does not yet include this roll.
            l.onRoll(outcome);
        }

        final int total = outcome.getTotal();
        final StringBuilder message = new StringBuilder();
        boolean anyWin = false;
        boolean anyLoss = false;

        // Field bet resolves on every roll, regardless of phase.
        final double fieldDelta = resolveField(total);
        if (fieldDelta > 0.0) {
            message.append("Field +").append(format(fieldDelta)).append("  ");
            anyWin = true;
        } else if (activeBetHadField()) {
            message.append("Field perdu  ");
            anyLoss = true;
        }

        boolean phaseChanged = false;
        if (phase == GamePhase.COME_OUT) {
            if (total == 7 || total == 11) {
                // Natural: Pass wins (1:1), Don't Pass loses
                final double delta = resolveLineWin(BetType.PASS_LINE, 1, 1);
                resolveLineLoss(BetType.DONT_PASS);
                message.append(total).append(" — Naturel, Pass Line gagne");
                if (delta > 0) {
                    anyWin = true;
                    roundsWon++;
                }
            } else if (total == 2 || total == 3) {
                // Craps: Pass loses, Don't Pass wins (except on 12 when it pushes)
                resolveLineLoss(BetType.PASS_LINE);
                final double delta = resolveLineWin(BetType.DONT_PASS, 1, 1);
                message.append(total).append(" — Craps, Pass Line perd");
                if (delta > 0) {
                    anyWin = true;
                } else if (hasOrHadBet(BetType.PASS_LINE)) {
                    anyLoss = true;
                    roundsLost++;
                }
            } else if (total == 12) {
                resolveLineLoss(BetType.PASS_LINE);
                final double refunded = pushLine(BetType.DONT_PASS);
                message.append("12 — Craps, Pass Line perd, Don't Pass barré (push)");
                // pushLine does not update lastRoundHadBet, but the resolveLineLoss call just
                // above has already recorded the Pass Line flag for this roll.
                if (refunded == 0.0 && hasOrHadBet(BetType.PASS_LINE)) {
                    anyLoss = true;
                    roundsLost++;
                }
            } else {
                // Any other total (4, 5, 6, 8, 9, 10) becomes the point; no line or odds bets are
                // settled on this roll.
                point = total;
                phase = GamePhase.POINT;
                phaseChanged = true;
                message.append("Point établi : ").append(point);
            }
        } else {
            if (total == point) {
                final double delta = resolveLineWin(BetType.PASS_LINE, 1, 1);
                // The odds are settled while point still holds the rolled value, because it is
                // reset only a few lines below.
                final double oddsDelta = resolveOddsWin(BetType.PASS_ODDS, point);
                resolveLineLoss(BetType.DONT_PASS);
                resolveLineLoss(BetType.DONT_PASS_ODDS);
                message.append("Point ").append(point).append(" répété — Pass Line gagne");
                if (delta > 0 || oddsDelta > 0) {
                    anyWin = true;
                    roundsWon++;
                }
                // Clearing point here means the next roll is treated as a come-out roll.
                point = 0;
                phase = GamePhase.COME_OUT;
                phaseChanged = true;
            } else if (total == 7) {
                resolveLineLoss(BetType.PASS_LINE);
                resolveLineLoss(BetType.PASS_ODDS);
                final double delta = resolveLineWin(BetType.DONT_PASS, 1, 1);
                // Don't Pass Odds are paid at the inverse ratio; a stake of 10 behind a point of 4
                // earns 10 × 1/2 = 5, so 15 is deposited.
                final double oddsDelta = resolveOddsWin(BetType.DONT_PASS_ODDS, point);
                message.append("Seven-out — Don't Pass gagne");
                if (delta > 0 || oddsDelta > 0) {
                    anyWin = true;
                } else if (hasOrHadBet(BetType.PASS_LINE)) {
                    anyLoss = true;
                    roundsLost++;
                }
                point = 0;
                phase = GamePhase.COME_OUT;
                phaseChanged = true;
            } else {
                message.append("Point toujours en jeu : ").append(point);
            }
        }

        // This works out to anyWin: the entry is marked positive whenever something paid out, even
        // if another bet was lost on the same roll.
        final boolean positive = anyWin && !anyLoss ? true : (!anyWin && anyLoss) ? false : anyWin;
        final HistoryEntry entry = new HistoryEntry(rollCount, outcome, message.toString(),
                bankroll.getBalance(), positive);
        for (final GameListener l : listeners) {
            l.onRollResolved(entry);
        }
        if (phaseChanged) {
            for (final GameListener l : listeners) {
                l.onPhaseChanged(phase, point);
            }
        }
        // Always sent last, after the history and phase notifications, because every roll can
        // change the bets on the table.
        fireBetsChanged();

        return outcome;
    }

    private boolean hasOrHadBet(final BetType type) {
        final Boolean v = lastRoundHadBet.get(type);
        return v != null && v;
    }

    private boolean activeBetHadField() {
        return fieldWasActiveThisRoll;
    }

    private double resolveField(final int total) {
        final double stake = getBet(BetType.FIELD);
        fieldWasActiveThisRoll = stake > 0.0;
        // The Field stake is removed before the payout is chosen, so it leaves the table whether
        // it wins or loses.
        activeBets.remove(BetType.FIELD);
        if (stake <= 0.0) {
            return 0.0;
        }
        final double multiplier;
        if (total == 12) {
            multiplier = 3.0;
        } else if (total == 2) {
            multiplier = 2.0;
        } else if (total == 3 || total == 4 || total == 9 || total == 10 || total == 11) {
            multiplier = 1.0;
        } else {
            // The negative value marks a losing total (5, 6, 7, 8) rather than a payout rate.
            multiplier = -1.0;
        }
        if (multiplier < 0) {
            return 0.0; // lose the whole bet
        }
        final double winnings = stake * multiplier;
        // Pays back the stake plus the winnings; a stake of 10 on a roll of 12 deposits 10 + 30 =
        // 40 and returns 30.
        bankroll.deposit(stake + winnings);
        return winnings;
    }

    private double resolveLineWin(final BetType type, final int num, final int den) {
        final double stake = getBet(type);
        // The flag is recorded before the zero-stake return, so an absent bet also leaves a false
        // entry that replaces any earlier value.
        lastRoundHadBet.put(type, stake > 0.0);
        if (stake <= 0.0) {
            return 0.0;
        }
        // num/den is the payout rate; the callers here always pass 1 and 1, which pays even money.
        final double winnings = stake * num / den;
        bankroll.deposit(stake + winnings);
        activeBets.remove(type);
        return winnings;
    }

    private void resolveLineLoss(final BetType type) {
        final double stake = getBet(type);
        lastRoundHadBet.put(type, stake > 0.0);
        if (stake <= 0.0) {
            return;
        }
        // The stake was taken when the bet was placed, so a loss only removes the entry; the
        // bankroll is not touched.
        activeBets.remove(type);
    }

    /**
     * Push: return the stake, no winnings.
     */
    private double pushLine(final BetType type) {
        final double stake = getBet(type);
        if (stake <= 0.0) {
            return 0.0;
        }
        bankroll.deposit(stake);
        activeBets.remove(type);
        return stake;
    }

    /**
     * Handles resolving pass/don't-pass odds when the point is made (pass) or sevens (don't).
     */
    private double resolveOddsWin(final BetType oddsType, final int pointForRatio) {
        final double stake = getBet(oddsType);
        if (stake <= 0.0) {
            return 0.0;
        }
        // A pointForRatio of 0 falls back to the current point. For example, Pass Odds of 10 on
        // point 6 pay at 6/5, so the winnings are 12 and 22 is deposited.
        final double ratio = Odds.payoutRatio(oddsType, pointForRatio == 0 ? point : pointForRatio);
        final double winnings = stake * ratio;
        bankroll.deposit(stake + winnings);
        activeBets.remove(oddsType);
        return winnings;
    }

    private void fireBetsChanged() {
        for (final GameListener l : listeners) {
            l.onBetsChanged();
        }
    }

    private static String format(final double v) {
        // Formats with the default locale, so the decimal separator follows the system settings.
        return String.format("%.2f", v);
    }
}
