/*
 * Output target backed by a file under a Sketchbook folder in the public Pictures directory. The
 * constructor builds the path and creates the folders and the empty file. openOutputStream then
 * writes to the file, scanInGallery asks the media scanner to index it, and delete removes it.
 */
package storage;

import android.media.MediaScannerConnection;
import android.os.Environment;

import app.ui.animation.App;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import output.OutputTarget;

import paths.PathUtils;

public final class PictureFile extends OutputTarget {
    public final File file;

    public PictureFile(String filename) {
        try {
            // The path is the Pictures directory with a trailing separator, joined with
            // Sketchbook/ and the requested name.
            File publicPicturesDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            String path = publicPicturesDirectory.getPath();
            path = PathUtils.appendSeparator(path, "/");
            filename = PathUtils.join(path, "Sketchbook/", filename);
            this.file = new File(filename);
            this.file.getParentFile().mkdirs();
            // An existing file is kept; only a missing file that cannot be created is an error.
            if (!file.exists() && !file.createNewFile()) {
                // Failed to create file.
                throw new RuntimeException("Could not load file: " + file.getPath());
            }
        } catch (IOException e) {
            // Reached when createNewFile fails, for example because the folder could not be made;
            // the constructor then ends with the original IOException.
            throw sneakyThrow(e);
        }
    }

    @Override
    public final boolean delete() {
        return this.file.delete();
    }

    @Override
    public final void scanInGallery(Object context) {
        String path = file.getPath();
        MediaScannerConnection.scanFile(App.getAppContext(), new String[]{path}, new String[]{"image/*"}, new EmptyScanListener());
    }

    @Override
    public final OutputStream openOutputStream() throws FileNotFoundException {
        // FileOutputStream truncates the file, so an existing picture is overwritten.
        return new FileOutputStream(file);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
