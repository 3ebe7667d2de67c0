package app.font;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import fonts.FontCallbackBase;
import fonts.ResourceCache;
import resources.FontResultCallback;
import resources.ResourceUtils;
import styles.Styleable;
import typefaces.TypefaceUtils;

/**
 * Holds text styling read from a text appearance style, plus font loading state. Only fontLoaded,
 * typeface and textSize can change after construction.
 */
public final class TextAppearance {
    /**
     * fontLoaded: once true, {@link #loadFont(Context)} returns the current typeface
     * without loading it again
     */
    public boolean fontLoaded = false;

    public float textSize;

    @Nullable
    public final ColorStateList textColor;
    @Nullable
    public final ColorStateList shadowColor;

    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;

    public final int fontResourceId;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;

    public final int textStyle;
    public final int typefaceIndex;
    public final String fontFamily;

    public Typeface typeface;

    public TextAppearance(@NonNull Context context, @StyleRes int style) {
        TypedArray a = context.obtainStyledAttributes(style, Styleable.TextAppearance);
        textSize = a.getDimension(0, 0);
        textColor = ResourceUtils.getColorStateList(context, a, 3);
        ResourceUtils.getColorStateList(context, a, 4);
        ResourceUtils.getColorStateList(context, a, 5);
        textStyle = a.getInt(2, Typeface.NORMAL);
        typefaceIndex = a.getInt(1, 1);
        int fontNameId;
        if (a.hasValue(12)) {
            fontNameId = 12;
        } else {
            // Without the first font family attribute, fall back to the second one
            fontNameId = 10;
        }
        // The resource id and the family string come from the same chosen index, so they describe
        // one attribute. A resource id of 0 means there is no font resource.
        fontResourceId = a.getResourceId(fontNameId, 0);
        fontFamily = a.getString(fontNameId);
        a.getBoolean(14, false);
        shadowColor = ResourceUtils.getColorStateList(context, a, 6);
        shadowDx = a.getFloat(7, 0);
        shadowDy = a.getFloat(8, 0);
        shadowRadius = a.getFloat(9, 0);
        a.recycle();

        a = context.obtainStyledAttributes(style, Styleable.MaterialTextAppearance);
        // Letter spacing is applied only when the attribute is present. Otherwise the paint's
        // current spacing stays as it is.
        hasLetterSpacing = a.hasValue(0);
        letterSpacing = a.getFloat(0, 0);
        a.recycle();
    }


    /**
     * Applies a font to the paint. If the font resource isn't available synchronously, a
     * fallback Typeface is applied in the meantime and the paint is updated through the
     * callback once the font has been loaded.
     *
     * @param context Context to read fonts from
     * @param textPaint The TextPaint object to apply the font to
     * @param callback The callback to call when the loaded font is available asynchronously
     */
    public void applyFontToPaintAsync(Context context, TextPaint textPaint, @NonNull FontResultCallback callback) {
        // A font that is available at once is loaded and applied directly, and the callback is
        // never called.
        if (hasFontResource(context)) {
            applyTypefaceToPaint(context, textPaint, loadFont(context));
        } else {
            // Otherwise a fallback typeface is applied first, and the paint is updated again when
            // the async load finishes.
            resolveTypeface();
            applyTypefaceToPaint(context, textPaint, typeface);
            loadFontAsync(context, new FontPaintCallback(this, context, textPaint, callback));
        }
    }

    /**
     * Applies the font, the text color and the shadow to the paint.
     *
     * @see #applyFontToPaintAsync(Context, TextPaint, FontResultCallback)
     */
    public void applyToPaint(Context context, TextPaint textPaint, FontResultCallback callback) {
        applyFontToPaintAsync(context, textPaint, callback);
        // Colors are picked for the paint's current drawable state. No text color gives black and
        // no shadow color gives transparent.
        textPaint.setColor(textColor != null
                ? textColor.getColorForState(textPaint.drawableState, textColor.getDefaultColor())
                : Color.BLACK);

        float shadowRadius = this.shadowRadius;
        float shadowDx = this.shadowDx;
        float shadowDy = this.shadowDy;
        ColorStateList shadowColor = this.shadowColor;
        int shadowColorInt = shadowColor != null
                ? shadowColor.getColorForState(textPaint.drawableState, shadowColor.getDefaultColor())
                : Color.TRANSPARENT;
        textPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColorInt);
    }

    public void applyTypefaceToPaint(
            @NonNull Context context, @NonNull TextPaint textPaint, @NonNull Typeface typeface) {
        // Falls back to the given typeface when no configuration-specific variant is returned.
        Typeface fontTypeface = TypefaceUtils.resolveForConfiguration(context.getResources().getConfiguration(), typeface);
        if (fontTypeface == null)
            fontTypeface = typeface;

        textPaint.setTypeface(fontTypeface);
        // Only requested style bits the typeface lacks are faked. Example: BOLD_ITALIC (3) on a
        // BOLD typeface (1) leaves 2, so only italic is simulated, with a -0.25 skew.
        int fakeStyle = textStyle & ~fontTypeface.getStyle();

        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0);

        textPaint.setTextSize(textSize);
        if (hasLetterSpacing) {
            textPaint.setLetterSpacing(letterSpacing);
        }
    }


    /**
     * Either answers the callback at once or hands it to the resource cache wrapped in a
     * FontLoadCallback.
     */
    public void loadFontAsync(final Context context, FontResultCallback callback) {
        // Runs first so typeface holds a usable value before any callback, even when the fetch
        // below fails.
        if (hasFontResource(context)) {
            loadFont(context);
        } else {
            resolveTypeface();
        }

        if (fontResourceId == 0) {
            // Without a font resource there is nothing to fetch
            fontLoaded = true;
        }

        if (fontLoaded) {
            // No call to the provider if we don't have anything to fetch
            callback.onFontRetrieved(typeface, true);
            return;
        }

        try {
            FontCallbackBase resourceCallback = new FontLoadCallback(this, callback);
            int id = fontResourceId;
            TypedValue value = new TypedValue();
            ThreadLocal contextLocal = ResourceCache.cache;

            if (context.isRestricted()) {
                // A restricted context gets no font fetch. The error goes through the
                // FontLoadCallback, not straight to the callback.
                resourceCallback.reportError(-4);
                return;
            }

            ResourceCache.fetchTypeface(context, id, value, 0, resourceCallback,
                    false, false);
        } catch (Resources.NotFoundException e) {
            // We had an issue with reading the font from resources:
            // set the "fontLoaded" flag and call the failure callback
            fontLoaded = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e) {
            Log.d(TextAppearance.class.getSimpleName(), "Error loading font " + fontFamily, e);
            // We had an issue with reading or parsing the font from resources:
            // set the "fontLoaded" flag and call the failure callback
            fontLoaded = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * True only when a font resource id is set and the cache returns a typeface for it without a
     * callback. A restricted context always gives false.
     */
    public boolean hasFontResource(Context context) {
        if (fontResourceId == 0)
            return false;

        ThreadLocal contextLocal = ResourceCache.cache;
        if (context.isRestricted())
            return false;

        return ResourceCache.fetchTypeface(context, fontResourceId, new TypedValue(), 0, null,
                false, true) != null;
    }

    /**
     * Loads at most once: the first call sets fontLoaded even on failure, and later calls return
     * the stored typeface.
     */
    public Typeface loadFont(Context context) {
        if (fontLoaded)
            return typeface;

        if (!context.isRestricted()) {
            try {
                typeface = ResourceCache.loadTypeface(context, fontResourceId);
                if (typeface != null) {
                    // Applies textStyle so the bold and italic variants come from the resource
                    // typeface.
                    typeface = Typeface.create(typeface, textStyle);
                }
            } catch (
                    Resources.NotFoundException ignored) {
                // Expected if it is not a font resource.
            } catch (UnsupportedOperationException ignored) {
                // Expected if it is not a font resource.
            } catch (Exception e) {
                Log.d(TextAppearance.class.getSimpleName(), "Error loading font " + fontFamily, e);
            }
        }

        // If we still aren't using anything, we revert to the platform fallback
        resolveTypeface();
        fontLoaded = true; // Allows for further calls to loadFont to be ignored

        return typeface;
    }

    /**
     * Fills typeface only while it is null. It tries the family name first, then typefaceIndex: 1
     * is sans serif, 2 serif, 3 monospace, and anything else the default. textStyle is applied in
     * every case.
     */
    public void resolveTypeface() {
        int fontStyle = textStyle;
        if (typeface == null && fontFamily != null) {
            // We got a font family name but couldn't locate it as resource, so we give the OS a
            // chance to find some match
            typeface = Typeface.create(fontFamily, fontStyle);
        }
        if (typeface == null) {
            // Use the best matching one from the provided values.
            switch (typefaceIndex) {
                case 1:
                    typeface = Typeface.SANS_SERIF;
                    break;

                case 2:
                    typeface = Typeface.SERIF;
                    break;

                case 3:
                    typeface = Typeface.MONOSPACE;
                    break;

                default:
                    typeface = Typeface.DEFAULT;
                    break;
            }
            typeface = Typeface.create(typeface, fontStyle);
        }
    }
}
