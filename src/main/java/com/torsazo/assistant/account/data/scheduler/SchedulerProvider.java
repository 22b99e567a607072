package com.torsazo.assistant.account.data.scheduler;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Where account requests run (io) and where their results are shown (ui).
 */
public class SchedulerProvider {
  public Scheduler io() {
    return Schedulers.io();
  }

  public Scheduler ui() {
    return AndroidSchedulers.mainThread();
  }
}
