/*
 * Tracks screen and keyguard lock and tells every session whose web view is still alive when the
 * device moves between locked and unlocked. The device counts as locked if either flag is set, so
 * only a change in that combined state produces a bridge call.
 */
package app.visibility;

import app.session.Session;
import app.webview.WebViewHolder;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Iterator;

public final class DeviceLockTracker {
    public static final DeviceLockTracker INSTANCE;
    public boolean screenLocked;
    public boolean keyguardLocked;
    public WeakReference viewRef;

    public final void setDeviceLocked(boolean screenLock, boolean keyguardLock) {
        // Example: going from screen-locked only to keyguard-locked only leaves both values true,
        // so nothing is sent but the flags still change.
        boolean locked = keyguardLock || screenLock;
        boolean wasLocked = this.keyguardLocked || this.screenLocked;
        if (locked != wasLocked) {
            Iterator<Session> it = Collections.unmodifiableCollection(SessionRegistry.INSTANCE.sessions).iterator();
            while (it.hasNext()) {
                Session item = it.next();
                WebViewHolder holder = item.webViewHolder;
                // Sessions whose web view has been collected are skipped.
                if (holder.webViewRef.get() != null) {
                    String state = (keyguardLock || screenLock) ? "locked" : "unlocked";
                    JavascriptBridge.INSTANCE.callBridge(holder.getWebView(), "setDeviceLockState", state);
                }
            }
        }
        // Stored after the comparison, because wasLocked must reflect the previous call.
        this.screenLocked = screenLock;
        this.keyguardLocked = keyguardLock;
    }
    static {
        DeviceLockTracker dt = new DeviceLockTracker();
        dt.screenLocked = false;
        dt.keyguardLocked = false;
        INSTANCE = dt;
    }
}
