/*
 * Wraps an Android Handler and hands out PooledMessage objects from one static list shared by all
 * instances.
 */
package app.pool;

import android.os.Handler;

import java.util.ArrayList;

public final class HandlerWrapper {

    public final Handler handler;
    public static final ArrayList<PooledMessage> messagePool = new ArrayList<>(50);

    public HandlerWrapper(Handler handler) {
        this.handler = handler;
    }

    public static PooledMessage obtainPooled() {
        // Locks the shared list because any thread may call this. It takes the last element, so no
        // elements shift, or builds a new object when the list is empty.
        synchronized (messagePool) {
            return messagePool.isEmpty() ? new PooledMessage()
                    : messagePool.remove(messagePool.size() - 1);
        }
    }

    public final PooledMessage obtainMessage(int what, Object obj) {
        PooledMessage pooled = obtainPooled();
        pooled.message = handler.obtainMessage(what, obj);
        return pooled;
    }

    public final boolean sendEmptyMessage(int what) {
        return handler.sendEmptyMessage(what);
    }

}
