/*
 * Holds a single SchedulerProvider, created when the class loads, and hands that same instance to
 * every caller for the life of the process.
 */
package com.torsazo.assistant.account.data;

import com.torsazo.assistant.account.data.scheduler.SchedulerProvider;

/**
 * Provides the account code's shared objects.
 */
public final class Injection {
  private static final SchedulerProvider SCHEDULERS = new SchedulerProvider();

  private Injection() {
  }

  public static SchedulerProvider provideSchedulerProvider() {
    return SCHEDULERS;
  }
}
