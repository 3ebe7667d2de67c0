package shapehandles;

/**
 * What a ruler handle drags: told the finger's offset since the down.
 */
public interface DragTarget {
    void dragTo(float offsetX, float offsetY);
}
