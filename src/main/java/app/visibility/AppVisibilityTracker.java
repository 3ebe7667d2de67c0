/*
 * Records the moment the app returns to the foreground and, while listening, passes that time to
 * every active session's web view holder. Only a hidden-to-visible transition counts, and only if
 * the new time is later than the stored one. The singleton is built in the static block with a
 * Pool and its own lifecycle tracker.
 */
package app.visibility;

import app.pool.Pool;
import app.session.Session;

import java.util.Collections;
import java.util.Date;
import java.util.Iterator;

public final class AppVisibilityTracker implements VisibilityListener {
    public boolean foreground;
    public boolean listening;
    public Date lastUpdated;
    public Pool pool;
    public ActivityLifecycleTracker lifecycle;

    @Override
    public final void onVisibilityChanged(boolean foreground) {
        // Repeated true calls while already in the foreground, and any false call, only update the
        // foreground flag.
        if (!this.foreground && foreground) {
            Date updatedAt = new Date();
            if (lastUpdated == null || updatedAt.after(lastUpdated)) {
                lastUpdated = updatedAt;
                if (listening) {
                    Iterator<Session> it = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.activeSessions).iterator();
                    while (it.hasNext()) {
                        Session next = it.next();
                        // Each session gets its own clone, so none of them shares the tracker's
                        // mutable Date.
                        next.webViewHolder.setLastUpdated(lastUpdated != null ? (Date) lastUpdated.clone() : null);
                    }
                }
            }
        }
        // Set after the check so the comparison above sees the previous state.
        this.foreground = foreground;
    }

    public static final AppVisibilityTracker INSTANCE;
    static {
        ActivityLifecycleTracker instance = new ActivityLifecycleTracker();
        AppVisibilityTracker tracker = new AppVisibilityTracker();
        tracker.pool = new Pool(24);
        tracker.lifecycle = instance;
        INSTANCE = tracker;
    }
}
