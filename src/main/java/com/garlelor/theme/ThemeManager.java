package com.garlelor.theme;

import java.util.ArrayList;
import java.util.List;

/**
 * Central authority for the active theme. Components that implement
 * {@link Themeable} register themselves to receive theme change notifications.
 *
 * Singleton: there is exactly one active theme per application instance.
 */
public final class ThemeManager {

    /**
     * Eagerly created, and its field initializer reads Themes.DARK, so Themes is always loaded
     * before the first getInstance() returns.
     */
    private static final ThemeManager INSTANCE = new ThemeManager();

    private Theme current = Themes.DARK;
    private final List<Themeable> subscribers = new ArrayList<>();

    private ThemeManager() { }

    public static ThemeManager getInstance() {
        return INSTANCE;
    }

    public Theme getCurrent() {
        return current;
    }

    /** Register a component and immediately apply the current theme to it. */
    public void register(Themeable component) {
        // No duplicate check: registering the same component twice makes it receive every change
        // twice.
        subscribers.add(component);
        component.applyTheme(current);
    }

    public void setDark(boolean dark) {
        setTheme(Themes.of(dark));
    }

    public void toggle() {
        setTheme(current.isDark() ? Themes.LIGHT : Themes.DARK);
    }

    /**
     * Listeners are notified even when the theme is unchanged, and the list is iterated directly,
     * so a subscriber registering another inside applyTheme would throw
     * ConcurrentModificationException.
     */
    private void setTheme(Theme theme) {
        this.current = theme;
        for (Themeable t : subscribers) {
            t.applyTheme(theme);
        }
    }
}
