/*
 * Holds two fixed integer resource identifiers as compile-time constants.
 */
package androidx.browser;

public final class R$dimen {
public static final int browser_actions_context_menu_max_width = 2131165928;
public static final int browser_actions_context_menu_min_padding = 2131165929;
}
