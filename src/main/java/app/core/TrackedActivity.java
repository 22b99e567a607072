package app.core;

import android.view.MenuItem;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsazo.log.page.PageTracker;

/**
 * Base screen of the device pages: sets the layout from getLayoutId(), binds its views, then runs
 * initData() and initView(). A non-empty getPageName() is reported to the module's page tracker.
 * Host of the TrackedActivityFragment/BaseFragment5 cards.
 */
public abstract class TrackedActivity extends AppCompatActivity {

    public Unbinder unbinder;

    public PageTracker pageTracker;

    public abstract int getLayoutId();

    public abstract String getModule();

    public abstract void initData();

    public abstract void initView();

    /**
     * Null or empty skips page tracking.
     */
    public String getPageName() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        CompanionTracker tracker = CompanionTracker.instance;
        if (tracker != null && tracker.getTrackerEntry(getModule()) != null) {
            pageTracker = tracker.pageTracker(getModule());
        }
        if (isTracked()) {
            pageTracker.onCreate(getPageName());
        }
        initData();
        initView();
    }

    public final boolean isTracked() {
        return pageTracker != null && !TextUtils.isEmpty(getPageName());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isTracked()) {
            pageTracker.onShow(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isTracked()) {
            pageTracker.onHide(getPageName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isTracked()) {
            pageTracker.onDestroy(getPageName());
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * The toolbar's up arrow goes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void trackClick(String button) {
        if (CompanionTracker.instance != null) {
            CompanionTracker.instance.logEvent(getModule(), button, getPageName(), null, null);
        }
    }

    /**
     * Makes the toolbar the action bar, without its own title (the layouts carry a title view).
     */
    public void setupToolbar(Toolbar toolbar) {
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
    }

    public void setupBackButton(Toolbar toolbar) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }
}
