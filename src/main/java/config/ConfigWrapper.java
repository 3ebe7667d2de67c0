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
        DrawingActivity a = (DrawingActivity) activity;
        a.drawingSession.historyItem = null;
        a.drawingSession.refresh();
        // Attached panels (the rulers) show their handles again.
        for (ToolPanel panel : a.attachedPanels) {
            panel.onPause();
        }
        a.restoreIsEnabledState(a.topPanel);
        a.restoreIsEnabledState(a.bottomPanel);
        if (barsHidden) {
            a.topPanel.setVisibility(View.VISIBLE);
            a.bottomPanel.setVisibility(View.VISIBLE);
            barsHidden = false;
        }
    }

    public void invalidateView() {
        ((DrawingActivity) activity).drawingView.invalidate();
    }
}
