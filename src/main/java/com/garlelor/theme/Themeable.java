package com.garlelor.theme;

/**
 * Implemented by any UI component that paints itself based on a {@link Theme}.
 */
public interface Themeable {
    /**
     * Called once on registration and again on every theme switch, so it must be safe to repeat.
     */
    void applyTheme(Theme theme);
}
