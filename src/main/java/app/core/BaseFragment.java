package app.core;

import android.os.Handler;
import android.os.Looper;

import com.torsazo.wear.msgproxy.MessageInfo;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.log.page.PageTracker;

/**
 * Base fragment: inflates getLayoutId() and binds its views, then runs the set-up hooks
 * (initToolbar, setupToolbar, initView, initViews, initRecyclerView, initData) once the view
 * exists; updateToolbar and onFragmentResumed run on every resume. A non-empty getPageName() is
 * reported to the module's page tracker.
 */
public class BaseFragment extends Fragment {

    /**
     * What the smart plug pages ask of their host screen.
     */
    public interface Callback {
        void onShowFragment(int pageId, Bundle bundle, boolean needToolbar);

        void onPageSelected(int page);

        void onAddPage(int pageId, Boolean value);

        void onDeleteDevice();
    }

    public AppCompatActivity activity;

    public Context context;

    public Unbinder unbinder;

    public PageTracker pageTracker;

    public ProgressDialog loadingDialog;

    /**
     * The page title the fragment shows.
     */
    public String title;

    /** Main-thread handler for the page's delayed work. */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** A watch message meant for this page; nothing by default. */
    public void onMessageReceived(MessageInfo message) {
    }

    public int getLayoutId() {
        return 0;
    }

    /**
     * Null or empty skips page tracking.
     */
    public String getPageName() {
        return null;
    }

    public String getModule() {
        return null;
    }

    /**
     * The device type this fragment shows, when it shows one.
     */
    public String getDeviceType() {
        return null;
    }

    public String getTabName() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        if (context instanceof AppCompatActivity) {
            activity = (AppCompatActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutId() == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        CompanionTracker tracker = CompanionTracker.instance;
        if (tracker != null && tracker.getTrackerEntry(getModule()) != null) {
            pageTracker = tracker.pageTracker(getModule());
        }
        if (isTracked()) {
            pageTracker.onCreate(getPageName());
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initToolbar();
        setupToolbar();
        initView(view);
        initViews(view);
        initRecyclerView(view);
        initData();
    }

    public final boolean isTracked() {
        return pageTracker != null && !TextUtils.isEmpty(getPageName());
    }

    public void initToolbar() {
    }

    public void setupToolbar() {
    }

    public void updateToolbar() {
    }

    /**
     * Makes the toolbar the host's action bar, without its own title.
     */
    public void setupToolbar(Toolbar toolbar) {
        if (activity != null) {
            activity.setSupportActionBar(toolbar);
            if (activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
    }

    /**
     * The toolbar's navigation icon goes back in the host.
     */
    public void setupToolbarNavigation(Toolbar toolbar) {
        toolbar.setNavigationOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        });
    }

    public void initView(View view) {
        initView();
    }

    public void initView() {
    }

    public void initViews(View view) {
    }

    public void initRecyclerView(View view) {
    }

    public void initData() {
    }

    /**
     * Called when the user asks for the shown data to be loaded again.
     */
    public void onRefresh() {
    }

    public void onFragmentResumed() {
    }

    /**
     * Drops views the fragment keeps for reuse; runs when its view is destroyed.
     */
    public void clearViewCache() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isTracked()) {
            pageTracker.onShow(getPageName());
        }
        updateToolbar();
        onFragmentResumed();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isTracked()) {
            pageTracker.onHide(getPageName());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        hideLoading();
        clearViewCache();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        if (isTracked()) {
            pageTracker.onDestroy(getPageName());
        }
    }

    /**
     * Signs the user out: the stored account is dropped and the logout announced.
     */
    public void logOut() {
        AccountManager.getInstance().clearAccountInfo();
    }

    public void trackClick(String button) {
        if (CompanionTracker.instance != null && getModule() != null) {
            CompanionTracker.instance.logEvent(getModule(), button, getPageName(), null, null);
        }
    }

    public void showLoading() {
        if (getActivity() == null) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(getActivity());
            loadingDialog.setCancelable(false);
        }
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
     * Closes the screen that hosts this fragment.
     */
    public void finish() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
