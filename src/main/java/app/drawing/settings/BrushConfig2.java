/*
 * Immutable brush settings: the constructor copies its six arguments into final fields, storing
 * the brush type as owner and defaultOpacity as opacity.
 */
package app.drawing.settings;

import app.brush.BrushType;

public final class BrushConfig2 {
   public final long id;
   public final BrushType owner;
   public final BrushCallback callback;
   public final double width;
   public final double opacity;
   public final int flags;

   public BrushConfig2(long id, BrushType brushType, BrushCallback callback, double width, double defaultOpacity, int flags) {
      this.id = id;
      this.owner = brushType;
      this.callback = callback;
      this.width = width;
      this.opacity = defaultOpacity;
      this.flags = flags;
   }
}
