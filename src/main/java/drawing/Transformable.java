package drawing;

/** Something that two-finger and drag gestures move, turn and scale. */
public interface Transformable {
    void translate(float dx, float dy);

    void rotate(float degrees, float pivotX, float pivotY);

    void scale(float sx, float sy, float pivotX, float pivotY);
}
