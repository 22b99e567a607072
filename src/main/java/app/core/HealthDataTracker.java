/*
 * Converts incoming health deltas into DataSummary points, batches them, and saves each batch to a
 * HealthDataStore. Each new point restarts a 200 ms quiet timer, but once the batch's first point
 * is 6 s old the batch moves on at once. Saves are spaced at least 6 s apart, and a save that
 * comes too soon is retried later by delayed callback. All timers run on the Handler created in
 * the constructor.
 */
package app.core;

import android.os.Handler;
import android.os.SystemClock;

import com.torsazo.health.common.data.pojo.DataType;

import java.util.ArrayList;
import java.util.List;

public class HealthDataTracker {
   /**
    * 0 means no batch is open; otherwise this holds the elapsed-realtime of the batch's first
    * point.
    */
   public long firstPointTime = 0L;
   public final Runnable delayedFlush = () -> this.resetAndScheduleFlush();
   public final Runnable flushIfDue = () -> this.flushIfIntervalElapsed();
   public final Handler handler;
   public long lastFlushTime = 0L;
   public final String logTag;
   public final List<DataSummary> pendingPoints = new ArrayList<>();
   public final boolean skipValidation;
   public final HealthDataStore store;

   public HealthDataTracker(HealthDataStore store, String logTag) {
      this(store, logTag, false);
   }

   public HealthDataTracker(HealthDataStore store, String logTag, boolean skipValidation) {
      this.store = store;
      this.logTag = logTag;
      this.skipValidation = skipValidation;
      // A no-argument Handler binds to the calling thread's Looper, so the tracker must be built
      // on a Looper thread, and its callbacks run there.
      this.handler = new Handler();
   }

   public final boolean flushIfIntervalElapsed() {
      long now = SystemClock.elapsedRealtime();
      // Example: last save at 10000 ms and now 14000 ms gives 4000 < 6000, so nothing is saved and
      // false is returned.
      if (now - this.lastFlushTime >= 6000L) {
         this.flushToDatabase();
         this.lastFlushTime = now;
         return true;
      } else {
         return false;
      }
   }

   public final boolean isValid(DataSummary point) {
      return this.skipValidation ? true : point.hasValidTimeRange();
   }

   public final void resetAndScheduleFlush() {
      this.firstPointTime = 0L;
      // Cancelling first keeps at most one flushIfDue pending.
      this.handler.removeCallbacks(this.flushIfDue);
      if (!this.flushIfIntervalElapsed()) {
         // Remaining wait until 6 s after the last save: last save at 10000 and now 13000 gives
         // 6000 - 3000 = 3000 ms.
         long delay = 6000L - (SystemClock.elapsedRealtime() - this.lastFlushTime);
         this.handler.postDelayed(this.flushIfDue, delay);
      }

   }

   public void onHealthData(DataListener<HealthDataPoint> listener, HealthDataPoint point) {
      if (((HealthFeatures.Logging)null).isVerbose()) {
         Logger.debug("health.data.tracker", "[%s] Got new health data to publish %s", this.logTag, point);
      }

      this.addPoint(this.toPoint(point));
   }

   public void addPoint(DataSummary point) {
      // toPoint yields null for unsupported or non-positive deltas, and those are ignored here.
      if (point != null) {
         if (!this.isValid(point)) {
            Logger.warn("health.data.tracker", "Data point's time range is invalid: %s", point);
         } else {
            this.pendingPoints.add(point);
            long now = SystemClock.elapsedRealtime();
            long firstTime = this.firstPointTime;
            // Points are batched for 200 ms, but a batch is never held back longer than 6 s.
            if (firstTime != 0L && now - firstTime >= 6000L) {
               this.handler.removeCallbacks(this.delayedFlush);
               this.resetAndScheduleFlush();
            } else {
               if (firstTime == 0L) {
                  this.firstPointTime = now;
               }

               // Rescheduling drops the previous timer, so the batch is saved only after 200 ms
               // with no new point.
               this.handler.removeCallbacks(this.delayedFlush);
               this.handler.postDelayed(this.delayedFlush, 200L);
            }
         }

      }
   }

   public final void flushToDatabase() {
      if (!this.pendingPoints.isEmpty()) {
         Logger.debug("health.data.tracker", "[%s] Health data updated, save to database.", this.logTag);

         for(DataSummary point : this.pendingPoints) {
            this.store.save(point);
         }

         this.pendingPoints.clear();
      }

   }

   /**
    * Only step, distance and calorie deltas above zero map to a point; zero, negative or other
    * types give null.
    */
   public final DataSummary toPoint(HealthDataPoint point) {
      DataSummary summary = null;
      if (point instanceof StepDelta) {
         float steps = ((StepDelta)point).getValue();
         if (steps > 0.0F) {
            summary = new DataSummary(DataType.DeltaStep, point.startTime, point.endTime);
            summary.setValue(steps);
         }
      } else if (point instanceof DistanceDelta) {
         float distance = ((DistanceDelta)point).getValue();
         if (distance > 0.0F) {
            summary = new DataSummary(DataType.DeltaDistance, point.startTime, point.endTime);
            summary.setValue(distance);
         }
      } else if (point instanceof CalorieDelta) {
         float calories = ((CalorieDelta)point).getValue();
         if (calories > 0.0F) {
            summary = new DataSummary(DataType.DeltaCalorie, point.startTime, point.endTime);
            summary.setValue(calories);
         }
      }

      return summary;
   }
}
