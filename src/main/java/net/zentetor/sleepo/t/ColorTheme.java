/*
 * Keeps the app's light or dark choice in the shared preferences under one key, pairing each
 * choice with an app style resource and a material-dialogs theme. `current()` reads the stored
 * constant name back and `store()` writes it.
 */
package net.zentetor.sleepo.t;

import com.afollestad.materialdialogs.Theme;

import net.zentetor.sleepo.R;
import net.zentetor.sleepo.modules.Modules;

/**
 * The app's color theme, stored across restarts.
 */
public enum ColorTheme {
    LIGHT(R.style.AppTheme_Light, Theme.LIGHT), DARK(R.style.AppTheme_Dark, Theme.DARK);

    private static final String KEY_COLOR_THEME = "color_theme";

    private final int style;
    private final Theme dialogTheme;

    ColorTheme(int style, Theme dialogTheme) {
        this.style = style;
        this.dialogTheme = dialogTheme;
    }

    /**
     * The stored theme; LIGHT until one is stored.
     */
    public static ColorTheme current() {
        // `valueOf` needs an exact constant name, so a stored string that names no constant throws
        // `IllegalArgumentException`; with nothing stored, LIGHT's name is the default.
        return valueOf(Modules.getInstance().getPreferences().getString(KEY_COLOR_THEME, LIGHT.name()));
    }

    public static void store(ColorTheme theme) {
        // The constant's name is what gets stored, so renaming a constant loses a choice stored
        // under the old name.
        Modules.getInstance().getPreferences().edit().putString(KEY_COLOR_THEME, theme.name()).apply();
    }

    public int getStyle() {
        return style;
    }

    /**
     * The theme for material dialogs.
     */
    public Theme getDialogTheme() {
        return dialogTheme;
    }
}
