package app.bridge;

import app.canvas.CanvasSpec;
import app.drawing.brush.BrushTool;
import bitmaps.BitmapPool;
import config.ConfigWrapper;
import drawing.pixelpicker.ColorSampler;
import strokepath.FreehandPathFactory;
import strokepath.PathFactory;
import transform.DrawingContext;

/**
 * What the canvas's touch handling needs of the tool state: the document, the tool state, the
 * view transform, and the brush stroke handler of the running series.
 */
public final class LayoutMeasurer {
    public CanvasSpec canvasSpec;
    public ColorSampler colorSampler;
    public DrawingContext drawingContext;
    public Object tool;
    // The strokes' canvas-sized bitmaps, kept from one stroke to the next.
    public BitmapPool bitmapPool;

    /**
     * The brush handler of a new series: the selected tool and preset of the tool state, the walk
     * of the ruler's path factory (free hand when it is null). It is kept in tool.
     */
    public BrushTool createTool(ConfigWrapper state, PathFactory pathFactory) {
        if (bitmapPool == null) {
            bitmapPool = new BitmapPool(canvasSpec.width, canvasSpec.height);
        }
        BrushTool brushTool = new BrushTool(state, pathFactory != null ? pathFactory : new FreehandPathFactory(), colorSampler, bitmapPool);
        brushTool.toolId = colorSampler.currentBrushId;
        brushTool.brushHolder = colorSampler.brush;
        tool = brushTool;
        return brushTool;
    }
}
