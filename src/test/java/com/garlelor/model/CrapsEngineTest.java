/*
 * Checks the craps engine's rules on real random rolls: each test plays until it has met every
 * kind of result it needs, and checks the bankroll, phase, point and round counters against what
 * the rolled total demands. Because the dice are random, every loop is capped at BOUND rolls,
 * collects the kinds it has met in a set, and fails at the end if any kind never turned up.
 * Payouts are recomputed inside the tests rather than read from the engine. A refused bet is
 * checked through the message placeBet returns, and null means the bet was accepted.
 */
package com.garlelor.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The table's rules, checked on real random rolls against the rule for the total that came up.
 */
class CrapsEngineTest {

    /** Upper bound on the rolls a test waits for the cases it needs. */
    private static final int BOUND = 5000;
    /**
     * Odds profit per unit staked on Pass odds for each point: 4 and 10 pay 2:1, 5 and 9 pay 3:2,
     * 6 and 8 pay 6:5; Don't Pass odds use the reciprocal, so point 4 pays 0.5.
     */
    private static final Map<Integer, Double> PASS_ODDS_RATIO =
            Map.of(4, 2.0, 10, 2.0, 5, 1.5, 9, 1.5, 6, 1.2, 8, 1.2);

    /**
     * JUnit makes a new test instance for each test method, so each test starts with a fresh 1000
     * bankroll and engine.
     */
    private final Bankroll bankroll = new Bankroll(1000);
    private final CrapsEngine engine = new CrapsEngine(bankroll);

    /** Rolls until a point is set, putting 10 on {@code line} whenever it is empty. */
    private static void rollToPoint(final CrapsEngine e, final BetType line) {
        for (int i = 0; i < BOUND && e.getPhase() == GamePhase.COME_OUT; i++) {
            // A come-out roll that resolves the line also removes the bet, so the bet is placed
            // again before the next roll.
            if (!e.hasBet(line)) {
                assertNull(e.placeBet(line, 10));
            }
            e.roll();
        }
        // Fails the test if no point came up within BOUND rolls.
        assertEquals(GamePhase.POINT, e.getPhase());
    }

    @Test
    void comeOutRollResolvesTheLinesOrSetsThePoint() {
        final Set<String> seen = new HashSet<>();
        // Eight kinds are needed: each of the two lines with a natural, a twelve, craps or a
        // point. Even i bets Pass Line and odd i bets Don't Pass, and each pass gets its own
        // engine so only one come-out roll is judged.
        for (int i = 0; i < BOUND && seen.size() < 8; i++) {
            final BetType line = i % 2 == 0 ? BetType.PASS_LINE : BetType.DONT_PASS;
            final boolean pass = line == BetType.PASS_LINE;
            final Bankroll bank = new Bankroll(1000);
            final CrapsEngine e = new CrapsEngine(bank);
            assertNull(e.placeBet(line, 10));
            final int total = e.roll().getTotal();
            final String kind;
            final double expected;
            if (total == 7 || total == 11) {
                kind = "natural";
                // Staking 10 leaves 990. A win returns the stake plus 10, giving 1010, and a loss
                // leaves 990; a twelve on Don't Pass pushes back to 1000.
                expected = pass ? 1010 : 990;
            } else if (total == 12) {
                kind = "twelve";
                expected = pass ? 990 : 1000;
            } else if (total <= 3) {
                kind = "craps";
                expected = pass ? 990 : 1010;
            } else {
                kind = "point";
                // On a point the stake stays on the table, so both lines show 990.
                expected = 990;
            }
            seen.add(line + kind);
            final String roll = line + " on " + total;
            assertEquals(expected, bank.getBalance(), 1e-9, roll);
            assertEquals(kind.equals("point"), e.hasBet(line), roll);
            assertEquals(kind.equals("point") ? total : 0, e.getPoint(), roll);
            assertEquals(kind.equals("point") ? GamePhase.POINT : GamePhase.COME_OUT, e.getPhase(), roll);
            // Only Pass Line results are expected to move the round counters; a Don't Pass bet
            // leaves both at zero.
            assertEquals(pass && kind.equals("natural") ? 1 : 0, e.getRoundsWon(), roll);
            assertEquals(pass && (kind.equals("craps") || kind.equals("twelve")) ? 1 : 0,
                    e.getRoundsLost(), roll);
        }
        assertEquals(8, seen.size(), "cases seen: " + seen);
    }

    @Test
    void pointRollPaysTheLinesAndTrueOddsOrLeavesThem() {
        final Set<String> seen = new HashSet<>();
        for (int i = 0; i < BOUND && seen.size() < 5; i++) {
            final BetType line = i % 2 == 0 ? BetType.PASS_LINE : BetType.DONT_PASS;
            final boolean pass = line == BetType.PASS_LINE;
            final BetType odds = pass ? BetType.PASS_ODDS : BetType.DONT_PASS_ODDS;
            final Bankroll bank = new Bankroll(1000);
            final CrapsEngine e = new CrapsEngine(bank);
            rollToPoint(e, line);
            final int point = e.getPoint();
            // 30 is exactly 3x the line stake of 10, the most the engine allows.
            assertNull(e.placeBet(odds, 30));
            final double before = bank.getBalance();
            final int won = e.getRoundsWon();
            final int lost = e.getRoundsLost();

            final int total = e.roll().getTotal();
            final String roll = line + " on point " + point + ", rolled " + total;
            if (total == point || total == 7) {
                seen.add(line + (total == 7 ? " seven-out" : " point made"));
                // Pass wins when the point repeats, and Don't Pass wins on the seven.
                final boolean lineWins = pass == (total == point);
                final double ratio = pass ? PASS_ODDS_RATIO.get(point) : 1 / PASS_ODDS_RATIO.get(point);
                // A win returns the line stake plus even money (20), the odds stake (30), and the
                // odds profit. Pass on point 6 made gives before + 20 + 30 + 36 = before + 86. A
                // loss adds nothing, because both stakes were already taken.
                assertEquals(before + (lineWins ? 20 + 30 + 30 * ratio : 0), bank.getBalance(), 1e-9, roll);
                assertFalse(e.hasBet(line) || e.hasBet(odds), roll);
                assertEquals(GamePhase.COME_OUT, e.getPhase(), roll);
                assertEquals(0, e.getPoint(), roll);
                assertEquals(won + (pass && lineWins ? 1 : 0), e.getRoundsWon(), roll);
                assertEquals(lost + (pass && !lineWins ? 1 : 0), e.getRoundsLost(), roll);
            } else {
                seen.add("other");
                assertEquals(before, bank.getBalance(), 1e-9, roll);
                assertEquals(10, e.getBet(line), roll);
                assertEquals(30, e.getBet(odds), roll);
                assertEquals(point, e.getPoint(), roll);
            }
        }
        assertEquals(5, seen.size(), "cases seen: " + seen);
    }

    @Test
    void fieldResolvesOnEveryRoll() {
        final Set<String> seen = new HashSet<>();
        for (int i = 0; i < BOUND && seen.size() < 6; i++) {
            seen.add(engine.getPhase().name());
            final double before = bankroll.getBalance();
            assertNull(engine.placeBet(BetType.FIELD, 10));
            final int total = engine.roll().getTotal();
            // The Field pays double on 2, triple on 12 and even money on 3, 4, 9, 10 and 11; 5
            // through 8 lose the stake. The shared engine keeps rolling, so the six kinds needed
            // are both phase names plus the four multipliers.
            final int multiplier = total == 2 ? 2 : total == 12 ? 3
                    : Set.of(3, 4, 9, 10, 11).contains(total) ? 1 : -1;
            seen.add("x" + multiplier);
            assertEquals(before + 10 * multiplier, bankroll.getBalance(), 1e-9, "rolled " + total);
            assertFalse(engine.hasBet(BetType.FIELD));
        }
        assertEquals(6, seen.size(), "cases seen: " + seen);
    }

    @Test
    void placeBetRefusesWhatTheRulesForbid() {
        assertEquals("Le montant doit être positif.", engine.placeBet(BetType.FIELD, 0));
        assertNull(engine.placeBet(BetType.PASS_LINE, 10));
        assertEquals("Impossible de miser Pass Line et Don't Pass ensemble.",
                engine.placeBet(BetType.DONT_PASS, 10));
        assertEquals("Les Odds (Pass) exigent un point établi et une mise Pass Line.",
                engine.placeBet(BetType.PASS_ODDS, 10));

        rollToPoint(engine, BetType.PASS_LINE);
        assertEquals("Pass Line ne peut être misée qu'au come-out.", engine.placeBet(BetType.PASS_LINE, 10));
        assertEquals("Don't Pass ne peut être misée qu'au come-out.", engine.placeBet(BetType.DONT_PASS, 10));
        assertEquals("Les Odds (Don't Pass) exigent un point établi et une mise Don't Pass.",
                engine.placeBet(BetType.DONT_PASS_ODDS, 10));
        // 20 and then 10 brings the odds to 30, the 3x cap, so the extra 5 is refused.
        assertNull(engine.placeBet(BetType.PASS_ODDS, 20));
        assertNull(engine.placeBet(BetType.PASS_ODDS, 10));
        assertEquals("Odds limitées à 3x la mise Pass Line.", engine.placeBet(BetType.PASS_ODDS, 5));

        final double rest = bankroll.getBalance();
        // The exact remaining balance may be staked, leaving 0. The next bet is refused and leaves
        // the Field stake as it was.
        assertNull(engine.placeBet(BetType.FIELD, rest));
        assertEquals("Solde insuffisant.", engine.placeBet(BetType.FIELD, 5));
        assertEquals(rest, engine.getBet(BetType.FIELD), 1e-9);
        assertEquals(0, bankroll.getBalance(), 1e-9);
    }

    @Test
    void clearBetLocksTheLinesDuringAPointAndResetStartsOver() {
        assertNull(engine.placeBet(BetType.PASS_LINE, 10));
        // During come-out the line can be taken back, and the stake is refunded in full.
        assertTrue(engine.clearBet(BetType.PASS_LINE));
        assertEquals(1000, bankroll.getBalance(), 1e-9);

        rollToPoint(engine, BetType.PASS_LINE);
        assertNull(engine.placeBet(BetType.PASS_ODDS, 20));
        assertNull(engine.placeBet(BetType.FIELD, 10));
        final double before = bankroll.getBalance();
        // The odds (20) and the Field (10) are refunded, 30 in all, while the Pass Line stays
        // locked under the point.
        engine.clearAllUnlockedBets();
        assertFalse(engine.clearBet(BetType.PASS_LINE));
        assertEquals(10, engine.getBet(BetType.PASS_LINE));
        assertFalse(engine.hasBet(BetType.PASS_ODDS) || engine.hasBet(BetType.FIELD));
        assertEquals(before + 30, bankroll.getBalance(), 1e-9);

        // reset restores the balance to the given amount and clears the bets, phase, point and
        // every counter.
        engine.reset(1000);
        assertFalse(engine.hasBet(BetType.PASS_LINE));
        assertEquals(GamePhase.COME_OUT, engine.getPhase());
        assertEquals(0, engine.getPoint());
        assertEquals(0, engine.getRollCount() + engine.getRoundsWon() + engine.getRoundsLost());
        assertEquals(1000, bankroll.getBalance(), 1e-9);
    }
}
