/*
 * Base screen for the app's activities. Subclasses supply the layout, page name and module, and
 * onCreate inflates the layout, binds mTitleTv and mToolbar, installs the toolbar as action bar
 * and creates a PageTracker. That tracker is then told of each show, hide and destroy, using the
 * page name. Titles appear in mTitleTv or, when the toolbar has a logo, in the toolbar's own title
 * view reached by reflection. The home button and the back key share one path that pops fragments
 * or finishes the activity.
 */
package com.torsazo.assistant.ui.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsazo.companion.aw.R;
import com.torsazo.log.page.PageTracker;

import java.lang.reflect.Field;

import androidx.appcompat.app.ActionBar;
import app.core.ActivityUtils;
import androidx.appcompat.app.AppCompatActivity;
import app.core.PageTrackerFactory;

public abstract class BaseActivity extends AppCompatActivity {

    @BindView(R.id.title_tv)
    public TextView mTitleTv;

    @BindView(com.torsazo.wear.common.R.id.toolbar)
    public Toolbar mToolbar;

    public PageTracker pageTracker;

    public abstract int getLayoutId();

    public abstract String getPageName();

    public abstract String getModule();

    public boolean isFullscreen() {

        // True when either the window's FLAG_FULLSCREEN is set or the decor view's system UI
        // visibility carries SYSTEM_UI_FLAG_FULLSCREEN.
        if ((getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
            return true;
        }
        return (getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0;
    }

    public void exitActivity() {
        finish();
    }

    /**
     * 适配全面屏和刘海屏幕
     */
    public final void setFullscreenCutoutMode() {
        // Runs only on API 28 and above, where layoutInDisplayCutoutMode exists; on older versions
        // nothing changes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(attributes);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Portrait is requested on every API level except Build.VERSION_CODES.O.
        if (android.os.Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // The layout must be set before binding, because the binding looks both views up in it and
        // throws when a required one is missing.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        mTitleTv.setTextColor(getResources().getColor(R.color.black_text_color));
        // Created here and used by onResume, onPause and onDestroy, so a subclass must call
        // through to this onCreate.
        pageTracker = PageTrackerFactory.getInstance().createTracker(getModule());
        pageTracker.onCreate(getPageName());
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            final ActionBar supportActionBar = getSupportActionBar();
            if (supportActionBar != null) {
                boolean updated = true;
                // When the toolbar has no icon yet, the back icon is added and home-as-up is
                // turned off; an existing icon keeps home-as-up on.
                if (mToolbar.getNavigationIcon() == null) {
                    mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
                    updated = false;
                }
                supportActionBar.setDisplayHomeAsUpEnabled(updated);
                supportActionBar.setDisplayShowTitleEnabled(false);
            }
        }
        if (isFullscreen()) {
            setFullscreenCutoutMode();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onResultOk() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1000 is handled: RESULT_OK calls the onResultOk hook, and any other
        // result finishes the activity through exitActivity.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                onResultOk();
            } else {
                exitActivity();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // With two entries a pop leaves one; with one entry the activity finishes instead of
        // popping the last entry.
        if (getFragmentManager().getBackStackEntryCount() > 1) {
            getFragmentManager().popBackStack();
        } else {
            ActivityUtils.finishActivity(this);
        }
    }

    public View getViewFromToolBar(String fieldName) {
        if (mToolbar == null) {
            return null;
        }
        try {
            // getDeclaredField sees only fields declared on the runtime class itself, not
            // inherited ones; a missing or inaccessible field gives null.
            Field field = mToolbar.getClass().getDeclaredField(fieldName);
            if (field == null) {
                return null;
            }
            field.setAccessible(true);
            return (View) field.get(mToolbar);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // field not available on this Toolbar
        }
        return null;
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    @Override
    public void setTitle(CharSequence title) {
        if (mTitleTv != null && mToolbar != null) {
            // With a logo, the custom title is hidden, and setting the toolbar title first gives
            // mTitleTextView a view to fetch. That view is then centred and shows the given title.
            if (mToolbar.getLogo() != null) {
                mTitleTv.setVisibility(View.GONE);
                mToolbar.setTitle(com.tencent.imsdk.R.string.app_name);
                final TextView viewFromToolBar = (TextView) getViewFromToolBar("mTitleTextView");
                final ActionBar.LayoutParams params = new androidx.appcompat.widget.Toolbar.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                viewFromToolBar.setLayoutParams(params);
                viewFromToolBar.setText(title);
            } else {
                // Without a logo, the toolbar title is cleared so that only mTitleTv shows the
                // text.
                mToolbar.setTitle("");
                mTitleTv.setVisibility(View.VISIBLE);
                mTitleTv.setText(title);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        pageTracker.onShow(getPageName());
    }

    @Override
    public void onPause() {
        super.onPause();
        pageTracker.onHide(getPageName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        pageTracker.onDestroy(getPageName());
    }
}
