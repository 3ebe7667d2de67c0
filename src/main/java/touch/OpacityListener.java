package touch;

/**
 * Receives the layer menu's opacity in percent steps (listeners.OpacityListener is this class).
 */
public interface OpacityListener {
    void onOpacityChanged(int pct);
}
