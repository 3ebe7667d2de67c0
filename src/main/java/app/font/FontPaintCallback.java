/*
 * Wraps another font callback so that a font arriving later is also applied to a given TextPaint.
 * On success the paint is updated through the appearance before the wrapped callback hears of it.
 * On failure only the callback is told, and the paint keeps the fallback typeface applied earlier.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import androidx.annotation.NonNull;

import resources.FontResultCallback;

public final class FontPaintCallback extends FontResultCallback {

    public final TextAppearance appearance;
    public final Context context;
    public final TextPaint paint;
    public final FontResultCallback callback;

    public FontPaintCallback(
            @NonNull TextAppearance appearance,
            @NonNull Context context,
            @NonNull TextPaint textPaint,
            @NonNull FontResultCallback callback
    ) {
        this.appearance = appearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = callback;
    }

    @Override
    public void onFontRetrieved(@NonNull Typeface typeface, boolean fontWasLoadedSynchronously) {
        // Applying first means the wrapped callback sees the paint already carrying the new
        // typeface, text size and letter spacing.
        appearance.applyTypefaceToPaint(context, paint, typeface);
        callback.onFontRetrieved(typeface, fontWasLoadedSynchronously);
    }

    @Override
    public void onFontRetrievalFailed(int reason) {
        callback.onFontRetrievalFailed(reason);
    }
}
