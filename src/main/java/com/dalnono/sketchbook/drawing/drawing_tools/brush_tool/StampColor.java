/*
 * Describes the colour a stamp is painted with: either one colour, or an array of colours with a
 * step. It moves between processes as a Parcel and to disk as JSON. load and save use Gson on a
 * single file in the app's files directory. load falls back to the given default when the file is
 * missing, unreadable or unparsable, and all failures are logged rather than thrown.
 */
package com.dalnono.sketchbook.drawing.drawing_tools.brush_tool;

import parcel.ParcelCreator;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.ui.animation.App;
import app.ui.helpers.Logger;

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
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other mixes up the values.
     */
    public StampColor(Parcel in) {
        color = in.readInt();
        colors = in.createIntArray();
        step = in.readFloat();
        type = in.readInt();
    }

    public static StampColor load(StampColor def) {
        File f = new File(App.getContext().getFilesDir(), STAMP_COLOR_FILE);
        String json = readText(f);
        if (json != null) {
            try {
                StampColor config = new Gson().fromJson(json, StampColor.class);
                if (config != null) {
                    return config;
                } else {
                    // A null parse result is logged together with the raw text before the default
                    // is returned.
                    Logger.getInstance().recordException(new Exception("JSON --> " + json));
                    return def;
                }
            } catch (Exception e) {
                Logger.getInstance().recordException(e);
                return def;
            }
        }

        return def;
    }

    public static void save(StampColor stampColor) {
        String json = new Gson().toJson(stampColor);

        File f = new File(App.getContext().getFilesDir(), STAMP_COLOR_FILE);
        try {
            // Files.write with no options creates or truncates the file, so each save replaces the
            // previous one wholesale.
            Files.write(f.toPath(), json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.getInstance().recordException(e);
        }
    }

    /** The file's text, or null when it can't be read (a missing file included). */
    private static String readText(File f) {
        if (!f.exists()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.getInstance().recordException(e);
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(color);
        // For single-colour values colors is null, which Parcel writes and createIntArray reads
        // back as null.
        dest.writeIntArray(colors);
        dest.writeFloat(step);
        dest.writeInt(type);
    }
}
