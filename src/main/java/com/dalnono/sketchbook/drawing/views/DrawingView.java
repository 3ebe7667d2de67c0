/*
 * Paints the drawing and turns each touch series into either a brush stroke or gestures. onDraw
 * fills the background and delegates to the drawing painter, and a size change resizes the drawing
 * session. On ACTION_DOWN, onTouchEvent checks the open panels, the tool and the selected layer.
 * It then either starts a drawing callback and hides the bars, or restores the panels and falls
 * back to gesture mode. Every event reaches the gesture handler; in drawing mode it also reaches
 * the stroke handler, mapped to canvas coordinates together with a smoothed speed.
 */
package com.dalnono.sketchbook.drawing.views;

import app.drawing.shapeeditor.CurveToolFragment;
import app.drawing.shapeeditor.LineToolFragment;
import app.drawing.shapeeditor.OvalToolFragment;

import gestures.GestureHandler;


import touch.DrawingViewTouchHandler;
import strokepath.PathFactory;

import input.SpeedTracker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.BrushConfig;

import app.drawing.CanvasLayer;

import app.ui.helpers.Logger;

import java.util.ArrayList;

import transform.DrawingContext;

import app.bridge.DrawingSession;
import app.bridge.EventDispatcher;
import app.bridge.LayoutMeasurer;

import app.drawing.ui.DrawingCallbacks;

import app.drawing.brush.BrushTool;

import remoteconfig.fetch.ConfigFetcher;

import fill.FillTool;

import app.canvas.CanvasSpec;

import layers.DynamicGradientSource;
import layers.GradientSource;
import layers.GradientSourceHolder;

import config.ConfigWrapper;

import app.drawing.gradient.ToolPanel;

import callbacks.BitmapLayerDrawingCallback;
import callbacks.DrawingCallback;
import callbacks.EmptyLayerDrawingCallback;
import callbacks.GenericLayerDrawingCallback;

import app.dialog.ViewBinder;


import listeners.OnSizeChangedListener;

/**
 * This view draws the drawing using its drawing painter and turns touch events
 * into strokes or gestures.
 */
public class DrawingView extends View {

    /**
     * Read once at construction, using the context's theme.
     */
    public final int backgroundColor;//track this as we will use it a lot
    @Nullable
    public CanvasLayer drawingPainter;
    @Nullable
    public OnSizeChangedListener sizeChangedListener;
    @Nullable
    public DrawingViewTouchHandler drawingViewTouchHandler;

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs,0);

        this.backgroundColor = getResources().getColor(R.color.drawing_background_color, context.getTheme());
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setDrawingPainter(CanvasLayer drawingPainter) {
        this.drawingPainter = drawingPainter;
    }


    public void setDrawingViewTouchHandler(DrawingViewTouchHandler drawingViewTouchHandler) {
        this.drawingViewTouchHandler = drawingViewTouchHandler;
    }

    /**
     * Sets the listener that will be notified of any onSizeChanged events that this view have.
     */
    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }


    @Override
    public final void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);

        // Until a painter is set, nothing is drawn, not even the background colour.
        if (drawingPainter == null) {//not ready for drawing yet
            return;
        }
        // The background is painted first because the painter draws over it and may leave areas
        // uncovered.
        canvas.drawColor(backgroundColor);
        drawingPainter.draw(canvas);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The size listener must be a DrawingCallbacks whose activity is reachable; the cast and
        // the field reads depend on this.
        DrawingCallbacks activityHandler = (DrawingCallbacks) sizeChangedListener;
        DrawingSession ds = activityHandler.activity.drawingSession;
        // A size change that comes before a drawing session exists is ignored here, and this
        // method does not replay it later.
        if (ds == null)
            return;
        ds.resize(w, h,false);
    }

    /**
     * On ACTION_DOWN decides whether the event series draws or is only passed to the gesture handler.
     * While drawing, every event is also passed to the gesture handler and then, mapped to canvas
     * coordinates, to the active stroke handler.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // The touch handler must be set before the first touch. Its fields carry state across the
        // events of one series: gestureMode, strokeHandler, point and speedTracker.
        DrawingViewTouchHandler handler = drawingViewTouchHandler;
        int actionMasked = event.getActionMasked();
        SpeedTracker speedTracker = handler.speedTracker;
        if (actionMasked == MotionEvent.ACTION_DOWN) {
            ConfigWrapper drawingState = handler.drawingState;
            // A callback left from an earlier series, or bars that are still disabled, are only
            // logged. The series goes on, and the callback is replaced further down.
            if (drawingState.callback != null) {
                Logger.getInstance().recordException(new Exception("Drawing callback is not null at the start of event-series"));
            }
            DrawingActivity activity = (DrawingActivity) drawingState.activity;
            if (!activity.topPanel.isEnabled()) {
                Logger.getInstance().recordException(new Exception("mTopBar is disabled at the start of event-series"));
            }
            if (!activity.bottomPanel.isEnabled()) {
                Logger.getInstance().recordException(new Exception("mBottomBar is disabled at the start of event-series"));
            }

            //check whether a shape controller is open
            ArrayList controllers = activity.attachedPanels;
            // The attached panels form a raw list, and each element is cast to ToolPanel.
            int size = controllers.size();
            boolean hasShapeController = false;
            for (int index = 0; index < size; index++) {
                ToolPanel controller = (ToolPanel) controllers.get(index);
                if (controller instanceof CurveToolFragment || controller instanceof LineToolFragment || controller instanceof OvalToolFragment) {
                    hasShapeController = true;
                    break;
                }
            }
            // With no shape tool open, strokes are forced back to free hand (no ruler path). With a
            // shape tool open, a free-hand path is only logged.
            boolean isDefaultTransformation = handler.toolController == null;
            if (hasShapeController) {
                if (isDefaultTransformation) {
                    Logger.getInstance().recordException(new IllegalStateException());
                }
            } else if (!isDefaultTransformation) {
                Logger.getInstance().recordException(new IllegalStateException());
                handler.toolController = null;
            }

            LayoutMeasurer measurer = (LayoutMeasurer) drawingState.layoutMeasurer;
            // A new tool is created for each series from the current state, with the tool
            // controller, possibly just cleared above, passed as its path factory.
            BrushTool tool = measurer.createTool(drawingState, (PathFactory) handler.toolController);
            boolean usesLayerPixels;
            // Tool 1002 (the fill tool) and eraser or smudge brushes need the layer's pixels. The
            // same id selects FillTool on ACTION_DOWN below.
            if (tool.toolId == 1002) {
                usesLayerPixels = true;
            } else {
                BrushConfig brushConfig = (BrushConfig) ((ConfigFetcher) tool.brushHolder).config;
                usesLayerPixels = brushConfig.isEraser() || brushConfig.isSmudge();
            }
            CanvasSpec canvasSpec = measurer.canvasSpec;
            GradientSourceHolder layer = canvasSpec.getSelectedLayer();
            DrawingContext transform = measurer.drawingContext;
            DrawingCallback callback;
            // GradientSource and DynamicGradientSource both get a BitmapLayerDrawingCallback. Any
            // other non-null layer gets the generic callback, and no selected layer gets the
            // empty-layer callback.
            if (layer == null) {
                callback = new EmptyLayerDrawingCallback(canvasSpec, transform, usesLayerPixels);
            } else if (layer instanceof GradientSource) {
                callback = new BitmapLayerDrawingCallback(canvasSpec, transform, (GradientSource) layer, usesLayerPixels);
            } else if (layer instanceof DynamicGradientSource) {
                callback = new BitmapLayerDrawingCallback(canvasSpec, transform, (DynamicGradientSource) layer, usesLayerPixels);
            } else {
                callback = new GenericLayerDrawingCallback(canvasSpec, layer, transform, usesLayerPixels);
            }
            drawingState.callback = callback;
            // The panels are disabled before the checks below. Each branch that falls back to
            // gestures restores them, so they stay disabled only for a series that draws.
            DrawingActivity.disableRecursively(activity.topPanel);
            DrawingActivity.disableRecursively(activity.bottomPanel);

            boolean gestureMode;
            // An active top controller, or an open tool panel, turns the whole series into
            // gestures. In the tool panel case, the touch also closes the panel.
            if (activity.activeController != null) {
                Logger.getInstance().recordException(new Exception("DrawingViewTouchHandler is trying to handle touch events while a top drawing controller is active"));
                drawingState.callback = null;
                activity.restoreIsEnabledState(activity.topPanel);
                activity.restoreIsEnabledState(activity.bottomPanel);
                gestureMode = true;
            } else if (activity.isToolPanelOpen()) {
                activity.hideToolPanel();
                drawingState.callback = null;
                activity.restoreIsEnabledState(activity.topPanel);
                activity.restoreIsEnabledState(activity.bottomPanel);
                gestureMode = true;
            } else {
                DrawingCallback startedCallback = (DrawingCallback) drawingState.callback;
                Integer errorMessage = startedCallback.getErrorMessage();
                // A callback with an error message is marked blocked and dropped. The message is
                // shown as a toast, and the series becomes gestures.
                startedCallback.blocked = errorMessage != null;
                if (errorMessage == null) {
                    if (activity.topPanel.getVisibility() != activity.bottomPanel.getVisibility()) {
                        Logger.getInstance().recordException(new IllegalStateException());
                    }
                    boolean barsVisible = activity.topPanel.getVisibility() == View.VISIBLE;
                    // barsHidden is true exactly when this series hid the bars. Bars that were
                    // already gone stay as they are.
                    drawingState.barsHidden = barsVisible;
                    if (barsVisible) {
                        activity.topPanel.setVisibility(View.GONE);
                        activity.bottomPanel.setVisibility(View.GONE);
                    }
                    // Each attached panel gets onResume once a drawing series has started.
                    int controllerCount = controllers.size();
                    for (int index = 0; index < controllerCount; index++) {
                        ((ToolPanel) controllers.get(index)).onResume();
                    }
                    gestureMode = false;
                } else {
                    String message = activity.getString(errorMessage.intValue());
                    // An empty message string shows no toast.
                    if (!message.equals("")) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                    drawingState.callback = null;
                    activity.restoreIsEnabledState(activity.topPanel);
                    activity.restoreIsEnabledState(activity.bottomPanel);
                    gestureMode = true;
                }
            }
            handler.gestureMode = gestureMode;
            // The speed tracker is reset at the start of every series. Its scale is taken from the
            // current horizontal zoom, so speeds are measured in canvas units.
            speedTracker.lastTime = event.getEventTime();
            speedTracker.lastX = event.getX();
            speedTracker.lastY = event.getY();
            speedTracker.speed = 0.0F;
            speedTracker.scale = handler.context.scaleX;
        }

        boolean redraw;
        GestureHandler gestureHandler = handler.gestureHandler;
        if (handler.gestureMode) {
            redraw = gestureHandler.handleEvent(event);
        } else {
            // In drawing mode the gesture handler still sees every event, but its result does not
            // trigger a redraw.
            gestureHandler.handleEvent(event);
            float x = event.getX();
            float y = event.getY();
            long eventTime = event.getEventTime();
            long elapsed = eventTime - speedTracker.lastTime;

            //smoothed speed of the pointer, limited to 1
            float speed;
            // Two events with the same timestamp keep the previous speed, which avoids dividing by
            // zero, and the tracker keeps its last sample.
            if (elapsed == 0L) {
                speed = speedTracker.speed;
            } else {
                float dx = x - speedTracker.lastX;
                float dy = y - speedTracker.lastY;
                // Raw speed is distance / scale / elapsed ms / 3, capped at 1, then blended 10%
                // new with 90% old. For example, 60 px in 10 ms at scale 1 gives 2, capped to 1;
                // with an old speed of 0.5 the result is 0.1 + 0.45 = 0.55.
                speed = Math.min(Math.min(1.0F, (float) (Math.sqrt(dy * dy + dx * dx) / speedTracker.scale) / elapsed / 3.0F) * 0.1F
                        + speedTracker.speed * 0.9F, 1.0F);
                speedTracker.speed = speed;
                speedTracker.lastTime = eventTime;
                speedTracker.lastX = x;
                speedTracker.lastY = y;
            }

            float[] point = handler.point;
            // The mapped point is written into the handler's shared array, which is reused for
            // every event.
            handler.pointMapper.mapToCanvas(x, y, point);
            float canvasX = point[0];
            float canvasY = point[1];
            redraw = false;
            // Only ACTION_MOVE asks for a redraw here; the start and end of a stroke do not
            // invalidate the view from this method.
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN: {
                    EventDispatcher dispatcher = handler.eventDispatcher;
                    ConfigWrapper drawingState = dispatcher.configWrapper;
                    BrushTool tool = (BrushTool) ((LayoutMeasurer) drawingState.layoutMeasurer).tool;
                    ViewBinder strokeHandler;
                    // Tool 1002 fills when the finger lifts instead of painting a stroke.
                    if (tool.toolId == 1002) {
                        CanvasSpec canvasSpec = dispatcher.canvasSpec;
                        strokeHandler = new FillTool(canvasSpec.width, canvasSpec.height, drawingState);
                    } else {
                        strokeHandler = tool;
                    }
                    handler.strokeHandler = strokeHandler;
                    strokeHandler.startStroke(canvasX, canvasY, speed);
                    break;
                }
                case MotionEvent.ACTION_MOVE:
                    handler.strokeHandler.continueStroke(canvasX, canvasY, speed);
                    redraw = true;
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger ends the stroke, flagged by the last argument, and switches
                    // the series to gesture mode. After that only the gesture handler sees its
                    // events, and strokeHandler is cleared.
                    handler.strokeHandler.endStroke(canvasX, canvasY, speed, actionMasked == MotionEvent.ACTION_POINTER_DOWN);
                    handler.strokeHandler = null;
                    handler.gestureMode = true;
                    break;
                default:
                    // Any other action is logged and otherwise ignored.
                    Logger.getInstance().recordException(new Exception("Unrecognized event"));
                    break;
            }
        }
        if (redraw) {
            invalidate();
        }
        // Every event is consumed, so this view keeps receiving the whole series.
        return true;
    }

}
