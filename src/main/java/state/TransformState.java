package state;

/** A translation, rotation in degrees and scale that gestures read and change. */
public interface TransformState {
    float getTranslationX();

    float getTranslationY();

    float getRotation();

    float getScaleX();

    float getScaleY();

    void setTranslation(float x, float y);

    void setRotation(float degrees);

    void setScale(float sx, float sy);
}
