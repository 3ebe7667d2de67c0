/*
 * Wraps one DrawingActivity in a final field; ToolbarClickListener passes it to showDialog.
 */
package app.drawing.ui;

import com.dalnono.sketchbook.drawing.DrawingActivity;

public final class ActivityRef {
   public final DrawingActivity activity;

   public ActivityRef(DrawingActivity activity) {
      this.activity = activity;
   }
}
