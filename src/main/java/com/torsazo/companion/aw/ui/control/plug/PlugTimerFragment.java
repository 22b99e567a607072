/*
 * Shows a plug's timers. initView fetches them from DeviceApi, copies them into the shared
 * dataList, locally disables expired ones, then builds the RecyclerView and a PlugTimerAdapter
 * over that list. The toolbar action toggles an edit mode that hides the add button and makes rows
 * show delete icons. A row switch sends an enable update and a delete icon sends a removal
 * request; each runs on the io scheduler with results handled on the main thread. Row taps and the
 * add button open page 20006, and a row tap also passes its position. Every network Subscription
 * is kept in subscriptions.
 */
package com.torsazo.companion.aw.ui.control.plug;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import androidx.appcompat.widget.SwitchCompat;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.TimerResponse;
import com.torsazo.companion.aw.ui.house.model.DeviceItem;

import java.util.TimeZone;

import app.core.SmartHomeResponse;
import app.core.BaseDeviceFragment;
import app.core.DeviceApi;
import app.core.Logger;
import app.core.ScheduleUtils;
import app.core.ToastUtils;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;

public class PlugTimerFragment extends BaseDeviceFragment implements View.OnClickListener {
    private static final String TAG = "PlugTimerFragment";

    @BindView(R.id.recycler_timer)
    public RecyclerView mRecyclerView;
    @BindView(R.id.fab_add_timer)
    public FloatingActionButton mAddTimerFab;
    @BindView(R.id.progress_timer)
    public ProgressBar mProgressBar;

    /**
     * Current edit state. setupToolbar resets it to false, and it is read whenever a new adapter
     * is created.
     */
    public boolean editing;
    /**
     * Null until the first load finishes or fails, which is why callers check it before use.
     */
    public PlugTimerAdapter timerAdapter;
    public DeviceItem deviceItem;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_timer;
    }

    @Override
    public String getPageName() {
        return "timer";
    }

    @Override
    public void setupToolbar() {
        // Any toolbar setup, including when the page becomes visible again, leaves edit mode.
        editing = false;
        setToolbarNavigationIcon(R.drawable.ic_toolbar_back_black);
        setToolbarTitle(R.string.timer);
        setToolbarTitleColor(getResources().getColor(R.color.black));
        setShowToolbarDivider(false);
        setShowToolbarElevation(false);
        // The fragment itself handles the action, so onClick acts as the edit/save toggle.
        setToolbarAction(true, getString(R.string.edit), this);
    }

    @Override
    public void initView() {
        deviceItem = getDeviceItem();
        Logger.debug(TAG, "Current Device mDeviceItem : %s", deviceItem);
        TimeZone timeZone = TimeZone.getDefault();
        Logger.debug(TAG, "Current TimeZone : %s", timeZone.getID() + timeZone.getDisplayName(true, TimeZone.SHORT));

        showLoadingView();
        if (editing) {
            mAddTimerFab.hide();
        } else {
            mAddTimerFab.show();
        }
        mAddTimerFab.setOnClickListener(this::onAddTimerClick);
        Subscription d = DeviceApi.instance().getTimers(deviceItem.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TimerResponse>() {
                    @Override
                    public void onNext(TimerResponse timerResponse) {
                        Logger.debug(TAG, "getDeviceTimer timerResponse : %s", timerResponse);
                        // Clearing first keeps a repeated load from duplicating rows.
                        dataList.clear();
                        dataList.addAll(timerResponse.timerInfoList);
                        dismissProgress(PlugTimerFragment.this);
                        // The list is built only after filtering completes, so rows show the
                        // adjusted enable flags.
                        scheduleFilterTimers(PlugTimerFragment.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "getDeviceTimer error : ", e);
                        dismissProgress(PlugTimerFragment.this);
                        // On failure the list is still built from whatever dataList holds; with
                        // nothing loaded, the empty view shows.
                        showTimerList(PlugTimerFragment.this);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        subscriptions.add(d);
    }

    @Override
    public void onClick(View v) {
        // Pressing the action while editing, when it is labelled save, only leaves edit mode; no
        // request is sent here.
        setEditing(!editing);
        trackClick("edit_timer_list");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Coming back into view restores the non-edit toolbar, the add button and non-edit
            // rows together, which keeps editing and the adapter in step.
            setupToolbar();
            mAddTimerFab.show();
            if (timerAdapter != null) {
                timerAdapter.setEditMode(false);
                timerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Before the first load timerAdapter is still null; setupRecyclerView then applies the flag.
     */
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            mAddTimerFab.hide();
        } else {
            mAddTimerFab.show();
        }
        // The same action button is relabelled and keeps this fragment as its listener.
        setToolbarAction(true, getString(editing ? R.string.save : R.string.edit), this);
        if (timerAdapter != null)
            timerAdapter.setEditMode(editing);
    }

    private void onAddTimerClick(View view) {
        // Opens the same page as a row tap, but without a timer_info_position argument.
        pageHost.switchPage(20006, false);
    }

    public static void dismissProgress(PlugTimerFragment fragment) {
        fragment.hideProgressBar();
    }

    public final void hideProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    public static void showTimerList(PlugTimerFragment fragment) {
        fragment.setupRecyclerView();
    }

    public static void scheduleFilterTimers(PlugTimerFragment fragment) {
        fragment.filterExpiredTimers();
    }

    public final void filterExpiredTimers() {
        // The list is walked on the io scheduler and each item is handled on the main thread.
        // onCompleted builds the list once every item has been seen.
        Observable.from(dataList).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<TimerResponse.TimerInfo>() {
                    @Override
                    public void onNext(TimerResponse.TimerInfo timerInfo) {
                        // Disable timers without the 0x80 period flag once their exec time has passed.
                        if ((timerInfo.schedule.period & 0x80) != 128) {
                            // execTime is compared in seconds: with the clock at 1,000,000 s and
                            // execTime 999,000, the timer is set to enable = 0. The change is
                            // local only; no update is sent to the server.
                            if (System.currentTimeMillis() / 1000
                                    > timerInfo.schedule.execTime) {
                                timerInfo.schedule.enable = 0;
                            }
                        }
                    }

                    @Override
                    public void onCompleted() {
                        showTimerList(PlugTimerFragment.this);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.error(TAG, "filterInfoList error : ", e);
                    }
                });
    }

    public final void setupRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A new adapter is made on each call and is handed dataList. onTimerRemoved relies on
        // this: it removes from dataList and then only notifies the adapter.
        timerAdapter = new PlugTimerAdapter(dataList);
        // Applies an edit mode that may have been chosen before the adapter existed.
        timerAdapter.setEditMode(editing);
        timerAdapter.bindToRecyclerView(mRecyclerView);

        // empty view
        View emptyView = LayoutInflater.from(context).inflate(R.layout.timer_empty, mRecyclerView, false);
        timerAdapter.setEmptyView(emptyView);
        // header spacer
        Space space = new Space(context);
        space.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ToastUtils.dpToPx(20.0F)));
        // The spacer takes adapter position 0, so each data position is one lower than its adapter
        // position.
        timerAdapter.addHeaderView(space);
        timerAdapter.setOnItemClickListener(this::onItemClick);
        timerAdapter.setOnItemChildClickListener(this::onItemChildClick);
    }

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        Bundle args = new Bundle();
        args.putInt("timer_info_position", position);
        pageHost.switchPageWithBundle(20006, args, false);
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        switch (view.getId()) {
            case R.id.switch_item_timer:
                SwitchCompat switchCompat = (SwitchCompat) view;
                // isChecked already reflects the tap, so the new state is what gets sent.
                updateTimerEnabled(position, switchCompat.isChecked());
                break;
            case R.id.iv_delete_item_timer:
                removeTimer(position);
                break;
            default:
                break;
        }
    }

    public final void updateTimerEnabled(int position, boolean enable) {
        TimerResponse.TimerInfo timerInfo = dataList.get(position);
        // The row's data is changed before the request, so the list already shows the new state
        // while the request runs.
        timerInfo.schedule.enable = enable ? 1 : 0;
        // Recompute the period when the 0x80 period flag is not set.
        if ((timerInfo.schedule.period & 0x80)
                != 128) {
            // computePeriod receives the whole schedule, including the enable value just set
            // above.
            timerInfo.schedule.period = ScheduleUtils.computePeriod(timerInfo.schedule);
        }
        Logger.debug(TAG, "updateDeviceTimer timerInfo : %s", timerInfo);
        Subscription d = DeviceApi.instance().updateTimer(timerInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(apiResponse2 -> onTimerUpdated(apiResponse2), throwable -> onUpdateError(throwable));
        subscriptions.add(d);
    }

    public final void removeTimer(int position) {
        TimerResponse.TimerInfo timerInfo = dataList.get(position);
        Subscription d = DeviceApi.instance().removeTimer(deviceItem.id, timerInfo.schedule.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(apiResponse2 -> onTimerRemoved(timerInfo, position, apiResponse2))
                .doOnError(throwable -> Logger.error(TAG, "removeDeviceTimer error : ", throwable))
                .subscribe(apiResponse2 -> { }, throwable -> { });
        subscriptions.add(d);
    }

    private void onUpdateError(Throwable throwable) {
        ToastUtils.showToast(getString(R.string.warning_failure));
        Logger.error(TAG, "updateDeviceTimer error : ", throwable);
    }

    private void onTimerRemoved(TimerResponse.TimerInfo timerInfo, int position, SmartHomeResponse apiResponse2) {
        if (apiResponse2.errCode == 0) {
            // The timer is removed by object, and only when errCode is 0. The +1 below skips the
            // header spacer at adapter position 0.
            dataList.remove(timerInfo);
            timerAdapter.notifyItemRemoved(position + 1);
        }
    }

    private void onTimerUpdated(SmartHomeResponse apiResponse2) {
        if (apiResponse2.errCode != 0) {
            ToastUtils.showToast(getString(R.string.warning_failure));
        }
    }

    public final void showLoadingView() {
        mProgressBar.setVisibility(View.VISIBLE);
    }
}
