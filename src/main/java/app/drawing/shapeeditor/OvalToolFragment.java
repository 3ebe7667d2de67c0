package app.drawing.shapeeditor;

import app.ui.callbacks.ControllerHolder;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.shapes.oval_view.OvalView;

import app.view.support.TypedHolder;

import transform.DrawingContext;

import geometry.OvalModel;

import app.drawing.gradient.ToolPanel;

import java.util.Objects;

public final class OvalToolFragment extends ToolPanel {
    public TypedHolder ovalController;
    public OvalView ovalView;

    @Override
    public final int getLayoutId() {
        return R.layout.oval_tool_menu;
    }

    @Override
    public final void initController() {
        // initController has to run before bindViews. bindViews passes ovalController to the listener
        // and sets its secondary, and a null controller throws.
        ensureNotTerminated();
        this.ovalController = new TypedHolder((DrawingContext) getViewport());
        ensureNotTerminated();
        ((DrawingActivity) this.activity).touchHandler.toolController = this.ovalController;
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
        ensureNotTerminated();
        OvalView ovalView = (OvalView) rootView.findViewById(R.id.ovalView);
        this.ovalView = ovalView;
        TypedHolder typedHolder = this.ovalController;
        // Throws NullPointerException here if initController has not run.
        Objects.requireNonNull(typedHolder);
        ovalView.setOnOvalChangeListener(new ControllerHolder(typedHolder, 8));
        this.ovalView.setOnCloseClickListener(new ControllerHolder(this, 9));
        OvalModel oval = this.ovalView.oval;
        // The controller receives the view's current oval model as its secondary.
        typedHolder.setSecondary(oval);
    }

    /**
     * Closing the ruler ends it: unless another ruler took over, strokes are free hand again.
     */
    @Override
    public final void onBeforeExit() {
        DrawingActivity activity = (DrawingActivity) this.activity;
        if (activity.touchHandler.toolController == this.ovalController) {
            activity.touchHandler.toolController = null;
        }
    }

    @Override
    public final void refresh() {
        exit(null);
    }
}
