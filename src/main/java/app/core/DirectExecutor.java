/*
 * Runs each submitted task immediately and synchronously on the calling thread.
 */
package app.core;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {
   @Override
   public final void execute(Runnable runnable) {
      runnable.run();
   }
}
