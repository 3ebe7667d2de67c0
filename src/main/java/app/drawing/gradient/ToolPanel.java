package app.drawing.gradient;

import android.view.LayoutInflater;
import android.view.View;

import app.animation.AnimatorEndListener;
import app.bridge.EditorState;
import app.canvas.CanvasSpec;
import app.dispatch.TaggedCallback;
import app.drawing.ui.DrawingCallbacks;
import app.history.EditStep;
import app.host.DrawingHost;
import app.layers.GradientSourceHolder;
import app.state.LifecycleState;
import app.state.StateListener;
import app.tasks.ApplyLayerTask;
import app.tools.HistoryItem;
import app.ui.helpers.Logger;
import app.viewport.DrawingContext;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.ControllerContainer;

/**
 * Base for tool panels. lifecycleState moves from created to started to terminated. Once
 * terminated, exit does nothing, and the view and model accessors go through ensureNotTerminated.
 */
public abstract class ToolPanel {
    public DrawingActivity activity;
    public DrawingCallbacks activityResults;
    public ControllerContainer controllerContainer;
    public DrawingHost host;
    public EditorState state;
    public LayoutInflater inflater;
    public View rootView;
    public LifecycleState lifecycleState = LifecycleState.created;

    public HistoryItem getCustomRenderer() {
        return null;
    }

    public void onAttach() {
    }

    public abstract void initController();

    public abstract void bindViews();

    public abstract int getLayoutId();

    public void onStart() {
    }

    public boolean hasOverlay() {
        return false;
    }

    public void onBeforeExit() {
    }

    /**
     * A second call returns at once. Touches are blocked and the state set to terminated before
     * the fade starts, so input during the animation is ignored. The callback is tied to the end
     * of the fade.
     */
    public final void exit(StateListener callback) {
        if (this.lifecycleState == LifecycleState.terminated) {
            return;
        }
        ensureStarted();
        onBeforeExit();
        controllerContainer.setBlockTouchEvents(true);
        this.lifecycleState = LifecycleState.terminated;
        rootView.animate()
                .setListener(new AnimatorEndListener(new TaggedCallback(4, this, callback)))
                .alpha(0.0F)
                .start();
    }

    /**
     * Posted to the active controller instead of run inline, so the step runs alongside the other
     * canvas work.
     */
    public final void runOnCanvasThread(EditStep command) {
        ensureStarted();
        DrawingHost drawingHost = host;
        ((DrawingActivity) drawingHost.activity).activeController.post(
                new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.videoplayer.f_2(16, drawingHost, command));
    }

    public final void applyModel(GradientSourceHolder gradientSourceHolder, boolean isNewLayer) {
        ensureStarted();
        DrawingHost drawingHost = host;
        ((DrawingActivity) drawingHost.activity).activeController.post(new ApplyLayerTask(isNewLayer, drawingHost, gradientSourceHolder));
    }

    public final DrawingContext getViewport() {
        ensureNotTerminated();
        EditorState editorState =
                state;
        return (DrawingContext) editorState.viewport;
    }

    public final CanvasSpec getDrawingModel() {
        ensureNotTerminated();
        EditorState editorState = state;
        return (CanvasSpec) editorState.drawingModel;
    }

    public final void invalidateCanvas() {
        ((DrawingActivity) host.activity).drawingView.invalidate();
    }

    public final View findView(int id) {
        ensureNotTerminated();
        return rootView.findViewById(id);
    }

    /**
     * Guards the accessors that must not be used after exit.
     */
    public final void ensureNotTerminated() {
        if (this.lifecycleState == LifecycleState.terminated) {
            com.google.android.gms.ads.nonagon.signalgeneration.a_2.r(Logger.createError());
        }
    }

    /**
     * Stricter than ensureNotTerminated: a panel still in the created state also fails this check.
     */
    public final void ensureStarted() {
        if (this.lifecycleState != LifecycleState.started) {
            com.google.android.gms.ads.nonagon.signalgeneration.a_2.r(Logger.createError());
        }
    }
}
