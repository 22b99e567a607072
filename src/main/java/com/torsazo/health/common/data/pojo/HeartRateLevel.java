package com.torsazo.health.common.data.pojo;

/**
 * Heart-rate zones as shares of the maximum heart rate (220 - age): resting below 50 %, warm-up
 * to 60 %, fat burn to 70 %, aerobic to 80 %, anaerobic to 90 %, dangerous above. The methods
 * take an age, or the maximum heart rate itself when the value is above 120 (no one is that old
 * and no maximum is that low).
 */
public enum HeartRateLevel {
  RESTING(0, 0xFF90A4AE),
  WARM_UP(50, 0xFF42A5F5),
  FAT_BURN(60, 0xFF66BB6A),
  AEROBIC(70, 0xFFFFCA28),
  ANAEROBIC(80, 0xFFFF7043),
  DANGEROUS(90, 0xFFE53935);

  public final int startPercent;
  public final int color;

  HeartRateLevel(int startPercent, int color) {
    this.startPercent = startPercent;
    this.color = color;
  }

  public static int maxHeartRateOf(int ageOrMax) {
    return ageOrMax > 120 ? ageOrMax : 220 - ageOrMax;
  }

  public static int startHeartRateOf(HeartRateLevel level, int ageOrMax) {
    return maxHeartRateOf(ageOrMax) * level.startPercent / 100;
  }

  /** The first rate of the next zone; the dangerous zone ends at the maximum heart rate. */
  public static int endHeartRateOf(HeartRateLevel level, int ageOrMax) {
    return level == DANGEROUS ? maxHeartRateOf(ageOrMax)
        : startHeartRateOf(values()[level.ordinal() + 1], ageOrMax);
  }

  public static HeartRateLevel levelOf(int heartRate, int ageOrMax) {
    HeartRateLevel result = RESTING;
    for (HeartRateLevel level : values()) {
      if (heartRate >= startHeartRateOf(level, ageOrMax)) {
        result = level;
      }
    }
    return result;
  }

  /** The zone's colour (ARGB). */
  public static int getHeartRateColor(HeartRateLevel level) {
    return level.color;
  }
}
