package drawing.layers;

import app.undo.ListMoveStep;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import app.delegate.TypedDelegate;

import java.util.ArrayList;

import app.bridge.DrawingSession;

import app.drawing.ui.DrawingCallbacks;

import app.history.CommandPair;

import app.ui.helpers.Logger;

import layers.GradientSourceHolder;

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

    /**
     * A layer row can be dragged, and dropped over; the background row stays at position 0.
     */
    @Override
    public final boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current,
                                     RecyclerView.ViewHolder holder) {
        LayerViewHolder lvh = (LayerViewHolder) holder;
        return lvh.boundLayer != null;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // drag up and down, no swipe
        return ((LayerViewHolder) viewHolder).boundLayer == null ? 0
                : makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source,
                                RecyclerView.ViewHolder target) {

        int sourcePosition = source.getAdapterPosition();
        int targetPosition = target.getAdapterPosition();

        // Remove followed by insert shifts the rows between the two positions by one, which
        // matches notifyItemMoved.
        LayerListItem item = adapter.layers.remove(sourcePosition);
        adapter.layers.add(targetPosition, item);

        adapter.notifyItemMoved(sourcePosition, targetPosition);
        return true;
    }

    /**
     * Rows are not swiped (getMovementFlags gives no swipe direction).
     */
    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        if (viewHolder == null) {
            return;
        }
        // A second selection before clearView is logged and ignored, which keeps the first start
        // index.
        if (fromIndex != -1) {
            final String MESSAGE = "selected view holder changed while the " +
                    "mFromIndex index is not -1";
            Logger.getInstance().recordException(new Exception(MESSAGE));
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
            Logger.getInstance().recordException(new Exception(MESSAGE));
            return;
        }
        ((LayerViewHolder) viewHolder).updateBackground();
        int toIndex = viewHolder.getAdapterPosition();

        // From first to last the first is null layer
        DrawingSession session = dragHost.activity.drawingSession;
        // Adapter positions run one ahead of the layers because of the null-layer row, so adapter 3
        // is layer 2.
        int from = fromIndex - 1;
        int to = toIndex - 1;
        TypedDelegate delegate = new TypedDelegate(session.canvasSpec, 9);
        // record the move as a reversible step
        CommandPair step = new CommandPair(new ListMoveStep(delegate, to, from), new ListMoveStep(delegate, from, to));
        ArrayList<GradientSourceHolder> layers = session.canvasSpec.layers;
        // The move is applied directly here, before the step is recorded, so the layer list the
        // history listener rebuilds already has the new order. The step pair is only recorded,
        // not run; recording a new step discards anything that could be redone.
        layers.add(to, layers.remove(from));
        session.record(step);
        fromIndex = -1;

        DrawingActivity activity = clearHost.activity;
        activity.restoreIsEnabledState(activity.overlayView);
        activity.restoreIsEnabledState(activity.topPanel);
        activity.restoreIsEnabledState(activity.bottomPanel);
    }

}
