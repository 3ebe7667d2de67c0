/*
 * Runs a line tool panel. initController creates a LineController and makes it the touch handler's
 * active tool, and bindViews then links the on-screen LineView to that controller. onPause and
 * onResume switch the view's drawing-event flag, and onBeforeExit releases the tool. The order is
 * fixed: initController, then bindViews, then the pause and resume calls.
 */
package app.drawing.shapeeditor;

import app.ui.callbacks.ControllerHolder;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.shapes.LineView;

import java.util.Objects;

import transform.DrawingContext;
import lines.LineController;

import app.drawing.gradient.ToolPanel;

public final class LineToolFragment extends ToolPanel {
    public LineController lineController;
    public LineView lineView;

    @Override
    public final int getLayoutId() {
        return R.layout.line_tool_layout;
    }

    @Override
    public final void initController() {
        // initController has to run before bindViews. bindViews wires lineController to the listener and
        // seeds its coordinates.
        ensureNotTerminated();
        this.lineController = new LineController((DrawingContext) getViewport());
        ensureNotTerminated();
        ((DrawingActivity) this.activity).touchHandler.toolController = this.lineController;
    }

    /**
     * lineView is still null until bindViews runs, so calling this earlier throws a
     * NullPointerException.
     */
    @Override
    public final void onPause() {
        this.lineView.setDuringDrawingEvent(false);
    }

    @Override
    public final void onResume() {
        this.lineView.setDuringDrawingEvent(true);
    }

    @Override
    public final void bindViews() {
        ensureNotTerminated();
        LineView lineView = (LineView) this.rootView.findViewById(R.id.lineView);
        this.lineView = lineView;
        LineController lineController = this.lineController;
        Objects.requireNonNull(lineController);
        lineView.setOnLineChangeListener(new ControllerHolder(lineController, 10));
        this.lineView.setOnCloseClickListener(new ControllerHolder(this, 11));
        // Copies the view's current endpoints into the controller. Row 0 supplies x0 and y0, row 1
        // supplies x1 and y1, and within each row column 0 is x and column 1 is y.
        float[][] line = this.lineView.getLine();
        lineController.x0 = line[0][0];
        lineController.y0 = line[0][1];
        lineController.x1 = line[1][0];
        lineController.y1 = line[1][1];
    }

    /**
     * Closing the ruler ends it: unless another ruler took over, strokes are free hand again.
     */
    @Override
    public final void onBeforeExit() {
        DrawingActivity activity = (DrawingActivity) this.activity;
        if (activity.touchHandler.toolController == this.lineController) {
            activity.touchHandler.toolController = null;
        }
    }

    @Override
    public final void refresh() {
        // Refreshing does not rebind anything: it closes the panel through exit.
        exit(null);
    }
}
