package listeners;

/** Told after a touch on a panel's handle was handled. */
public interface TouchListener {
    void onTouch();
}
