package app.ui.animation;

import android.content.Context;

import com.dalnono.sketchbook.general.SBApplication;

/**
 * The application context for code that holds no context of its own.
 */
public final class App {
    private App() {
    }

    public static Context get() {
        return SBApplication.getInstance();
    }

    public static Context getContext() {
        return get();
    }

    public static Context getAppContext() {
        return get();
    }
}
