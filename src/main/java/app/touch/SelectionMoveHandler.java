package app.touch;

import android.view.MotionEvent;

import gestures.GestureHandler;
import app.selection.SelectionTouchHandler;

import com.dalnono.sketchbook.drawing.selection_tool.SelectionView;

import web.css.CssParser;

/**
 * The selection panel's move mode: the fingers move, scale and turn the selection shape (the
 * gesture handler works on it through TypedHolder kind 8), and the view redraws it.
 */
public final class SelectionMoveHandler implements SelectionTouchHandler {
    public SelectionView view;
    public CssParser path;
    public GestureHandler gestureHandler;

    @Override
    public void onTouch(MotionEvent event) {
        gestureHandler.handleEvent(event);
        view.applyShape(path, null);
    }
}
