package launch;

/**
 * Notes that the editor is about to start another app's activity (image picker, camera), so that
 * coming back from it reads as a return from that activity and not as a new start of the app.
 */
public final class ExternalLaunchTracker {
    private static ExternalLaunchTracker instance;

    /** When the last external activity was started (System.currentTimeMillis), 0 if never. */
    public long lastLaunchTime;

    public static ExternalLaunchTracker getInstance() {
        if (instance == null) {
            instance = new ExternalLaunchTracker();
        }
        return instance;
    }

    public void onExternalLaunch() {
        lastLaunchTime = System.currentTimeMillis();
    }
}
