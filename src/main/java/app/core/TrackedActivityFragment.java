package app.core;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.torsazo.log.Properties;
import com.torsazo.log.page.PageTracker;

/**
 * Base Fragment, bind and unbind view.
 */
public abstract class TrackedActivityFragment extends Fragment {
  public Unbinder unbinder;
  public TrackedActivity host;
  public PageTracker pageTracker;
  
  /**
   * The host must be a TrackedActivity, otherwise attaching throws a RuntimeException.
   */
  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    if (!(context instanceof TrackedActivity)) {
      throw new RuntimeException(context.toString() + " must extend BaseActivity");
    }
    this.host = (TrackedActivity) context;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // Below API 23 this override also checks and sets host. From 23 on, only onAttach(Context)
    // does.
    if (Build.VERSION.SDK_INT < 23) {
      if (!(activity instanceof TrackedActivity)) {
        throw new RuntimeException(activity.toString() + " must extend BaseActivity");
      }
      this.host = (TrackedActivity) activity;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared so the detached fragment no longer references the activity.
    this.host = null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // attachToRoot is false: the container only supplies layout params, and the fragment manager
    // adds the view.
    View view = inflater.inflate(getLayoutId(), container, false);
    unbinder = ButterKnife.bind(this, view);
    // Rebuilt on every onCreateView for the current getModule().
    pageTracker =
        CompanionTracker.getInstance().pageTracker(getModule());
    // A null or empty page name skips every page callback. getPageName should return the same
    // value throughout, so create, show, hide and destroy pair up.
    if (!TextUtils.isEmpty(getPageName())) {
      pageTracker.onCreate(getPageName());
    }
    return view;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Null when no view was bound.
    if (unbinder != null) {
      unbinder.unbind();
    }
    if (!TextUtils.isEmpty(getPageName())) {
      pageTracker.onDestroy(getPageName());
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (!TextUtils.isEmpty(getPageName())) {
      pageTracker.onShow(getPageName());
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (!TextUtils.isEmpty(getPageName())) {
      pageTracker.onHide(getPageName());
    }
  }

  /**
   * Get page name of {@link #pageTracker}. If null or empty, ignore page analysis.
   *
   * @return page name. If null or empty, ignore page analysis.
   */
  public String getPageName() {
    return null;
  }

  /**
   * Get layout param.
   *
   * @return layout res id
   */
  public abstract int getLayoutId();

  /**
   * Get trace module.
   *
   * @return module
   */
  @com.torsazo.companion.aw.analytics.Module
  public abstract String getModule();

  /**
   * Track click event.
   *
   * @param eventName event name
   */
  public void trackClick(String eventName) {
    // Logged with the current page name, which may be null.
    CompanionTracker.getInstance()
        .logEvent(getModule(), eventName, getPageName(), null, null);
  }

  /**
   * Track device click event.
   *
   * @param eventName  event name
   * @param deviceId   device id
   * @param deviceType device type
   */
  public void trackDeviceEvent(String eventName, String deviceId, String deviceType) {
    // Sent under the keys smarthome_device_id and smarthome_device_type.
    Properties properties = new Properties();
    properties.put("smarthome_device_id", deviceId);
    properties.put("smarthome_device_type", deviceType);
    CompanionTracker.getInstance()
        .logEvent(getModule(), eventName, getPageName(), null, properties);
  }
}
