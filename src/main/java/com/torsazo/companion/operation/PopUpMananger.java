package com.torsazo.companion.operation;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The pop-ups waiting for the user, shown once each when the home screen next asks.
 */
public class PopUpMananger {
  public enum PopUpTask {
    CONTACT
  }

  private static final PopUpMananger INSTANCE = new PopUpMananger();
  private final Set<PopUpTask> tasks = Collections.synchronizedSet(new LinkedHashSet<>());

  public static PopUpMananger getInstance() {
    return INSTANCE;
  }

  public void addPopUpTask(PopUpTask task) {
    tasks.add(task);
  }

  /** Takes the pending task out, true when it was pending. */
  public boolean takePopUpTask(PopUpTask task) {
    return tasks.remove(task);
  }
}
