/*
 * Supplies a new main-looper HandlerExecutor on each call, so callbacks run on Android's main
 * thread.
 */
package requests;

import java.util.concurrent.Executor;

public final class AndroidPlatform extends Platform {
  @Override public final Executor callbackExecutor() {
    return new HandlerExecutor();

  }
}
