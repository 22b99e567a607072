/*
 * Base for fragments hosted by a TrackedActivity. onCreateView inflates the subclass layout, binds
 * views with ButterKnife and gets a page tracker for the subclass module. The lifecycle callbacks
 * then report create, show, hide and destroy events for the page. Tracking happens only while
 * getPageName returns a non-empty string, and this is checked anew at each callback.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsazo.companion.aw.analytics.Module;
import com.torsazo.log.page.PageTracker;

/**
 * Base fragment that binds views, tracks page lifecycle and requires a TrackedActivity host.
 */
public abstract class BaseFragment5 extends Fragment {

    public TrackedActivity activity;
    public Unbinder unbinder;
    public PageTracker pageTracker;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on attach, so every later use of activity can rely on the TrackedActivity
        // type; any other host throws a RuntimeException.
        if (!(context instanceof TrackedActivity)) {
            throw new RuntimeException(context.toString() + " must extend BaseActivity");
        }
        activity = (TrackedActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        // pageTracker is set only here, so the pause, resume and destroy-view callbacks rely on
        // onCreateView having run first.
        pageTracker = CompanionTracker.getInstance().pageTracker(getModule());

        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onCreate(getPageName());
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder stays null if onCreateView never reached the binding step.
        if (unbinder != null) {
            unbinder.unbind();
        }
        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onDestroy(getPageName());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so the fragment holds no host reference until the next attach.
        activity = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onHide(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageName())) {
            pageTracker.onShow(getPageName());
        }
    }

    public abstract int getLayoutId();

    public void trackClick(String elementName) {
        // Logs a click under this fragment's module and page name; the last two arguments are
        // always null.
        CompanionTracker.getInstance().logEvent(getModule(), elementName, getPageName(),
                null, null);
    }

    @Module
    public abstract String getModule();

    /**
     * This method returns a string to identify the page, which is required if using pageTrack.
     * @return the String representing the page or null to disable pageTrack
     */
    public abstract String getPageName();

}
