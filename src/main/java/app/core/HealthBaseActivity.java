package app.core;

import com.torsazo.log.page.PageTracker;

/**
 * Base of the health screens: page views are reported to the page tracker under the screen's
 * class name and, once set, its tracking category.
 */
public class HealthBaseActivity extends BaseActivity {
    public String category;

    public void setCategory(String category) {
        this.category = category;
    }

    public String getTrackedPage() {
        return category == null ? getClass().getSimpleName() : getClass().getSimpleName() + "/" + category;
    }

    @Override
    public void onResume() {
        super.onResume();
        PageTracker tracker = CompanionTracker.instance != null ? getPageTracker() : null;
        if (tracker != null) {
            tracker.onShow(getTrackedPage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker tracker = CompanionTracker.instance != null ? getPageTracker() : null;
        if (tracker != null) {
            tracker.onHide(getTrackedPage());
        }
    }
}
