/*
 * Turns activity start and stop callbacks into app-level visible or hidden changes. A start marks
 * the app visible; a stop checks the process's importance, or any focus reported by
 * hasWindowFocus, to decide whether it is still visible. Only a real change in the visible flag is
 * reported, and only when enabled is set, first to the overridable onVisibilityChanged hook and
 * then to the listener.
 */
package app.visibility;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.os.Bundle;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
    /**
     * Updated even while enabled is false, so turning reporting on later does not replay the
     * current state.
     */
    public boolean visible;
    public boolean enabled;
    public VisibilityListener listener;

    public ActivityLifecycleTracker() {
    }

    /**
     * No-op hook that subclasses override to react to visibility changes.
     */
    public void onVisibilityChanged(boolean foreground) {
    }
    
    /**
     * Hook for subclasses to report a focused view; here it always returns false, leaving only
     * process importance.
     */
    public boolean hasWindowFocus() {
        return false;
    }

    @Override 
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override 
    public final void onActivityStarted(Activity activity) {
        // Later starts while already visible report nothing.
        if (!this.visible) {
            this.visible = true;
            if (enabled) {
                onVisibilityChanged(true);
                if (listener != null) {
                    listener.onVisibilityChanged(true);
                }
            }
        }
    }

    @Override 
    public final void onActivityResumed(Activity activity) {
    }

    @Override 
    public final void onActivityPaused(Activity activity) {
    }

    @Override 
    public final void onActivityStopped(Activity activity) {
        ActivityManager.RunningAppProcessInfo runningAppProcessInfo = new ActivityManager.RunningAppProcessInfo();
        // Fills the info object with this process's current importance.
        ActivityManager.getMyMemoryState(runningAppProcessInfo);
        // A focused session view also counts as visible.
        boolean isVisible = (runningAppProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) || hasWindowFocus();
        if (this.visible != isVisible) {
            this.visible = isVisible;
            if (enabled) {
                onVisibilityChanged(isVisible);
                if (listener != null) {
                    listener.onVisibilityChanged(isVisible);
                }
            }
        }
    }

    @Override 
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override 
    public final void onActivityDestroyed(Activity activity) {
    }
}
