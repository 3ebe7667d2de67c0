package app.tasks;

import app.drawing.gradient.ToolPanel;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import controllers.ControllerManager;
import layers.GradientSourceHolder;

/**
 * Opens a layer's panel (the activity's addLayer) once the panel that asked for it has left.
 */
public final class ApplyLayerTask implements Runnable {
    public final boolean isNewLayer;
    public final ControllerManager host;
    public final GradientSourceHolder layer;

    public ApplyLayerTask(boolean isNewLayer, ControllerManager host, GradientSourceHolder layer) {
        this.isNewLayer = isNewLayer;
        this.host = host;
        this.layer = layer;
    }

    @Override
    public void run() {
        DrawingActivity activity = host.activity;
        ToolPanel active = activity.activeController;
        if (active != null) {
            // The panel that asked leaves first (exit returns at once while it is leaving).
            active.exit(null);
            activity.drawingView.postDelayed(this, 50);
            return;
        }
        activity.addLayer(layer, isNewLayer);
    }
}
