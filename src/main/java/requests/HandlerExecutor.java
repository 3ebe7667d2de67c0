/*
 * Runs tasks by posting them to an Android Handler, either one on the main looper or one passed
 * in.
 */
package requests;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutor implements Executor {
  public final Handler handler;

  public final int kind;    // 0 = main looper, 1 = given handler

  public HandlerExecutor() {
    kind = 0;
    handler = new Handler(Looper.getMainLooper());
  }

  public HandlerExecutor(Handler handler) {
    kind = 1;
    this.handler = handler;
  }

  @Override public final void execute(Runnable r) {
    switch (kind) {
      case 0:
        handler.post(r);
        return;
      // For a given handler a null task is refused, and a false post result, as when its looper is
      // quitting, becomes a RejectedExecutionException; the main-looper path ignores that result.
      default: {
        if (r == null) throw new NullPointerException();
        if (!handler.post(r)) {
          throw new RejectedExecutionException(handler + " is shutting down");
        }
      }
    }
  }

}
