package controllers;

import android.view.LayoutInflater;

import app.bridge.DrawingSession;
import app.bridge.EditorState;
import app.drawing.gradient.ToolPanel;
import app.drawing.ui.DrawingCallbacks;
import bounds.GradientBounds;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.ControllerContainer;
import hooks.ActivityCallbacks;

/**
 * Prepares tool panels for the activity. The activity then shows a panel over the drawing (a
 * layer's panel, the selection) in topContainer, where it reports its end through
 * drawingCallbacks, or attaches one beside the tools (a ruler, the eyedropper) in
 * bottomContainer, reporting through callbacks.
 */
public final class ControllerManager {
    public DrawingActivity activity;
    public DrawingSession drawingSession;
    public LayoutInflater inflater;
    public ControllerContainer topContainer;
    public ControllerContainer bottomContainer;
    public DrawingCallbacks drawingCallbacks;
    public DrawingCallbacks callbacks;
    public GradientBounds bounds;
    public ActivityCallbacks activityCallbacks;

    public void addController(ToolPanel panel) {
        panel.activity = activity;
        panel.host = this;
        panel.inflater = inflater;
        panel.state = new EditorState(drawingSession);
    }
}
