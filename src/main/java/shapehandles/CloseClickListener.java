package shapehandles;

/**
 * Closes a ruler: called on a tap on its tap-only handle (SwitchingListener kinds 14, 15, 18).
 */
public interface CloseClickListener {
    void onClose();
}
