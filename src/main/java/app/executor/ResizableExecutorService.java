/*
 * Thread pool executor whose submit behaviour depends on which constructor built it. The
 * five-argument form keeps the standard submit. The form that takes a ThreadFactory sets the mode
 * so that submit wraps each task in z_2 and executes that wrapper directly.
 */
package app.executor;

import com.squareup.picasso.e_2;
import com.squareup.picasso.z_2;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ResizableExecutorService extends ThreadPoolExecutor {

    public final int executionMode;

    public ResizableExecutorService(
            int minThreadCount,
            int maxThreadCount,
            long keepAliveSeconds,
            TimeUnit timeUnit,
            BlockingQueue<Runnable> workQueue) {
        super(minThreadCount, maxThreadCount, keepAliveSeconds, timeUnit, workQueue);
        executionMode = 0;
    }

    public ResizableExecutorService(
            int minThreadCount,
            int maxThreadCount,
            long keepAliveSeconds,
            TimeUnit timeUnit,
            BlockingQueue<Runnable> workQueue,
            ThreadFactory factory
    ) {
        super(minThreadCount, maxThreadCount, keepAliveSeconds, timeUnit, workQueue, factory);
        executionMode = 1;
    }

    /**
     * Sets the core and maximum sizes to the same count, which gives a fixed-size pool of that
     * many threads.
     */
    public void setPoolSize(int minThreadCount) {
        setCorePoolSize(minThreadCount);
        setMaximumPoolSize(minThreadCount);
    }

    @Override
    public Future<?> submit(Runnable task) {
        switch (executionMode) {
            case 1: {
                // The cast requires the task to be an e_2; any other Runnable throws
                // ClassCastException here, before anything is queued.
                z_2 ftask = new z_2((e_2) task);
                super.execute(ftask);
                return ftask;
            }
            default:
                return super.submit(task);
        }
    }
}
