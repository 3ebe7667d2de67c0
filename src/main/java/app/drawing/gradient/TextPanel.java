/*
 * Text-layer panel that loads the layer's placement, font and content into canvasState, fontState
 * and text when set up. Its three buttons open dialogs through ActionClickListener, whose result
 * handlers write back into these fields and the paint. While editing, getLayerRenderer draws the
 * text with the panel paint through canvasState. getSettings lets gestures move and scale it
 * within limits. createCommand turns the panel state into one grouped command for the layer.
 */
package app.drawing.gradient;

import app.bridge.ActionHolder;
import app.bridge.RenderContext;
import app.canvas.CanvasSpec;
import app.dispatch.TaggedCallback;
import app.drawing.BitmapTextLayer;
import app.drawing.CanvasLayer;
import app.edit.EditAction;
import app.fonts.FontSpec;
import app.history.CommandPair;
import layers.AdjustmentLayer;
import layers.GradientSourceHolder;
import app.transform.MatrixMapper;
import app.providers.FixedIntProvider;
import transform.TransformationState;
import app.transform.text.TextTransformSource;
import app.undo.BitmapAwareStep;
import app.undo.ColorPropertyStep;
import transform.DrawingContext;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.color_picker.views.ColorView;

import java.util.Objects;

public final class TextPanel extends AdjustmentPanel {
    public ColorView colorView;
    public String text;
    /**
     * Current placement of the text; getOverlayTransformer returns this same object, so the
     * overlay and the renderer share one transform.
     */
    public final DrawingContext canvasState = new DrawingContext();
    /**
     * The holder's second slot holds the current FontSpec, and the ColorSource of kind 1 is handed
     * each new font.
     */
    public final ActionHolder fontState =
            new ActionHolder(new ColorSource(this, 1));

    public TextPanel(GradientSourceHolder svgData, boolean isNewText) {
        super(svgData, isNewText);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.text_panel;
    }

    @Override
    public final void initController() {
        // The base set-up runs first; the layer is then cast to AdjustmentLayer, so any other
        // layer type fails here with ClassCastException.
        super.initController();
        AdjustmentLayer adjustmentLayer = (AdjustmentLayer) layer;

        canvasState.set(adjustmentLayer.defaultContext);
        fontState.setFont(adjustmentLayer.font);
        this.text = adjustmentLayer.content;
    }

    @Override
    public final void bindViews() {
        super.bindViews();
        colorView = (ColorView) findView(R.id.colorView);
        // The swatch starts with the layer paint's colour.
        int i = ((AdjustmentLayer) layer).paint.getColor();
        colorView.setColor(i);

        // Action 2 falls into ActionClickListener's default branch, the text dialog.
        colorView.setOnClickListener(new ActionClickListener(this, 0));
        findView(R.id.fontView).setOnClickListener(new ActionClickListener(this, 1));
        findView(R.id.textBtn).setOnClickListener(new ActionClickListener(this, 2));
    }

    @Override
    public final CanvasLayer getLayerRenderer() {
        MatrixMapper matrixMapper = new MatrixMapper(canvasState);

        // Built anew from the current text and paint on each call, so font, colour and text
        // changes show on the next draw.
        return new BitmapTextLayer(this.text, paint, matrixMapper);
    }

    @Override
    public final TransformationState getSettings() {
        CanvasSpec drawingModel = getDrawingModel();
        // The font holder goes in beside the placement, so scaling the text works through the font
        // size.
        TextTransformSource transformSource = new TextTransformSource(canvasState, fontState);

        Objects.requireNonNull(drawingModel);
        CanvasSizeGetter firstDimension =
                new CanvasSizeGetter(drawingModel, 0);
        CanvasSizeGetter secondDimension =
                new CanvasSizeGetter(drawingModel, 1);

        // The font size may shrink to 1 px at least and grow to MAX_SCALE times its start.
        LayerSizeLimit callback = new LayerSizeLimit(transformSource,
                1f / Math.max(1f, transformSource.startSize), LayerSizeLimit.MAX_SCALE);
        // With a start size of 40 px the lower limit is 1 / 40 = 0.025, which is 1 px; a start
        // size under 1 px gives a limit of 1, so the text can't shrink.
        return new TransformationState(transformSource, firstDimension, secondDimension, callback);
    }

    @Override
    public final GradientSourceHolder getLayer() {
        return (AdjustmentLayer) this.layer;
    }

    @Override
    public final RenderContext getDrawingContext() {
        // The text is drawn from x = 0, so the box runs from 0 to the rounded-up text width
        // (ColorSource 3), and from minus the rounded-up text size (ColorSource 2) to 25.
        return new RenderContext(
                new FixedIntProvider(0),
                new ColorSource(this, 2),
                new ColorSource(this, 3),
                new FixedIntProvider(25));
    }

    @Override
    public final DrawingContext getOverlayTransformer() {
        return canvasState;
    }

    @Override
    public final CommandPair createCommand() {
        AdjustmentLayer adjustmentLayer = (AdjustmentLayer) this.layer;

        // Five pairs share this step, each a tagged change paired with a ColorPropertyStep: font
        // (tag 14, property 2), text (15, 3), the adjustments, placement (13, 1) and colour
        // (EditAction, 0); they are grouped into one CommandPair.
        BitmapAwareStep bitmapAwareStep =
                new BitmapAwareStep(adjustmentLayer, 11);

        TaggedCallback taggedCallback =
                new TaggedCallback(14, adjustmentLayer, (FontSpec) fontState.second);
        ColorPropertyStep colorPropertyStep =
                new ColorPropertyStep(bitmapAwareStep, adjustmentLayer, 2);
        CommandPair commandPair = new CommandPair(taggedCallback, colorPropertyStep);

        TaggedCallback taggedCallback2 =
                new TaggedCallback(15, adjustmentLayer, this.text);
        ColorPropertyStep colorPropertyStep2 =
                new ColorPropertyStep(bitmapAwareStep, adjustmentLayer, 3);
        CommandPair commandPair2 = new CommandPair(taggedCallback2, colorPropertyStep2);

        CommandPair commandPair3 = bitmapAwareStep.createAdjustmentsStep(adjustments);

        TaggedCallback taggedCallback3 =
                new TaggedCallback(13, adjustmentLayer, canvasState);
        ColorPropertyStep colorPropertyStep3 =
                new ColorPropertyStep(bitmapAwareStep, adjustmentLayer, 1);
        CommandPair commandPair4 = new CommandPair(taggedCallback3, colorPropertyStep3);

        // Read from the panel paint, which the colour dialog and the screen picker update.
        int textColor = paint.getColor();
        EditAction editAction =
                new EditAction(textColor, 3, adjustmentLayer);
        ColorPropertyStep colorPropertyStep4 =
                new ColorPropertyStep(bitmapAwareStep, adjustmentLayer, 0);
        return new CommandPair(
                new CommandPair[] {
                    commandPair,
                    commandPair2,
                    commandPair3,
                    commandPair4,
                    new CommandPair(editAction, colorPropertyStep4)
                });
    }
}
