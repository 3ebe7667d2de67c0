package app.files;

import android.os.Looper;

/**
 * The token of one load or save on the store's worker: cancelled by its owner, persisted once the
 * drawing was written.
 */
public final class WorkerState {
    public final Looper looper;
    public boolean persisted;
    private volatile boolean cancelled;

    public WorkerState(Looper looper) {
        this.looper = looper;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
