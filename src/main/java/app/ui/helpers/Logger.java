package app.ui.helpers;

import android.util.Log;

/**
 * The app's error log: records unexpected states and exceptions in the log.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void recordException(Throwable e) {
        Log.w("Sketchbook", e.getMessage(), e);
    }

    public void log(String message) {
        Log.i("Sketchbook", message);
    }
}
