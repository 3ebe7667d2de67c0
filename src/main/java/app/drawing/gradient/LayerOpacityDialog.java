/*
 * Layer menu panel, anchored to a view. Its opacity slider and buttons preview a new opacity on
 * one layer, and its action buttons are wired to LayerActionListener. initController copies the
 * layer's paint and properties into working copies, and setOpacity changes those.
 * getCustomRenderer swaps the layer's drawable for one that uses the working paint, so the canvas
 * shows the change. On exit, onBeforeExit compares the working opacity with the layer's and
 * executes an adjustments step only when they differ.
 */
package app.drawing.gradient;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.bitmap.BitmapSource;
import app.bridge.TaggedDelegate;
import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.views.LayerWindowLayout;
import app.history.CommandPair;
import app.ui.animation.App;
import app.ui.helpers.Logger;
import layers.GradientSource;
import layers.GradientSourceHolder;
import layers.LayerPaintProperties;
import app.canvas.CanvasSpec;
import app.pool.ViewHelper;
import app.drawing.CanvasLayer;
import history.HistoryItem;
import app.listeners.SeekBarAdapter;

public final class LayerOpacityDialog extends ToolPanel {
    public final GradientSourceHolder layer;
    public final View anchor;

    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final LayerPaintProperties adjustments = new LayerPaintProperties();

    public View layerView;
    public Drawable background;
    public TextView opacityText;
    public AppCompatSeekBar opacitySeekBar;
    public View increaseButton;
    public View decreaseButton;
    public View hueRow;
    public View blendRow;
    public View lockRow;

    public LayerOpacityDialog(GradientSourceHolder layer, View anchor) {
        this.layer = layer;
        this.anchor = anchor;
    }

    /**
     * Sets the working opacity; the preview paint follows at once.
     */
    public final void setOpacity(float opacity) {
        adjustments.opacity = opacity;
        // Example: 0.5 gives alpha round(127.5) = 128, and 0.01 gives round(2.55) = 3.
        paint.setAlpha(Math.round(opacity * 255));
    }

    public final void updateOpacityText() {
        float opacity = adjustments.opacity;
        // The percent is truncated, not rounded, so an opacity of 0.456 shows 45.
        int percent = (int) (100.0f * opacity);
        ensureNotTerminated();
        opacityText.setText(
                App.getContext().getString(R.string.opacity_text, percent));

        // Out-of-range values are reported, not rejected
        if (!(opacity >= 0.01f)) {
            Logger.getInstance().recordException(new Exception("Layer opacity is out of range - < 0.01"));
        }
        if (!(opacity <= 1)) {
            Logger.getInstance().recordException(new Exception("Layer opacity is out of range - > 1.0"));
        }

        // The slider runs one below the percent, so 1% is progress 0; OpacityOwnerListener adds
        // the 1 back.
        opacitySeekBar.setProgress(percent - 1);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.opacity_dialog;
    }

    @Override
    public final HistoryItem getCustomRenderer() {
        Paint paint = this.paint;
        GradientSourceHolder layer = this.layer;
        CanvasLayer layerRenderer = ViewHelper.createDrawable(layer, paint, null);
        // A layer no longer in the model closes the panel, and no renderer is returned.
        int layerIndex = getDrawingModel().layers.indexOf(layer);
        if (layerIndex == -1) {
            exit(null);
            return null;
        }

        // The layer is drawn with the preview paint in its own place; the others as they are.
        CanvasSpec model = getDrawingModel();
        // The layer's index is looked up on each call, so the swap follows the layer if its
        // position in the list changes.
        return (index, drawable) -> model.layers.indexOf(layer) == index ? layerRenderer : drawable;
    }

    @Override
    public final void initController() {
        GradientSourceHolder layer = this.layer;
        paint.set(layer.paint);
        LayerPaintProperties adjustments = layer.paintState;
        this.adjustments.update(adjustments);
    }

    @Override
    public final void bindViews() {
        LayerWindowLayout layout = (LayerWindowLayout) findView(R.id.layer_window_layout);
        // Touches outside the layout's children go to OpacityOwnerListener.
        layout.setOnOutsideChildTouchListener(new OpacityOwnerListener(this));
        layout.setAnchor(anchor);

        layerView = findView(R.id.layer_view);
        background = layerView.getBackground();

        View refreshBtn = findView(R.id.refresh_btn);
        refreshBtn.setOnClickListener(new LayerActionListener(this, 2));

        View mergeBtn = findView(R.id.merge_btn);
        mergeBtn.setOnClickListener(new LayerActionListener(this, 3));

        View rasterizeBtn = findView(R.id.rasterize_btn);
        rasterizeBtn.setOnClickListener(new LayerActionListener(this, 4));

        View deleteBtn = findView(R.id.delete_layer_btn);
        deleteBtn.setOnClickListener(new LayerActionListener(this, 5));

        View copyBtn = findView(R.id.copy_layer_btn);
        copyBtn.setOnClickListener(new LayerActionListener(this, 6));

        GradientSourceHolder layer = this.layer;
        // Rasterize shows only for a raster layer that has a bitmap. A raster layer with a null
        // bitmap also loses refresh.
        if (layer instanceof GradientSource) {
            GradientSource rasterizableLayer = (GradientSource) layer;
            BitmapSource source = rasterizableLayer.bitmapSource;
            if (source.bitmap == null) {
                rasterizeBtn.setVisibility(View.GONE);
                refreshBtn.setVisibility(View.GONE);
            }
        } else {
            rasterizeBtn.setVisibility(View.GONE);
        }

        CanvasSpec model = getDrawingModel();
        // isTopLayer is true at index 0 or -1, where there is no layer below to merge with, so
        // merge is hidden.
        boolean isTopLayer = model.layers.indexOf(layer) <= 0;
        mergeBtn.setVisibility(isTopLayer ? View.GONE : View.VISIBLE);

        opacitySeekBar = (AppCompatSeekBar) findView(R.id.opacity_seek_bar);
        opacitySeekBar.setOnSeekBarChangeListener(new SeekBarAdapter(new OpacityOwnerListener(this)));

        opacityText = (TextView) findView(R.id.opacity_text);
        // Fills the text and slider from the initial opacity, so opacitySeekBar and opacityText
        // must be found first.
        updateOpacityText();

        hueRow = findView(R.id.hue_row);
        blendRow = findView(R.id.blend_row);
        lockRow = findView(R.id.lock_row);

        // Actions 0 and 1 step opacity up and down.
        increaseButton = findView(R.id.increase_btn);
        increaseButton.setOnClickListener(new LayerActionListener(this, 0));

        decreaseButton = findView(R.id.decrease_btn);
        decreaseButton.setOnClickListener(new LayerActionListener(this, 1));
    }

    @Override
    public final void onBeforeExit() {
        LayerPaintProperties newAdjustments = adjustments;
        float newOpacity = newAdjustments.opacity;
        GradientSourceHolder layer = this.layer;
        LayerPaintProperties layerAdjustments = layer.paintState;
        // The comparison is an exact float equality. An unchanged opacity adds no step to the
        // state.
        if (newOpacity != layerAdjustments.opacity) {
            TaggedDelegate delegate = new TaggedDelegate(layer, 11);
            CommandPair command = delegate.createAdjustmentsStep(newAdjustments);
            ensureNotTerminated();
            state.execute(command);
        }
    }
}
