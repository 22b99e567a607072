package com.torsazo.sleep.data.pojo;

import com.torsazo.health.common.data.pojo.MotionType;

import java.util.ArrayList;
import java.util.List;

import app.core.SleepSegment;

/**
 * One night's sleep: its span (startTime to endTime, milliseconds), the day it belongs to
 * (timestamp), its stages in order and the heart rates measured (detail).
 */
public class SleepRecord {
  public long startTime;
  public long endTime;
  public long timestamp;
  public List<SleepSegment> segments = new ArrayList<>();
  public Detail detail;

  /** The kinds of stage a time range can be asked for. */
  public enum TimeType {
    Awake(MotionType.Awake),
    LightSleep(MotionType.LightSleep),
    DeepSleep(MotionType.DeepSleep),
    Rem(MotionType.Rem);

    public final MotionType motionType;

    TimeType(MotionType motionType) {
      this.motionType = motionType;
    }
  }

  /** Values measured through the night. */
  public static class Detail {
    public List<Float> values = new ArrayList<>();
  }

  /** How long a stage lasted in total and when it first began and last ended. */
  public static class TimeRange {
    public final long start;
    public final long end;
    public final long duration;

    public TimeRange(long start, long end, long duration) {
      this.start = start;
      this.end = end;
      this.duration = duration;
    }
  }

  public List<SleepSegment> getSegments() {
    return segments;
  }

  public Detail getDetail() {
    return detail;
  }

  /** The time range of a stage, or null when the night has none of it. */
  public TimeRange getTimeRange(TimeType type) {
    long start = Long.MAX_VALUE;
    long end = 0;
    long duration = 0;
    for (SleepSegment segment : segments) {
      if (segment.type == type.motionType) {
        start = Math.min(start, segment.start);
        end = Math.max(end, segment.end);
        duration += segment.end - segment.start;
      }
    }
    return duration > 0 ? new TimeRange(start, end, duration) : null;
  }
}
