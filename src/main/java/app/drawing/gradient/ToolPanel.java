/*
 * Base of the drawing tool panels, where subclasses give a layout, set up their controller and
 * bind views, and the remaining hooks default to doing nothing. lifecycleState starts as created;
 * exit moves it to terminated, blocks touches and fades the view out. finishExit then removes the
 * view, tells activityResults and runs any action queued by runWhenReady. The guard methods only
 * record an exception and carry on. Canvas work is posted to the drawing view, so it runs later on
 * that view's thread, not inside the caller.
 */
package app.drawing.gradient;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.animation.AnimatorEndListener;
import app.bridge.EditorState;
import app.canvas.CanvasSpec;
import app.dispatch.TaggedCallback;
import app.drawing.ui.DrawingCallbacks;
import app.history.CommandPair;
import controllers.ControllerManager;
import layers.GradientSourceHolder;
import app.state.LifecycleState;
import app.state.StateListener;
import app.tasks.ApplyLayerTask;
import history.HistoryItem;
import app.ui.helpers.Logger;
import transform.DrawingContext;

import com.dalnono.sketchbook.drawing.DrawingActivity;
import com.dalnono.sketchbook.drawing.views.ControllerContainer;

public abstract class ToolPanel {
    public DrawingActivity activity;
    public DrawingCallbacks activityResults;
    public ControllerContainer controllerContainer;
    public ControllerManager host;
    public EditorState state;
    public LayoutInflater inflater;
    public View rootView;
    public LifecycleState lifecycleState = LifecycleState.created;
    /**
     * Holds only one action; a second runWhenReady during the exit replaces the first.
     */
    public Runnable whenReady;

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

    /** A stroke starts on the canvas. */
    public void onResume() {
    }

    /** The stroke ended. */
    public void onPause() {
    }

    /** The document was replaced. */
    public void refresh() {
    }

    /** Runs action once this panel is ready for another panel beside it: at once, or after its exit. */
    public void runWhenReady(Runnable action) {
        if (lifecycleState == LifecycleState.terminated) {
            // Terminated means the fade has begun; the action waits for finishExit, and once
            // finishExit has run, an action stored here is not run by this panel.
            whenReady = action;
        } else {
            action.run();
        }
    }

    /**
     * The end of the exit fade: the view leaves its container and the activity lets the panel go
     * (the panel-closed or panel-removed callback), then callback runs.
     */
    public final void finishExit(StateListener callback) {
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        activityResults.onPayloadReady(this);
        // The queued action runs before the caller's callback.
        if (whenReady != null) {
            whenReady.run();
        }
        if (callback != null) {
            callback.onStateChanged();
        }
    }

    public final void exit(StateListener callback) {
        // A repeat call returns at once, so the fade runs once and the later call's callback is
        // dropped.
        if (this.lifecycleState == LifecycleState.terminated) {
            return;
        }
        ensureStarted();
        onBeforeExit();
        // Touches are blocked from the start of the fade, and the state is set before the
        // animation starts.
        controllerContainer.setBlockTouchEvents(true);
        this.lifecycleState = LifecycleState.terminated;
        // The end listener carries this panel and callback, and the fade goes to alpha 0 with the
        // default duration.
        rootView.animate()
                .setListener(new AnimatorEndListener(new TaggedCallback(4, this, callback)))
                .alpha(0.0F)
                .start();
    }

    public final void runOnCanvasThread(CommandPair command) {
        ensureStarted();
        ControllerManager drawingHost = host;
        // The command runs when the drawing view handles the post, after this method has returned.
        drawingHost.activity.drawingView.post(() -> drawingHost.drawingSession.execute(command));
    }

    public final void applyModel(GradientSourceHolder gradientSourceHolder, boolean isNewLayer) {
        ensureStarted();
        ControllerManager drawingHost = host;
        drawingHost.activity.drawingView.post(new ApplyLayerTask(isNewLayer, drawingHost, gradientSourceHolder));
    }

    public final DrawingContext getViewport() {
        // After exit this only records an exception; the value is still returned.
        ensureNotTerminated();
        return state.viewport;
    }

    public final CanvasSpec getDrawingModel() {
        ensureNotTerminated();
        return state.drawingModel;
    }

    public final void invalidateCanvas() {
        host.activity.drawingView.invalidate();
    }

    public final View findView(int id) {
        ensureNotTerminated();
        return rootView.findViewById(id);
    }

    /**
     * Records an IllegalStateException without throwing, so callers go on running.
     */
    public final void ensureNotTerminated() {
        if (this.lifecycleState == LifecycleState.terminated) {
            Logger.getInstance().recordException(new IllegalStateException());
        }
    }

    public final void ensureStarted() {
        if (this.lifecycleState != LifecycleState.started) {
            Logger.getInstance().recordException(new IllegalStateException());
        }
    }
}
