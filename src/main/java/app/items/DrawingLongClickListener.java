package app.items;

import app.image.ImagePath;

/** Told when a drawing in a grid is long-pressed. */
public interface DrawingLongClickListener {
    void onDrawingLongClick(ImagePath drawing);
}
