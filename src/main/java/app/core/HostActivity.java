package app.core;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.torsazo.log.page.PageTracker;

/**
 * Base of the earbuds screens that host fragments: sets the layout from getLayoutId(), reports the
 * page to the module's tracker, finds and adds fragments by class, and shows a loading dialog for
 * its fragments.
 */
public abstract class HostActivity extends AppCompatActivity {

    /**
     * Work a fragment hands to its host.
     */
    public interface Action {
        void run(HostActivity host);
    }

    public Toolbar toolbar;

    public ProgressDialog loadingDialog;

    public PageTracker pageTracker;

    public abstract int getLayoutId();

    public abstract String getModule();

    public abstract String getPageName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        CompanionTracker tracker = CompanionTracker.instance;
        if (tracker != null && tracker.getTrackerEntry(getModule()) != null) {
            pageTracker = tracker.pageTracker(getModule());
        }
        if (isTracked()) {
            pageTracker.onCreate(getPageName());
        }
    }

    public final boolean isTracked() {
        return pageTracker != null && !TextUtils.isEmpty(getPageName());
    }

    /**
     * Sets up the toolbar, then lets the subclass finish its views in onViewsReady().
     */
    public void initViews() {
        initToolbar();
        onViewsReady();
    }

    public void onViewsReady() {
    }

    /**
     * A toolbar in the layout becomes the action bar, with a back arrow that goes back.
     */
    public void initToolbar() {
        toolbar = BaseActivity.findToolbar(findViewById(android.R.id.content));
        if (toolbar != null && getSupportActionBar() == null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());
        }
    }

    public void setSubtitle(int subtitleId) {
        setSubtitle(getString(subtitleId));
    }

    public void setSubtitle(CharSequence subtitle) {
        if (getSupportActionBar() != null) {
            getSupportActionBar().setSubtitle(subtitle);
        }
    }

    public void showLoading(String message) {
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setCancelable(false);
        }
        loadingDialog.setMessage(message);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The earbuds model type this screen was opened for (extra "type").
     */
    public int getTicpodType() {
        return getIntent().getIntExtra("type", 0);
    }

    /**
     * The kind of page this screen shows (extra "type").
     */
    public int getPageType() {
        return getTicpodType();
    }

    public void dispatchAction(Action action) {
        action.run(this);
    }

    /**
     * The fragment of this class that addFragment added, or null.
     */
    @SuppressWarnings("unchecked")
    public <T extends Fragment> T findFragment(Class<T> fragmentClass) {
        return (T) getSupportFragmentManager().findFragmentByTag(fragmentClass.getName());
    }

    public void addFragment(int containerId, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commit();
    }

    /**
     * Shows the fragment of this class that addFragment added again, if there is one; with
     * addToBackStack, back hides it again.
     */
    public void showFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack) {
        Fragment fragment = findFragment(fragmentClass);
        if (fragment == null) {
            return;
        }
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().show(fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragmentClass.getName());
        }
        transaction.commit();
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
        hideLoading();
        super.onDestroy();
        if (isTracked()) {
            pageTracker.onDestroy(getPageName());
        }
    }
}
