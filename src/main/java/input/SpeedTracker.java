package input;

/** The pointer's last place and time and its smoothed speed; scale is the view's zoom. */
public final class SpeedTracker {
    public long lastTime;
    public float lastX;
    public float lastY;
    public float speed;
    public float scale = 1f;
}
