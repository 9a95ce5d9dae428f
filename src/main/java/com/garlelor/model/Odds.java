package com.garlelor.model;

/**
 * Payout ratios for pass/don't-pass odds. The model uses the true mathematical odds.
 *
 * <p>Pass Odds (place behind a Pass Line bet on a point):</p>
 * <ul>
 *   <li>4 / 10 &#x2192; 2:1</li>
 *   <li>5 / 9  &#x2192; 3:2</li>
 *   <li>6 / 8  &#x2192; 6:5</li>
 * </ul>
 * Don't Pass Odds use the reciprocal ratios.
 */
public final class Odds {

    private Odds() {
        // static helper class
    }

    /** Numerator of the pass-line odds ratio for {@code point}. */
    public static int passNumerator(final int point) {
        // Any non-point value, including 0, yields a numerator of 0, so odds pay nothing.
        switch (point) {
            case 4:
            case 10:
                return 2;
            case 5:
            case 9:
                return 3;
            case 6:
            case 8:
                return 6;
            default:
                return 0;
        }
    }

    /** Denominator of the pass-line odds ratio for {@code point}. */
    public static int passDenominator(final int point) {
        // Default is 1, not 0, so payoutRatio never divides by zero.
        switch (point) {
            case 4:
            case 10:
                return 1;
            case 5:
            case 9:
                return 2;
            case 6:
            case 8:
                return 5;
            default:
                return 1;
        }
    }

    /** Numerator of the don't-pass odds ratio (reciprocal of pass odds). */
    public static int dontPassNumerator(final int point) {
        // Reciprocal of pass odds, e.g. point 6 pays 5:6.
        return passDenominator(point);
    }

    /** Denominator of the don't-pass odds ratio (reciprocal of pass odds). */
    public static int dontPassDenominator(final int point) {
        // For a non-point this becomes 0, so the don't-pass ratio divides by zero and is infinite.
        return passNumerator(point);
    }

    /**
     * Returns the fractional payout ratio of the chosen side for the given point.
     *
     * @param type    either {@link BetType#PASS_ODDS} or {@link BetType#DONT_PASS_ODDS}
     * @param point   active point (4, 5, 6, 8, 9 or 10)
     * @return ratio of the payout (gain/stake), 1.0 for other bet types
     */
    public static double payoutRatio(final BetType type, final int point) {
        if (type == BetType.PASS_ODDS) {
            // Cast to double to keep fractions: point 5 gives 3/2 = 1.5 rather than 1.
            return passNumerator(point) / (double) passDenominator(point);
        }
        if (type == BetType.DONT_PASS_ODDS) {
            return dontPassNumerator(point) / (double) dontPassDenominator(point);
        }
        return 1.0;
    }

    /** Human-readable label used in the UI (e.g. "2:1"). Returns "-" when no point is set. */
    public static String label(final int point) {
        // 0 means no point, matching the engine's value in COME_OUT.
        if (point == 0) {
            return "-";
        }
        final int n = passNumerator(point);
        final int d = passDenominator(point);
        // Always the pass-side ratio, even when only Don't Pass odds are on the table.
        return n + ":" + d;
    }
}
