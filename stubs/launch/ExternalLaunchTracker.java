// Stand-in for the premium / ads helper's app-start tracker, which keeps a return from another
// app's activity from counting as a new start of the app (an app-open ad).
package launch;

/**
 * Told that the editor is about to start another app's activity (image picker, camera). With no
 * ads here, nothing reads it.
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
