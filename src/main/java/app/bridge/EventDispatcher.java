package app.bridge;

import app.canvas.CanvasSpec;
import app.drawing.ui.ResultHandler;
import config.ConfigWrapper;
import drawing.pixelpicker.ColorSampler;

/**
 * A set of parts handed on together. The view-model fragment's set holds the session's listeners
 * (retainHandler receives the composition to draw, undoHandler the history after a change) and
 * the step that delivers the loaded session (resourceHolder); the touch handler's set holds the
 * tool state, the document, the drawing state and the session's resources.
 */
public final class EventDispatcher {
    public ResultHandler retainHandler;
    public ResultHandler undoHandler;
    public ResultHandler redoHandler;
    public Object resourceHolder;
    public ColorSampler colorSampler;
    public CanvasSpec canvasSpec;
    public ConfigWrapper configWrapper;
}
