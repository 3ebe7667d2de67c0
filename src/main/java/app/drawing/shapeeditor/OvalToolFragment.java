package app.drawing.shapeeditor;

import app.ui.callbacks.ControllerHolder;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.shapes.oval_view.OvalView;

import app.view.support.TypedHolder;

import controllers.DrawingContext;

import geometry.OvalModel;

import toolmenu.ToolMenu;

import java.util.Objects;

public final class OvalToolFragment extends ToolMenu {
    public TypedHolder ovalController;
    public OvalView ovalView;

    @Override
    public final int getLayoutId() {
        return R.layout.oval_tool_menu;
    }

    @Override
    public final void initTool() {
        // initTool has to run before bindViews. bindViews passes ovalController to the listener
        // and sets its secondary, and a null controller throws.
        checkAttached();
        this.ovalController = new TypedHolder((DrawingContext) this.drawingHost.drawingContext);
        checkAttached();
        ((DrawingActivity) this.activityHolder.activity).touchHandler.toolController = this.ovalController;
    }

    @Override
    public final void onPause() {
        this.ovalView.setDuringDrawingEvent(false);
    }

    @Override
    public final void onResume() {
        this.ovalView.setDuringDrawingEvent(true);
    }

    @Override
    public final void bindViews() {
        checkAttached();
        OvalView ovalView = (OvalView) rootView.findViewById(R.id.ovalView);
        this.ovalView = ovalView;
        TypedHolder typedHolder = this.ovalController;
        // Throws NullPointerException here if initTool has not run.
        Objects.requireNonNull(typedHolder);
        ovalView.setOnOvalChangeListener(new ControllerHolder(typedHolder, 8));
        this.ovalView.setOnCloseClickListener(new ControllerHolder(this, 9));
        OvalModel oval = this.ovalView.oval;
        TypedHolder typedHolder2 = this.ovalController;
        OvalModel ovalModel = oval;
        // The controller receives the view's current oval model as its secondary.
        typedHolder2.secondary = ovalModel;
    }

    @Override
    public final void refresh() {
        dismiss();
    }
}
