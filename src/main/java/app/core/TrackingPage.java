package app.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import kotlin.Pair;

/**
 * Marks a method that gives the analytics event (action, label) of an upgrade dialog answer;
 * pageNames holds those events.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface TrackingPage {

    PageNames pageNames = new PageNames();

    final class PageNames {

        public Pair<String, String> proConfirmed() {
            return new Pair<>("pro_ota_confirm", "pro_ota");
        }

        public Pair<String, String> proDeclined() {
            return new Pair<>("pro_ota_cancel", "pro_ota");
        }

        public Pair<String, String> standardConfirmed() {
            return new Pair<>("standard_ota_confirm", "standard_ota");
        }

        public Pair<String, String> standardDeclined() {
            return new Pair<>("standard_ota_cancel", "standard_ota");
        }
    }
}
