package parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.dalnono.sketchbook.drawing.drawing_tools.brush_tool.StampColor;

/**
 * Parcelable creators by kind; kind 8 makes StampColor.
 */
public final class ParcelCreator implements Parcelable.Creator {
    public final int kind;

    public ParcelCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel source) {
        if (kind == 8) {
            return new StampColor(source);
        }
        throw new IllegalStateException("no parcel kind " + kind);
    }

    @Override
    public Object[] newArray(int size) {
        if (kind == 8) {
            return new StampColor[size];
        }
        throw new IllegalStateException("no parcel kind " + kind);
    }
}
