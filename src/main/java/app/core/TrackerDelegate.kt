/*
 * Forwards every tracking call unchanged to one wrapped TrackingService. It also offers a lazily
 * created process-wide instance that wraps the tracker taken from DeviceCache. Arguments keep
 * their order, and no null checks, defaults or extra logging are added, so behaviour depends only
 * on the wrapped tracker.
 */
package app.core

import com.torsazo.log.CommonTrack
import com.torsazo.log.Properties
import com.torsazo.log.page.PageTracker

/**
 * Delegates all tracking calls to the wrapped tracker.
 */
class TrackerDelegate(private val tracker: TrackingService) : TrackingService {

    override fun logEvent(module: String, button: String, page: String, value: String?,
                          properties: Properties?) {
        tracker.logEvent(module, button, page, value, properties)
    }

    /**
     * All nine builder fields go straight to the wrapped tracker, and its factory is returned as
     * it is.
     */
    override fun newBuilder(module: String?, button: String?, page: String?, value: String?,
                            fileSizeString: String?, availableSpaceString: String?,
                            resultArgument: String?, resultValue: String?, storage: String?): CommonTrack.BuilderFactory {
        return tracker.newBuilder(module, button, page, value,
                fileSizeString, availableSpaceString, resultArgument, resultValue, storage)
    }

    override fun pageTracker(module: String): PageTracker {
        return tracker.pageTracker(module)
    }

    override fun logValue(factory: CommonTrack.BuilderFactory?, key: String, value: Number,
                          pageName: String?, properties: Properties?) {
        tracker.logValue(factory, key, value, pageName, properties)
    }

    override fun logDuration(module: String, page: String, value: Long, duration: Long,
                             label: String?, properties: Properties?) {
        tracker.logDuration(module, page, value, duration, label, properties)
    }

    override fun logCustom(module: String, key: String, eventValue: String?,
                           properties: Properties?) {
        tracker.logCustom(module, key, eventValue, properties)
    }

    companion object {
        /**
         * Returns a singleton delegate of Tracker instance.
         */
        @JvmStatic
        fun getInstance(): TrackingService {
            // The holder object is initialised on first access, so the tracker is fetched from
            // DeviceCache only then, and JVM class initialisation makes this happen once even with
            // concurrent callers.
            return SingletonHolder.instance
        }

        private object SingletonHolder {
            /**
             * If DeviceCache returns null at that first access, !! throws. The holder's
             * initialisation then fails, and later getInstance calls fail as well.
             */
            val instance: TrackerDelegate = TrackerDelegate(DeviceCache.getTracker()!!)
        }
    }

}
