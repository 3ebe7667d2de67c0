package app.bridge;

import app.canvas.CanvasSpec;
import app.history.CommandPair;
import transform.DrawingContext;

/**
 * What a tool panel sees of the open drawing: the view transform, the document, and the session
 * that records its changes.
 */
public final class EditorState {
    public final DrawingSession session;
    public final DrawingContext viewport;
    public final CanvasSpec drawingModel;

    public EditorState(DrawingSession session) {
        this.session = session;
        this.viewport = session.drawingContext;
        this.drawingModel = session.canvasSpec;
    }

    /** Makes the change and records it as one undoable step. */
    public void execute(CommandPair command) {
        session.execute(command);
    }

    /** Builds the composition again and redraws the view. */
    public void refresh() {
        session.refresh();
    }
}
