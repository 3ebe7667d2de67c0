/*
 * Parcelable record of a full image path, a thumbnail path and a timestamp. The two paths are
 * meant to be both set or both null. getFileUri turns a stored path into a FileProvider content
 * Uri, and isComplete reports whether both paths are present. In both methods, pairs where exactly
 * one path is set are recorded through Logger.
 */
package app.image;

import android.content.Context;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.core.content.FileProvider;

import app.ui.animation.App;
import app.ui.helpers.Logger;

import java.io.File;
import java.util.Objects;

public final class ImagePath implements Parcelable {

    public final String fullImagePath;

    public final String thumbnailPath;

    public final long timestamp;     // 8 bytes

    /**
     * Throws IllegalArgumentException when exactly one path is null. For example, ("/a.png", null,
     * 5) fails, while (null, null, 5) is accepted.
     */
    public ImagePath(String fullImagePath, String thumbnailPath, long timestamp) {
        super();
        this.timestamp = timestamp;
        if ((fullImagePath == null) && (thumbnailPath != null)) {
            throw new IllegalArgumentException();
        }
        if ((fullImagePath != null) && (thumbnailPath == null)) {
            throw new IllegalArgumentException();
        }
        this.fullImagePath = fullImagePath;
        this.thumbnailPath = thumbnailPath;
    }

    /**
     * Reads fields in the order writeToParcel writes them: long, string, string. It performs no
     * pairing check, so a half-set pair can come from a parcel.
     */
    public ImagePath(Parcel parcel) {
        this.timestamp = parcel.readLong();
        this.fullImagePath = parcel.readString();
        this.thumbnailPath = parcel.readString();
    }

    /**
     * Returns null only when both paths are null.
     */
    public final Uri getFileUri() {
        var fullImage = fullImagePath;
        var thumbnail = thumbnailPath;

        if (fullImage == null && thumbnail == null) {
            return null;
        }

        // A missing full path is recorded twice, once here and once in the else branch below,
        // before falling back to the thumbnail.
        if (fullImage == null) {
            Logger.getInstance().recordException(new IllegalStateException());
        }

        File file;
        if (fullImage != null) {
            file = new File(fullImage);
        } else {
            Logger.getInstance().recordException(new Exception("FullImage is null"));
            // this thumbnail is guaranteed not to be null by previous checks and assumptions.
            file = new File(thumbnail);
        }

        Context context = App.getContext();
        // The authority is the package name plus ".provider". It must match the FileProvider
        // declared in the manifest, or getUriForFile throws.
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    public final boolean isComplete() {
        var fullImage = fullImagePath;
        var thumbnail = thumbnailPath;

        // Exactly one of the paths being null is reported.
        if ((fullImage == null || thumbnail == null) && (fullImage != null || thumbnail != null)) {
            Logger.getInstance().recordException(new IllegalStateException());
        }

        return fullImage != null && thumbnail != null;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        var that = (ImagePath) object;
        return timestamp == that.timestamp &&
                Objects.equals(fullImagePath, that.fullImagePath) &&
                Objects.equals(thumbnailPath, that.thumbnailPath);
    }

    /**
     * Hashes only the timestamp. This stays consistent with equals, because equal objects always
     * share a timestamp.
     */
    @Override
    public final int hashCode() {
        return Objects.hash(timestamp);
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
        dest.writeString(fullImagePath);
        dest.writeString(thumbnailPath);
    }

    public final static Creator<ImagePath> CREATOR = new Creator<ImagePath>() {
        @Override
        public ImagePath createFromParcel(Parcel source) {
            return new ImagePath(source);
        }

        @Override
        public ImagePath[] newArray(int size) {
            return new ImagePath[size];
        }
    };
}
