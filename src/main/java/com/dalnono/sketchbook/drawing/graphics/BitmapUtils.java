package com.dalnono.sketchbook.drawing.graphics;

import android.graphics.Bitmap;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.ui.helpers.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Bitmap helpers: content bounds, scaling and saving, and the flood fill of the editor's fill
 * tool.
 */
public abstract class BitmapUtils {
    public static final int UNSET = 0;

    /**
     * Flood fill of the editor's fill tool: finds the area connected to (x, y) (4-neighbours)
     * whose pixels differ from the pixel at (x, y) by at most colorSimilarity in every channel
     * (alpha, red, green, blue; 0 = the same colour only, 1 = any colour), and marks it in
     * areaBitmap with opaque black. bitmap itself is only read.
     *
     * @param bitmap           The bitmap whose colours decide the area
     * @param areaBitmap       The bitmap of the same size the area is marked in
     * @param x                The target X position
     * @param y                The target Y position
     * @param colorSimilarity  The tolerance, 0..1 of a channel's range
     */
    public static void fill(Bitmap bitmap, Bitmap areaBitmap, int x, int y, float colorSimilarity) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] area = new int[width * height];
        areaBitmap.getPixels(area, 0, width, 0, 0, width, height);
        int target = pixels[y * width + x];
        int limit = Math.round(colorSimilarity * 255);
        boolean[] seen = new boolean[width * height];
        // Scanline fill: each popped seed is widened to its whole run in the row, and the rows
        // above and below the run are seeded.
        int[] stack = new int[width * height + 1];
        int top = 0;
        stack[top++] = y * width + x;
        seen[y * width + x] = true;
        while (top > 0) {
            int p = stack[--top];
            int py = p / width;
            int left = p % width;
            int right = left;
            while (left > 0 && !seen[py * width + left - 1] && similar(pixels[py * width + left - 1], target, limit)) {
                left--;
                seen[py * width + left] = true;
            }
            while (right < width - 1 && !seen[py * width + right + 1] && similar(pixels[py * width + right + 1], target, limit)) {
                right++;
                seen[py * width + right] = true;
            }
            for (int i = left; i <= right; i++) {
                area[py * width + i] = 0xFF000000;
                if (py > 0) {
                    int q = (py - 1) * width + i;
                    if (!seen[q] && similar(pixels[q], target, limit)) {
                        seen[q] = true;
                        stack[top++] = q;
                    }
                }
                if (py < height - 1) {
                    int q = (py + 1) * width + i;
                    if (!seen[q] && similar(pixels[q], target, limit)) {
                        seen[q] = true;
                        stack[top++] = q;
                    }
                }
            }
        }
        areaBitmap.setPixels(area, 0, width, 0, 0, width, height);
    }

    /** Every channel of a and b differs by at most limit (0..255). */
    private static boolean similar(int a, int b, int limit) {
        return Math.abs((a >>> 24) - (b >>> 24)) <= limit
                && Math.abs(((a >> 16) & 0xFF) - ((b >> 16) & 0xFF)) <= limit
                && Math.abs(((a >> 8) & 0xFF) - ((b >> 8) & 0xFF)) <= limit
                && Math.abs((a & 0xFF) - (b & 0xFF)) <= limit;
    }

    /**
     * Finds the boundary of the content (the pixels that are not fully transparent) of the bitmap.
     *
     * @param bitmap     The bitmap to search in
     * @param boundsOut  int array that will have the following values at the end of the method call [left , top ,right , bottom],
     *                   the first value is -1 when no boundary was found
     */
    private static void findBoundary(Bitmap bitmap, int[] boundsOut) {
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
            boundsOut[0] = -1;
            return;
        }
        boundsOut[0] = left;
        boundsOut[1] = top;
        boundsOut[2] = right;
        boundsOut[3] = bottom;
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

        Rect sortedBounds = new Rect();
        sortedBounds.set(output[0],output[1] ,output[2], output[3]);
        // Rect.sort swaps left/right and top/bottom where needed so width and height are never
        // negative, e.g. (10, 5, 2, 20) becomes (2, 5, 10, 20).
        sortedBounds.sort();//Because left-right, could be flipped
        return sortedBounds;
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

        // The stream is closed when compress or flush throws too.
        try (FileOutputStream os = new FileOutputStream(path)) {
            // JPEG has no alpha channel, so it is used only for opaque bitmaps. PNG ignores the
            // quality value of 100.
            if (bitmap.hasAlpha())
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            else
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        }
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
