/*
 * Callback with no arguments, invoked when a watched state changes.
 */
package app.state;

public interface StateListener
{
    abstract void onStateChanged();
}
