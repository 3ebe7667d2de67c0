/*
 * Specialises the lifecycle tracker for web view sessions. Visibility changes become a setState
 * bridge call on every session with a live web view, and a stopped activity still counts as
 * visible while any active session's view has window focus.
 */
package app.visibility;

import android.view.View;

import app.session.Session;
import app.webview.WebViewHolder;

import java.util.Collections;
import java.util.Iterator;

public final class ViewStateTracker extends ActivityLifecycleTracker {
    public static final ViewStateTracker INSTANCE = new ViewStateTracker();

    public ViewStateTracker() {
    }

    @Override
    public final void onVisibilityChanged(boolean foreground) {
        // Iterates all registered sessions, while hasWindowFocus checks only the active ones.
        Iterator<Session> it = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.sessions).iterator();
        while (it.hasNext()) {
            WebViewHolder holder = it.next().webViewHolder;
            if (holder.webViewRef.get() != null) {
                String stateString;
                if (foreground) {
                    stateString = "foregrounded";
                } else {
                    stateString = "backgrounded";
                }
                // The holder's id follows the state, for example setState("foregrounded", id),
                // quoted only if id is a String.
                JavascriptBridge.INSTANCE.callBridge(holder.getWebView(), "setState", stateString, holder.id);
            }
        }
    }

    @Override 
    public final boolean hasWindowFocus() {
        Iterator<Session> it = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.activeSessions).iterator();
        while (it.hasNext()) {
            Session session = it.next();
            // Views already collected give null and are skipped.
            View view = (View) session.viewRef.get();
            if (view != null && view.hasWindowFocus()) {
                return true;
            }
        }
        return false;
    }
}
