/*
 * Supplies three stateless singleton answers to a buffer overflow through OverflowPolicy.offer.
 * One throws MissingBackpressureException with the text "Overflowed buffer", one returns false and
 * one returns true. The default refers to the throwing instance.
 */
package app.core;

import rx.exceptions.MissingBackpressureException;

public final class OverflowPolicies {
  public static final OverflowPolicy throwPolicy = ThrowOverflow.INSTANCE;
  /**
   * This is the same object as throwPolicy, so code that uses the default gets an exception on
   * overflow instead of a boolean back.
   */
  public static final OverflowPolicy defaultPolicy = throwPolicy;

  // touches the remaining policies so their classes get initialised
  static {
    AcceptOverflow accept = AcceptOverflow.INSTANCE;
    RejectOverflow reject = RejectOverflow.INSTANCE;
  }

  public interface OverflowPolicy {
    boolean offer() throws MissingBackpressureException;
  }

  public static final class ThrowOverflow implements OverflowPolicy {
    public static final ThrowOverflow INSTANCE = new ThrowOverflow();

    @Override
    public boolean offer() throws MissingBackpressureException {
      throw new MissingBackpressureException("Overflowed buffer");
    }
  }

  public static final class RejectOverflow implements OverflowPolicy {
    public static final RejectOverflow INSTANCE = new RejectOverflow();

    @Override
    public boolean offer() {
      return false;
    }
  }

  public static final class AcceptOverflow implements OverflowPolicy {
    public static final AcceptOverflow INSTANCE = new AcceptOverflow();

    @Override
    public boolean offer() {
      return true;
    }
  }
}
