/*
 * Lists a child's reminders, keyed by the kids id stored in preferences, and lets the user add
 * reminders, delete them and toggle an edit mode. loadReminders fetches from ReminderApi on an IO
 * thread. On the main thread, setReminders rebuilds the shared reminders list, keeping checked
 * reminders only in edit mode, and refreshView then switches between the empty view and the list.
 * A delete starts from a right-side swipe menu, goes through a confirm dialog and a server call,
 * and removes the reminder locally only after the call succeeds. Adding opens the settings screen,
 * whose OK result triggers a reload, and reload requests from the adapter are delayed by 300 ms.
 */
package com.torsazo.tickids.ui.reminder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.torsazo.be.nezha.ReminderProto;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import app.core.AppContext;
import app.core.BaseActivity;
import rx.subscriptions.CompositeSubscription;
import app.core.ConfirmDialog;
import app.core.DimenRes;
import rx.Subscription;
import app.core.IdRes;
import rx.schedulers.Schedulers;
import app.core.LayoutRes;
import app.core.Logger;
import app.core.PrefsHelper;
import app.core.ReminderAdapter;
import app.core.ReminderApi;
import app.core.ResStrings;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import app.core.ToastUtils;

public class TickidsReminderListActivity extends BaseActivity {
    /**
     * Holds the filtered reminders currently shown. Swipe menu positions index into this list, and
     * refreshView hands it to the adapter.
     */
    public List<ReminderProto.Reminder> reminders = new ArrayList<>();
    public ReminderAdapter adapter;
    public CompositeSubscription disposables;
    public SwipeRecyclerView recyclerView;
    public ImageView addButton;
    public LinearLayout emptyView;
    /**
     * When true, checked reminders are listed too; otherwise they are filtered out.
     */
    public boolean editMode = false;
    public TextView editButton;
    /**
     * Holds the delayed reloads posted by scheduleReload, and onDestroy removes them all.
     */
    public Handler handler = new Handler();

    public static Intent createIntent(Context ctx, byte[] params) {
        Intent intent = new Intent(ctx, TickidsReminderListActivity.class);
        intent.putExtra("key",params);
        return intent;
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_reminder_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResStrings.reminder_list_title);
        disposables = new CompositeSubscription();
        recyclerView = findViewById(IdRes.reminder_recycler_view);
        addButton = findViewById(IdRes.add_reminder);
        emptyView = findViewById(IdRes.empty_view);
        editButton = findViewById(IdRes.edit_mode);
        recyclerView.setSwipeItemMenuEnabled(true);
        recyclerView.setSwipeMenuCreator(swipeMenuCreator());
        recyclerView.setOnItemMenuClickListener(swipeMenuItemClickListener());
        adapter = new ReminderAdapter(this, new ArrayList<>());
        // The adapter gets the same kids id that loadReminders uses, read from the "kidsid"
        // preferences with an empty string as fallback.
        adapter.setKidsId(PrefsHelper.getString(AppContext.get(), "kidsid", "kidsid_key", ""));
        // Reload requests from the adapter go through scheduleReload rather than reloading at
        // once.
        adapter.setOnReloadListener(this::scheduleReload);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        setupAddButton();
        setupEditButton();
        loadReminders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
        handler.removeCallbacksAndMessages(null);
    }

    public final void loadReminders() {
        // Each call adds a new subscription. If calls overlap, each result runs setReminders in
        // turn and the last one to arrive decides the list. Errors are only logged and leave the
        // list as it was.
        Subscription disposable = ReminderApi.get().fetch(PrefsHelper.getString(AppContext.get(), "kidsid", "kidsid_key", ""), false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onRemindersLoaded, e -> Logger.error("TickidsReminderListActivity", e.getMessage()));
        disposables.add(disposable);
    }

    private void onRemindersLoaded(ReminderProto.ReminderResp resp) {
        setReminders(resp);
    }

    private void scheduleReload() {
        // Each request posts its own reload after 300 ms, so several requests within that time
        // lead to several fetches.
        handler.postDelayed(this::reload, 300);
    }

    private void reload() {
        loadReminders();
    }

    public final SwipeMenuCreator swipeMenuCreator() {
        // Every row gets the same menu, with nothing on the left and one delete item on the right.
        return (leftMenu, rightMenu, position) -> {
            createSwipeMenu(leftMenu, rightMenu, position);
        };
    }

    private void createSwipeMenu(SwipeMenu left, SwipeMenu right, int position) {
        buildDeleteMenuItem(right);
    }

    public final OnItemMenuClickListener swipeMenuItemClickListener() {
        return (menuBridge, adapterPosition) -> {
            onSwipeMenuItemClick(menuBridge, adapterPosition);
        };
    }

    private void onSwipeMenuItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        showDeleteDialog(menuBridge, adapterPosition);
    }


    public final void setupAddButton() {
        addButton.setOnClickListener(this::openReminderSettings);
    }

    public final void setupEditButton() {
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the list and flips editMode before reloading, so the response is filtered
                // with the new mode. The label then shows the mode just entered.
                reminders.clear();
                editMode = !editMode;
                loadReminders();
                if(editMode){
                    editButton.setText(getString(ResStrings.reminder_edit_mode_label));
                }else {
                    editButton.setText(getString(ResStrings.reminder_normal_mode_label));
                }
            }
        });
    }

    private void openReminderSettings(View v) {
        Intent intent = new Intent(this, TickidsReminerSettingActivity.class);
        // Request code 1 is the code that onActivityResult checks before reloading.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            loadReminders();
        }
    }

    public final void setReminders(ReminderProto.ReminderResp reminder) {
        reminders.clear();
        // Each index goes to filterReminder, which decides whether that reminder is kept. For
        // example, with three reminders where the second is checked, normal mode keeps two and
        // edit mode keeps all three.
        for (int i = 0; i < reminder.getReminderList().size(); i++) {
            filterReminder(reminder, i);
        }
        refreshView();
    }

    public final void filterReminder(ReminderProto.ReminderResp reminder, int position) {
        if (editMode) {
            reminders.add(reminder.getReminderList().get(position));
        } else {
            // Outside edit mode, checked reminders are hidden.
            if (!reminder.getReminderList().get(position).getChecked()) {
                reminders.add(reminder.getReminderList().get(position));
            }
        }
    }

    public final void buildDeleteMenuItem(SwipeMenu right) {
        // Width and height come from dimension resources, converted to pixels.
        int width = getResources().getDimensionPixelOffset(DimenRes.swipe_menu_width);
        int height = getResources().getDimensionPixelOffset(DimenRes.swipe_menu_height);
        SwipeMenuItem deleteItem = new SwipeMenuItem(this);
        deleteItem.setBackground(android.R.color.holo_red_light);
        deleteItem.setText(ResStrings.reminder_delete);
        deleteItem.setTextColor(Color.WHITE);
        deleteItem.setTextSize(18);
        deleteItem.setWidth(width);
        deleteItem.setHeight(height);
        right.addMenuItem(deleteItem);
    }

    public final void showDeleteDialog(SwipeMenuBridge menuBridge, int adapterPosition) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setListener(new ConfirmDialog.Listener() {
            @Override
            public void onConfirm() {
                // Only confirm leads to a delete; onCancel does nothing.
                deleteReminder(menuBridge, adapterPosition);
            }

            @Override
            public void onCancel() {

            }
        });
        dialog.show();
        dialog.setTitleText(ResStrings.reminder_delete_dialog_title);
        dialog.setMessage(ResStrings.reminder_delete_dialog_message);
        dialog.setButton(ResStrings.reminder_delete_dialog_confirm);
    }


    public final void deleteReminder(SwipeMenuBridge menuBridge, int position) {
        // The menu closes before any other step, even when the direction check below stops the
        // delete.
        menuBridge.closeMenu();
        ReminderProto.Reminder cr = reminders.get(position);
        // Only a bridge whose direction is -1 continues to the server call.
        if (menuBridge.getDirection() != -1) return;
        // The callback keeps the reminder object cr rather than the index, because the list may be
        // reloaded or refiltered before the response arrives.
        Subscription disposable = ReminderApi.get().delete(cr.getId(), PrefsHelper.getString(AppContext.get(), "kidsid", "kidsid_key", ""))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> {
                    // The index is looked up again when the response arrives. If cr is no longer
                    // in the list, indexOf returns -1 and nothing is removed.
                    int current = reminders.indexOf(cr);
                    if (current >= 0) handleDeleteResponse(current, resp);
                }, e -> Logger.error("TickidsReminderListActivity", e.getMessage()));

        disposables.add(disposable);
    }

    private void handleDeleteResponse(int position, ReminderProto.ReminderResp resp) {
        removeReminder(position);
    }

    /**
     * Runs only after the server reports success. position is the reminder's current index, looked
     * up when the response arrives.
     */
    public final void removeReminder(int position) {
        reminders.remove(position);
        refreshView();
        ToastUtils.show(AppContext.get(), ResStrings.reminder_delete_success);
    }

    public final void refreshView() {
        // An empty list only changes visibility and passes no data to the adapter, since the
        // recycler is hidden in that case.
        if (reminders.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            adapter.setData(reminders);
        }
    }
}
