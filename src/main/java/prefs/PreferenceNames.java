package prefs;

import android.content.Context;

/** The name of the app's shared preferences file: the default one, as the settings screen uses. */
public final class PreferenceNames {
    private PreferenceNames() {
    }

    public static String fileName(Context context) {
        return context.getPackageName() + "_preferences";
    }
}
