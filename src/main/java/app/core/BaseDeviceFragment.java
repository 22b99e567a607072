package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.torsazo.companion.aw.network.model.TimerResponse;
import com.torsazo.companion.aw.ui.control.plug.PlugControlActivity;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * A page of the smart-plug screen (PlugControlActivity): it reads the selected device and its
 * timers from the screen, sets the screen's toolbar (title, device icon, menu icon or text) and
 * moves between pages through host / pageHost / navigator. Requests it starts end with its view.
 */
public class BaseDeviceFragment extends BaseFragment {
    public CompositeSubscription subscriptions = new CompositeSubscription();
    public CompositeSubscription disposables = subscriptions;
    /**
     * The selected device's timers, shared by the timer list and the add-timer page.
     */
    public List<TimerResponse.TimerInfo> timers;
    public List<TimerResponse.TimerInfo> dataList;
    public final PageHost host = new PageHost();
    public final PageHost pageHost = host;
    public final PageHost navigator = host;

    /**
     * The screen's page moves, under the names the pages call them.
     */
    public class PageHost {
        public void recordEvent(int pageId) {
            navigateTo(pageId);
        }

        public void navigateTo(int pageId) {
            if (getActivity() instanceof Callback) {
                ((Callback) getActivity()).onPageSelected(pageId);
            }
        }

        public void switchPage(int pageId, boolean needToolbar) {
            if (getActivity() instanceof Callback) {
                ((Callback) getActivity()).onAddPage(pageId, needToolbar);
            }
        }

        public void switchPageWithBundle(int pageId, Bundle bundle, boolean needToolbar) {
            if (getActivity() instanceof Callback) {
                ((Callback) getActivity()).onShowFragment(pageId, bundle, needToolbar);
            }
        }

        /**
         * The device is gone: the screen drops it and closes.
         */
        public void finishActivity() {
            if (getActivity() instanceof Callback) {
                ((Callback) getActivity()).onDeleteDevice();
            }
        }

        public void onBackPressed() {
            goBack();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof PlugControlActivity) {
            timers = ((PlugControlActivity) context).getTimers();
            dataList = timers;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        subscriptions.clear();
    }

    public PlugControlActivity plugHost() {
        return (PlugControlActivity) getActivity();
    }

    public DeviceItem getDevice() {
        return plugHost().getSelectedDevice();
    }

    public DeviceItem getDeviceItem() {
        return getDevice();
    }

    /**
     * The device was renamed, moved or given a new icon: the lists showing it are redrawn.
     */
    public void refreshData() {
        DeviceRepository.getInstance().notifyDevicesChanged();
    }

    public void onDeviceUpdated() {
        refreshData();
    }

    public void goBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    /**
     * A page closes by going back to the one before it.
     */
    @Override
    public void finish() {
        goBack();
    }

    public void showProgress() {
        showLoading();
    }

    public void hideProgress() {
        hideLoading();
    }

    public void showInputDialog(String title, String content, int requestCode) {
        plugHost().startInputActivity(title, content, requestCode);
    }

    public void setNavigationIcon(int resId) {
        plugHost().setNavigationIcon(resId);
    }

    public void setBackIcon(int resId) {
        setNavigationIcon(resId);
    }

    public void setToolbarNavigationIcon(int resId) {
        setNavigationIcon(resId);
    }

    public void setBackEnabled(boolean enabled) {
        plugHost().setBackEnabled(enabled);
    }

    public void setBackVisible(boolean visible) {
        setBackEnabled(visible);
    }

    public void setTitleRes(int resId) {
        plugHost().setTitleRes(resId);
    }

    public void setTitle(int resId) {
        setTitleRes(resId);
    }

    public void setToolbarTitle(int resId) {
        setTitleRes(resId);
    }

    public void setTitleText(String title) {
        plugHost().setTitleText(title);
    }

    public void showTitle(boolean visible) {
        plugHost().mTitleTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setTitleTextColor(int color) {
        plugHost().setTitleTextColor(color);
    }

    public void setToolbarTitleColor(int color) {
        setTitleTextColor(color);
    }

    public void setNavigationColor(int color) {
        setTitleTextColor(color);
    }

    /**
     * The device icon beside the title.
     */
    public void setTitleIconVisible(boolean visible) {
        plugHost().setTitleIconVisible(visible);
    }

    public void showDeviceIcon(boolean visible) {
        setTitleIconVisible(visible);
    }

    public void setShadowVisible(boolean visible) {
        setTitleIconVisible(visible);
    }

    public void setShowToolbarDivider(boolean visible) {
        setTitleIconVisible(visible);
    }

    public void setDeviceIcon(int resId) {
        plugHost().setTitleIconBackground(resId);
    }

    /**
     * The menu icon at the right of the toolbar.
     */
    public void setRightIconVisible(boolean visible) {
        plugHost().setRightIconVisible(visible);
    }

    public void showMenuIcon(boolean visible) {
        setRightIconVisible(visible);
    }

    public void setToolbarVisible(boolean visible) {
        setRightIconVisible(visible);
    }

    public void setShowToolbarElevation(boolean visible) {
        setRightIconVisible(visible);
    }

    public void setMenuIcon(int resId) {
        plugHost().setRightIconResource(resId);
    }

    public void setMenuClickListener(View.OnClickListener listener) {
        plugHost().getRightIcon().setOnClickListener(listener);
    }

    /**
     * The text action at the right of the toolbar (Edit, Save).
     */
    public void setSaveButton(boolean visible, String text, View.OnClickListener listener) {
        plugHost().setSaveButton(visible, text, listener);
    }

    public void showMenuText(boolean visible, String text, View.OnClickListener listener) {
        setSaveButton(visible, text, listener);
    }

    public void setRightAction(boolean visible, String text, View.OnClickListener listener) {
        setSaveButton(visible, text, listener);
    }

    public void setToolbarAction(boolean visible, String text, View.OnClickListener listener) {
        setSaveButton(visible, text, listener);
    }
}
