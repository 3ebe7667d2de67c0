package app.files;

import java.util.function.Consumer;

/**
 * Hands a worker's result to its callback on the main thread. Kind 0 delivers a loaded drawing,
 * which may be null.
 */
public final class DispatchTask implements Runnable {
    public final int kind;
    public final Object callback;
    public final Object result;

    public DispatchTask(int kind, Object callback, Object result) {
        this.kind = kind;
        this.callback = callback;
        this.result = result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        ((Consumer<Object>) callback).accept(result);
    }
}
