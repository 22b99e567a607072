/*
 * Holds the watch's notification switches as live data: loadNotifySetting fetches them, and
 * updateNotifySetting sends the current setting with one switch changed. Each subscription is
 * handed to the base class through addSubscription, and observers see the server's reply when it
 * succeeds.
 */
package app.core;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;

import com.torsazo.tickids.proto.VpaNotifySettingProto;

/**
 * The watch's message-notification switches: loads them from the server and saves one switch at
 * a time (type 1..6 in the screen's order), posting the setting the server kept.
 */
public class MessageSettingViewModel extends BaseViewModel {
    /**
     * Null until a load or update succeeds.
     */
    public final MutableLiveData<VpaNotifySettingProto.VpaNotifySetting> notifySetting = new MutableLiveData<>();

    public MessageSettingViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<VpaNotifySettingProto.VpaNotifySetting> getNotifySetting() {
        return notifySetting;
    }

    public void loadNotifySetting(String kidsId) {
        addSubscription(NezhaClient.getInstance().getVpaNotifySetting(UserSession.getToken(), kidsId)
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        notifySetting.setValue(resp.getVpaNotifySetting());
                    }
                }, e -> Logger.error("MessageSettingViewModel", "load failed", e)));
    }

    public void updateNotifySetting(int type, boolean checked, String kidsId) {
        VpaNotifySettingProto.VpaNotifySetting current = notifySetting.getValue();
        // Without a loaded setting the change starts from an empty builder, so the other switches
        // go out as false.
        VpaNotifySettingProto.VpaNotifySetting.Builder builder = current == null
                ? VpaNotifySettingProto.VpaNotifySetting.newBuilder() : current.toBuilder();
        builder.setKidsId(kidsId);
        // For example, type 3 with checked true sets only the SMS switch; any type outside 1..6
        // returns before a request is sent.
        switch (type) {
            case 1: builder.setSettingChangeNotify(checked); break;
            case 2: builder.setCallVideoNotify(checked); break;
            case 3: builder.setSmsNotify(checked); break;
            case 4: builder.setOnOffNotify(checked); break;
            case 5: builder.setContactsChangeNotify(checked); break;
            case 6: builder.setGrowthPlanPush(checked); break;
            default: return;
        }
        addSubscription(NezhaClient.getInstance().updateVpaNotifySetting(UserSession.getToken(), builder.build())
                .subscribe(resp -> {
                    if (resp != null && resp.getErrCode() == 0) {
                        notifySetting.setValue(resp.getVpaNotifySetting());
                    } else {
                        // Setting the unchanged value still notifies observers, so the screen can
                        // redraw the stored state and undo a switch the user flipped.
                        notifySetting.setValue(notifySetting.getValue());
                    }
                }, e -> notifySetting.setValue(notifySetting.getValue())));
    }
}
