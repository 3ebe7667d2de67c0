/*
 * Routes an activity result to one of two targets chosen by kind. Kind 0 copies the returned
 * "selection_mode" extra into a SelectionPanel's sizeLevel and refreshes its touch handler and
 * size icon. Any other kind opens the returned content URI, decodes it into a bitmap and passes
 * that bitmap, or null when loading fails, to a DrawingCallbacks. For either kind, a result other
 * than RESULT_OK does nothing.
 */
package app.drawing.gradient;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.ui.animation.App;
import app.ui.helpers.Logger;
import app.drawing.ui.ActivityResultCallback;
import app.drawing.ui.DrawingCallbacks;

import java.io.IOException;
import java.io.InputStream;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final int kind;
    public final Object object;

    @Override
    public final void onResult(int resultCode, Intent intent) {
        switch (kind) {
            case 0: {
                SelectionPanel panel = (SelectionPanel) object;
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // A RESULT_OK reply without the extra throws IllegalArgumentException instead of
                // falling back to the default of 0.
                if (!intent.hasExtra("selection_mode")) {
                    throw new IllegalArgumentException();
                }

                panel.sizeLevel = intent.getIntExtra("selection_mode", 0);
                panel.updateTouchHandler();
                panel.updateSizeIcon();
                return;
            }
            default: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }

                Uri imageUri = intent.getData();
                Bitmap bitmap;
                // The try-with-resources closes the stream whether decoding succeeds or throws. A
                // stream that decodes to nothing gives a null bitmap, which is logged and still
                // handed on.
                try (InputStream in = App.getContext().getContentResolver().openInputStream(imageUri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        Logger.getInstance().recordException(new Exception("Error while loading ImageLayer bitmap"));
                    }
                } catch (IOException e) {
                    Logger.getInstance().recordException(new Exception("Error while loading ImageLayer bitmap"));
                    bitmap = null;
                }

                ((DrawingCallbacks) object).onBitmapReady(bitmap);
                return;
            }
        }
    }

    public ActivityResultHandler(Object target, int type) {
        this.kind = type;
        this.object = target;
    }
}
