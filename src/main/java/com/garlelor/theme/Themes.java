/*
 * Supplies the two fixed palettes as shared constants and maps a dark flag to one of them;
 * ThemeManager starts on DARK and switches between these two instances.
 */
package com.garlelor.theme;

import java.awt.Color;

/**
 * Predefined themes.
 */
public final class Themes {

    /**
     * Private constructor: the class only carries constants and a static lookup.
     */
    private Themes() { }

    /**
     * Its name is not dark, so isDark reports false and toggle moves from here to DARK.
     */
    public static final Theme LIGHT = new Theme(
            "light",
            new Color(0xF2F4F7),   // background
            new Color(0xFFFFFF),   // surface
            new Color(0xE9ECF1),   // surfaceAlt
            new Color(0x0E6B3E),   // felt
            new Color(0x0A4F2D),   // feltEdge
            new Color(0x1B1F24),   // textPrimary
            new Color(0x5A636E),   // textSecondary
            new Color(0x2F6FED),   // accent
            new Color(0x4C85F2),   // accentHover
            new Color(0x255CC7),   // accentPressed
            new Color(0x1EA15A),   // success
            new Color(0xD83A3A),   // danger
            new Color(0xE09B14),   // warning
            new Color(0xD7DCE3),   // border
            new Color(0xFAFAFA),   // diceFace
            new Color(0x202226),   // dicePip
            new Color(0xFFFFFF)    // chipBorder
    );

    /**
     * Arguments follow the Theme constructor order, background first and chipBorder last, matching
     * the annotated LIGHT list above.
     */
    public static final Theme DARK = new Theme(
            "dark",
            new Color(0x121418),
            new Color(0x1B1E24),
            new Color(0x22262D),
            new Color(0x0B3D27),
            new Color(0x072A1B),
            new Color(0xECEEF1),
            new Color(0x9AA3AF),
            new Color(0x4E8CFF),
            new Color(0x6CA2FF),
            new Color(0x3A71E0),
            new Color(0x35C77E),
            new Color(0xFF5C5C),
            new Color(0xF2B62B),
            new Color(0x333840),
            new Color(0x2A2E35),
            new Color(0xF2F3F5),
            new Color(0x3A3F47)
    );

    /**
     * Returns the shared instances rather than new ones, so true gives DARK and false gives LIGHT.
     */
    public static Theme of(boolean dark) {
        return dark ? DARK : LIGHT;
    }
}
