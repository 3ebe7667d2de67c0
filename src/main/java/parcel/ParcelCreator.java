/*
 * Recreates StampColor objects from parcels. The kind is kept, but neither method reads it.
 */
package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

/**
 * Parcelable creators by kind; kind 8, the only one, makes StampColor.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return new StampColor(source);
    }

    @Override
    public Object[] newArray(int size) {
        // Builds a StampColor array of the given size with every entry null.
        return new StampColor[size];
    }
}
