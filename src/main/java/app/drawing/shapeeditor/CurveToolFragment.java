package app.drawing.shapeeditor;

import app.ui.callbacks.ControllerHolder;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.shapes.CurveView;

import transform.DrawingContext;

import curves.BezierCurve;

import app.drawing.gradient.ToolPanel;

import ui.view.tree.ViewHelper;

import java.util.Objects;

public final class CurveToolFragment extends ToolPanel {
    public ViewHelper curveController;
    public CurveView curveView;

    @Override
    public final int getLayoutId() {
        return R.layout.curve_tool_menu_layout;
    }

    @Override
    public final void initController() {
        // initController has to run before bindViews. bindViews hands curveController to the change
        // listener and sets its secondary, so a missing controller throws there.
        ensureNotTerminated();
        this.curveController = new ViewHelper((DrawingContext) getViewport());
        ensureNotTerminated();
        ((DrawingActivity) this.activity).touchHandler.toolController = this.curveController;
    }

    @Override
    public final void onPause() {
        this.curveView.setDuringDrawingEvent(false);
    }

    @Override
    public final void onResume() {
        this.curveView.setDuringDrawingEvent(true);
    }

    @Override
    public final void bindViews() {
        ensureNotTerminated();
        CurveView curveView = (CurveView) this.rootView.findViewById(R.id.curveView);
        this.curveView = curveView;
        curveView.setOnCloseClickListener(new ControllerHolder(this, 6));
        ViewHelper viewHelper = this.curveController;
        // Fails fast with NullPointerException if initController has not created the controller yet.
        Objects.requireNonNull(viewHelper);
        curveView.setOnCurveChangeListener(new ControllerHolder(viewHelper, 7));
        BezierCurve curve = this.curveView.getCurve();
        // The controller receives the curve the view reports now. It is set after both listeners
        // are attached.
        viewHelper.secondary = curve;
    }

    /**
     * Closing the ruler ends it: unless another ruler took over, strokes are free hand again.
     */
    @Override
    public final void onBeforeExit() {
        DrawingActivity activity = (DrawingActivity) this.activity;
        if (activity.touchHandler.toolController == this.curveController) {
            activity.touchHandler.toolController = null;
        }
    }

    @Override
    public final void refresh() {
        exit(null);
    }
}
