/*
 * Takes the colour picker's result for a text panel and ignores any code but RESULT_OK. The intent
 * either carries a chosen colour, which goes to the swatch and the text paint before a redraw, or
 * asks to pick from the screen. In that case the panel view hides, the tool panel is hidden and a
 * pixel selector starts at initialColor, reporting back through a ColorSource of kind 0.
 */
package app.drawing.gradient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.dispatch.TaggedCallback;
import app.drawing.ui.ActivityResultCallback;
import controllers.ControllerManager;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import drawing.pixelpicker.PixelSelectorFragment;

public final class ColorPickResultHandler implements ActivityResultCallback {
    /**
     * Paint colour when the picker opened; used only as the screen picker's start colour.
     */
    public final int initialColor;
    public final TextPanel panel;

    public ColorPickResultHandler(TextPanel textPanel, int initialColor) {

        this.panel = textPanel;

        this.initialColor = initialColor;
    }

    @Override
    public final void onResult(
            int resultCode, Intent intent) {
        TextPanel textPanel = this.panel;
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // A missing extra counts as false, so the colour branch runs.
        boolean pickFromScreen =
                intent.getBooleanExtra("pick_color_from_screen", false);

        if (pickFromScreen) {
            // Kind 0 makes onColorChanged repeat the swatch, paint and redraw steps of the else
            // branch below.
            ColorSource colorSource = new ColorSource(
                    textPanel, 0);

            textPanel.rootView.setVisibility(View.GONE);
            ControllerManager drawingHost =
                    textPanel.host;
            TaggedCallback taggedCallback =
                    new TaggedCallback(5, textPanel, colorSource);

            DrawingActivity drawingActivity =
                    drawingHost.activity;

            drawingActivity.hideToolPanel();
            ControllerManager controllerManager = drawingActivity.controllerManager;

            PixelSelectorFragment pixelSelectorFragment =
                    new PixelSelectorFragment(
                            taggedCallback, this.initialColor);

            // The selector is registered with the controller manager before its panel is attached.
            controllerManager.addController(pixelSelectorFragment);
            drawingActivity.attachPanel(pixelSelectorFragment);
        } else {
            // A missing extra gives -1, which as an ARGB colour is opaque white.
            int color =
                    intent.getIntExtra("selected_color", -1);

            textPanel.colorView.setColor(color);
            textPanel.paint.setColor(color);
            textPanel.invalidateCanvas();
        }
    }
}
