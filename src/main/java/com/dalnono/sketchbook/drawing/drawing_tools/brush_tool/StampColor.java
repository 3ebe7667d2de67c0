package com.dalnono.sketchbook.drawing.drawing_tools.brush_tool;

import parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.b_2;

import androidx.annotation.Keep;

import com.google.android.gms.ads.nonagon.signalgeneration.a_2;
import com.google.gson.c_2;

import java.io.File;

import app.ui.animation.App;
import app.ui.helpers.Logger;

/**
 * Two forms: single colour (type 1, colors null, step 0) or multiple colours (type 2, color 0).
 */
@Keep
public class StampColor implements Parcelable {
    public final static int TYPE_SINGLE_COLOR = 1;
    public final static int TYPE_MULTIPLE_COLORS = 2;
    private static final String STAMP_COLOR_FILE = "stamp_color.json";
    public static final Creator<StampColor> CREATOR = new ParcelCreator(8);
    public final int color;
    public final int type;
    //Multiple colors
    public final int[] colors;
    public final float step;

    public StampColor(int color) {
        this.color = color;
        type = TYPE_SINGLE_COLOR;
        // A null array round-trips through a Parcel as null, so single-colour instances can be
        // parcelled.
        colors = null;
        step = 0;
    }

    public StampColor(int[] colors, float step) {
        this.colors = colors;
        this.step = step;
        type = TYPE_MULTIPLE_COLORS;
        color = 0;
    }

    /**
     * Fields are read in the exact order writeToParcel writes them: color, colors, step, type.
     * Change both methods together.
     */
    public StampColor(Parcel in) {
        color = in.readInt();
        colors = in.createIntArray();
        step = in.readFloat();
        type = in.readInt();
    }

    /**
     * Returns def when the file yields no text, when parsing gives null, or when parsing throws.
     * The last two cases are logged.
     */
    public static StampColor load(StampColor def) {
        File f = new File(App.getContext().getFilesDir(), STAMP_COLOR_FILE);
        String json = b_2.x0(f);
        if (json != null) {
            try {
                StampColor config = new c_2().b(StampColor.class, json);
                if (config != null) {
                    return config;
                } else {
                    // The raw text is logged so an unparseable file can be inspected.
                    Logger.getInstance().logException(new Exception("JSON --> " + json));
                    return def;
                }
            } catch (Exception e) {
                Logger.getInstance().logException(e);
                return def;
            }
        }

        return def;
    }

    /**
     * Writes to the same file that load reads. A failed write is not reported back to the caller.
     */
    public static void save(StampColor stampColor) {
        String json = new c_2().f(stampColor);

        File f = new File(App.getContext().getFilesDir(), STAMP_COLOR_FILE);
        if (!b_2.J0(f, json)) {
            a_2.r(Logger.getInstance());
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        dest.writeIntArray(colors);
        dest.writeFloat(step);
        dest.writeInt(type);
    }
}
