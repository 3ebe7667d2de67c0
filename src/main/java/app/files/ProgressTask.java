package app.files;

/**
 * Passes end and then start to setTimestamp. Every kind does the same.
 */
public final class ProgressTask implements Runnable {
    public final int kind;

    public final DrawingManager owner;
    public final long end;
    public final long start;

    public ProgressTask(DrawingManager drawingManager, long end, long start, int i) {
        this.kind = i;
        this.owner = drawingManager;
        this.end = end;
        this.start = start;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.owner.storage.setTimestamp(this.end, this.start);
                return;
            default:
                this.owner.storage.setTimestamp(this.end, this.start);
                return;
        }
    }
}
