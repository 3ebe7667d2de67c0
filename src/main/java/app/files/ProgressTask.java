/*
 * Carries an id pair to the manager's storage, as LongArrayTask posts it for each unregistered
 * timestamp; it has no thread check of its own, so it runs on whichever thread executes it.
 */
package app.files;

/**
 * Passes oldId and then newId to setTimestamp. Every kind does the same.
 */
public final class ProgressTask implements Runnable {
    public final int kind;

    public final DrawingManager owner;
    public final long oldId;
    public final long newId;

    public ProgressTask(DrawingManager drawingManager, long oldId, long newId, int kind) {
        this.kind = kind;
        this.owner = drawingManager;
        this.oldId = oldId;
        this.newId = newId;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.storage.setTimestamp(this.oldId, this.newId);
                return;
            default:
                this.owner.storage.setTimestamp(this.oldId, this.newId);
                return;
        }
    }
}
