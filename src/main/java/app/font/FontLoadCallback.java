/*
 * Receives the outcome of a font resource fetch for a TextAppearance, stores a styled typeface on
 * success, and passes either result on to the wrapped callback.
 */
package app.font;

import android.graphics.Typeface;

import androidx.annotation.NonNull;

import fonts.FontCallbackBase;
import resources.FontResultCallback;

public final class FontLoadCallback extends FontCallbackBase {

    public final TextAppearance appearance;
    public final FontResultCallback callback;

    public FontLoadCallback(@NonNull TextAppearance appearance, @NonNull FontResultCallback callback) {
        this.appearance = appearance;
        this.callback = callback;
    }

    @Override
    public void onFontRetrieved(@NonNull Typeface typeface) {
        TextAppearance appearance = this.appearance;

        // The fetched font is restyled with the appearance's textStyle, and fontLoaded makes later
        // loadFont calls return it without fetching again.
        appearance.typeface = Typeface.create(typeface, appearance.textStyle);
        appearance.fontLoaded = true;

        // false tells the caller the font arrived asynchronously.
        callback.onFontRetrieved(appearance.typeface, false);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        // Failure also sets fontLoaded, so the fallback typeface already resolved stays in use and
        // loadFont does not try again.
        appearance.fontLoaded = true;

        callback.onFontRetrievalFailed(reason);
    }
}
