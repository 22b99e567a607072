/*
 * Lists the alarms stored on one band, identified by the MAC address from the launch intent, and
 * lets the user add, open, change, toggle and delete them. initData loads the list through the
 * view model, and showAlarms fills the adapter and works out the index for the next new alarm. The
 * adapter reports taps back through the Callback methods; each of them checks the connection first
 * and sends the change through the view model. An edit mode, switched from the menu, hides the add
 * button, shows the delete button, and is forced off whenever the list is empty.
 */
package com.torsazo.soltavo.wristband.ui.settings.alarm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.List;

import app.core.AlarmInfo;
import app.core.AlarmListAdapter;
import app.core.AlarmListViewModel;
import rx.android.schedulers.AndroidSchedulers;
import app.core.BaseDeviceActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.core.Ids;
import app.core.Layouts;
import app.core.Logger;
import app.core.Menus;
import app.core.BandCommandCallback;
import app.core.Strings;

public class AlarmListActivity extends BaseDeviceActivity<AlarmListViewModel>
        implements AlarmListAdapter.Callback {
    public TextView emptyView;
    public TextView emptyHint;
    public RecyclerView alarmList;
    public FloatingActionButton addButton;

    public TextView deleteButton;
    public AlarmListAdapter adapter;
    /**
     * Index for the next alarm created, taken from viewModel.getNextIndex on the last load. It is
     * also passed when an existing alarm is opened.
     */
    public int alarmIndex = 0;
    /**
     * Switched from the menu. setEditMode keeps the menu title, the floating button, the delete
     * button and the adapter in step with it.
     */
    public boolean editMode;

    public static void launch(Context context, String mac) {
        Intent intent = new Intent(context, AlarmListActivity.class);
        BaseDeviceActivity.putMacAddress(intent, mac);
        context.startActivity(intent);
    }

    /**
     * The adapter is created together with the activity, so it already exists when initView and
     * onCreateOptionsMenu use it.
     */
    public AlarmListActivity() {
        adapter = new AlarmListAdapter();
    }

    @Override
    public Class<AlarmListViewModel> getViewModelClass() {
        return AlarmListViewModel.class;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_alarm_list);
        initView();
        initData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_action, menu);
        MenuItem menuItem = menu.findItem(Ids.action_item);
        // The single action item shows the done text in edit mode and the edit text otherwise. It
        // is hidden while there are no alarms.
        menuItem.setTitle(editMode
                          ? Strings.done
                          : Strings.edit);
        menuItem.setVisible(adapter.getItemCount() > 0);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Ids.action_item) {
            setEditMode(!editMode);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAlarmClick(AlarmInfo alarm) {
        if (!checkConnection()) {
            return;
        }
        // A non-null alarm makes the details page open for editing with that alarm's own index;
        // the page ignores alarmIndex in that case.
        AlarmDetailsActivity.launch(this, macAddress, alarmIndex, alarm);
    }

    /**
     * This save and the toggle below differ only in the view-model call. On failure each one hides
     * the loading indicator and calls handleRequestFailure; on success it only hides the
     * indicator.
     */
    @Override
    public void onAlarmChanged(AlarmInfo alarm) {
        if (!checkConnection()) {
            return;
        }

        showLoading("");

        viewModel.saveAlarm(macAddress, alarm, new BandCommandCallback() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                hideLoading();
                handleRequestFailure();
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                hideLoading();
            }
        });
    }

    @Override
    public void onAlarmToggled(AlarmInfo alarm) {
        if (!checkConnection()) {
            return;
        }
        showLoading("");
        viewModel.toggleAlarm(macAddress, alarm, new BandCommandCallback() {
            @Override
            public void onFailure(int code) {
                super.onFailure(code);
                hideLoading();
                handleRequestFailure();
            }

            @Override
            public void onSuccess(String msg) {
                super.onSuccess(msg);
                hideLoading();
            }
        });
    }

    public final void initView() {
        setTitle(Strings.alarm);
        // emptyView holds the loading view, which showAlarms hides once data arrives; emptyHint
        // holds the empty-list message.
        emptyView = findViewById(Ids.loading_view);
        emptyHint = findViewById(Ids.empty_view);
        alarmList = findViewById(Ids.recycler_view);
        addButton = findViewById(Ids.add_button);
        deleteButton = findViewById(Ids.delete_button);

        alarmList.setLayoutManager(new LinearLayoutManager(this));
        alarmList.setHasFixedSize(true);
        alarmList.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        alarmList.setAdapter(adapter);
        addButton.setOnClickListener(this::onAddClick);
        adapter.setListener(this);
        deleteButton.setOnClickListener(this::onDeleteClick);
    }

    public final void initData() {
        // Results are delivered on the main thread because showAlarms touches views. Load errors
        // are only logged and leave the views as they were.
        viewModel.addSubscription(viewModel.loadAlarms(macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::showAlarms,
                        throwable -> Logger.error("AlarmListActivity", "Load alarms error", throwable)));
    }

    /**
     * Hides the loading view and shows the empty hint only for an empty list. It then refreshes
     * edit mode and the add button through updateEmptyState.
     */
    private void showAlarms(List<AlarmInfo> alarms) {
        emptyView.setVisibility(View.GONE);
        emptyHint.setVisibility(alarms.isEmpty()
                                ? View.VISIBLE
                                : View.GONE);
        alarmList.setVisibility(View.VISIBLE);
        alarmIndex = viewModel.getNextIndex(alarms);
        adapter.setData(alarms);
        updateEmptyState();
    }


    private void onAddClick(View view) {
        AlarmDetailsActivity.launch(this, macAddress, alarmIndex, null);
    }

    private void onDeleteClick(View view) {
        deleteSelected();
    }

    /**
     * The add button is hidden in edit mode, and also in any mode when the adapter holds exactly
     * five alarms.
     */
    public final void updateFabState() {
        if (editMode) {
            addButton.hide();
        } else {
            addButton.show();
        }

        if (adapter.getItemCount() == 5) {
            addButton.hide();
        }
    }

    /**
     * An empty list forces edit mode off. Otherwise the current mode is applied again, so the menu
     * and buttons match the new item count.
     */
    public final void updateEmptyState() {
        boolean empty = adapter.getItemCount() == 0;

        if (empty) {
            setEditMode(false);
        } else {
            setEditMode(editMode);
        }
    }

    public final void setEditMode(boolean mode) {
        editMode = mode;

        invalidateOptionsMenu();
        updateFabState();
        deleteButton.setVisibility(editMode
                                   ? View.VISIBLE
                                   : View.GONE);
        adapter.setEditMode(mode);
    }

    /**
     * Sends the selected alarms to the view model for deletion, and each emitted item is logged.
     * The loading indicator is hidden on completion or on error; an error also calls
     * handleRequestFailure.
     */
    public final void deleteSelected() {
        showLoading("");
        viewModel.addSubscription(viewModel.deleteAlarms(macAddress, adapter.getSelectedAlarms())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(alarm -> {
                            Logger.info("AlarmListActivity", "Delete alarm %s", alarm);
                        },
                        throwable -> {
                            Logger.error("AlarmListActivity", "Delete alarm error", throwable);
                            hideLoading();
                            handleRequestFailure();
                        },
                        () -> {
                            hideLoading();
                        }));
    }

}
