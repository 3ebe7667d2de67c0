package app.items;

import app.image.ImagePath;

/** Told when a drawing in a grid is tapped. */
public interface DrawingClickListener {
    void onDrawingClick(ImagePath drawing);
}
