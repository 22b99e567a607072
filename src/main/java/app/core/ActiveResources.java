/*
 * Keeps resources in active use keyed by Charsets, each held by a weak reference registered on
 * refQueue. A background task started by the constructor blocks on that queue. When the garbage
 * collector enqueues a reference, cleanupResource drops its map entry. If that reference kept its
 * underlying resource, cleanupResource wraps it in a new EngineResource and hands it to
 * resourceListener.d. activate replaces and releases any earlier entry for the same key,
 * deactivate releases one, and getActiveResource cleans up at once when it finds a cleared
 * referent.
 */
package app.core;

import android.os.Process;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A collection of resources that are currently in active use.
 */
public final class ActiveResources {
  public final Map<Charsets, ActiveResources.ResourceWeakReference> activeResources =
      new HashMap<>();
  /**
   * The garbage collector enqueues each ResourceWeakReference here once its EngineResource is
   * unreachable, and cleanReferenceQueue drains it.
   */
  public final ReferenceQueue<EngineResource<?>> refQueue = new ReferenceQueue<>();
  /**
   * Passed to every new reference; when false, no reference retains the underlying resource, so
   * cleanup never hands one back to the listener.
   */
  public final boolean cacheEnabled;

  /**
   * Read at the top of each loop pass; because refQueue.remove() blocks, setting it takes effect
   * only after the next dequeue or interrupt.
   */
  public volatile boolean shutdownRequested;
  public volatile ActiveResources.CleanupCallback cleanupCallback;
  /**
   * cleanupResource calls this listener for every cacheable reference that still holds its
   * resource, so it must be set before such a reference is cleaned.
   */
  public EngineResource.ResourceListener resourceListener;

  /**
   * The created thread runs at background priority, and the cleanup loop occupies it for as long
   * as it runs.
   */
  public ActiveResources(boolean cacheEnabled) {
    this(
        cacheEnabled,
        Executors.newSingleThreadExecutor(
            new ThreadFactory() {
              @Override
              public Thread newThread(final Runnable r) {
                return new Thread(
                    new Runnable() {
                      @Override
                      public void run() {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        r.run();
                      }
                    },
                    "glide-active-resources");
              }
            }));
  }

  /**
   * The executor must give cleanReferenceQueue a thread of its own, since the task does not return
   * until shutdownRequested is set.
   */
  public ActiveResources(boolean cacheEnabled, Executor monitorClearedResourcesExecutor) {
    this.cacheEnabled = cacheEnabled;

    monitorClearedResourcesExecutor.execute(
        new Runnable() {
          @Override
          public void run() {
            cleanReferenceQueue();
          }
        });
  }

  public void setResourceListener(EngineResource.ResourceListener listener) {
    // Locks the listener before this object; code that takes both monitors must keep that order.
    synchronized (listener) {
      synchronized (this) {
        this.resourceListener = listener;
      }
    }
  }

  public synchronized void activate(Charsets key, EngineResource<?> resource) {
    ResourceWeakReference toPut =
        new ResourceWeakReference(key, resource, refQueue, cacheEnabled);

    ResourceWeakReference removed = activeResources.put(key, toPut);
    // releaseResource calls clear(), and a reference cleared that way is not enqueued, so the
    // replaced entry is not cleaned up again later.
    if (removed != null) {
      removed.releaseResource();
    }
  }

  public synchronized void deactivate(Charsets key) {
    ResourceWeakReference removed = activeResources.remove(key);
    if (removed != null) {
      removed.releaseResource();
    }
  }

  public synchronized EngineResource<?> getActiveResource(Charsets key) {
    ResourceWeakReference activeRef = activeResources.get(key);
    if (activeRef == null) {
      return null;
    }
    EngineResource<?> result = activeRef.get();
    // The referent was collected but not yet dequeued, so cleanup runs now on the caller's thread
    // and null is returned.
    if (result == null) {
      cleanupResource(activeRef);
    }
    return result;
  }

  public void cleanupResource(ResourceWeakReference ref) {
    Resource<?> resource;
    synchronized (this) {
      activeResources.remove(ref.key);

      // Read under the lock because releaseResource, called from the synchronized methods, can set
      // it to null.
      resource = ref.resource;
      if (!ref.cacheable || resource == null) {
        return;
      }
    }
    // The listener is called outside the lock.
    EngineResource<?> newResource =
        new EngineResource<>(resource, true, false, ref.key, resourceListener);
    resourceListener.d(ref.key, newResource);
  }

  public void cleanReferenceQueue() {
    while (!shutdownRequested) {
      try {
        ResourceWeakReference ref = (ResourceWeakReference) refQueue.remove();
        cleanupResource(ref);

        // Read once, so a concurrent change cannot set it to null between the check and the call.
        ActiveResources.CleanupCallback current = cleanupCallback;
        if (current != null) {
          current.onCleanup();
        }
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
      }
    }
  }

  public static final class ResourceWeakReference extends WeakReference<EngineResource<?>> {
    public final Charsets key;
    public final boolean cacheable;

    /**
     * Strong hold on the underlying resource so it outlives the EngineResource; it is null once
     * released.
     */
    public Resource<?> resource;

    public ResourceWeakReference(
        Charsets key,
        EngineResource<?> referent,
        ReferenceQueue<? super EngineResource<?>> queue,
        boolean isActiveResourceRetentionAllowed) {
      super(referent, queue);
      this.key = Preconditions.d(key);
      // With referent.e() true and retention allowed, resource is referent.d(); if either is false
      // it is null. For example, cacheEnabled false leaves resource null even when cacheable is
      // true.
      this.resource =
          referent.e() && isActiveResourceRetentionAllowed
              ? Preconditions.d(referent.d())
              : null;
      cacheable = referent.e();
    }

    public void releaseResource() {
      resource = null;
      clear();
    }
  }

  public interface CleanupCallback {
    void onCleanup();
  }
}
