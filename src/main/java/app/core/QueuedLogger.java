/*
 * Records log calls as aj9 events appended to a shared queue instead of writing them out. Each
 * error and trace overload goes through log into enqueueEvent, which stamps the wall-clock time,
 * the calling thread's name and the logger name on every event. The marker is always null on this
 * path. isTraceEnabled returns true unconditionally, so trace calls are never filtered before
 * queuing.
 */
package app.core;

import java.util.Queue;

import org.slf4j.Marker;
import org.slf4j.event.Level;

public class QueuedLogger implements wi9 {

    public Queue<aj9> eventQueue;

    public dj9 delegate;
    public String name;

    public QueuedLogger(dj9 delegate, Queue<aj9> eventQueue) {
        this.delegate = delegate;
        // The name is read once here and reused for every event.
        this.name = delegate.getName();
        this.eventQueue = eventQueue;
    }


    public final void log(Level level, String msg, final Object[] args, final Throwable t) {
        enqueueEvent(level, null, msg, args, t);
    }

    public final void enqueueEvent(Level level, Marker marker,
                              String msg, Object[] args, Throwable t) {
        aj9 me = new aj9();
        me.j(System.currentTimeMillis());
        me.c(level);
        me.d(delegate);
        me.e(name);
        me.f(marker);
        me.g(msg);
        me.b(args);
        me.i(t);
        me.h(Thread.currentThread().getName());

        // Queue.add throws IllegalStateException when a capacity-bounded queue is full, and that
        // exception reaches the code that called the logging method.
        eventQueue.add(me);
    }


    @Override
    public void error(String s) {
        log(Level.ERROR, s, null, null);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void trace(String s) {
        log(Level.TRACE, s, null, null);
    }

    @Override
    public void error(String s, Object o, Object o1) {
        log(Level.ERROR, s, new Object[]{o, o1}, null);
    }

    @Override
    public void trace(String s, Object o) {
        log(Level.TRACE, s, new Object[]{o}, null);
    }

    @Override
    public void error(String s, Throwable throwable) {
        log(Level.ERROR, s, null, throwable);
    }

    @Override
    public void trace(String s, Object o, Object o1) {
        log(Level.TRACE, s, new Object[]{o, o1}, null);
    }

    @Override
    public void trace(String s, Throwable throwable) {
        log(Level.TRACE, s, null, throwable);
    }

    @Override
    public boolean isTraceEnabled() {
        return true;
    }

}
