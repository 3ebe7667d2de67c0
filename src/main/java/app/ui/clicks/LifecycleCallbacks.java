/*
 * Optional hooks with empty default bodies, so implementers override only those they need.
 */
package app.ui.clicks;

public interface LifecycleCallbacks {
    default void onResume() {
    }

    default void onPause() {
    }

    default void onPositionChanged(int position) {
    }
}
