package app.providers;

/** A number read when it is needed, such as a view's current size. */
public interface IntProvider {
    int get();
}
