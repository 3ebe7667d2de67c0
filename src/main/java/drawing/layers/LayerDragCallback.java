package drawing.layers;

import app.undo.ListMoveStep;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import app.delegate.TypedDelegate;

import java.util.ArrayList;

import app.bridge.DrawingSession;

import app.drawing.ui.DrawingCallbacks;
import app.drawing.ui.ResultHandler;

import app.history.UndoHistory;
import app.history.UndoManager;
import app.steps.StepPair;

import app.ui.helpers.Logger;

import drawing.canvas.CanvasSpec;
import drawing.layer.GradientSourceHolder;

/**
 * During a drag only the adapter list changes. The document layers and the undo history are
 * updated once, in clearView, from the start and end positions.
 */
public final class LayerDragCallback extends ItemTouchHelper.Callback {

    public final LayerListAdapter adapter;
    public final DrawingCallbacks dragHost;
    public final DrawingCallbacks dropHost;
    public final DrawingCallbacks clearHost;

    /**
     * -1 means no drag is in progress. It is set when a row is selected and reset in clearView.
     */
    public int fromIndex = -1;

    public LayerDragCallback(
            LayerListAdapter adapter,
            DrawingCallbacks dragHost,
            DrawingCallbacks dropHost,
            DrawingCallbacks clearHost
    ) {
        this.adapter = adapter;
        this.dragHost = dragHost;
        this.dropHost = dropHost;
        this.clearHost = clearHost;
    }

    @Override
    public final boolean a(RecyclerView.ViewHolder holder) {
        LayerViewHolder lvh = (LayerViewHolder) holder;
        return lvh.boundLayer != null;
    }

    @Override
    public final int e(RecyclerView.ViewHolder viewHolder) {
        // drag up and down, no swipe
        return !a(viewHolder) ? 0
                : 196611;
    }

    @Override
    public final void h(RecyclerView.ViewHolder source,
                        RecyclerView.ViewHolder target) {

        int sourcePosition = source.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();

        // Remove followed by insert shifts the rows between the two positions by one, which
        // matches notifyItemMoved.
        LayerListItem item = adapter.layerItems.remove(sourcePosition);
        adapter.layerItems.add(targetPosition, item);

        adapter.notifyItemMoved(sourcePosition, targetPosition);
    }

    @Override
    public final void i(RecyclerView.ViewHolder viewHolder) {
        if (viewHolder == null) {
            return;
        }
        // A second selection before clearView is logged and ignored, which keeps the first start
        // index.
        if (fromIndex != -1) {
            final String MESSAGE = "selected view holder changed while the " +
                    "mFromIndex index is not -1";
            com.google.android.gms.ads.nonagon.signalgeneration.a_2.s(MESSAGE, Logger.getInstance());
            return;
        }
        DrawingActivity activity = dropHost.activity;
        // These stay disabled until clearView restores them.
        DrawingActivity.disableRecursively(activity.overlayView);
        DrawingActivity.disableRecursively(activity.topPanel);
        DrawingActivity.disableRecursively(activity.bottomPanel);

        fromIndex = viewHolder.getAdapterPosition();
        viewHolder.itemView.setBackgroundColor(0xFFE0E0E0);
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        if (fromIndex == -1) {
            final String MESSAGE = "mFromIndex is -1 and clearView is called";
            com.google.android.gms.ads.nonagon.signalgeneration.a_2.s(MESSAGE, Logger.getInstance());
            return;
        }
        ((LayerViewHolder) viewHolder).updateBackground();
        int toIndex = viewHolder.getAdapterPosition();

        // From first to last the first is null layer
        DrawingSession session = dragHost.activity.drawingSession;
        // Adapter positions run one ahead of layerList because of the null-layer row, so adapter 3
        // is layer 2.
        int from = fromIndex - 1;
        int to = toIndex - 1;
        TypedDelegate delegate = (TypedDelegate) session.delegate;
        UndoManager undoManager = (UndoManager) session.undoManager;
        // record the move as a reversible step
        StepPair step = new StepPair(new ListMoveStep(delegate, to, from), new ListMoveStep(delegate, from, to));
        UndoHistory history = undoManager.history;
        // Recording a new step discards anything that could be redone.
        history.redoSteps.clear();
        history.push(history.undoSteps, step);
        ArrayList layers = ((CanvasSpec) delegate.document).layerList;
        // The move is applied directly here. The step pair is only recorded, not run.
        layers.add(to, (GradientSourceHolder) layers.remove(from));
        DrawingSession owner = (DrawingSession) undoManager.sessionHolder.session;
        owner.refresh();
        ((ResultHandler) owner.historyListener).onResult(undoManager);
        fromIndex = -1;

        DrawingActivity activity = clearHost.activity;
        activity.restoreIsEnabledState(activity.overlayView);
        activity.restoreIsEnabledState(activity.topPanel);
        activity.restoreIsEnabledState(activity.bottomPanel);
    }

}
