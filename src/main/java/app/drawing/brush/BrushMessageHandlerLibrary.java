/*
 * Drains a PendingQueue each time its handler delivers a message. For each entry that is still
 * pending and not cancelled, it reads the entry's source, marks the entry done and passes the
 * entry's key and the result to the queue's listener. After each entry it checks the queue's
 * handler, and it stops as soon as another message 0 is waiting there, which leaves the remaining
 * entries for that next message.
 */
package app.drawing.brush;

import android.os.Handler;
import android.os.Message;

import app.pool.HandlerWrapper;
import app.pool.PendingEntry;
import app.pool.PendingQueue;
import app.pool.PoolValue;
import app.pool.ResultListener;

import values.EmptyValueSource;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The library kind of BrushMessageHandler (any kind but 0): drains a media PendingQueue. Nothing of
 * the app constructs it; moved here unchanged and left out of the build.
 */
public final class BrushMessageHandlerLibrary implements Handler.Callback {
    public final int kind;
    public final Object target;

    public BrushMessageHandlerLibrary(Object value, int kind) {
        this.kind = kind;
        this.target = value;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        switch (this.kind) {
            default: {
                PendingQueue queue = (PendingQueue) this.target;

                // The entries set is copy-on-write, so this iterator walks a snapshot, and
                // listeners that add or remove entries during delivery do not break the loop.
                Iterator<PendingEntry> iterator = ((CopyOnWriteArraySet<PendingEntry>) queue.entries).iterator();
                while (iterator.hasNext()) {
                    PendingEntry entry = iterator.next();
                    if (!entry.cancelled && entry.pending) {
                        PoolValue result = entry.source.get();
                        // The source is dropped after its single read and pending is cleared, so a
                        // later drain skips this entry even if it is still in the set.
                        entry.source = new EmptyValueSource(2);
                        entry.pending = false;

                        Object key = entry.key;
                        ResultListener callback = (ResultListener) queue.listener;
                        callback.deliver(key, result);
                    }

                    HandlerWrapper wrapper = (HandlerWrapper) queue.handlerWrapper;
                    if (wrapper.handler.hasMessages(0)) {
                        break;
                    }
                }
                return true;
            }
        }
    }
}
