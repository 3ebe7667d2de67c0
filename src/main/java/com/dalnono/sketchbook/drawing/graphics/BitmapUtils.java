package com.dalnono.sketchbook.drawing.graphics;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.helpers.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: content bounds, scaling and saving, and the editor's native fill.
 */
public abstract class BitmapUtils {
    public static final int UNSET = 0;

    /**
     * Native fill operation of the editor's fill tool; the bitmap_utils library is not loaded
     * until that tool joins the build.
     *
     * @param bitmap The bitmap to fill
     * @param x      The target X position
     * @param y      The target Y position
     */
    public static native void fill(Bitmap bitmap, Bitmap secondary_bitmap, int x, int y, float colorSimilarity);

    /**
     * Finds the boundary of the content (the pixels that are not fully transparent) of the bitmap.
     *
     * @param bitmap     The bitmap to search in
     * @param output_int int array that will have the following values at the end of the method call [left , top ,right , bottom],
     *                   the first value is -1 when no boundary was found
     */
    private static void findBoundary(Bitmap bitmap, int[] output_int) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int left = width, top = height, right = -1, bottom = -1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if ((pixels[y * width + x] >>> 24) != 0) {
                    left = Math.min(left, x);
                    right = Math.max(right, x + 1);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y + 1);
                }
            }
        }
        if (right == -1) {
            output_int[0] = -1;
            return;
        }
        output_int[0] = left;
        output_int[1] = top;
        output_int[2] = right;
        output_int[3] = bottom;
    }

    /**
     * Returns the sorted boundary of the content of <code>bitmap</code>, or null if there is none.
     */
    @Nullable
    public static Rect getBoundary(@NonNull Bitmap bitmap){
        int[] output = new int[4];
        findBoundary(bitmap,output);
        if (output[0] == -1)//no content, nothing to crop
            return null;

        Rect flattened_bounds = new Rect();
        flattened_bounds.set(output[0],output[1] ,output[2], output[3]);
        // Rect.sort swaps left/right and top/bottom where needed so width and height are never
        // negative, e.g. (10, 5, 2, 20) becomes (2, 5, 10, 20).
        flattened_bounds.sort();//Because left-right, could be flipped
        return flattened_bounds;
    }

    /**
     * Creates a scaled version of <code>bitmap</code> if the scaling ratio is below <code>1</code>,
     * Otherwise, if the scaling ratio is <code> = 1 </code> the same bitmap is returned,
     * if the scaling ratio is <code> > 1 </code> <code>IllegalArgumentException</code> is thrown
     *
     * @param bitmap The bitmap to scale
     * @param scalingRatio The ratio by which <code> bitmap </code> is scaled
     *
     */
    @NonNull
    public static Bitmap scaleBitmap(@NonNull Bitmap bitmap, float scalingRatio) {
        if (scalingRatio > 1) {
            throw new IllegalArgumentException("Trying to scale an image with sf = " + scalingRatio);
        }else if (scalingRatio == 1){//would be the same
            return bitmap;
        }

        // Sizes truncate toward zero, e.g. 101 px at 0.5 gives 50. A ratio that yields a size of
        // 0, or any ratio <= 0, makes createScaledBitmap throw.
        return Bitmap.createScaledBitmap(
                bitmap,
                (int) (bitmap.getWidth() * scalingRatio),
                (int) (bitmap.getHeight() * scalingRatio),
                true);
    }

    /**
     * Creates the file <code>path</code> and it's required parent's directory Hierarchy.
     * Saves the bitmap in the given <code>path</code>, as PNG if it has alpha, otherwise as JPEG
     */
    public static void saveBitmap(@NonNull String path, @NonNull Bitmap bitmap) throws Exception{
        File file = new File(path);
        File parent = file.getParentFile();
        // exists() is checked first because mkdirs() and createNewFile() both return false when
        // the target is already there.
        if (!(parent.exists() || parent.mkdirs()))
            throw new Exception("Not able to load parent directories for " + file.getPath());

        if (!(file.exists() || file.createNewFile()))
            throw new Exception("Not able to load " + file.getPath());

        FileOutputStream os = new FileOutputStream(path);
        // JPEG has no alpha channel, so it is used only for opaque bitmaps. PNG ignores the
        // quality value of 100.
        if (bitmap.hasAlpha())
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        else
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
        os.flush();
        os.close();
    }

    /**
     * Returns false instead of throwing. The failure is logged and its exception recorded.
     */
    public static boolean trySaveBitmap(@NonNull String path, @NonNull Bitmap bitmap){
        try {
            BitmapUtils.saveBitmap(path,bitmap);
            return true;
        } catch (Exception e) {
            Logger.getInstance().log("Error while trying to store a bitmap");
            Logger.getInstance().recordException(e);
        }
        return false;
    }
}
