/*
 * Sets a text view's typeface from a font file in the assets. Each `Typeface` is cached by `Font`
 * in a static `EnumMap`, so an asset file is read only the first time its font is used.
 */
package net.zentetor.sleepo.w;

import android.graphics.Typeface;
import android.widget.TextView;

import java.util.EnumMap;
import java.util.Map;

/**
 * Sets the app's fonts, loaded once each from the assets.
 */
public final class FontHelper {
    public enum Font {
        LATO_BOLD("fonts/Lato-Bold.ttf");

        private final String path;

        Font(String path) {
            this.path = path;
        }
    }

    private static final Map<Font, Typeface> typefaces = new EnumMap<>(Font.class);

    private FontHelper() {
    }

    public static void setFont(TextView view, Font font) {
        Typeface typeface = typefaces.get(font);
        if (typeface == null) {
            // The first view's context reaches the assets; the typeface it loads is then reused
            // for every later view.
            typeface = Typeface.createFromAsset(view.getContext().getAssets(), font.path);
            typefaces.put(font, typeface);
        }
        view.setTypeface(typeface);
    }
}
