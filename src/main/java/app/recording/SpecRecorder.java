package app.recording;

import app.bridge.DrawingSession;
import app.bridge.EventDispatcher;
import app.canvas.CanvasSpec;
import app.drawing.ui.LoadAction;
import drawing.pixelpicker.ColorSampler;

/**
 * Turns a new or loaded document into an editing session with the user's tool state, and hands it
 * on.
 */
public final class SpecRecorder {
    public final int kind;

    public SpecRecorder(int kind) {
        this.kind = kind;
    }

    public void record(CanvasSpec spec, LoadAction consumer) {
        EventDispatcher dispatcher = (EventDispatcher) consumer.target;
        consumer.accept(new DrawingSession(spec, new ColorSampler(), dispatcher));
    }
}
