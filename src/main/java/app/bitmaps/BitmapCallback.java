package app.bitmaps;

import android.graphics.Bitmap;

/** Receives an image that was picked or captured; null when it could not be read. */
public interface BitmapCallback {
    void onBitmapReady(Bitmap bitmap);
}
