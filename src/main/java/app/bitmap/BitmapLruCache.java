/*
 * Cache of SizedValue entries keyed by BitmapKey that weighs each entry by its own size and
 * forwards every removal to a ColorPrefs.
 */
package app.bitmap;

import app.bridge.TransformState;
import app.prefs.ColorPrefs;

import app.collections.k;

public final class BitmapLruCache extends k
{

    public final TransformState listener;

    public BitmapLruCache(int i, TransformState transformState)
    {
        super(i);
        this.listener = transformState;
    }

    /**
     * The capacity i is counted in these size units, not in entries. For example, two values of
     * size 40 fill a capacity of 80.
     */
    @Override
    public final int sizeOf(Object key, Object value)
    {
        BitmapKey bitmapKey = (BitmapKey) key;
        return ((SizedValue) value).size;
    }

    /**
     * Every removal is passed on to handleEvicted, whether or not it was an eviction. Only the old
     * value's bitmap, extras and size are forwarded.
     */
    @Override
    public final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue)
    {
        BitmapKey bitmapKey = (BitmapKey) key;
        SizedValue removed = (SizedValue) oldValue;
        SizedValue replacement = (SizedValue) newValue;
        ((ColorPrefs) listener.delegate).handleEvicted(bitmapKey, removed.bitmap, removed.extras, removed.size);
    }


}
