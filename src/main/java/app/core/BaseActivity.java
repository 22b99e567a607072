package app.core;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.torsazo.companion.aw.R;
import com.torsazo.log.page.PageTracker;

/**
 * Base screen: sets the layout from getLayoutId() (0 leaves it to the subclass), makes a toolbar
 * in that layout the action bar, and offers a loading dialog, click tracking and status-bar
 * styles. Page events are sent by the subclasses through getPageTracker().
 */
public class BaseActivity extends AppCompatActivity {

    public Toolbar mToolbar;

    public ProgressDialog loadingDialog;

    public int getLayoutId() {
        return 0;
    }

    public String getPageName() {
        return null;
    }

    public String getModule() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
            mToolbar = findToolbar(findViewById(android.R.id.content));
            // A theme with a window action bar keeps that one.
            if (mToolbar != null && getSupportActionBar() == null) {
                setSupportActionBar(mToolbar);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                mToolbar.setNavigationOnClickListener(v -> onBackPressed());
            }
        }
    }

    public static Toolbar findToolbar(View view) {
        if (view instanceof Toolbar) {
            return (Toolbar) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                Toolbar toolbar = findToolbar(group.getChildAt(i));
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }

    /**
     * The page tracker of getModule(); null while tracking is not set up or for an unknown module.
     */
    public PageTracker getPageTracker() {
        CompanionTracker tracker = CompanionTracker.instance;
        if (tracker == null || getModule() == null || tracker.getTrackerEntry(getModule()) == null) {
            return null;
        }
        return tracker.pageTracker(getModule());
    }

    public void trackClick(String button) {
        if (CompanionTracker.instance != null && getModule() != null) {
            CompanionTracker.instance.logEvent(getModule(), button, getPageName(), null, null);
        }
    }

    public void showLoading() {
        showLoading(null);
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

    public boolean ishowing() {
        return loadingDialog != null && loadingDialog.isShowing();
    }

    /**
     * Told when the loading dialog was closed by the user; screens waiting on it may leave.
     */
    public void onBackDialogDimiss() {
    }

    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void onServerError() {
        Toast.makeText(this, R.string.base_activity_server_error, Toast.LENGTH_SHORT).show();
    }

    public void setToolbarBackground(int colorRes) {
        if (mToolbar != null) {
            mToolbar.setBackgroundResource(colorRes);
        }
    }

    public void hideToolBar() {
        if (mToolbar != null) {
            mToolbar.setVisibility(View.GONE);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }

    public void setTranslucentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Content is laid out under a transparent status bar.
     */
    public void setImmersiveStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void onDestroy() {
        hideLoading();
        super.onDestroy();
    }
}
