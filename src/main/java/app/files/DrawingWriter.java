/*
 * Turns a CanvasSpec into a drawing folder. write stores each layer's properties in drawing.json
 * and its pixels under images/. writeImages renders the whole drawing once and stores it as
 * full.png plus a scaled thumbnail.png. DrawingStorage.saveDrawing calls write first, then
 * writeImages, on the worker thread.
 */
package app.files;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.dalnono.sketchbook.drawing.graphics.BitmapUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.bitmap.BitmapSource;
import app.canvas.CanvasSpec;
import app.color.SolidColor;
import app.drawing.CanvasLayer;
import app.drawing.ClippedLayer;
import app.drawing.GroupLayer;
import app.pool.ViewHelper;
import layers.AdjustmentLayer;
import layers.DynamicGradientSource;
import layers.GradientSource;
import layers.GradientSourceHolder;
import layers.LayerPaintProperties;
import transform.DrawingContext;

/**
 * Writes a drawing in the form TaggedDelegate.parseCanvas reads: drawing.json and images/, and
 * renders its full image and thumbnail.
 */
public final class DrawingWriter {
    /** The longest side of a thumbnail in px. */
    public static final int THUMBNAIL_SIZE = 256;

    private DrawingWriter() {
    }

    public static void write(CanvasSpec spec, File dir) throws IOException, JSONException {
        File imagesDir = new File(dir, "images");
        // images/ is emptied first so that bitmaps from layers dropped since the last save do not
        // stay behind. mkdirs then recreates the empty folder.
        DrawingStorage.deleteTree(imagesDir);
        imagesDir.mkdirs();
        JSONObject json = new JSONObject();
        json.put("width", spec.width);
        json.put("height", spec.height);
        json.put("background", new JSONObject().put("color", spec.data.color).put("visible", spec.data.visible));
        JSONArray layers = new JSONArray();
        for (int i = 0; i < spec.layers.size(); i++) {
            GradientSourceHolder layer = spec.layers.get(i);
            JSONObject layerJson = new JSONObject();
            layerJson.put("visible", layer.visible);
            layerJson.put("paintProperties", toJson(layer.paintState));
            if (layer instanceof AdjustmentLayer) {
                AdjustmentLayer text = (AdjustmentLayer) layer;
                layerJson.put("type", "text");
                layerJson.put("text", text.content);
                // Setting the top byte forces the text colour opaque, so 0x80FF0000 is stored as
                // 0xFFFF0000.
                layerJson.put("color", text.paint.getColor() | 0xFF000000);
                layerJson.put("font", new JSONObject().put("family", text.font.family)
                        .put("style", text.font.style).put("size", text.font.size));
                layerJson.put("transformation", toJson(text.defaultContext));
            } else if (layer instanceof DynamicGradientSource) {
                DynamicGradientSource image = (DynamicGradientSource) layer;
                layerJson.put("type", "image");
                saveBitmap(new File(imagesDir, image.bitmapId), image.bitmap);
                layerJson.put("bitmap", new JSONObject().put("bitmapID", image.bitmapId));
                layerJson.put("transformation", toJson(image.defaultContext));
            } else {
                // Any layer that is neither text nor image must be a GradientSource, or this cast
                // throws ClassCastException.
                BitmapSource source = ((GradientSource) layer).bitmapSource;
                layerJson.put("type", "drawing");
                JSONObject bitmap = new JSONObject().put("width", source.width).put("height", source.height)
                        .put("x", source.x).put("y", source.y);
                // A raster layer with no bitmap keeps its size and offset but gets no bitmapID,
                // and nothing is written to images/ for it.
                if (source.bitmap != null) {
                    // The name comes from the layer's position in the list, so the third layer is
                    // saved as "layer2".
                    String bitmapId = "layer" + i;
                    saveBitmap(new File(imagesDir, bitmapId), source.bitmap);
                    bitmap.put("bitmapID", bitmapId);
                }
                layerJson.put("bitmap", bitmap);
            }
            layers.put(layerJson);
        }
        json.put("layers", layers);
        // drawing.json is written only after every image. DrawingStorage.processFiles deletes
        // folders without it as unfinished, so a save that stops earlier counts as unfinished.
        kotlin.io.FilesKt.writeText(new File(dir, "drawing.json"), json.toString(), kotlin.text.Charsets.UTF_8);
    }

    /**
     * Any other exception from BitmapUtils is wrapped, so callers only need to handle IOException
     * and JSONException.
     */
    private static void saveBitmap(File file, Bitmap bitmap) throws IOException {
        try {
            BitmapUtils.saveBitmap(file.getPath(), bitmap);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static JSONObject toJson(LayerPaintProperties p) throws JSONException {
        return new JSONObject().put("opacity", p.opacity).put("hue", p.hue).put("brightness", p.brightness)
                .put("saturation", p.saturation).put("contrast", p.contrast).put("temperature", p.temperature);
    }

    private static JSONObject toJson(DrawingContext t) throws JSONException {
        return new JSONObject().put("xTransaction", t.translateX).put("yTransaction", t.translateY)
                .put("xScale", t.scaleX).put("yScale", t.scaleY).put("rotation", t.rotation);
    }

    /** The background, then each visible layer with its opacity and adjustments. */
    public static Bitmap render(CanvasSpec spec) {
        CanvasLayer[] parts = new CanvasLayer[spec.layers.size() + 1];
        // A hidden background becomes colour 0, which is fully transparent, instead of the stored
        // colour.
        int background = spec.data.visible ? spec.data.color : 0;
        // The background sits in slot 0, under the layers, which follow in list order.
        parts[0] = new GroupLayer(new SolidColor(background), 0);
        for (int i = 0; i < spec.layers.size(); i++)
            parts[i + 1] = ViewHelper.createDrawable(spec.layers.get(i), null, null);
        Bitmap bitmap = Bitmap.createBitmap(spec.width, spec.height, Bitmap.Config.ARGB_8888);
        // The clip keeps the drawing inside the canvas bounds, so layer content outside the canvas
        // is not drawn.
        new ClippedLayer(new GroupLayer(parts, 1), null, spec.width, spec.height).draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void writeImages(CanvasSpec spec, File full, File thumbnail) throws IOException {
        Bitmap image = render(spec);
        // A 1024x768 drawing gives 256/1024 = 0.25, a 256x192 thumbnail. A 200x100 drawing would
        // give 1.28, which is capped at 1, so small drawings are never enlarged.
        float scale = Math.min(1f, (float) THUMBNAIL_SIZE / Math.max(spec.width, spec.height));
        Bitmap small = BitmapUtils.scaleBitmap(image, scale);
        // DrawingStorage.saveIndex links an item's images only when both files exist.
        writePng(image, full);
        writePng(small, thumbnail);
    }

    private static void writePng(Bitmap bitmap, File file) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
