/*
 * Runs the health card screen for a paired watch. onViewCreated registers for current-node,
 * pairing and message-proxy callbacks, loads the current node and starts a record query;
 * onDestroyView removes all three registrations. The card list comes from a provider and is pruned
 * by filterCards according to the watch model and whether the recorder is known to be installed.
 * An install-state message from the watch sets that flag and rebuilds the cards. Opening the
 * health center picks a target activity from SDK level and granted permissions, then puts it
 * behind a PII consent dialog unless consent is already stored.
 */
package app.core;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.torsazo.companion.aw.ui.main.MainActivity;
import com.torsazo.companion.aw.ui.TicwatchPermissionActivity;
import com.torsazo.companion.aw.ui.WearOsMenuActivity;
import com.torsazo.companion.device.PiiAlterActivity;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.companion.wear.WearPairingPool;
import com.torsazo.health.companion.HealthCenterActivity;
import com.torsazo.wear.info.WearInfo;
import com.torsazo.wear.msgproxy.MessageInfo;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyException;
import com.torsazo.wear.msgproxy.MessageProxyListener;
import com.torsazo.wear.msgproxy.NodeInfo;

import java.util.ArrayList;
import java.util.List;

public class HealthCardFragment extends BaseCardFragment implements SharedPreferences.OnSharedPreferenceChangeListener, WearPairingPool.NodeListener {
    private static final String TAG = "TicwatchHealthCard";
    /**
     * filterCards reads positions 0 to 4 by index, so the provider has to return at least five
     * cards in that fixed order, or get throws.
     */
    public List<HealthCardItem> cards = new ArrayList<>();
    public MessageProxyClient messageClient = MessageProxyClient.getInstance();
    /**
     * Derived from deviceName by updateRover; only the pre-M or no-permission path of
     * openHealthCenter passes it on.
     */
    public boolean isRover;
    public WearNode currentNode;
    /**
     * Used only for the single record query in setupViewModel; pageIndex is not changed anywhere
     * in this class.
     */
    public static int pageSize =10;
    public int pageIndex = 1;
    public RecordListViewModel viewModel;

    @Override
    public void openHealthCenter() {
        Application application = AppGlobals.getApplication();
        Analytics.log(ProductTracker.createHealthEntryEvent(application));
        String[] permissions = PermissionRegistry.getInstance().getPermissions("android_wear");
        Intent intent;
        // On Android M or later with a non-empty permission list for "android_wear", all granted
        // leads to MainActivity and any missing one to the permission screen under the same key;
        // before M, or with no list, it goes to HealthCenterActivity with the rover flag.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                && permissions != null && permissions.length > 0) {
            if (PermissionUtil.hasPermissions(application, permissions)) {
                intent = new Intent(getActivity(), MainActivity.class);
            } else {
                intent = new Intent(getActivity(), TicwatchPermissionActivity.class);
                intent.putExtra("permission_key",
                        "android_wear");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
        } else {
            intent = new Intent(application, HealthCenterActivity.class);
            intent.putExtra("is_rover", isRover);
        }
        // Without both consents the dialog decides, and both of its buttons still launch the same
        // intent.
        if (UserSession.hasPiiConsent() && UserSession.hasHealthDataConsent()) {
            startActivity(intent);
        } else {
            showPiiDialog(intent);
        }
    }

    private void onPiiAlterClick(View v) {
        openPiiAlter();
    }


    /**
     * Returns with the list untouched when no watch is current, which leaves the stats card in
     * place.
     */
    public final void filterCards() {
        if (CurrentWearManager.getInstance().getCurrentNode() == null) {
            return;
        }
        WearInfo currentWearInfo = WearInfoManager.getInstance().getCurrentWearInfo();
        // All five cards are captured before any removal, so the later remove calls match objects
        // and are not thrown off by shifting indices.
        HealthCardItem stats = cards.get(0);
        HealthCardItem physicalCard = cards.get(1);
        HealthCardItem active_card = cards.get(2);
        HealthCardItem activity_risk = cards.get(3);
        HealthCardItem ecg_evaluation = cards.get(4);
        // Stats is dropped as soon as a node exists, even when the early return below for missing
        // wear info follows.
        cards.remove(stats);
        if (currentWearInfo == null) {
            Logger.w(TAG, "No current wear info set");
            return;
        }
        String wearModel = CompanionSetting.getWearModel();
        // Example: "TicWatch Pro 4G" does not start with "TicWatch Pro 3", so physical and risk
        // go, active stays only if the recorder is known installed, and stats returns at index 0,
        // giving stats, active, ecg. ecg_evaluation is not removed here for any model.
        if (!wearModel.startsWith("TicWatch Pro 3")) {
            cards.remove(physicalCard);
            if (!RecorderInstallState.isInstalled()) {
                cards.remove(active_card);
            }
            cards.remove(activity_risk);
        }
        if ("TicWatch Pro 4G".equals(wearModel)) {
            cards.add(0,stats);
        }
    }
    /**
     * Any non-empty page marks the recorder installed; a null or empty page leaves the flag as it
     * was, and the cards only reflect it at the next loadCards.
     */
    public final void setupViewModel() {
        viewModel = ViewModelProviderFactory.of(this).get(RecordListViewModel.class);
        viewModel.records.observe(this, s -> {
            if (s !=null && s.size()>0) {
                RecorderInstallState.setInstalled(true);
            }
        });
        viewModel.loadRecords(pageIndex, pageSize);
    }
    @Override
    public void requestSyncBattery() {
        try {
            // The sync goes to every connected node, not just the current one; a proxy exception
            // is swallowed so the request cannot fail the caller.
            if (MessageProxyClient.getInstance().hasConnectedNodes()) {
                Logger.d(TAG, "onResume, send battery sync to all nodes.");
                MessageProxyClient.getInstance().sendMessage("/companion/sync_wear_battery");
            }
        } catch (MessageProxyException e) {
            //ignored
        }
    }
    /**
     * With no current node nothing runs, so deviceName and isRover keep earlier values until
     * onNodesChanged reports a named node.
     */
    public final void loadCurrentNode() {
        currentNode = CurrentWearManager.getInstance().getCurrentNode();
        if (currentNode != null) {
            deviceName = currentNode.nodeName;
            updateRover();
            sendInstallInfoRequest();
            updateDeviceInfo();
        }
    }

    /**
     * All three prefixes begin with "TicWatch Pro 3", so in effect this is one prefix test:
     * "TicWatch Pro 3 GPS" gives true, "TicWatch Pro 4G" false. deviceName must be non-null here.
     */
    public final void updateRover() {
        isRover = deviceName.startsWith("TicWatch Pro 3") || deviceName.startsWith("TicWatch Pro 3")
                || deviceName.startsWith("TicWatch Pro 3 GPS");
    }

    /**
     * Nearby gives 1, cloud 2, and anything else, including null, 3; calling equals on the
     * constant keeps a null state from throwing.
     */
    public final int toConnectionStateCode(WearPairingPool.ConnectionState state) {
        if (WearPairingPool.ConnectionState.ConnectedNearby.equals(state)) {
            return 1;
        } else if (WearPairingPool.ConnectionState.ConnectedCloud.equals(state)) {
            return 2;
        }
        return 3;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        loadCards();
        RelativeLayout pagerLayout = view.findViewById(R.id.health_Item_Layout);
        pagerLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        // Removes each registration made in onViewCreated, so no callback reaches a fragment whose
        // view is gone.
        super.onDestroyView();
        CurrentWearManager.getInstance().unregister(this);
        WearPairingPool.getInstance().removeListener(this);
        messageClient.removeListener(messageListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (CurrentWearManager.getInstance().getCurrentNode() != null) {
            WearStatusHelper.check(getActivity());
            CurrentWearManager.getInstance().refresh();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        CurrentWearManager.getInstance().register(this);
        WearPairingPool.getInstance().addListener(this);
        messageClient.addListener(messageListener);
        loadCurrentNode();
        setupViewModel();
    }

    /**
     * Cancel still launches the target but adds no "pii_key" extra and stores no consent; Submit
     * stores both consents, so the next openHealthCenter skips the dialog. Tapping the content
     * area opens the PII settings screen and leaves the dialog open.
     */
    public final void showPiiDialog(Intent intent) {
        final ConfirmDialog dialog = new ConfirmDialog(getActivity());
        View contentView = LayoutInflater.from(getActivity())
                .inflate(R.layout.pii_dialog, null);
        contentView.findViewById(R.id.pii_dialog_content).setOnClickListener(v -> onPiiAlterClick(v));
        dialog.setCustomView(contentView);
        dialog.setCancelable(true);
        dialog.setTitleAndMessage(getString(R.string.health_card_pii_title),
                getString(R.string.health_card_pii_dialog));
        dialog.setCallback(new ConfirmDialog.Callback() {

            @Override
            public void onCancel() {
                dialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onSubmit() {
                dialog.dismiss();
                intent.putExtra("pii_key", true);
                UserSession.setPiiConsent(true);
                UserSession.setHealthDataConsent(true);
                startActivity(intent);
            }
        });
        dialog.show();
    }

    /**
     * Sends an empty payload; a message on the same path is handled by messageListener, which
     * reloads the cards.
     */
    public final void sendInstallInfoRequest() {
        WearNode node = CurrentWearManager.getInstance().getCurrentNode();
        if (node != null) {
            messageClient.sendMessage(node.nodeId, "/Recorder/sync_record_install_info",
                    new byte[0]);
        }
    }

    /**
     * Rebuilds from an empty list on every call, so filtering always starts from the provider's
     * full order; with no activity attached the list stays empty.
     */
    public final void loadCards() {
        cards.clear();
        if (getActivity() != null) {
            List<HealthCardItem> cardList = HealthCardProvider.getCards(getActivity());
            cards.addAll(cardList);
            filterCards();
            cardList.setFakeListData(cards);
        }
    }

    /**
     * Does nothing, so preference changes do not refresh the cards.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
    }

    /**
     * Only the install-info path is acted on. The payload is decoded with the platform default
     * charset, only exactly "true" sets the flag, and the cards reload for any payload; no reply
     * clears a flag set earlier.
     */
    public MessageProxyListener messageListener = new MessageProxyListener() {
        @Override
        public void onMessageReceived(MessageInfo msgInfo) {
            Logger.d(TAG, "onMessageReceived: "
                    + msgInfo.getNodeId() + " " + msgInfo.getPath());
            String path = msgInfo.getPath();
            if ("/Recorder/sync_record_install_info".equals(path)) {
                String state = new String(msgInfo.getPayload());
                Logger.d(TAG,
                        "onMessageReceived SYNC_RECORD_INSTALL_INFO: " + state);
                if (state.equals("true")) {
                    RecorderInstallState.setInstalled(true);
                }
                loadCards();
            }
        }

        @Override
        public void onConnectedNodesChanged(List<NodeInfo> nodeInfos) {
            Logger.d(TAG, "onConnectedNodesChanged, " + nodeInfos);
        }
    };

    public final void openPiiAlter() {
        // isAdded stops a late tap from starting an activity from a fragment with no host.
        if (isAdded()) {
            Intent intent = new Intent(getActivity(), PiiAlterActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void openWearOsMenu() {
        // Uses the node captured by loadCurrentNode and passes its connection code, 1 to 3, and
        // its node id.
        if (currentNode != null) {
            Intent intent = new Intent(requireActivity(), WearOsMenuActivity.class);
            intent.putExtra("connection_state_key",
                    toConnectionStateCode(currentNode.connectionState));
            intent.putExtra("node_id_key", currentNode.nodeId);
            requireActivity().startActivity(intent);
        }
    }

    @Override
    public void onNodesChanged(List<WearNode> list, String currentNodeId) {
        for (WearNode node : list) {
            if (!node.nodeId.equals(currentNodeId)) {
                continue;
            }
            if (!TextUtils.isEmpty(node.nodeName)) {
                deviceName = node.nodeName;
                updateRover();
                WearPairingPool.ConnectionState state = node.connectionState;
                // Here only Disconnected gives 3 and every other state, null included, gives 2,
                // whereas toConnectionStateCode sends anything but nearby or cloud to 3.
                connectionStateCode = (state == WearPairingPool.ConnectionState.ConnectedNearby) ? 1
                        : ((state == WearPairingPool.ConnectionState.Disconnected) ?
                        3 : 2);
                batteryLevel = node.batteryLevel;
                WearInfoManager.getInstance().setCurrentNodeId(currentNodeId);
                sendInstallInfoRequest();
            }
            updateDeviceInfo();
            break;
        }
    }
}
