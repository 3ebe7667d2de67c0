/*
 * Callback taking an activity's result code and its returned Intent.
 */
package app.drawing.ui;

import android.content.Intent;

public interface ActivityResultCallback {
   void onResult(int resultCode, Intent data);
}
