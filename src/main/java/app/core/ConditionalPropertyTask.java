/*
 * Holds a service and a conditional user property, and passes them to the static
 * ConditionalPropertyService.setConditionalProperty when run.
 */
package app.core;

import com.google.android.gms.measurement.AppMeasurement;

/**
 * Runnable that hands a conditional user property to ConditionalPropertyService.
 */
public final class ConditionalPropertyTask implements Runnable {
    public ConditionalPropertyService     service;
    public AppMeasurement.ConditionalUserProperty property;

    /**
     * Only the references are stored; the property is not copied, so changes made to it before run
     * are the ones sent.
     */
    public ConditionalPropertyTask(ConditionalPropertyService service, AppMeasurement.ConditionalUserProperty
            property) {
        this.service = service;
        this.property = property;
    }

    @Override
    public final void run() {
        ConditionalPropertyService.setConditionalProperty(service, property);
    }
}
