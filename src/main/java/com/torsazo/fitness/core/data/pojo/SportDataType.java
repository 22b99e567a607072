package com.torsazo.fitness.core.data.pojo;

/**
 * Kinds of workout value, each with the unit it is stored in.
 */
public enum SportDataType {
  /** Metres. */
  Distance,
  /** Metres. */
  Elevation,
  /** Seconds per kilometre. */
  Pace,
  /** Metres per second. */
  Speed,
  /** Kilocalories. */
  Calorie,
  /** Beats per minute. */
  HeartRate,
  /** 0 to 100. */
  AiScore,
  /** Steps per minute. */
  StepCadence,
  /** Revolutions per minute. */
  CyclingCadence,
  /** Strokes per minute. */
  StrokeCadence,
  /** Metres. */
  SwimDistance,
  /** Metres. */
  SwimPoolLength,
  /** Pool lengths. */
  SwimTrips,
  /** Seconds per 100 metres. */
  SwimPace
}
