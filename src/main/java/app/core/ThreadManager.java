/*
 * Process-wide singleton that runs background work and hands out named handler threads. Callers
 * put Runnables straight onto ioQueue or networkQueue, and the prestarted worker threads of the
 * matching pool take them from there. getHandler gives each key its own looper thread, created on
 * first use and kept in the handlers map.
 */
package app.core;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

  /**
   * Volatile so the double-checked locking in getInstance never publishes a partly built instance.
   */
  public volatile static ThreadManager instance;

  public final Map<String, Handler> handlers;
  public BlockingQueue<Runnable> ioQueue = new LinkedBlockingQueue<>();
  public BlockingQueue<Runnable> networkQueue = new LinkedBlockingQueue<>();


  public ThreadManager() {
    handlers = new HashMap<>();
    // The executors' core threads are started here, so tasks offered to the queues run; those
    // threads keep the executors alive.
    new ThreadPoolExecutor(2, 4, 30,
        TimeUnit.SECONDS, ioQueue, new IoThreadFactory()).prestartAllCoreThreads();
    new ThreadPoolExecutor(1, 4, 30,
        TimeUnit.SECONDS, networkQueue, new NetworkThreadFactory()).prestartAllCoreThreads();
  }

  public static ThreadManager getInstance() {
    if (instance == null) {
      synchronized (ThreadManager.class) {
        // The second check stops two threads that both saw null from each building a manager.
        if (instance == null) {
          instance = new ThreadManager();
        }
      }
    }
    return instance;
  }

  public Handler getHandler(String key) {
    // Locking the map means concurrent first calls with the same key start only one thread.
    synchronized (handlers) {
      Handler handler = handlers.get(key);
      if (handler == null) {
        HandlerThread thread = new HandlerThread(key);
        // The thread must be started before getLooper, which waits until that thread has prepared
        // its looper.
        thread.start();
        handler = new Handler(thread.getLooper());
        handlers.put(key, handler);
      }
      return handler;
    }
  }

  /**
   * Gives every I/O pool thread the same name, so they are told apart only by thread id.
   */
  public static class IoThreadFactory implements ThreadFactory {

    public IoThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable r) {
      return new Thread(r, "MC IoThread");
    }
  }

  public static class NetworkThreadFactory implements ThreadFactory {

    public NetworkThreadFactory() {
    }

    @Override
    public Thread newThread(Runnable r) {
      return new Thread(r, "MC NetworkThread");
    }
  }

}
