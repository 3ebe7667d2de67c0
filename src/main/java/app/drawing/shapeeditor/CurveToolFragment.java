package app.drawing.shapeeditor;

import app.ui.callbacks.ControllerHolder;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.shapes.CurveView;

import controllers.DrawingContext;

import geometry.BezierCurve;

import toolmenu.ToolMenu;

import ui.view.tree.ViewHelper;

import java.util.Objects;

public final class CurveToolFragment extends ToolMenu {
    public ViewHelper curveController;
    public CurveView curveView;

    @Override
    public final int getLayoutId() {
        return R.layout.curve_tool_menu_layout;
    }

    @Override
    public final void initTool() {
        // initTool has to run before bindViews. bindViews hands curveController to the change
        // listener and sets its secondary, so a missing controller throws there.
        checkAttached();
        this.curveController = new ViewHelper((DrawingContext) this.drawingHost.drawingContext);
        checkAttached();
        ((DrawingActivity) this.activityHolder.activity).touchHandler.toolController = this.curveController;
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
        checkAttached();
        CurveView curveView = (CurveView) this.rootView.findViewById(R.id.curveView);
        this.curveView = curveView;
        curveView.setOnCloseClickListener(new ControllerHolder(this, 6));
        CurveView curveView2 = this.curveView;
        ViewHelper viewHelper = this.curveController;
        // Fails fast with NullPointerException if initTool has not created the controller yet.
        Objects.requireNonNull(viewHelper);
        curveView2.setOnCurveChangeListener(new ControllerHolder(viewHelper, 7));
        BezierCurve curve = this.curveView.getCurve();
        ViewHelper viewHelper2 = this.curveController;
        BezierCurve secondCurve = curve;
        // The controller receives the curve the view reports now. It is set after both listeners
        // are attached.
        viewHelper2.secondary = secondCurve;
    }

    @Override
    public final void refresh() {
        dismiss();
    }
}
