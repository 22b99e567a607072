package com.torsazo.health.common.data.pojo;

/**
 * Kinds of workout. Each has a fixed type code, the number stored records carry for it. The
 * "Auto" kinds are detected by the watch or band without being started.
 */
public enum SportType {
  OutdoorRunning(1),
  IndoorRunning(2),
  OutdoorWalk(3),
  OutdoorBike(4),
  IndoorCycling(5),
  Swimming(6),
  Climbing(7),
  OffRoad(8),
  FreeWorkout(9),
  EllipticalMachine(10),
  RowingMachine(11),
  BodyMechanics(12),
  Yoga(13),
  AutoRunning(21),
  AutoWalking(22),
  AutoCycling(23),
  AutoSwimming(24),
  BandRunning(31),
  BandAutoWalking(32);

  public final int typeCode;

  SportType(int typeCode) {
    this.typeCode = typeCode;
  }

  /**
   * Returns null for a code no kind has.
   */
  public static SportType from(int typeCode) {
    for (SportType type : values()) {
      if (type.typeCode == typeCode) {
        return type;
      }
    }
    return null;
  }

  /** Outdoor workouts started on the watch record a GPS track. */
  public boolean supportGps() {
    return this == OutdoorRunning || this == OutdoorWalk || this == OutdoorBike || this == Climbing
        || this == OffRoad;
  }

  public boolean isAutoSport() {
    return this == AutoRunning || this == AutoWalking || this == AutoCycling || this == AutoSwimming
        || this == BandAutoWalking;
  }
}
