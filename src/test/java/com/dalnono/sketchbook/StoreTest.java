/*
 * Exercises the drawing store directly, without any screen. drawing() builds a 40x30 spec with
 * three kinds of layers, save() posts a SaveDrawingTask to the store's worker, and settle() runs
 * the worker and main loopers until the result is published. Tests check the pixels of the
 * rendered full image and thumbnail, that loading gives back the same JSON and bitmaps, that a
 * load reads the temp copy and skips its broken layers, and that a new store clears leftovers when
 * it starts. Native graphics mode makes the bitmaps really drawn and decoded, so their pixels can
 * be read.
 */
package com.dalnono.sketchbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapSource;
import app.canvas.CanvasData;
import app.canvas.CanvasSpec;
import app.files.DrawingManager;
import app.files.DrawingWriter;
import app.files.LoadDrawingTask;
import app.files.SaveDrawingTask;
import app.files.WorkerState;
import app.image.ImagePath;
import app.fonts.FontSpec;
import layers.AdjustmentLayer;
import layers.DynamicGradientSource;
import layers.GradientSource;
import layers.GradientSourceHolder;
import transform.DrawingContext;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {

    /** Runs the store's worker, then the main thread, until both are idle. */
    static void settle() {
        DrawingManager store = DrawingManager.instance;
        // Three rounds of worker then main cover chains in which each side posts to the other up
        // to three times.
        for (int i = 0; i < 3; i++) {
            shadowOf(store.worker.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** A 40x30 drawing: a red square on a raster layer, a blue image, a half-transparent text. */
    static CanvasSpec drawing(long id) {
        Bitmap raster = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        raster.eraseColor(Color.TRANSPARENT);
        // A 10x10 red square in the top-left corner: pixel (5,5) of the full image and (2,2) of
        // the thumbnail fall inside it.
        for (int x = 0; x < 10; x++)
            for (int y = 0; y < 10; y++)
                raster.setPixel(x, y, Color.RED);
        Bitmap image = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.BLUE);
        DynamicGradientSource imageLayer = new DynamicGradientSource(image, "img1");
        // The 8x8 blue image covers x 20 to 27 and y 5 to 12, so pixel (24,9) is blue.
        imageLayer.defaultContext.translateX = 20;
        imageLayer.defaultContext.translateY = 5;
        DrawingContext textPlace = new DrawingContext();
        textPlace.translateX = 2;
        textPlace.translateY = 28;
        AdjustmentLayer text = new AdjustmentLayer("Hi", new FontSpec("default", "bold", 12f), textPlace);
        text.paint.setColor(Color.GREEN);
        // Half-opaque green text near the bottom-left corner, away from every pixel the test
        // checks.
        text.paintState.opacity = 0.5f;
        text.notifyChanged();
        List<GradientSourceHolder> layers = new ArrayList<>();
        layers.add(new GradientSource(new BitmapSource(40, 30, 0, 0, raster)));
        layers.add(imageLayer);
        layers.add(text);
        // The white background is what shows at (35,2), a point no layer covers.
        return new CanvasSpec(id, 40, 30, new CanvasData(Color.WHITE, true), layers);
    }

    static void save(CanvasSpec spec) {
        DrawingManager store = DrawingManager.instance;
        WorkerState token = new WorkerState(store.worker.getLooper());
        // The drawing's id serves as both of the task's id arguments.
        store.worker.post(new SaveDrawingTask(store, token, spec, spec.id, spec.id));
        settle();
    }

    static List<Long> ids(Object list) {
        List<Long> ids = new ArrayList<>();
        for (Object item : (List<?>) list)
            ids.add(((ImagePath) item).timestamp);
        return ids;
    }

    /**
     * Writes the spec to dir and reads back its drawing.json, so two specs can be compared by
     * their serialized form.
     */
    static String json(CanvasSpec spec, File dir) throws Exception {
        DrawingWriter.write(spec, dir);
        return kotlin.io.FilesKt.readText(new File(dir, "drawing.json"), kotlin.text.Charsets.UTF_8);
    }

    @Test
    public void drawingSavesLoadsBackEqualAndRendersItsImages() throws Exception {
        DrawingManager store = DrawingManager.instance;
        CanvasSpec spec = drawing(1000L);
        save(spec);

        // The first entry of the published list is expected to be the drawing saved just now,
        // under timestamp 1000.
        ImagePath saved = (ImagePath) ((List<?>) store.savedDrawings.getPrimary()).get(0);
        assertEquals(1000L, saved.timestamp);
        Bitmap full = BitmapFactory.decodeFile(saved.fullImagePath);
        assertEquals(40, full.getWidth());
        assertEquals(Color.RED, full.getPixel(5, 5));
        assertEquals(Color.BLUE, full.getPixel(24, 9));
        assertEquals(Color.WHITE, full.getPixel(35, 2));
        Bitmap thumbnail = BitmapFactory.decodeFile(saved.thumbnailPath);
        assertEquals(Color.RED, thumbnail.getPixel(2, 2));

        CanvasSpec[] loaded = new CanvasSpec[1];
        // The load runs on the worker and hands its result to the callback, so the result can only
        // be read after settle().
        store.worker.post(new LoadDrawingTask(store, 1000L, new WorkerState(store.worker.getLooper()), spec2 -> loaded[0] = spec2));
        settle();
        assertNotNull(loaded[0]);
        assertEquals(3, loaded[0].layers.size());
        // Both JSON copies go into a compare directory beside the store's temp directory.
        File tmp = new File(store.storage.tempDir.getParentFile(), "compare");
        // Equal JSON means every saved field of every layer survives the round trip.
        assertEquals(json(spec, new File(tmp, "a")), json(loaded[0], new File(tmp, "b")));
        assertTrue(((GradientSource) spec.layers.get(0)).bitmapSource.bitmap
                .sameAs(((GradientSource) loaded[0].layers.get(0)).bitmapSource.bitmap));
        assertTrue(((DynamicGradientSource) loaded[0].layers.get(1)).bitmap.sameAs(((DynamicGradientSource) spec.layers.get(1)).bitmap));
    }

    @Test
    public void loadSkipsBrokenLayersAndPrefersTheTempCopy() throws Exception {
        DrawingManager store = DrawingManager.instance;
        save(drawing(1000L));
        // The temp copy wins: no size (the screen's is used), an unknown layer, an image without its file.
        File temp = store.storage.getTempFile(1000L);
        temp.mkdirs();
        // Of the three layers, blur is an unknown type, the image names a bitmap file that doesn't
        // exist, and only the 5x5 drawing layer can be loaded.
        kotlin.io.FilesKt.writeText(new File(temp, "drawing.json"), "{\"layers\":[{\"type\":\"blur\"},"
                + "{\"type\":\"image\",\"bitmap\":{\"bitmapID\":\"gone\"}},"
                + "{\"type\":\"drawing\",\"bitmap\":{\"width\":5,\"height\":5}}]}", kotlin.text.Charsets.UTF_8);
        CanvasSpec[] loaded = new CanvasSpec[1];
        store.worker.post(new LoadDrawingTask(store, 1000L, new WorkerState(store.worker.getLooper()), spec -> loaded[0] = spec));
        settle();
        assertEquals(1, loaded[0].layers.size());
        assertTrue(loaded[0].layers.get(0) instanceof GradientSource);
        android.util.DisplayMetrics screen = org.robolectric.RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        assertEquals(screen.widthPixels, loaded[0].width);
        // With no colour in the file the default is -1, which is 0xFFFFFFFF, opaque white.
        assertEquals(-1, loaded[0].data.color);
    }

    @Test
    public void housekeepingAtStartDropsUnfinishedDrawingsAndOldImports() throws Exception {
        save(drawing(1000L));
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // A saved directory for 2000 that was never finished with any content, and a leftover temp
        // directory for 3000.
        File unfinished = DrawingManager.instance.storage.getSavedFile(2000L);
        File staleTemp = DrawingManager.instance.storage.getTempFile(3000L);
        assertTrue(unfinished.mkdirs() && staleTemp.mkdirs());
        File imports = new File(app.getCacheDir(), "Temp Files");
        imports.mkdirs();
        File oldImport = new File(imports, "1.jpg");
        File newImport = new File(imports, "2.jpg");
        assertTrue(oldImport.createNewFile() && newImport.createNewFile());
        // The first import is set seven hours old while the second stays new; only the old one is
        // expected to go.
        oldImport.setLastModified(System.currentTimeMillis() - 7 * 60 * 60 * 1000L);

        // The app starts again: its store cleans up before it publishes the lists.
        DrawingManager.instance = new DrawingManager(app);
        settle();
        assertFalse(unfinished.exists());
        assertFalse(staleTemp.exists());
        assertFalse(oldImport.exists());
        assertTrue(newImport.exists());
        // The finished drawing 1000 survives the cleanup, and it is the only one in the published
        // list.
        assertTrue(DrawingManager.instance.storage.getSavedFile(1000L).exists());
        assertEquals(1, ((List) DrawingManager.instance.savedDrawings.getPrimary()).size());
    }
}
