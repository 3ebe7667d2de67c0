package app.files;

import java.io.File;

/** Told of a file or folder that a housekeeping task handles. */
public interface FileCallback {
    void onFile(File file);
}
