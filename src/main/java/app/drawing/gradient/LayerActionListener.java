/*
 * Handles clicks in a layer's menu, acting on the LayerOpacityDialog's layer according to action.
 * Actions 0 and 1 step the working opacity by 0.01, kept within 0.01 to 1, and refresh the text
 * and preview; 2 reapplies the layer through applyModel. Action 3 merges the layer with the one
 * below into a new raster layer. Action 4 gives a raster layer a new BitmapSource of the same
 * width and height, 5 deletes the layer, and any other action inserts a copy above it. Layer
 * changes are posted with runOnCanvasThread, and merge and delete then close the dialog.
 */
package app.drawing.gradient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import app.bitmap.BitmapSource;
import com.dalnono.sketchbook.drawing.graphics.BitmapUtils;
import app.history.CommandPair;
import app.delegate.TypedDelegate;
import app.ui.helpers.Logger;
import layers.AdjustmentLayer;
import layers.DynamicGradientSource;
import layers.GradientSource;
import layers.GradientSourceHolder;
import layers.LayerPaintProperties;
import app.canvas.CanvasSpec;
import app.pool.ViewHelper;
import app.drawing.CanvasLayer;
import app.undo.BitmapAwareStep;
import app.undo.ListInsertStep;
import app.undo.ListRemoveStep;

import java.util.ArrayList;

public final class LayerActionListener implements View.OnClickListener {
    public final int action;
    public final LayerOpacityDialog dialog;

    public LayerActionListener(LayerOpacityDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        LayerOpacityDialog dialog = this.dialog;
        switch (action) {
            case 0: {
                LayerPaintProperties adjustments = dialog.adjustments;
                // Example: opacity 0.995 plus 0.01 is clamped to 1.0.
                dialog.setOpacity(Math.min(Math.max(adjustments.opacity + 0.01f, 0.01f), 1.0f));
                dialog.updateOpacityText();
                dialog.invalidateCanvas();
                return;
            }
            case 1: {
                LayerPaintProperties adjustments = dialog.adjustments;
                // Example: 0.015 minus 0.01 gives 0.005, which is raised to 0.01, so stepping down
                // cannot reach zero opacity.
                dialog.setOpacity(Math.min(Math.max(adjustments.opacity - 0.01f, 0.01f), 1.0f));
                dialog.updateOpacityText();
                dialog.invalidateCanvas();
                return;
            }
            case 2: {
                dialog.applyModel(dialog.layer, false);
                return;
            }
            case 3: {
                CanvasSpec model = dialog.getDrawingModel();
                ArrayList layers = model.layers;
                GradientSourceHolder layer = dialog.layer;
                int index = layers.indexOf(layer);
                // A layer missing from the model, or at index 0 with no layer below it, cannot be
                // merged. Both cases are logged and close the dialog.
                if (index == -1) {
                    Logger.getInstance().recordException(new Exception());
                    dialog.exit(null);
                    return;
                }
                if (index == 0) {
                    Logger.getInstance().recordException(new Exception());
                    dialog.exit(null);
                    return;
                }

                // The layer at index - 1 is drawn first, so the current layer lands on top of it
                // in the merged bitmap.
                GradientSourceHolder below = model.layers.get(index - 1);
                CanvasLayer[] drawables = {
                        ViewHelper.createDrawable(below, null, null),
                        ViewHelper.createDrawable(layer, null, null)
                };

                // Both layers are drawn onto one full-size ARGB_8888 bitmap. Each draw sits inside
                // save and restore, so one layer's canvas state does not carry into the next.
                Bitmap.Config config = Bitmap.Config.ARGB_8888;
                int width = model.width;
                int height = model.height;
                Bitmap bitmap = Bitmap.createBitmap(width, height, config);
                Canvas canvas = new Canvas(bitmap);

                for (CanvasLayer drawable : drawables) {
                    canvas.save();
                    drawable.draw(canvas);
                    canvas.restore();
                }

                Rect boundary = BitmapUtils.getBoundary(bitmap);
                // With a null boundary (nothing drawn) the result is an empty layer; otherwise it
                // keeps the drawn part of the bitmap at its place.
                GradientSource result = new GradientSource(boundary == null
                        ? new BitmapSource(width, height)
                        : new BitmapSource(width, height, bitmap, boundary));

                TypedDelegate t = new TypedDelegate(model, 9);
                // The index is looked up again before the steps are built. The insert (code 2) and
                // the remove (code 5) both use this same index i.
                int i = model.layers.indexOf(layer);
                if (i == -1) {
                    dialog.exit(null);
                    return;
                }

                ListInsertStep insertAction = new ListInsertStep(t, i, result, 2);
                ListRemoveStep removeAction = new ListRemoveStep(t, i, 5);
                // The merged layer's bitmap byte count travels with the command.
                long heapSize = TypedDelegate.getBitmapByteCount(result);
                CommandPair command = new CommandPair(insertAction, removeAction,
                        heapSize);
                dialog.runOnCanvasThread(command);
                // The layer is gone from the drawing, so its menu closes.
                dialog.exit(null);
                return;
            }
            case 4: {
                // The cast assumes a GradientSource. bindViews hides this button for every other
                // layer type, and for a raster layer whose bitmap is null.
                GradientSource layer = (GradientSource) dialog.layer;
                BitmapAwareStep step = new BitmapAwareStep(layer, 11);
                BitmapSource source = layer.bitmapSource;
                dialog.runOnCanvasThread(step.createInsertStep(
                        new BitmapSource(source.width, source.height)));
                return;
            }
            case 5: {
                CanvasSpec model = dialog.getDrawingModel();
                TypedDelegate loader = new TypedDelegate(model, 9);
                GradientSourceHolder layer = dialog.layer;
                int layerIndex = model.layers.indexOf(layer);
                if (layerIndex == -1) {
                    dialog.exit(null);
                    return;
                }
                // Delete is two remove steps at the same index, with codes 3 and 4, joined in one
                // CommandPair.
                ListRemoveStep action = new ListRemoveStep(loader, layerIndex, 3);
                ListRemoveStep removeStep = new ListRemoveStep(loader, layerIndex, 4);
                CommandPair command = new CommandPair(action, removeStep);
                dialog.runOnCanvasThread(command);
                // The layer is gone from the drawing, so its menu closes.
                dialog.exit(null);
                return;
            }
            default: {
                GradientSourceHolder layer = dialog.layer;
                GradientSourceHolder copy;
                // Each layer type has its own copy constructor. An unknown type throws before the
                // model is touched.
                if (layer instanceof GradientSource) {
                    GradientSource gradientSource = (GradientSource) layer;
                    GradientSource copy1 = new GradientSource(gradientSource);
                    copy = copy1;
                    BitmapSource source = gradientSource.bitmapSource;
                    int width = source.width;
                    int originX = source.x;
                    int originY = source.y;
                    Bitmap bitmap = source.bitmap == null ? null : source.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                    int height = source.height;
                    // The copy's bitmap source keeps the same size and origin, and a null bitmap
                    // stays null. Its bitmap is its own and mutable, so strokes on it leave the
                    // original as it was.
                    copy1.bitmapSource =
                            new BitmapSource(width, height, originX, originY, bitmap);
                } else if (layer instanceof DynamicGradientSource) {
                    DynamicGradientSource dynamicGradientSource = (DynamicGradientSource) layer;
                    copy = new DynamicGradientSource(dynamicGradientSource);
                } else if (layer instanceof AdjustmentLayer) {
                    AdjustmentLayer adjustmentLayer = (AdjustmentLayer) layer;
                    copy = new AdjustmentLayer(adjustmentLayer);
                } else {
                    throw new IllegalStateException("unrecognized layer type");
                }

                CanvasSpec model = dialog.getDrawingModel();
                TypedDelegate t = new TypedDelegate(model, 9);
                // The copy goes right above the layer and becomes the current one. A layer that is
                // no longer in the model (-1) closes the dialog.
                int index = model.layers.indexOf(layer);
                if (index == -1) {
                    dialog.exit(null);
                    return;
                }

                // Unlike merge and delete, the dialog stays open after the copy is posted.
                CommandPair command = t.createInsertLayerStep(copy, index + 1);
                dialog.runOnCanvasThread(command);
                return;
            }
        }
    }
}
