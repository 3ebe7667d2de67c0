/*
 * Single shared K.u_2 implementation. Both methods read a long from the composer for
 * CaptionTextStyles.captionStyle and the palette's light flag for PaletteProvider.palette. They
 * then pick a result by comparing the value from c0.x_2.l against 0.5.
 */
package app.theme;

import L.o_2;

public final class ContentColorProvider implements K.u_2 {
    public static final ContentColorProvider instance = new ContentColorProvider();

    @Override // K.u_2
    public final long a(o_2 composer) {
        // Each method opens with composer.L and closes with composer.p(false) on its only return
        // path; any new early return must still make the closing call.
        composer.L(550536719);
        long color = ((c0.p_2)composer.i(CaptionTextStyles.captionStyle)).a;
        boolean isLight = ((ColorPalette)composer.i(PaletteProvider.palette)).isLightTheme();
        float luminance = c0.x_2.l(color);
        long result = color;
        // Only a dark palette with a value below 0.5 swaps in c0.p_2.d. For example, a dark theme
        // with 0.3 gets c0.p_2.d, while a light theme keeps the original color at any value.
        if(isLight == false && ((double)luminance) < 0.5) {
            result = c0.p_2.d;
        }
        composer.p(false);
        return result;
    }

    @Override // K.u_2
    public final K.h_2 b(o_2 composer) {
        composer.L(-1419762518);
        long color = ((c0.p_2)composer.i(CaptionTextStyles.captionStyle)).a;
        K.h_2 theme;
        if(((ColorPalette)composer.i(PaletteProvider.palette)).isLightTheme()) {
            // A light palette needs a value strictly above 0.5 for K.w_2.b; exactly 0.5 or less
            // gives K.w_2.c. A dark palette always gets K.w_2.d whatever the value.
            if(c0.x_2.l(color) > 0.5) {
                theme = K.w_2.b;
            }
            else {
                theme = K.w_2.c;
            }
        }
        else {
            theme = K.w_2.d;
        }
        composer.p(false);
        return theme;
    }
}
