/*
 * Bitmap cache contract: look up an entry by key, store bitmaps with metadata, and trim.
 */
package app.bitmap;

import android.graphics.Bitmap;

import java.util.Map;

public interface BitmapCache
{
    public abstract BitmapEntry getEntry(BitmapKey key);

    public abstract void   trimToSize(int itemsCount);

    public abstract void   put(BitmapKey key, Bitmap bitmap, Map meta);
}
