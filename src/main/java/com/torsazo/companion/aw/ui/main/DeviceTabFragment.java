/*
 * Shows the device tab: a list with one entry per device page contributed by the registered device
 * managers, plus a loading state and a delayed empty state. Each refresh runs on resume and on
 * device-status or routine callbacks. It rebuilds the entry list from the registry, hands the list
 * to the adapter, and publishes the device models of every manager not on an exclusion list to a
 * shared cache. The adapter must exist before a refresh can rebuild the list; until then a refresh
 * only syncs the model cache. The host must implement the go-to-store callback, and the listeners
 * and pending timers are dropped when the view is destroyed.
 */
package com.torsazo.companion.aw.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.ui.pair.PairDeviceActivity;
import com.torsazo.vpa.vpacommonlib.FragmentData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.core.BaseFragment;
import app.core.BluetoothAccessoryManager;
import app.core.BluetoothDeviceManager;
import app.core.DeviceFragmentAdapter;
import app.core.DeviceManager;
import app.core.DeviceManagerRegistry;
import app.core.DeviceModel;
import app.core.DeviceModelCache;
import app.core.DeviceStatusManager;
import app.core.DividerDecoration;
import app.core.Logger;
import app.core.MultiFragmentDeviceManager;
import app.core.RoutineManager;
import app.core.ToastUtils;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Observable;

public class DeviceTabFragment extends BaseFragment implements DeviceStatusManager.Listener, RoutineManager.RoutineListener {

    /**
     * Null until initView builds it; refreshDevices treats that null as a sign that the views are
     * not ready and skips the list rebuild.
     */
    public DeviceFragmentAdapter adapter;

    @BindView(R.id.tv_toolbar_title)
    public TextView mTitleTv;
    @BindView(R.id.iv_toolbar_right)
    public ImageView mAddDeviceIv;
    @BindView(R.id.recyclerView_device)
    public RecyclerView mRecyclerView;
    @BindView(R.id.card_empty_device)
    public CardView mEmptyView;
    @BindView(R.id.tv_loading_device)
    public TextView mLoadingTv;
    @BindView(R.id.btn_add_device)
    public Button mAddDeviceBt;
    @BindView(R.id.btn_go_to_store)
    public Button mGoToStoreBt;
    /**
     * Holds the pending empty-state timers; clear() in onDestroyView unsubscribes them and leaves
     * the composite usable for the next view.
     */
    @NonNull
    public CompositeSubscription disposables = new CompositeSubscription();

    /**
     * Taken from the host during attach; only the go-to-store button uses it.
     */
    public OnDeviceFragmentListener listener;
    /**
     * Current page entries, replaced on every rebuild; both empty-state checks read its size, so
     * it must be non-null once initView has run.
     */
    public List<com.torsazo.vpa.vpacommonlib.FragmentData> fragments;

    public interface OnDeviceFragmentListener {
        void onGoToStore();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_tab;
    }

    @Override
    public String getPageName() {
        return "device";
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails with a RuntimeException when the host cannot receive the store callback, so a
        // missing callback shows up at attach rather than on the first click.
        if (!(context instanceof OnDeviceFragmentListener)) {
            throw new RuntimeException(context.toString() + " must implements OnDeviceFragmentListener");
        }
        listener = (OnDeviceFragmentListener) context;
    }

    /**
     * Unregisters from both managers so status or routine changes stop calling refreshDevices
     * against a destroyed view, then cancels any pending empty-state timer.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        DeviceStatusManager.getInstance().removeListener(this);
        RoutineManager.getInstance().removeListener(this);
        disposables.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the list on every resume, so changes made while another screen was in front
        // appear when the tab returns.
        refreshDevices();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // BaseFragment.onViewCreated runs initView, which creates the adapter, and then initData,
        // which registers the listeners.
        super.onViewCreated(view, savedInstanceState);
    }

    private void onAddDeviceClick(View view) {
        startPairDevice();
    }

    private void onAddDeviceBtClick(View view) {
        startPairDevice();
    }

    private void onGoToStoreClick(View view) {
        listener.onGoToStore();
    }

    /**
     * Older attach entry point: below API 23 it repeats the host check and assignment; on newer
     * levels it only delegates to super.
     */
    @SuppressLint("NewApi")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (!(activity instanceof OnDeviceFragmentListener)) {
                throw new RuntimeException(activity.toString() + " must implements OnDeviceFragmentListener");
            }
            listener = (OnDeviceFragmentListener) activity;
        }
    }

    public static DeviceTabFragment newInstance(String pageName) {
        DeviceTabFragment fragment = new DeviceTabFragment();
        Bundle args = new Bundle();
        args.putString("page_name", pageName);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Wires both add controls to pairing and the store button to the host callback, builds the
     * first entry list and the adapter, and ends in the loading state until a refresh shows either
     * the list or the empty card.
     */
    public final void initView() {

        title = getString(R.string.device);
        mTitleTv.setText(title);

        mAddDeviceIv.setVisibility(View.VISIBLE);
        // The ripple drawable is applied only from API 21 up; older devices keep the default
        // background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mAddDeviceIv.setBackgroundResource(R.drawable.ripple_black);
        }
        mAddDeviceIv.setOnClickListener((view -> onAddDeviceClick(view)));
        mAddDeviceBt.setOnClickListener((view -> onAddDeviceBtClick(view)));
        mGoToStoreBt.setOnClickListener((view -> onGoToStoreClick(view)));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));

        fragments = buildFragmentList();
        adapter = new DeviceFragmentAdapter(fragments, getChildFragmentManager());
        // The decoration is configured with a transparent color and a size of 8 dp converted to
        // pixels.
        mRecyclerView.addItemDecoration(
                new DividerDecoration(0, getResources().getColor(R.color.transparent), ToastUtils.dpToPx(8.0F), 0));
        mRecyclerView.setAdapter(adapter);
        showLoadingView();
    }

    /**
     * Timer callback; the emitted tick value is ignored. It checks the list again when it fires,
     * so if a refresh in the meantime found pages, the empty card is not shown over them.
     */
    private void showEmptyView(Long time) {
        if (fragments.size() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.GONE);
            mLoadingTv.setVisibility(View.GONE);
        }
    }

    /**
     * An empty list does not switch views at once: the empty card appears only if the list is
     * still empty 2000 ms later, delivered on the main thread, and until then the current views
     * stay as they are. A non-empty list shows the RecyclerView right away. Each empty refresh
     * adds another timer; timer errors are only logged.
     */
    public final void updateEmptyState() {
        if (fragments.size() == 0) {
            Subscription disposable = Observable.timer(2000L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showEmptyView, (throwable -> Logger.error("DeviceTabFragment", "delay show empty : ", throwable)));
            disposables.add(disposable);
        } else {
            mEmptyView.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
            mLoadingTv.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the pairing screen and records an "add_device" click; both add controls route here.
     */
    public final void startPairDevice() {
        Intent intent = new Intent(context, PairDeviceActivity.class);
        startActivity(intent);
        trackClick("add_device");
    }

    @Override
    public void onRoutinesChanged() {
        refreshDevices();
    }

    @Override
    public void onDeviceStatusChanged() {
        refreshDevices();
    }

    /**
     * Builds entries in registry order. The three map-backed manager kinds are tested in this
     * order, so a manager matching more than one takes the first branch. Each map entry pairs an
     * argument Bundle with a fragment class. If that Bundle holds a BluetoothDevice under
     * "params", the tag is a prefix plus the device address and the Bundle itself is the argument;
     * otherwise the tag is the device type and the manager's own arguments are used. Any other
     * manager yields at most one entry, and none when getFragmentClass returns null.
     */
    public final List<FragmentData> buildFragmentList() {
        List<FragmentData> fragmentData = new ArrayList<>();
        for (DeviceManager deviceBase : DeviceManagerRegistry.getInstance().getDeviceManagers()) {
            if (deviceBase instanceof MultiFragmentDeviceManager) {
                MultiFragmentDeviceManager simpleDeviceManager = (MultiFragmentDeviceManager) deviceBase;
                for (Map.Entry<Bundle, Class<? extends Fragment>> entry
                        : simpleDeviceManager.getFragmentMap().entrySet()) {
                    final Bundle bundle = entry.getKey();
                    Class<? extends Fragment> aClass = entry.getValue();
                    BluetoothDevice device = bundle.getParcelable("params");
                    if (device != null) {
                        Logger.debugFormat("DeviceTabFragment", "manager: %s, fragment: %s, device: %s", deviceBase.getDeviceType(), aClass.getName(), device.getAddress());
                        // Here the prefix is getFragmentTag for the fragment class rather than the
                        // device type used by the other two kinds.
                        FragmentData f = new FragmentData(aClass, simpleDeviceManager.getFragmentTag(aClass) + device.getAddress());
                        f.putArgument("argument", bundle);
                        fragmentData.add(f);
                    } else {
                        Logger.debugFormat("DeviceTabFragment", "manager: %s, fragment: %s", deviceBase.getDeviceType(), aClass.getName());
                        // Without a device, every entry of this manager gets the same device-type
                        // tag and the same manager-wide arguments.
                        FragmentData f = new FragmentData(aClass, deviceBase.getDeviceType());
                        f.putArgument("argument", deviceBase.getFragmentArguments());
                        fragmentData.add(f);
                    }
                }
            } else if (deviceBase instanceof BluetoothDeviceManager) {
                BluetoothDeviceManager simpleDeviceManager = (BluetoothDeviceManager) deviceBase;
                for (Map.Entry<Bundle, Class<? extends Fragment>> entry
                        : simpleDeviceManager.getFragmentMap().entrySet()) {
                    final Bundle bundle = entry.getKey();
                    Class<? extends Fragment> aClass = entry.getValue();
                    BluetoothDevice device = bundle.getParcelable("params");
                    if (device != null) {
                        Logger.debugFormat("DeviceTabFragment", "manager: %s, fragment: %s, device: %s", deviceBase.getDeviceType(), aClass.getName(), device.getAddress());
                        // Example: device type "watch" and address 00:11:22:33:44:55 give the tag
                        // "watch00:11:22:33:44:55", so each paired device of one type gets its own
                        // entry.
                        FragmentData f = new FragmentData(aClass, simpleDeviceManager.getDeviceType() + device.getAddress());
                        f.putArgument("argument", bundle);
                        fragmentData.add(f);
                    } else {
                        Logger.debugFormat("DeviceTabFragment", "manager: %s, fragment: %s", deviceBase.getDeviceType(), aClass.getName());
                        FragmentData f = new FragmentData(aClass, deviceBase.getDeviceType());
                        f.putArgument("argument", deviceBase.getFragmentArguments());
                        fragmentData.add(f);
                    }
                }
            } else if (deviceBase instanceof BluetoothAccessoryManager) {
                BluetoothAccessoryManager simpleDeviceManager = (BluetoothAccessoryManager) deviceBase;
                for (Map.Entry<Bundle, Class<? extends Fragment>> entry
                        : simpleDeviceManager.getFragmentMap().entrySet()) {
                    final Bundle bundle = entry.getKey();
                    Class<? extends Fragment> aClass = entry.getValue();
                    BluetoothDevice device = bundle.getParcelable("params");
                    if (device != null) {
                        Logger.debugFormat("DeviceTabFragment", "manager: %s, fragment: %s, device: %s", deviceBase.getDeviceType(), aClass.getName(), device.getAddress());
                        FragmentData f = new FragmentData(aClass, simpleDeviceManager.getDeviceType() + device.getAddress());
                        f.putArgument("argument", bundle);
                        fragmentData.add(f);
                    } else {
                        Logger.debugFormat("DeviceTabFragment", "manager: %s, fragment: %s", deviceBase.getDeviceType(), aClass.getName());
                        FragmentData f = new FragmentData(aClass, deviceBase.getDeviceType());
                        f.putArgument("argument", deviceBase.getFragmentArguments());
                        fragmentData.add(f);
                    }

                }
            } else {
                Class<? extends Fragment> dm = deviceBase.getFragmentClass();
                if (dm != null) {
                    Logger.debug("DeviceTabFragment", "dm: " + deviceBase.getDeviceType() + " fragment: " + dm.getName());
                    FragmentData f = new FragmentData(dm, deviceBase.getDeviceType());
                    f.putArgument("argument", deviceBase.getFragmentArguments());
                    fragmentData.add(f);
                }
            }
        }
        return fragmentData;
    }

    /**
     * The rebuild, empty-state update and adapter swap happen only after initView has created the
     * adapter; the model cache sync below runs either way, including for callbacks that arrive
     * before the view exists.
     */
    public final void refreshDevices() {
        if (adapter != null) {
            fragments = buildFragmentList();
            updateEmptyState();
            adapter.updateData(fragments, true);
        }

        List<DeviceManager> deviceBanks = DeviceManagerRegistry.getInstance().getDeviceManagers();
        syncDeviceTypes(deviceBanks);
    }

    public final void initData() {
        DeviceStatusManager.getInstance().addListener(this);
        RoutineManager.getInstance().addListener(this);
    }

    /**
     * Collects device models by type for the cache and skips the six listed types. Managers that
     * return null models are left out, and if two managers report the same type, the list from the
     * later manager in registry order replaces the earlier one. The whole map is then passed to
     * DeviceModelCache.update.
     */
    public final void syncDeviceTypes(List<DeviceManager> deviceBanks) {
        Map<String, List<DeviceModel>> deviceTypes = new HashMap<>();
        for (DeviceManager bank : deviceBanks) {
            String deviceType = bank.getDeviceType();
            // @formatter:off
            if (TextUtils.equals(deviceType, "routine")
                    || TextUtils.equals(deviceType, "ticpod")
                    || TextUtils.equals(deviceType, "ticpod_solo")
                    || TextUtils.equals(deviceType, "ticpods_pro")
                    || TextUtils.equals(deviceType, "ticpods_plus")
                    || TextUtils.equals(deviceType, "ticpods_anc")) {
                // @formatter:on
                continue;
            }

            List<DeviceModel> types = bank.getDeviceModels();
            if (types != null) {
                deviceTypes.put(deviceType, types);
            }
        }

        DeviceModelCache.update(deviceTypes);
    }

    /**
     * Shows only the loading text; initView calls it, so the screen starts here until the first
     * refresh chooses between the list and the empty card.
     */
    public final void showLoadingView() {
        mEmptyView.setVisibility(View.GONE);
        mRecyclerView.setVisibility(View.GONE);
        mLoadingTv.setVisibility(View.VISIBLE);
    }
}
