package com.torsazo.health.companion.provider;

/**
 * Chart records of the health screens.
 */
public final class Recorder {
  private Recorder() {
  }

  /** One chart column: time is the column index (slot, hour or day), value its height. */
  public static class Item {
    public int time;
    public int value;

    public Item() {
    }

    public Item(int time, int value) {
      this.time = time;
      this.value = value;
    }
  }
}
