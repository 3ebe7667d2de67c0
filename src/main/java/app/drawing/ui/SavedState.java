/*
 * Pairs a DrawingActivity with a CanvasSpec in two final fields, set once by the constructor.
 */
package app.drawing.ui;

import com.dalnono.sketchbook.drawing.DrawingActivity;

import app.canvas.CanvasSpec;

public final class SavedState {
   public final DrawingActivity activity;
   public final CanvasSpec state;

   public SavedState(DrawingActivity activity, CanvasSpec state) {
      this.activity = activity;
      this.state = state;
   }
}
