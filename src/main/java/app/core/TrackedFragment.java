/*
 * Base fragment that inflates its layout from getLayoutId, reports its page lifecycle to a
 * PageTracker, and forwards title, subtitle, loading and action requests to the hosting activity.
 * The tracker is fetched in onCreate only when getModule is non-empty. onCreateView, onResume,
 * onPause and onDestroyView then report create, show, hide and destroy under getPageName. Every
 * host helper does nothing when the fragment is not attached to a HostActivity.
 */
package app.core;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;

/**
 * Base class for tracked fragment.
 */

public abstract class TrackedFragment extends Fragment {
    /**
     * Null when getModule was empty at onCreate; each lifecycle hook checks for this before
     * reporting.
     */
    public PageTracker pageTracker;

    public abstract String getPageName();
    public abstract String getModule();
    public abstract int getLayoutId();


    public void hideLoading() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof HostActivity) {
            ((HostActivity) activity).hideLoading();
        }
    }

    public void dispatchHostAction(HostActivity.Action action) {
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivity) {
            ((HostActivity) activity).dispatchAction(action);
        }
    }

    public void setTitleRes(int titleId) {
        Activity activity = getActivity();
        if (activity instanceof HostActivity) {
            // Goes through the standard Activity.setTitle with the resource id, unlike
            // setTitle(String), which calls HostActivity's own method.
            activity.setTitle(titleId);
        }
    }

    public void setTitle(String title) {
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivity) {
            ((HostActivity) activity).setTitle(title);
        }
    }


    public void setSubtitleRes(int subtitleId) {
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivity) {
            ((HostActivity) activity).setSubtitle(subtitleId);
        }
    }

    public void setSubtitle(String subtitle) {
        FragmentActivity activity = getActivity();
        if (activity instanceof HostActivity) {
            ((HostActivity) activity).setSubtitle(subtitle);
        }
    }

    public void showLoadingRes(int messageId) {
        Activity activity = getActivity();
        // The text is resolved from the activity's resources before being shown, so messageId must
        // name a string resource or getString throws.
        if (activity != null && activity instanceof HostActivity) {
            ((HostActivity) activity).showLoading(activity.getString(messageId));
        }

    }

    public void showLoading(String message) {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof HostActivity) {
            ((HostActivity) activity).showLoading(message);
        }
    }

    public PageTracker getPageTracker() {
        return pageTracker;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!TextUtils.isEmpty(getModule())) {
            // Only fragments that report a non-empty module get a tracker, looked up by that
            // module from CompanionTracker.
            pageTracker = CompanionTracker.getInstance().getPageTracker(getModule());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Create is reported only for a non-null page name, while the destroy, hide and show hooks
        // pass getPageName without that check.
        if (pageTracker != null && getPageName() != null) {
            pageTracker.onCreate(getPageName());
        }
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (pageTracker != null) {
            pageTracker.onDestroy(getPageName());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pageTracker != null) {
            pageTracker.onHide(getPageName());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pageTracker != null) {
            pageTracker.onShow(getPageName());
        }
    }

    public void trackClick(String itemId) {
        trackClick(itemId, null);
    }

    /**
     * Clicks go through CompanionTracker rather than pageTracker, so they don't depend on a tracker
     * existing. properties may be null, as in the single-argument overload.
     */
    public void trackClick(String itemId, Properties properties) {
        CompanionTracker.getInstance().logEvent(getModule(), itemId, getPageName(), null, properties);
    }
}
