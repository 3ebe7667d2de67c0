/*
 * Callback interface receiving a new color as an int value.
 */
package drawing.pixelpicker;

public interface ColorListener {
    void onColorChanged(int color);
}
