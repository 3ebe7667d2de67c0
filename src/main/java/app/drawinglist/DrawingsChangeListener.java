/*
 * Callback with no arguments, for reacting to a change in the drawings.
 */
package app.drawinglist;

public interface DrawingsChangeListener {

    void onChanged();

}
