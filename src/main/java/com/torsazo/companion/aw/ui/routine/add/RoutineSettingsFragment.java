/*
 * Shows and edits one routine: its name and an ordered, draggable list of device and delay actions
 * taken from scenario, and saves or deletes it through ScenarioApi. onAttach reads whether the
 * activity holds an existing routine. That flag picks the page name, a footer or an empty view,
 * and whether saving updates or creates. Buttons open the device, delay and name pages, and the
 * toolbar's right button switches the adapter into edit mode, where row taps are ignored and rows
 * can be deleted. Requests run on the io scheduler, report back on the main thread, and are kept
 * in disposables so onDestroyView can drop them.
 */
package com.torsazo.companion.aw.ui.routine.add;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.network.model.ScenariosItem;

import java.util.List;
import java.util.ListIterator;

import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;
import app.core.DeviceRepository;
import androidx.recyclerview.widget.ItemTouchHelper;
import rx.schedulers.Schedulers;
import app.core.LoadingDialogBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.Logger;
import androidx.appcompat.app.AlertDialog;
import app.core.LoadingDialog;
import app.core.RoutineAdapter;
import app.core.SaveResult;
import app.core.ScenarioApi;
import app.core.StepFragment;
import app.core.ToastUtils;
import app.core.UrlResponse;

public class RoutineSettingsFragment extends StepFragment {

    @BindView(R.id.et_routine_name)
    public EditText mNameEt;
    @BindView(R.id.recycler_routine)
    public RecyclerView mRecyclerView;
    @BindView(R.id.fab_add_action)
    public FloatingActionButton mActionFab;
    @BindView(R.id.fab_add_delay)
    public FloatingActionButton mDelayFab;
    /**
     * Holds the save and delete subscriptions; onDestroyView clears it so no callback reaches a
     * destroyed view.
     */
    public CompositeSubscription disposables = new CompositeSubscription();
    /**
     * Set in onAttach from the activity; true when an existing routine is shown, false when a new
     * one is being added.
     */
    public boolean existing;
    /**
     * Edit mode of the list; initToolbar resets it to false and onEditClick flips it.
     */
    public boolean editing;
    public RoutineAdapter adapter;
    /**
     * The same list object as scenario.actions, so any removal here changes the scenario itself.
     */
    public List<ScenariosItem.ActionItem> actions;
    /**
     * Only the most recently shown dialog; dismissLoading cancels this one.
     */
    public LoadingDialog loadingDialog;

    @Override
    public String getPageName() {
        return existing ? "routine_settings" : "add_routine";
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_routine_setting;
    }

    @Override
    public void initView() {
        // Relies on onAttach having set existing before the view is built.
        if (existing) {
            setRoutineName(scenario.scenarioMeta.name);
        }
        mNameEt.setOnClickListener(this::onNameClick);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mActionFab.setOnClickListener(this::onAddActionClick);
        mDelayFab.setOnClickListener(this::onAddDelayClick);
        actions = scenario.actions;
        // Drop device actions whose device is no longer known
        for (ListIterator<ScenariosItem.ActionItem> it = actions.listIterator();
             it.hasNext(); ) {
            ScenariosItem.ActionItem actionItem = it.next();
            // Only actionId 8 entries are checked against the repository; delays and other actions
            // are always kept.
            if (actionItem.actionId == 8
                    && DeviceRepository.getInstance().getDeviceById(actionItem.cfg.id) == null) {
                // Removing through the iterator avoids the ConcurrentModificationException that a
                // direct actions.remove inside the loop would raise.
                it.remove();
            }
        }
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new RoutineAdapter(actions);
        mRecyclerView.setAdapter(adapter);
        View headerView = LayoutInflater.from(activity).inflate(R.layout.header_routine_settings,
                mRecyclerView, false);
        adapter.addHeaderView(headerView);
        // Existing routines get a footer with the remove link; new routines get an empty view
        // instead, shown while there are no actions.
        if (existing) {
            View footerView = LayoutInflater.from(activity).inflate(R.layout.footer_common,
                    mRecyclerView, false);
            footerView.findViewById(R.id.tv_footer).setOnClickListener(this::onRemoveRoutineClick);
            adapter.addFooterView(footerView);
        } else {
            View emptyView = LayoutInflater.from(activity).inflate(R.layout.empty_routine_add,
                    mRecyclerView, false);
            adapter.setEmptyView(emptyView);

        }
        ItemDragAndSwipeCallback itemDragAndSwipeCallback =
                new ItemDragAndSwipeCallback(adapter);
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(itemDragAndSwipeCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Drag starts from each row's iv_menu_move view.
        adapter.enableDragItem(mItemTouchHelper, R.id.iv_menu_move, true);
        adapter.setOnItemClickListener(this::onItemClick);
        adapter.setOnItemChildClickListener(this::onItemChildClick);
        // Hides the right button at once if no action is left after the filtering above.
        updateFabVisibility();
    }

    @Override
    public void initToolbar() {
        // Each toolbar setup starts out of edit mode, so the button reads Edit.
        editing = false;
        setToolbarTitle(R.string.routine_settings);
        setNavigationIcon(R.drawable.ic_toolbar_back_black);
        rightButton.setText(editing ? R.string.save : R.string.edit);
        rightButton.setOnClickListener(this::onEditClick);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read here so the flag is set before initView uses it.
        existing = activity.isEditingMode();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Release the pending requests and the loader they would have closed
        disposables.clear();
        dismissLoading();
    }

    @Override
    public boolean onSave() {
        // The scenario gets a new Meta, and only its name is filled in below.
        scenario.scenarioMeta = new ScenariosItem.Meta();
        String name = mNameEt.getText().toString();
        // An empty name returns false before any loader or request, so nothing is sent.
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        showLoading();
        scenario.scenarioMeta.name = name;
        // Existing routines are updated, new ones created. onSaveComplete closes the loader and
        // the activity; the scene-changed broadcast goes out only for statusCode 0. An error
        // closes the loader and keeps the page, with its edits, open.
        Subscription disposable =
                (existing ? ScenarioApi.getInstance().update(scenario)
                        : ScenarioApi.getInstance().create(scenario))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnCompleted(this::onSaveComplete)
                        .subscribe(this::onSaveResult, throwable -> {
                            Logger.e("RoutineSettingsFragment", "update | create Routine error : `", throwable);
                            dismissLoading();
                            ToastUtils.showToast(getString(R.string.warning_failure));
                        });
        // Returning true only means the request was started; the result arrives later through the
        // callbacks.
        disposables.add(disposable);
        return true;
    }

    private void onSaveComplete() {
        dismissLoading();
        activity.finish();
    }

    private void onSaveResult(SaveResult result) {
        // Any other statusCode still lets onSaveComplete close the page, just without the
        // broadcast.
        if (result.statusCode == 0) {
            sendSceneChangedBroadcast();
        }
    }

    public final void sendSceneChangedBroadcast() {
        // Sent through the local broadcast manager, so only receivers in this app's process
        // registered for action.IOT_SCENE_CHANGED hear it.
        LocalBroadcastManager.getInstance(App.getContext())
                .sendBroadcast(new Intent("action.IOT_SCENE_CHANGED"));
    }

    private void onRoutineRemoved(UrlResponse response) {
        // Any response counts as success here; only an error in the stream skips the broadcast.
        sendSceneChangedBroadcast();
        dismissLoading();
        activity.finish();
    }

    public final void showLoading() {
        // Each call builds a new dialog and replaces the stored reference.
        loadingDialog = new LoadingDialogBuilder().create(context);
        loadingDialog.show();
    }

    private void onEditClick(View v) {
        // Saves nothing; it only toggles edit mode and records the tap.
        setEditing(!editing);
        trackClick("edit_routine");
    }

    public void setEditing(boolean editing) {
        this.editing = editing;
        rightButton.setText(editing ? R.string.save : R.string.edit);
        adapter.setEditMode(this.editing);
    }

    private void onNameClick(View v) {
        // Passes the trimmed current name to the name editor page.
        navigator.openNameEditor(mNameEt.getText().toString().trim());
    }

    public void setRoutineName(String name) {
        mNameEt.setText(name);
    }

    private void onAddActionClick(View v) {
        // Device selection page
        navigator.openPage(30002);
        trackClick("add_action");
    }


    private void onAddDelayClick(View v) {
        // Delay page
        navigator.openPage(30004);
        trackClick("add_delay");
    }

    private void onRemoveRoutineClick(View v) {
        showRemoveDialog();
        trackClick("remove_routine");
    }

    public final void showRemoveDialog() {
        AlertDialog.Builder builder =
                new AlertDialog.Builder(context, R.style.TorsazoAlertDialogStyle);
        builder.setTitle(R.string.remove_routine_dialog_title);
        builder.setPositiveButton(R.string.remove_routine,
                (dialog, which) -> onRemoveConfirmed(dialog, which));
        // Cancel only closes the dialog; no request is made.
        builder.setNegativeButton(android.R.string.cancel,
                (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    private void onRemoveConfirmed(DialogInterface dialog, int which) {
        removeRoutine();
    }

    /**
     * Deletes by scenarioId; on success it broadcasts, closes the loader and finishes the
     * activity, while errors are logged and close the loader.
     */
    public final void removeRoutine() {
        showLoading();
        Subscription disposable = ScenarioApi.getInstance().delete(scenario.scenarioId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRoutineRemoved,
                        throwable -> {
                            Logger.e("RoutineSettingsFragment", "removeRoutine error : ", throwable);
                            dismissLoading();
                        });
        disposables.add(disposable);
    }

    public final void dismissLoading() {
        // Null before the first showLoading, so calling this before any save or delete does
        // nothing.
        if (loadingDialog != null) {
            loadingDialog.cancel();
        }
    }

    private void onItemClick(@SuppressWarnings("unused") BaseQuickAdapter adapter,
                             @SuppressWarnings("unused") View view, int position) {
        // In edit mode row taps do nothing, leaving rows free for dragging and deleting.
        if (!editing) {
            // position is used as an index into actions as is, with no header offset.
            ScenariosItem.ActionItem actionItem = actions.get(position);
            Bundle bundle = new Bundle();
            // The tapped item goes out as action_item, which SelectActionFragment reads to enter
            // its editing mode.
            bundle.putParcelable("action_item", actionItem);
            // 8: device action, 5: delay action
            if (actionItem.actionId == 8) {
                navigator.openPage(30003, bundle);
            } else if (actionItem.actionId == 5) {
                navigator.openPage(30004, bundle);
            }
        }
    }

    private void onItemChildClick(@SuppressWarnings("unused") BaseQuickAdapter adapter,
                                  View view, int position) {
        // Taps on other child views of the row are ignored.
        if (view.getId() == R.id.iv_delete_item_action) {
            actions.remove(position);
            // With the last action gone, a full refresh redraws the whole list, header, footer or
            // empty view included, instead of animating one row.
            if (actions.size() == 0) {
                this.adapter.notifyDataSetChanged();
            } else {
                // The header view takes the first position
                this.adapter.notifyItemRemoved(position + 1);
            }
            // Hides the right button once the last action is deleted.
            updateFabVisibility();
        }
    }

    public final void updateFabVisibility() {
        // Null or empty actions hide the right button with INVISIBLE, so it keeps its place in the
        // toolbar; one or more actions show it.
        if (actions == null || actions.size() == 0) {
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
    }
}
