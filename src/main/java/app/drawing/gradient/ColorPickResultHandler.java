package app.drawing.gradient;

import android.content.Intent;
import android.graphics.Paint;
import android.view.View;

import app.dispatch.TaggedCallback;
import app.drawing.ui.ActivityResultCallback;
import controllers.ControllerManager;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.color_picker.views.ColorView;

import drawing.pixelpicker.PixelSelectorFragment;

/**
 * Applies a colour picker result: either starts picking from the screen or applies the chosen
 * colour.
 */
public final class ColorPickResultHandler implements ActivityResultCallback {
    public final int initialColor;
    public final TextPanel panel;

    public ColorPickResultHandler(TextPanel textPanel, int i) {

        this.panel = textPanel;

        this.initialColor = i;
    }

    @Override
    public final void onResult(
            int resultCode, Intent intent) {
        TextPanel textPanel = this.panel;
        textPanel.getClass();
        if (resultCode != -1) {
            return;
        }

        boolean booleanExtra =
                intent.getBooleanExtra("pick_color_from_screen", false);

        if (booleanExtra) {
            ColorSource colorSource = new ColorSource(
                    textPanel, 0);

            // Hides the panel and the tool panel before attaching the pixel selector. The picked
            // colour comes back through colorSource, which updates the swatch, the paint and the
            // canvas.
            textPanel.rootView.setVisibility(View.GONE);
            ControllerManager drawingHost =
                    textPanel.host;
            TaggedCallback taggedCallback =
                    new TaggedCallback(5, textPanel, colorSource);

            drawingHost.getClass();
            DrawingActivity drawingActivity =
                    (DrawingActivity) drawingHost.activity;

            drawingActivity.hideToolPanel();
            ControllerManager controllerManager = drawingActivity.controllerManager;
            controllerManager.getClass();

            PixelSelectorFragment pixelSelectorFragment =
                    new PixelSelectorFragment(
                            taggedCallback, this.initialColor);

            controllerManager.addController(pixelSelectorFragment);
            drawingActivity.attachPanel(pixelSelectorFragment);
        } else {
            int intExtra =
                    intent.getIntExtra("selected_color", -1);

            ColorView colorView = textPanel.colorView;
            colorView.setColor(intExtra);
            Paint paint = textPanel.paint;
            paint.setColor(intExtra);
            textPanel.invalidateCanvas();
        }
    }
}
