package config;

import android.view.View;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import app.drawing.gradient.ToolPanel;

/**
 * The drawing state of one touch series on the canvas: the activity, the tool state's measurer,
 * the callback for the layer being drawn on (a callbacks.DrawingCallback, set by DrawingView on
 * down and cleared by the stroke handler at the end) and whether the series hid the bars.
 */
public final class ConfigWrapper {
    public Object activity;
    public Object layoutMeasurer;
    public Object callback;
    public boolean barsHidden;

    /**
     * Ends the series: the layer is drawn from its own pixels again, and the bars that DrawingView
     * disabled (and hid) on down come back.
     */
    public void finishStroke() {
        DrawingActivity drawingActivity = (DrawingActivity) activity;
        drawingActivity.drawingSession.historyItem = null;
        drawingActivity.drawingSession.refresh();
        // Attached panels (the rulers) show their handles again.
        for (ToolPanel panel : drawingActivity.attachedPanels) {
            panel.onPause();
        }
        drawingActivity.restoreIsEnabledState(drawingActivity.topPanel);
        drawingActivity.restoreIsEnabledState(drawingActivity.bottomPanel);
        if (barsHidden) {
            drawingActivity.topPanel.setVisibility(View.VISIBLE);
            drawingActivity.bottomPanel.setVisibility(View.VISIBLE);
            barsHidden = false;
        }
    }

    public void invalidateView() {
        ((DrawingActivity) activity).drawingView.invalidate();
    }
}
