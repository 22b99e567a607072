package app.core;

import rx.functions.Action2;

import rx.exceptions.OnErrorNotImplementedException;
import rx.functions.Action0;
import rx.functions.Action1;

/**
 * Utility class containing implementations of various Action instances.
 */
public final class Actions {

    /**
     * One shared instance is enough because EmptyAction holds no state.
     */
    public static final EmptyAction EMPTY_ACTION = new EmptyAction();

    /**
     * Turns an Action0 into an Action1 that ignores its argument.
     * @param <T> the input type
     * @param action the input action
     * @return the Action1 instance
     */
    public static <T> Action1<T> toAction1(final Action0 action) {
        // Each call runs the wrapped Action0 and drops the argument.
        return new ActionAdapter<T>(action);
    }

    /**
     * Returns the shared action that does nothing.
     * @return the EmptyAction instance
     */
    @SuppressWarnings("unchecked")
    public static <T0, T1, T2, T3, T4, T5, T6, T7, T8> EmptyAction emptyAction() {
        // The type parameters are not used. Every call returns the same instance.
        return EMPTY_ACTION;
    }

    /**
     * Creates and returns an shared instance of an Action1 which throws
     * an OnErrorNotImplementedException when called.
     * @return the Action1 instance
     */
    public static Action1<Throwable> errorNotImplementedAction() {
        return ErrorNotImplementedAction.INSTANCE;
    }

    /** Wraps an Action0 into an Action1. */
    public static final class ActionAdapter<T> implements Action1<T> {
        public final Action0 action0;

        public ActionAdapter(final Action0 action) {
            this.action0 = action;
        }

        @Override
        public void call(T t) {
            action0.call();
        }

    }

    /**
     * The Action instances which do nothing but implement the
     * various <em>Action</em> interfaces.
     */
    public static final class EmptyAction implements Action0, Action1, Action2 {
        @Override
        public void call() {
            // deliberately no op
        }

        @Override
        public void call(Object t1) {
            // deliberately no op
        }

        @Override
        public void call(Object t1, Object t2) {
            // deliberately no op
        }
    }

    /** An Action1 which throws and OnErrorNotImplementedException when called. */
    enum ErrorNotImplementedAction implements Action1<Throwable> {
        INSTANCE;

        @Override
        public void call(Throwable t) {
            throw new OnErrorNotImplementedException(t);
        }
    }
}
