package com.torsazo.health.common.data.pojo;

/**
 * States of a sleep: awake, or one of the sleep stages.
 */
public enum MotionType {
  Awake,
  LightSleep,
  DeepSleep,
  Rem;

  public boolean isSleep() {
    return this != Awake;
  }
}
