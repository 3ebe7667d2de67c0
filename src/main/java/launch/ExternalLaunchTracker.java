package launch;

/**
 * Told that the editor is about to start another app's activity (image picker, camera), so that
 * coming back from it would not read as a new start of the app. Nothing in the build reads it.
 */
public final class ExternalLaunchTracker {
    private static ExternalLaunchTracker instance;

    public static ExternalLaunchTracker getInstance() {
        if (instance == null) {
            instance = new ExternalLaunchTracker();
        }
        return instance;
    }

    public void onExternalLaunch() {
    }
}
