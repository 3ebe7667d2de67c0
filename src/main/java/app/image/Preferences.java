package app.image;

import android.content.Context;
import android.content.SharedPreferences;

import app.ui.animation.App;

import prefs.PreferenceNames;

/** The app's shared preferences, as the colour picker reads and writes them. */
public final class Preferences {
    public final SharedPreferences sharedPrefs;

    public Preferences() {
        Context context = App.getContext();
        sharedPrefs = context.getSharedPreferences(PreferenceNames.fileName(context), Context.MODE_PRIVATE);
    }
}
