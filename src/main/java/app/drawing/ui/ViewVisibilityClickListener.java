/*
 * Click handler that switches between the brush settings view and the top and bottom panels, with
 * the type code choosing the direction.
 */
package app.drawing.ui;

import android.view.View;

import com.dalnono.sketchbook.R;
import com.dalnono.sketchbook.drawing.DrawingActivity;

public final class ViewVisibilityClickListener implements View.OnClickListener {
   public final int action;
   public final DrawingActivity activity;
   public final View target;

   public ViewVisibilityClickListener(DrawingActivity activity, View v, int type) {
      this.action = type;
      this.activity = activity;
      this.target = v;
   }

   @Override
   public final void onClick(View v) {
      View view = this.target;
      DrawingActivity drawingActivity = this.activity;
      switch (this.action) {
         // Type 0 hides the target and brings back both panels; it leaves the brush settings view
         // as it is.
         case 0:
            view.setVisibility(View.GONE);
            drawingActivity.topPanel.setVisibility(View.VISIBLE);
            drawingActivity.bottomPanel.setVisibility(View.VISIBLE);
            return;
         // Any other type shows the brush settings view and the target, closes the tool panel and
         // hides both panels.
         default:
            drawingActivity.findViewById(R.id.brush_settings_view).setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            drawingActivity.hideToolPanel();
            drawingActivity.topPanel.setVisibility(View.GONE);
            drawingActivity.bottomPanel.setVisibility(View.GONE);
            return;
      }
   }
}
