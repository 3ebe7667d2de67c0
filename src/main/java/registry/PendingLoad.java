package registry;

/** Marks a load that was posted and has not delivered its session yet. */
public final class PendingLoad {
    public final Object request;
    public final Object source;

    public PendingLoad(Object request, Object source) {
        this.request = request;
        this.source = source;
    }
}
