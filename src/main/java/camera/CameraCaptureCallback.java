package camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

import app.drawing.ui.ActivityResultCallback;
import app.drawing.ui.DrawingCallbacks;

/**
 * The camera's result: the camera wrote the photo into file; it is decoded and handed on as the
 * picked image. A file that holds no readable image gives null, which the editor reports.
 */
public final class CameraCaptureCallback implements ActivityResultCallback {
    public final File file;
    public final DrawingCallbacks callbacks;

    public CameraCaptureCallback(File file, DrawingCallbacks callbacks) {
        this.file = file;
        this.callbacks = callbacks;
    }

    @Override
    public void onResult(int resultCode, Intent data) {
        // A cancelled capture leaves the drawing unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        callbacks.onBitmapReady(bitmap);
    }
}
