/*
 * Selection panel where each button gets a DrawingMenuListener with its own action code, and one
 * CssParser path is shared by the touch handlers, the view helper and buildSelection. After
 * bindViews, selectionMode and sizeLevel drive three refresh methods that set icons, tints and the
 * active touch handler. buildSelection copies the path into canvas coordinates and wraps it with a
 * raster source in a MergeResult. toRasterSource makes that raster source from the layer.
 * createFilteredLayer turns the merge's commands into a step, and for a non-raster layer that step
 * replaces the layer with the rasterised one.
 */
package app.drawing.gradient;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.widget.ImageView;

import app.canvas.CanvasSpec;
import app.delegate.TypedDelegate;
import gestures.GestureHandler;
import app.gesture.compose.CompositeTouchHandler;
import app.gradient.GradientRenderer;
import app.history.CommandPair;
import layers.AdjustmentLayer;
import layers.DynamicGradientSource;
import layers.GradientSource;
import layers.GradientSourceHolder;
import app.merge.MergeResult;
import app.selection.FreeformSelectionHandler;
import app.selection.RectSelectionHandler;
import app.selection.SelectionTouchHandler;
import app.touch.SeekBarHolder;
import app.view.support.TypedHolder;
import transform.DrawingContext;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.selection_tool.SelectionView;

import ui.view.tree.ViewHelper;

import web.css.CssParser;

/**
 * Tool panel for making a selection over one layer. selectionMode picks the touch handler: 0 and 1
 * freeform, 2 rectangle, 3 the move handler. sizeLevel picks one of three size icons (0 to 2).
 * Any other value throws when the views are refreshed.
 */
public final class SelectionPanel extends ToolPanel {
    /**
     * Layer being selected on; its runtime type decides how toRasterSource and createFilteredLayer
     * act.
     */
    public final GradientSourceHolder sourceData;
    /**
     * Live selection outline in view coordinates; the touch handlers edit it and buildSelection
     * works on a copy.
     */
    public final CssParser selectionPath = new CssParser();
    public int sizeLevel = 0;
    /**
     * Starts at 2, the rectangle mode.
     */
    public int selectionMode = 2;
    public SelectionView selectionView;
    public ImageView modeButtonFree;

    public ImageView toolSizeIcon;

    public ImageView modeButtonRect;

    public ImageView modeButtonOval;

    public ImageView modeButtonMove;
    public ViewHelper controller;

    public SelectionPanel(GradientSourceHolder sourceData) {
        this.sourceData = sourceData;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.selection_panel;
    }

    @Override
    public final void initController() {
        // The three LayerSizeSuppliers of kinds 0 to 2 go in with the drawing model, viewport and
        // selection path; updateTouchHandler later reads the helper's primary and secondary parts.
        controller =
                new ViewHelper(
                        getDrawingModel(),
                        getViewport(),
                        new LayerSizeSupplier(this, 0),
                        new LayerSizeSupplier(this, 1),
                        new LayerSizeSupplier(this, 2),
                        selectionPath);
    }

    @Override
    public final void bindViews() {
        selectionView = (SelectionView) findView(R.id.selection_view);

        // Each button passes its own action code to DrawingMenuListener, which decides what that
        // code does.
        findView(R.id.selection_copy).setOnClickListener(new DrawingMenuListener(this, 3));
        findView(R.id.selection_cut).setOnClickListener(new DrawingMenuListener(this, 4));
        findView(R.id.selection_clear).setOnClickListener(new DrawingMenuListener(this, 5));
        findView(R.id.selection_close).setOnClickListener(new DrawingMenuListener(this, 6));

        modeButtonRect = (ImageView) findView(R.id.selection_mode_rect);
        modeButtonRect.setOnClickListener(new DrawingMenuListener(this, 7));

        modeButtonFree = (ImageView) findView(R.id.selection_mode_free);
        modeButtonFree.setOnClickListener(new DrawingMenuListener(this, 8));

        modeButtonOval = (ImageView) findView(R.id.selection_mode_oval);
        modeButtonOval.setOnClickListener(new DrawingMenuListener(this, 9));

        modeButtonMove = (ImageView) findView(R.id.selection_mode_move);
        modeButtonMove.setOnClickListener(new DrawingMenuListener(this, 0));

        toolSizeIcon = (ImageView) findView(R.id.selection_size);
        toolSizeIcon.setOnClickListener(new DrawingMenuListener(this, 1));

        findView(R.id.selection_invert).setOnClickListener(new DrawingMenuListener(this, 2));

        // These run only after the views above are found, since each writes to them; they bring
        // the icons and touch handler in line with the start values, mode 2 and size 0.
        updateToolHighlight();
        updateTouchHandler();
        updateSizeIcon();
    }

    public final MergeResult buildSelection(GradientSource source, boolean commandAllowed) {
        CssParser parser = new CssParser();
        ((Path) parser.clipPath).set((Path) selectionPath.clipPath);
        parser.active = selectionPath.active;

        DrawingContext viewport = getViewport();

        // Undo the viewport transform so the selection is expressed in canvas coordinates.
        Matrix matrix = new Matrix();
        matrix.reset();
        // Points are translated first, then rotated back, then scaled down: with translateX 100,
        // scaleX 2 and no rotation, a view x of 300 maps to (300 - 100) / 2 = 100.
        matrix.preTranslate(-viewport.translateX, -viewport.translateY);
        matrix.postRotate(-viewport.rotation);
        matrix.postScale(1.0f / viewport.scaleX, 1.0f / viewport.scaleY);
        parser.transformPath(matrix);

        // commandAllowed is checked later by createFilteredLayer, which throws if it was false.
        return new MergeResult(parser, source, commandAllowed);
    }

    /**
     * Raster layers return as they are; adjustment layers are drawn into a new canvas-sized
     * ARGB_8888 bitmap; dynamic gradient layers are rendered at canvas size; any other type throws
     * IllegalArgumentException.
     */
    public final GradientSource toRasterSource() {
        GradientSourceHolder gradientSourceHolder = sourceData;
        if (gradientSourceHolder instanceof GradientSource) {
            return (GradientSource) gradientSourceHolder;
        }

        CanvasSpec drawingModel = getDrawingModel();

        if (gradientSourceHolder instanceof AdjustmentLayer) {
            AdjustmentLayer adjustmentLayer = (AdjustmentLayer) gradientSourceHolder;

            Bitmap bitmap =
                    Bitmap.createBitmap(
                            drawingModel.width, drawingModel.height, Bitmap.Config.ARGB_8888);
            // The layer's paint is copied (with its adjustments), so the drawing below works on its
            // own Paint instance.
            Paint paint = new Paint(adjustmentLayer.paint);
            app.pool.ViewHelper.createDrawable(adjustmentLayer, paint, null)
                    .draw(new Canvas(bitmap));

            return GradientRenderer.createGradient(
                    drawingModel, bitmap);
        }
        if (!(gradientSourceHolder instanceof DynamicGradientSource)) {
            throw new IllegalArgumentException();
        }

        DynamicGradientSource dynamicGradientSource = (DynamicGradientSource) gradientSourceHolder;

        return GradientRenderer.createGradient(
                drawingModel,
                GradientRenderer.render(
                        dynamicGradientSource, drawingModel.width, drawingModel.height));
    }

    public final CommandPair createFilteredLayer(MergeResult result, GradientSource gradientSource) {
        GradientSourceHolder gradientSourceHolder = sourceData;
        // The layer type, not the source passed in, picks between returning the merge command and
        // replacing the layer.
        boolean isRasterSource = gradientSourceHolder instanceof GradientSource;

        CommandPair commandPair = result.commandPair;
        boolean commandAllowed = result.commandAllowed;
        if (isRasterSource) {
            // Both branches throw the same exception when the MergeResult was built with
            // commandAllowed false.
            if (!commandAllowed) {
                throw new IllegalStateException("You should have passed true in the constructor");
            }

            return commandPair;
        }

        if (!commandAllowed) {
            throw new IllegalStateException("You should have passed true in the constructor");
        }
        // A null command pair means nothing to apply, so no step is built and null is returned.
        if (commandPair == null) {
            return null;
        }

        // For a non-raster layer the merge runs at once, and the returned step replaces the layer,
        // found by its index in the layer list, with gradientSource.
        commandPair.execute();

        CanvasSpec drawingModel = getDrawingModel();
        TypedDelegate layerLoader = new TypedDelegate(drawingModel, 9);

        return layerLoader.createReplaceLayerStep(gradientSource, drawingModel.layers.indexOf(gradientSourceHolder));
    }

    public final void updateSizeIcon() {
        int i = sizeLevel;
        if (i == 0) {
            toolSizeIcon.setImageResource(R.drawable.selection_size_0);
            return;
        }
        if (i == 1) {
            toolSizeIcon.setImageResource(R.drawable.selection_size_1);
            return;
        }
        // Any level outside 0 to 2 throws before an icon is set.
        if (i != 2) {
            throw new RuntimeException();
        }

        toolSizeIcon.setImageResource(R.drawable.selection_size_2);
    }

    /**
     * Every tint is cleared first so only the selected mode stays lit; note that mode 1 lights the
     * oval button.
     */
    public final void updateToolHighlight() {
        modeButtonFree.setColorFilter(null);
        modeButtonOval.setColorFilter(null);
        modeButtonRect.setColorFilter(null);
        modeButtonMove.setColorFilter(null);

        int i = selectionMode;
        ImageView selected;
        if (i == 0) {
            selected = modeButtonFree;
        } else if (i == 1) {
            selected = modeButtonOval;
        } else if (i == 2) {
            selected = modeButtonRect;
        } else {
            if (i != 3) {
                throw new RuntimeException();
            }
            selected = modeButtonMove;
        }
        selected.setColorFilter(activity.getColor(R.color.selection_mode_highlight));
    }

    public final void updateTouchHandler() {
        int i = selectionMode;

        CssParser cssParser = this.selectionPath;
        SelectionTouchHandler handler;

        // Modes 0 and 1 share the freeform handler, which gets the mode itself as its last
        // argument; both it and the rectangle handler are wrapped in a CompositeTouchHandler of
        // kind 29 with the helper's secondary gesture handler and primary size supplier.
        if (i == 0 || i == 1) {
            FreeformSelectionHandler freeformHandler =
                    new FreeformSelectionHandler(this.selectionView, cssParser, sizeLevel, i);
            ViewHelper controller = this.controller;
            handler = new CompositeTouchHandler(29, (GestureHandler) controller.secondary, freeformHandler, (LayerSizeSupplier) controller.primary);
        } else if (i == 2) {
            RectSelectionHandler rectHandler =
                    new RectSelectionHandler(this.selectionView, cssParser, sizeLevel);
            ViewHelper controller = this.controller;
            handler = new CompositeTouchHandler(29, (GestureHandler) controller.secondary, rectHandler, (LayerSizeSupplier) controller.primary);
        } else {
            if (i != 3) {
                throw new RuntimeException();
            }
            // Mode 3 has no wrapper; the holder is wired by its fields to the same view and path.
            SeekBarHolder moveHandler = new SeekBarHolder();
            handler = moveHandler;
            moveHandler.view = this.selectionView;
            moveHandler.path = cssParser;
            moveHandler.gestureHandler = new GestureHandler(new TypedHolder(cssParser), 1);
        }
        // This replaces the previous handler; since the freeform and rectangle handlers are built
        // from selectionMode and sizeLevel, it has to run again after either changes.
        this.selectionView.setTouchHandler(handler);
    }
}
