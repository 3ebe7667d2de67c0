/*
 * Supplies one dimension of a DrawingView on demand: 0 yields its current width, any other value
 * its height, both read at call time.
 */
package app.drawing.ui;

import com.dalnono.sketchbook.drawing.views.DrawingView;

import app.providers.IntProvider;

public final class ViewSizeProvider implements IntProvider {
   public final int dimension;
   public final DrawingView view;

   public ViewSizeProvider(DrawingView view, int dimension) {
      this.dimension = dimension;
      this.view = view;
   }

   @Override
   public final int get() {
      switch (this.dimension) {
         case 0:
            return this.view.getWidth();
         default:
            return this.view.getHeight();
      }
   }
}
