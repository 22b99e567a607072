/*
 * Sends a plug's power command to the cloud for one house card cell and redraws the cell from the
 * answer. togglePower flips the cell at once, runs the request on an IO thread and handles the
 * result on the main thread. onControlResult then updates the item or reports the error, and
 * always redraws the cell.
 */
package app.core;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.Action;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Switches a plug through the cloud: the cell flips at once, then shows the state the cloud
 * answers (or the old state again when the command fails).
 */
public class HouseCardPresenterImpl implements HouseCardPresenter {
    public final HouseCardView view;
    public CompositeSubscription subscriptions = new CompositeSubscription();

    public HouseCardPresenterImpl(HouseCardView view) {
        this.view = view;
    }

    @Override
    public void subscribe() {
        if (subscriptions.isUnsubscribed()) {
            subscriptions = new CompositeSubscription();
        }
    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void togglePower(int position, DeviceItem item) {
        CloudControlRequest request = new CloudControlRequest();
        request.id = item.id;
        request.action = new Action();
        // The new state is off (0) only when the device is online (status 0) and on (powerState
        // 1); every other device is sent 1. For example, status 1 with powerState 1 sends 1.
        request.action.powerState = item.state.status == 0 && item.state.powerState == 1 ? 0 : 1;
        view.showPowerToggled(item, position);
        subscriptions.add(DeviceClient.getInstance().controlDevice(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onControlResult(position, item, response), throwable -> {
                    Logger.error("HouseCardPresenter", "togglePower error : ", throwable);
                    ToastUtils.show(App.getInstance().getString(R.string.warning_failure));
                    // The item's state was not changed on a network error, so redrawing it undoes
                    // the flip made before the request.
                    view.showDeviceState(item, position);
                }));
    }

    private void onControlResult(int position, DeviceItem item, CloudControlResponse response) {
        // Only a successful answer that carries a state replaces the item's state. Code 1001
        // broadcasts a token-invalid event, 1003 marks the device offline, and any other code only
        // warns.
        if (response.errCode == 0 && response.state != null) {
            item.state = response.state;
        } else if (response.errCode == 1001) {
            LocalBroadcastManager.getInstance(App.getInstance()).sendBroadcast(new Intent("action.TOKEN_INVALID"));
        } else if (response.errCode == 1003) {
            item.state.status = 1;
            ToastUtils.show(App.getInstance().getString(R.string.warning_offline));
        } else {
            ToastUtils.show(App.getInstance().getString(R.string.warning_failure));
        }
        view.showDeviceState(item, position);
    }
}
