/*
 * Holds a layer's opacity and colour adjustments; GradientSourceHolder.notifyChanged turns opacity
 * into the paint's alpha and, only when hasColorChange is true, sets a filter built from
 * toColorMatrix.
 */
package layers;

import android.graphics.ColorMatrix;

/**
 * A layer's opacity (0..1) and colour adjustments: hue in degrees, brightness, contrast and
 * temperature as offsets (0 = none), saturation in percent (100 = none).
 */
public final class LayerPaintProperties {
    public float opacity = 1f;
    public int hue;
    public int brightness;
    public int saturation = 100;
    public int contrast;
    public int temperature;

    public LayerPaintProperties() {
    }

    public LayerPaintProperties(int hue, int brightness, int saturation, int contrast, float opacity, int temperature) {
        this.hue = hue;
        this.brightness = brightness;
        this.saturation = saturation;
        this.contrast = contrast;
        this.opacity = opacity;
        this.temperature = temperature;
    }

    /**
     * Copies all six values, so a duplicated layer starts with the same look.
     */
    public void update(LayerPaintProperties other) {
        opacity = other.opacity;
        hue = other.hue;
        brightness = other.brightness;
        saturation = other.saturation;
        contrast = other.contrast;
        temperature = other.temperature;
    }

    public boolean hasColorChange() {
        // Opacity is left out because it goes to the paint's alpha, so a layer that only has
        // reduced opacity gets no colour filter.
        return hue != 0 || brightness != 0 || saturation != 100 || contrast != 0 || temperature != 0;
    }

    /** The colour matrix of the adjustments: saturation, hue, contrast, then brightness and warmth. */
    public ColorMatrix toColorMatrix() {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation / 100f);
        ColorMatrix hueMatrix = new ColorMatrix();
        // Rotates about the red, green and blue axes in turn, each by the same number of degrees.
        hueMatrix.setRotate(0, hue);
        ColorMatrix rotate = new ColorMatrix();
        rotate.setRotate(1, hue);
        hueMatrix.postConcat(rotate);
        rotate.setRotate(2, hue);
        hueMatrix.postConcat(rotate);
        matrix.postConcat(hueMatrix);
        float scale = (contrast + 100) / 100f;
        // Contrast scales around mid-grey: contrast 50 gives scale 1.5 and offset 128*(1-1.5) =
        // -64, so 128 stays 128*1.5-64 = 128; brightness then shifts all three channels.
        float offset = 128 * (1 - scale) + brightness;
        // Temperature raises red and lowers blue by the same amount; green and alpha keep only the
        // contrast and brightness.
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, offset + temperature,
                0, scale, 0, 0, offset,
                0, 0, scale, 0, offset - temperature,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
