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

import com.dalnono.sketchbook.drawing.selection_tool.SelectionView;

import ui.view.tree.ViewHelper;

import web.css.CssParser;

/**
 * Tool panel for making a selection over one layer. selectionMode picks the touch handler: 0 and 1
 * freeform, 2 rectangle, 3 the seek-bar holder. sizeLevel picks one of three size icons (0 to 2).
 * Any other value throws when the views are refreshed.
 */
public final class SelectionPanel extends ToolPanel {
    public final GradientSourceHolder sourceData;
    public final CssParser selectionPath = new CssParser();
    public int sizeLevel = 0;
    /**
     * Starts at 2, so the rectangle button is highlighted and the rectangle handler is installed
     * on first bind.
     */
    public int selectionMode = 2;
    public SelectionView selectionView;
    public ImageView modeButtonFree;

    public ImageView toolSizeIcon;

    public ImageView modeButtonRect;

    public ImageView modeButtonMagic;

    public ImageView modeButtonWand;
    public ViewHelper controller;

    public SelectionPanel(GradientSourceHolder sourceData) {
        this.sourceData = sourceData;
    }

    @Override
    public final int getLayoutId() {
        return 2131558489;
    }

    @Override
    public final void initController() {
        // Built on selectionPath, the same instance every touch handler gets, so gestures and
        // selection edits share one path. Must run before bindViews, because updateTouchHandler
        // reads controller.primary and controller.secondary.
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
        selectionView = (SelectionView) findView(2131362688);

        findView(2131362038).setOnClickListener(new DrawingMenuListener(this, 3));
        findView(2131362049).setOnClickListener(new DrawingMenuListener(this, 4));
        findView(2131362062).setOnClickListener(new DrawingMenuListener(this, 5));
        findView(2131362002).setOnClickListener(new DrawingMenuListener(this, 6));

        modeButtonRect = (ImageView) findView(2131362239);
        modeButtonRect.setOnClickListener(new DrawingMenuListener(this, 7));

        modeButtonFree = (ImageView) findView(2131362731);
        modeButtonFree.setOnClickListener(new DrawingMenuListener(this, 8));

        modeButtonMagic = (ImageView) findView(2131361995);
        modeButtonMagic.setOnClickListener(new DrawingMenuListener(this, 9));

        modeButtonWand = (ImageView) findView(2131362864);
        modeButtonWand.setOnClickListener(new DrawingMenuListener(this, 0));

        toolSizeIcon = (ImageView) findView(2131362685);
        toolSizeIcon.setOnClickListener(new DrawingMenuListener(this, 1));

        findView(2131362305).setOnClickListener(new DrawingMenuListener(this, 2));

        // These calls use the views assigned above, so they must stay after every findView.
        updateToolHighlight();
        updateTouchHandler();
        updateSizeIcon();
    }

    /**
     * Works on a copy so the live selectionPath keeps its screen coordinates. The copy is mapped
     * into canvas coordinates and wrapped with the source and flag.
     */
    public final MergeResult buildSelection(GradientSource source, boolean z) {
        CssParser parser = new CssParser();
        ((Path) parser.clipPath).set((Path) selectionPath.clipPath);
        parser.active = selectionPath.active;

        DrawingContext outStateContainer = getViewport();

        // Only dereferences the viewport; throws NullPointerException if it is null.
        outStateContainer.getClass();
        // Undo the viewport transform so the selection is expressed in canvas coordinates.
        Matrix matrix = new Matrix();
        matrix.reset();
        // Inverse of the viewport mapping: translate back, un-rotate, then divide by scale. With
        // rotation 0, scale 2 and translate (10, 0), screen point (30, 0) becomes ((30 - 10) / 2,
        // 0) = (10, 0).
        matrix.preTranslate(-outStateContainer.translateX, -outStateContainer.translateY);
        matrix.postRotate(-outStateContainer.rotation);
        matrix.postScale(1.0f / outStateContainer.scaleX, 1.0f / outStateContainer.scaleY);
        parser.transformPath(matrix);

        return new MergeResult(parser, source, z);
    }

    /**
     * Returns the holder as a GradientSource. Adjustment and dynamic sources are first rasterized
     * at canvas size; any other holder type throws IllegalArgumentException.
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

    /**
     * Both branches require result.commandAllowed. A GradientSource holder gets the merge command
     * back unexecuted. Any other holder has the command executed here and gets a loader for the
     * source at the holder's layer index.
     */
    public final CommandPair createFilteredLayer(MergeResult result, GradientSource gradientSource) {
        GradientSourceHolder gradientSourceHolder = sourceData;
        boolean z = gradientSourceHolder instanceof GradientSource;

        CommandPair commandPair = result.commandPair;
        boolean z2 = result.commandAllowed;
        if (z) {
            if (!z2) {
                throw new IllegalStateException("You should have passed true in the constructor");
            }

            return commandPair;
        }

        if (!z2) {
            throw new IllegalStateException("You should have passed true in the constructor");
        }
        // A null command returns null without executing anything or creating a loader.
        if (commandPair == null) {
            return null;
        }

        commandPair.execute();

        CanvasSpec drawingModel = getDrawingModel();
        TypedDelegate layerLoader = new TypedDelegate(drawingModel, 9);

        return layerLoader.createReplaceLayerStep(gradientSource, drawingModel.layers.indexOf(gradientSourceHolder));
    }

    /**
     * sizeLevel must be 0, 1 or 2; any other value throws.
     */
    public final void updateSizeIcon() {
        int i = sizeLevel;
        if (i == 0) {
            toolSizeIcon.setImageResource(2131231133);
            return;
        }
        if (i == 1) {
            toolSizeIcon.setImageResource(2131231068);
            return;
        }
        if (i != 2) {
            throw new RuntimeException();
        }

        toolSizeIcon.setImageResource(2131231132);
    }

    public final void updateToolHighlight() {
        // All four tints are cleared first so only the current mode stays highlighted.
        modeButtonFree.setColorFilter(null);
        modeButtonMagic.setColorFilter(null);
        modeButtonRect.setColorFilter(null);
        modeButtonWand.setColorFilter(null);

        int i = selectionMode;
        ImageView selected;
        if (i == 0) {
            selected = modeButtonFree;
        } else if (i == 1) {
            selected = modeButtonMagic;
        } else if (i == 2) {
            selected = modeButtonRect;
        } else {
            if (i != 3) {
                throw new RuntimeException();
            }
            selected = modeButtonWand;
        }
        selected.setColorFilter(activity.getColor(2131100732));
    }

    /**
     * Replaces the selection view's touch handler to match selectionMode and sizeLevel. Call it
     * again after either one changes.
     */
    public final void updateTouchHandler() {
        int i = selectionMode;

        CssParser cssParser = this.selectionPath;
        SelectionTouchHandler handler;

        // Modes 0 and 1 share the freeform handler, which is passed the mode itself. The composite
        // wraps it with the controller's gesture handler and size supplier.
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
            // Mode 3 does not go through the controller. Its gesture handler works on the shared
            // path directly.
            SeekBarHolder seekBarHolder = new SeekBarHolder();
            handler = seekBarHolder;
            seekBarHolder.view = this.selectionView;
            seekBarHolder.path = cssParser;
            seekBarHolder.gestureHandler = new GestureHandler(new TypedHolder(cssParser), 1);
        }
        this.selectionView.setTouchHandler(handler);
    }
}
