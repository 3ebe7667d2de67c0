package touch;

import app.bridge.EventDispatcher;
import app.dialog.ViewBinder;
import canvas.ZoomState;
import config.ConfigWrapper;
import gestures.GestureHandler;
import input.SpeedTracker;
import transform.DrawingContext;
import transform.PointMapper;

/**
 * The drawing view's touch state: whether the current series of touches draws or only moves the
 * view, the stroke handler of a drawing series, and the path a ruler makes strokes follow.
 */
public final class DrawingViewTouchHandler {
    public final DrawingContext context;
    public final GestureHandler gestureHandler;
    public final ConfigWrapper drawingState;
    public final EventDispatcher eventDispatcher;
    public final SpeedTracker speedTracker = new SpeedTracker();
    public final PointMapper pointMapper;
    public final float[] point = new float[2];
    public boolean gestureMode;
    public ViewBinder strokeHandler;
    public ZoomState zoomState;
    /** The ruler's path (a strokepath.PathFactory) that strokes follow, null for free hand. */
    public Object toolController;

    public DrawingViewTouchHandler(DrawingContext context, GestureHandler gestureHandler,
            ConfigWrapper drawingState, EventDispatcher eventDispatcher) {
        this.context = context;
        this.gestureHandler = gestureHandler;
        this.drawingState = drawingState;
        this.eventDispatcher = eventDispatcher;
        pointMapper = new PointMapper(context);
    }
}
