package output;

import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * A file that an export writes, then shows in the gallery.
 */
public abstract class OutputTarget {
    public abstract OutputStream openOutputStream() throws FileNotFoundException;

    public abstract boolean delete();

    public abstract void scanInGallery(Object context);
}
