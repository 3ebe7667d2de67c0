/*
 * Immutable pairing of a BitmapCache with the ColorPrefs that goes with it.
 */
package app.bitmap;

import app.prefs.ColorPrefs;

public final class CachePair
{
    public final BitmapCache key;
    public final ColorPrefs value;

    public CachePair(BitmapCache key, ColorPrefs value)
    {
        super();
        this.key = key;
        this.value = value;
    }
}
