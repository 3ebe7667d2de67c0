package app.picker;

/** Receives a chosen index or slider position. */
public interface IndexListener {
    void onIndexSelected(int index);
}
