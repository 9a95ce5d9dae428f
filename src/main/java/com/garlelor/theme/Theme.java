/*
 * Holds one named palette as a plain value: a name plus seventeen colors in public final fields,
 * set once by the constructor and read directly by UI components when a theme is applied. Whether
 * a palette counts as dark depends only on its name, and ThemeManager.toggle relies on that to
 * pick the other predefined theme.
 */
package com.garlelor.theme;

import java.awt.Color;

/**
 * Immutable color palette for a single visual theme.
 */
public final class Theme {

    public final String name;

    // Core surfaces
    public final Color background;
    public final Color surface;
    public final Color surfaceAlt;

    // Felt table colors
    public final Color felt;
    public final Color feltEdge;

    // Typography
    public final Color textPrimary;
    public final Color textSecondary;

    // Accents & semantic states
    public final Color accent;
    public final Color accentHover;
    public final Color accentPressed;
    public final Color success;
    public final Color danger;
    public final Color warning;

    // Borders, dice & chips
    public final Color border;
    public final Color diceFace;
    public final Color dicePip;
    public final Color chipBorder;

    /**
     * Parameters are positional and match the field order, so two swapped color arguments still
     * compile; Themes builds its palettes by this order.
     */
    public Theme(String name, Color background, Color surface, Color surfaceAlt,
                 Color felt, Color feltEdge, Color textPrimary, Color textSecondary,
                 Color accent, Color accentHover, Color accentPressed,
                 Color success, Color danger, Color warning, Color border,
                 Color diceFace, Color dicePip, Color chipBorder) {
        this.name = name;
        this.background = background;
        this.surface = surface;
        this.surfaceAlt = surfaceAlt;
        this.felt = felt;
        this.feltEdge = feltEdge;
        this.textPrimary = textPrimary;
        this.textSecondary = textSecondary;
        this.accent = accent;
        this.accentHover = accentHover;
        this.accentPressed = accentPressed;
        this.success = success;
        this.danger = danger;
        this.warning = warning;
        this.border = border;
        this.diceFace = diceFace;
        this.dicePip = dicePip;
        this.chipBorder = chipBorder;
    }

    /**
     * Case-sensitive match on the name: only a theme named exactly dark is dark, and a null name
     * yields false rather than throwing.
     */
    public boolean isDark() {
        return "dark".equals(name);
    }
}
