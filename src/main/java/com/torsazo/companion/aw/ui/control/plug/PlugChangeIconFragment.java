/*
 * Shows a grid of icons for the current device and saves the one the user picks. initView builds
 * an IconAdapter from the device's type and current display type. Choosing an icon calls
 * updateDeviceIcon, which stores the new display type on the device item and sends it to the
 * server off the main thread. Once the request completes, it reports the update and returns to the
 * previous page.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.widget.GridView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import rx.Subscriber;
import app.core.SmartHomeApiClient;
import app.core.BaseDeviceFragment;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import app.core.SmartHomeResponse;
import app.core.DeviceUpdate;
import app.core.Logger;
import rx.schedulers.Schedulers;
import app.core.IconAdapter;

/**
 * 插座的更换图标页面
 */
public class PlugChangeIconFragment extends BaseDeviceFragment {

    private static final String TAG = "PlugChangeIconFragment";

    @BindView(R.id.grid_view_change_icon)
    public GridView mGridView;

    /**
     * Fetched in initView, so updateDeviceIcon must not run before it.
     */
    public DeviceItem deviceItem;
    public IconAdapter iconAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_plug_change_icon;
    }

    @Override
    public void initToolbar() {
        setBackEnabled(true);
        setTitleIconVisible(false);
        setRightIconVisible(false);

        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        setToolbarTitle(R.string.change_icon);
        setToolbarTitleColor(getResources().getColor(R.color.black));
    }

    @Override
    public void initView() {
        deviceItem = getDeviceItem();
        mGridView.setGravity(-1);
        iconAdapter = new IconAdapter(deviceItem.type, deviceItem.displayType);
        iconAdapter.setOnIconSelectedListener((selectedPos) -> onIconSelected(selectedPos));
        mGridView.setAdapter(iconAdapter);
    }

    private void onIconSelected(int selectedPos) {
        updateDeviceIcon();
    }

    /**
     * The display type changes on the local item before the request is sent, so it stays changed
     * even when the request fails.
     */
    public final void updateDeviceIcon() {
        deviceItem.displayType = iconAdapter.getSelectedDisplayType();
        DeviceUpdate request = new DeviceUpdate();
        request.id = deviceItem.id;
        request.displayType = deviceItem.displayType;
        Subscription disposable = SmartHomeApiClient.getInstance().updateDeviceInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SmartHomeResponse>() {
                    // Runs at subscribe time, before the request goes out, to show the loading
                    // view.
                    @Override
                    public void onStart() {
                        super.onStart();
                        showLoading();
                    }

                    @Override
                    public void onNext(SmartHomeResponse response2) {
                        Logger.info(TAG, "updateDeviceInfo response : %s", response2);
                    }

                    @Override
                    public void onCompleted() {
                        hideLoading();
                        onDeviceUpdated();
                        goBack();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoading();
                        Logger.error(TAG, "updateDeviceInfo error : ", e);
                    }
                });
        subscriptions.add(disposable);
    }

    @Override
    public String getPageName() {
        return "change_icon";
    }

}
