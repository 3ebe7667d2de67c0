/*
 * Base for a tool panel that previews colour adjustments on one layer before committing them.
 * initController copies the layer's paint and paint properties into working copies. The sliders
 * and buttons wired in bindViews edit only those copies, and refreshAdjustments turns them into a
 * colour-matrix filter on the working paint for the canvas preview. Subclasses supply the
 * settings, renderer, layer, contexts and the command. hasOverlay builds that command and either
 * executes it at once and exits, for a final panel, or posts it to the canvas thread.
 */
package app.drawing.gradient;

import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.bridge.RenderContext;
import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.views.TransformationHandlerView;
import app.history.CommandPair;
import app.ui.animation.App;
import app.edit.EditAction;
import gestures.GestureHandler;
import app.ui.helpers.Logger;
import layers.GradientSourceHolder;
import layers.LayerPaintProperties;
import app.state.LifecycleState;
import app.transform.MatrixMapper;
import app.canvas.CanvasSpec;
import app.drawing.CanvasLayer;
import rendering.OverlayReceiver;
import transform.TransformationState;
import transform.DrawingContext;
import history.HistoryItem;
import app.listeners.SeekBarAdapter;

public abstract class AdjustmentPanel extends ToolPanel {
    public final GradientSourceHolder layer;
    /**
     * Chooses how hasOverlay finishes: execute in place and exit, or post to the canvas thread.
     */
    public final boolean isFinal;

    /**
     * Working copies, filled from the layer in initController. Slider edits change these, not
     * layer.paintState.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final LayerPaintProperties adjustments = new LayerPaintProperties();

    public TransformationHandlerView transformationView;
    public View topBar;
    public View bottomBar;
    public View controlsPanel;
    public TextView leftValueText;
    public TextView valueText;
    public AppCompatSeekBar seekBar;
    /**
     * The adjustment button whose slider is showing, or null while the controls panel is hidden.
     * applySliderValue reads its id to know which property the slider drives.
     */
    public View selectedControl;


    public AdjustmentPanel(GradientSourceHolder layer, boolean isFinal) {
        this.layer = layer;
        this.isFinal = isFinal;
    }

    public abstract TransformationState getSettings();

    public abstract CanvasLayer getLayerRenderer();

    public abstract GradientSourceHolder getLayer();

    public abstract RenderContext getDrawingContext();

    public abstract DrawingContext getOverlayTransformer();

    @Override
    public int getLayoutId() {
        return R.layout.adjustment_panel;
    }

    @Override
    public final HistoryItem getCustomRenderer() {
        // Passes this layer's position in the drawing's layer list, and this panel, to an
        // EditAction. indexOf gives -1 if the layer is no longer in the list.
        CanvasSpec model = getDrawingModel();
        GradientSourceHolder layer = getLayer();
        int layerIndex = model.layers.indexOf(layer);
        return new EditAction(layerIndex, 1, this);
    }

    @Override
    public final boolean hasOverlay() {
        // Once the panel is terminated, no command is built or run, but true is still returned.
        if (lifecycleState != LifecycleState.terminated) {
            CommandPair command = createCommand();
            if (isFinal) {
                // A final panel executes the command directly on the calling thread, then exits at
                // once.
                command.execute();
                exit(null);
            } else {
                runOnCanvasThread(command);
            }
        }
        return true;
    }

    /**
     * Subclasses build the command that hasOverlay executes or posts; a new one is built on each
     * call.
     */
    public abstract CommandPair createCommand();

    @Override
    public void initController() {
        GradientSourceHolder layer = this.layer;
        LayerPaintProperties adjustments = layer.paintState;
        this.adjustments.update(adjustments);
        paint.set(layer.paint);
    }

    @Override
    public void bindViews() {
        TransformationState settings = getSettings();

        transformationView = (TransformationHandlerView) findView(R.id.canvas_overlay);
        transformationView.setTouchListener(new ToolResetListener(this));
        transformationView.setTransformer(new MatrixMapper(getViewport()));
        transformationView.gestureHandler = new GestureHandler(settings, 1);
        RenderContext renderContext = getDrawingContext();
        DrawingContext viewport = getViewport();
        DrawingContext overlayTransformer = getOverlayTransformer();
        // The painter maps the frame through the overlay transform, then the viewport. Touches use
        // the viewport alone.
        OverlayReceiver overlayPainter =
                new OverlayReceiver(renderContext, overlayTransformer, viewport);
        transformationView.setPainter(overlayPainter);
        transformationView.invalidate();

        topBar = findView(R.id.top_bar);
        bottomBar = findView(R.id.bottom_bar);

        View cancelBtn = findView(R.id.cancel_btn);
        cancelBtn.setOnClickListener(new ToolButtonClickListener(this, 5));
        // A final panel (a layer just added) has no Cancel button: its Done executes the command
        // in place and exits. The layer menu's edit opens a panel that is not final.
        if (isFinal) {
            cancelBtn.setVisibility(View.GONE);
        }

        View doneBtn = findView(R.id.done_btn);
        doneBtn.setOnClickListener(new ToolButtonClickListener(this, 6));

        View undoBtn = findView(R.id.undo_btn);
        // The undo and redo buttons may be absent from the layout, so they are wired only when
        // found. Both nudge the same settings, with codes 0 and 1.
        if (undoBtn != null) {
            undoBtn.setOnClickListener(new ToolNudgeClickListener(this, settings, 0));
        }

        View redoBtn = findView(R.id.redo_btn);
        if (redoBtn != null) {
            redoBtn.setOnClickListener(new ToolNudgeClickListener(this, settings, 1));
        }

        controlsPanel = findView(R.id.controls_panel);

        // Increase and decrease get ToolButtonClickListener codes 7 and 8.
        View increaseBtn = findView(R.id.increase_btn);
        increaseBtn.setOnClickListener(new ToolButtonClickListener(this, 7));

        View decreaseBtn = findView(R.id.decrease_btn);
        decreaseBtn.setOnClickListener(new ToolButtonClickListener(this, 8));

        seekBar = (AppCompatSeekBar) findView(R.id.scroll_bar);
        // Slider moves reach this panel through a SeekBarAdapter wrapping a ToolResetListener.
        seekBar.setOnSeekBarChangeListener(new SeekBarAdapter(new ToolResetListener(this)));

        // The five adjustment buttons get codes 0 to 4, in the order hue, saturation, brightness,
        // contrast, warmth; Cancel and Done above use 5 and 6.
        View hueBtn = findView(R.id.hue_btn);
        hueBtn.setOnClickListener(new ToolButtonClickListener(this, 0));

        View saturationBtn = findView(R.id.saturation_btn);
        saturationBtn.setOnClickListener(new ToolButtonClickListener(this, 1));

        View brightnessBtn = findView(R.id.brightness_btn);
        brightnessBtn.setOnClickListener(new ToolButtonClickListener(this, 2));

        View contrastBtn = findView(R.id.contrast_btn);
        contrastBtn.setOnClickListener(new ToolButtonClickListener(this, 3));

        View warmthBtn = findView(R.id.warmth_btn);
        warmthBtn.setOnClickListener(new ToolButtonClickListener(this, 4));

        leftValueText = (TextView) findView(R.id.value_left_text);
        valueText = (TextView) findView(R.id.current_value_text);
    }

    /**
     * ensureNotTerminated runs before the app context is used to fill the adjustment_value_text
     * resource with the value.
     */
    public final String formatValue(int value) {
        Object[] args = {value};
        ensureNotTerminated();
        return App.getContext().getString(R.string.adjustment_value_text, args);
    }

    /**
     * Toggles a control. Tapping the selected one hides the panel and clears its tint and
     * selection. Tapping another clears the previous control, tints the new one, sets the slider's
     * max and progress, applies that value and shows the panel. Example: choosing brightness with
     * progress 128 gives brightness 0 and the text shows 0.
     */
    public final void selectControl(View control, int max, int progress) {
        // Relies on selectedControl being non-null whenever a control reports itself selected,
        // since it is cast and cleared without a check.
        if (control.isSelected()) {
            controlsPanel.setVisibility(View.GONE);
            ((ImageView) selectedControl).setColorFilter(null);
            selectedControl.setSelected(false);
            selectedControl = null;
            return;
        }

        if (selectedControl != null) {
            selectedControl.setSelected(false);
            ((ImageView) selectedControl).setColorFilter(null);
        }

        control.setSelected(true);
        int color = activity.getColor(R.color.bottom_nav_selected_item);
        ((ImageView) control).setColorFilter(color);

        selectedControl = control;
        seekBar.setMax(max);
        seekBar.setProgress(progress);
        // Runs after the slider gets its new max and progress, so the working property and the
        // value text match the new position.
        applySliderValue();
        controlsPanel.setVisibility(View.VISIBLE);
    }

    /** The working paint takes the working adjustments' colour matrix, for the preview. */
    public final void refreshAdjustments() {
        // With no colour change, the filter is cleared to null instead of building a matrix.
        paint.setColorFilter(adjustments.hasColorChange()
                ? new ColorMatrixColorFilter(adjustments.toColorMatrix()) : null);
    }

    // Maps the slider position onto the selected adjustment; out-of-range values are reported, not rejected.
    public final void applySliderValue() {
        if (selectedControl == null) {
            return;
        }

        // Brightness, contrast and warmth are centred at 128 and hue at 180, so progress 0 gives
        // -128 or -180 and progress 256 gives 128. Saturation uses the progress as is but shows it
        // minus 100, so progress 100 reads 0.
        int value = seekBar.getProgress();
        switch (selectedControl.getId()) {
            case R.id.brightness_btn:
                adjustments.brightness = value - 128;
                if (adjustments.brightness > 128 || adjustments.brightness < -128) {
                    Logger.getInstance().recordException(new Exception("Brightness is out of range"));
                }
                refreshAdjustments();
                valueText.setText(formatValue(adjustments.brightness));
                break;
            case R.id.contrast_btn:
                adjustments.contrast = value - 128;
                if (adjustments.contrast > 128 || adjustments.contrast < -128) {
                    Logger.getInstance().recordException(new Exception("Contrast is out of range"));
                }
                refreshAdjustments();
                valueText.setText(formatValue(adjustments.contrast));
                break;
            case R.id.warmth_btn:
                adjustments.temperature = value - 128;
                if (adjustments.temperature > 128 || adjustments.temperature < -128) {
                    Logger.getInstance().recordException(new Exception("Temperature is out of range"));
                }
                refreshAdjustments();
                valueText.setText(formatValue(adjustments.temperature));
                break;
            case R.id.hue_btn:
                adjustments.hue = value - 180;
                if (adjustments.hue > 180 || adjustments.hue < -180) {
                    Logger.getInstance().recordException(new Exception("Hue is out of range"));
                }
                refreshAdjustments();
                valueText.setText(formatValue(adjustments.hue));
                break;
            case R.id.saturation_btn:
                adjustments.saturation = value;
                if (adjustments.saturation > 200 || adjustments.saturation < 0) {
                    Logger.getInstance().recordException(new Exception("Saturation is out of range"));
                }
                refreshAdjustments();
                valueText.setText(formatValue(adjustments.saturation - 100));
                break;
            // An unknown control id is logged, and the canvas is still invalidated below.
            default:
                Logger.getInstance().recordException(new IllegalStateException());
                break;
        }
        // Redraws so the preview picks up the updated working paint.
        invalidateCanvas();
    }
}
