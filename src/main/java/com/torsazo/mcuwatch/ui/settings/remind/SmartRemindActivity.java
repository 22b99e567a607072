/*
 * Builds a list-style settings screen for smart reminders from SmartRemindItem entries: switch
 * rows and rows that open other reminder screens. initState builds the list, dropping some rows by
 * region and by device feature, and initView attaches an adapter that reads it, so initState must
 * run first. Most switch rows write straight to SettingsStore. Only the smart switch goes through
 * requestPush(1), which sends the flag to the device, and through saveState and updateViews in
 * mode 1. Each resume checks notification access and keeps a non-cancelable dialog up until access
 * is granted.
 */
package com.torsazo.mcuwatch.ui.settings.remind;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.switchmaterial.SwitchMaterial;

import c8.AlertDialogBuilder;

import com.torsazo.companion.base.settings.RegionSettings;

import fm.BaseActivity;

import hn.CompatUtils;
import hn.ServiceManager;

import il.SettingsConstants;
import il.SettingsSender;
import il.SettingsStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import tk.LayoutIds;
import tk.StringIds;
import tk.ViewIds;

import ym.RemindPresenter;

import ze.NotificationAccessChecker;

public class SmartRemindActivity extends BaseActivity {
    /**
     * The notification-access dialog; it is kept so that resume can skip showing a duplicate or
     * dismiss it once access is granted.
     */
    AlertDialog alertDialog;
    private boolean smartEnabled;
    /**
     * Rows in display order; the adapter reads this list directly, so it must be built before the
     * adapter is first asked for items.
     */
    private List<SmartRemindItem> items;

    /**
     * Type 0 rows use the switch constructor and layout; type 1 rows use the click constructor and
     * the action layout.
     */
    public static class SmartRemindItem {
        int type;
        String title;
        String subtitle;
        CompoundButton.OnCheckedChangeListener checkedListener;
        boolean checked;
        View.OnClickListener clickListener;

        /**
         * Builds a switch row; checked is the initial state and checkedListener handles toggles.
         */
        public SmartRemindItem(int type, String title, String subtitle, boolean checked, CompoundButton.OnCheckedChangeListener checkedListener) {
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
            this.checked = checked;
            this.checkedListener = checkedListener;
        }

        /**
         * Builds an action row, leaving checked false and checkedListener null.
         */
        public SmartRemindItem(int type, String title, String subtitle, View.OnClickListener clickListener) {
            this.type = type;
            this.title = title;
            this.subtitle = subtitle;
            this.clickListener = clickListener;
        }
    }

    public SmartRemindActivity() {
        // Initial value of the smart flag; saveState writes it back in mode 1.
        this.smartEnabled = SettingsStore.INSTANCE.isSmartEnabled();
    }

    private static void onFirstOptionToggled(CompoundButton btn, boolean checked) {
        // Writes the option directly to the store; nothing is pushed to the device for these rows.
        SettingsStore.INSTANCE.setFirstOptionEnabled(checked);
    }

    private static void onSecondOptionToggled(CompoundButton btn, boolean checked) {
        SettingsStore.INSTANCE.setSecondOptionEnabled(checked);
    }

    private static void onThirdOptionToggled(CompoundButton btn, boolean checked) {
        SettingsStore.INSTANCE.setThirdOptionEnabled(checked);
    }
    private static void onFourthOptionToggled(CompoundButton btn, boolean checked) {
        SettingsStore.INSTANCE.setFourthOptionEnabled(checked);
    }

    private static void onFifthOptionToggled(CompoundButton btn, boolean checked) {
        SettingsStore.INSTANCE.setFifthOptionEnabled(checked);
    }

    public static void start(Context activity) {
        Intent intent = new Intent(activity, SmartRemindActivity.class);
        activity.startActivity(intent);
    }

    private void onOpenAppRemind(View view) {
        AppRemindActivity.start(this);
    }

    private void onOpenSedentaryRemind(View view) {
        SedentaryRemindActivity.start(this);
    }

    private static void pushSmartRemind(Object[] params) {
        // Only the smart switch reaches this callback, with its state as params[0]; a null or
        // empty array sends nothing.
        if (params != null && params.length > 0) {
            boolean enabled = (Boolean) params[0];
            SettingsSender.pushSmart(SettingsConstants.INSTANCE, enabled ? 1 : 0);
        }
    }

    @Override
    protected Class<RemindPresenter> getModelClass() {
        return RemindPresenter.class;
    }

    @Override
    protected boolean isAutoSaveEnabled() {
        return true;
    }

    @Override
    protected void updateViews() {
        // Only mode 1, the smart switch, is refreshed or saved by this screen.
        if (this.mode == 1) {
            this.smartSwitch.setChecked(SettingsStore.INSTANCE.isSmartEnabled());
        }
    }

    @Override
    public void saveState() {
        if (this.mode == 1) {
            SettingsStore.INSTANCE.setSmartEnabled(this.smartEnabled);
        }
    }

    @Override
    protected void initState() {
        super.initState();
        // Clears the loading flag inherited from the base activity.
        this.loading = false;
        SettingsStore settingsStore = SettingsStore.INSTANCE;
        // Each switch row starts from its stored value and writes back through its own static
        // handler when toggled.
        SmartRemindItem item1 = new SmartRemindItem(0, getString(StringIds.first_option_title), getString(StringIds.first_option_summary), settingsStore.isFirstOptionEnabled(), (buttonView, isChecked) -> SmartRemindActivity.onFirstOptionToggled(buttonView, isChecked));
        SmartRemindItem item2 = new SmartRemindItem(0, getString(StringIds.second_option_title), getString(StringIds.second_option_summary), settingsStore.isSecondOptionEnabled(), (buttonView, isChecked) -> SmartRemindActivity.onSecondOptionToggled(buttonView, isChecked));
        SmartRemindItem item3 = new SmartRemindItem(0, getString(StringIds.third_option_title), getString(StringIds.third_option_summary), settingsStore.isThirdOptionEnabled(), (buttonView, isChecked) -> SmartRemindActivity.onThirdOptionToggled(buttonView, isChecked));
        SmartRemindItem item4 = new SmartRemindItem(0, getString(StringIds.fourth_option_title), getString(StringIds.fourth_option_summary), settingsStore.isFourthOptionEnabled(), (buttonView, isChecked) -> SmartRemindActivity.onFourthOptionToggled(buttonView, isChecked));
        // The smart row routes through onSwitchChanged, so it is the only row that triggers
        // requestPush.
        SmartRemindItem item5 = new SmartRemindItem(0, getString(StringIds.smart_switch_title), null, settingsStore.isSmartEnabled(), this::onSwitchChanged);
        SmartRemindItem item6 = new SmartRemindItem(0, getString(StringIds.fifth_option_title), null, settingsStore.isFifthOptionEnabled(), (buttonView, isChecked) -> SmartRemindActivity.onFifthOptionToggled(buttonView, isChecked));
        SmartRemindItem item7 = new SmartRemindItem(1, getString(StringIds.app_remind), getString(StringIds.app_remind_summary), v -> onOpenAppRemind(v));
        SmartRemindItem item8 = new SmartRemindItem(1, getString(StringIds.sedentary_remind), getString(StringIds.sedentary_remind_summary), v -> onOpenSedentaryRemind(v));
        this.items = new ArrayList<>();
        this.items.add(item1);
        this.items.add(item2);
        // The third row is added only when the service reports no region restriction and the
        // region is not oversea.
        if (!ServiceManager.getInstance().isRegionRestricted() && !RegionSettings.isOversea()) {
            this.items.add(item3);
        }
        // Some items are only offered when the device reports the matching feature flag.
        if (CompatUtils.hasFeature(4096)) {
            this.items.add(item4);
        }
        // The smart row needs both the feature flag and a non-oversea region; the fifth option and
        // the two action rows are always added.
        if (CompatUtils.hasFeature(524288) && !RegionSettings.isOversea()) {
            this.items.add(item5);
        }
        this.items.add(item6);
        this.items.add(item7);
        this.items.add(item8);
    }

    @Override
    protected void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        super.onSwitchChanged(buttonView, isChecked);
        // Stores the new state for saveState before pushing it as params[0] under key 1.
        this.smartEnabled = isChecked;
        requestPush(1, this.smartEnabled);
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.activity_smart_remind;
    }

    @Override
    protected void initView() {
        setTitle(StringIds.smart_remind);
        // Registers the key 1 callback here rather than in initState; it must be in place before
        // the smart switch is toggled.
        this.callbacks.put(1, (Callback) params -> SmartRemindActivity.pushSmartRemind(params));
        RecyclerView recyclerView = (RecyclerView) findViewById(ViewIds.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new SmartRemindAdapter());
    }

    @Override
    protected RemindPresenter createPresenter() {
        return new RemindPresenter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Records this activity, as a weak reference, on SettingsConstants at every resume.
        SettingsConstants.INSTANCE.setCurrentActivity(new WeakReference<>(this));
        // The check runs on every resume, so returning from system settings with access granted
        // dismisses the dialog, while access still missing keeps it up.
        if (!NotificationAccessChecker.isEnabled(this)) {
            showNotificationAccessDialog();
        } else if (this.alertDialog != null && this.alertDialog.isShowing()) {
            this.alertDialog.dismiss();
        }
    }

    private void showNotificationAccessDialog() {
        // Skips building a second dialog while one is already showing.
        if (this.alertDialog != null && this.alertDialog.isShowing()) {
            return;
        }
        // Because the dialog is not cancelable, the only ways out are Cancel, which closes the
        // screen, or the settings button.
        this.alertDialog = new AlertDialogBuilder(this).setTitle(StringIds.notification_access_title).setCancelable(false).setNegativeButton(StringIds.notification_access_cancel, (dialog, id) -> SmartRemindActivity.this.onDialogCancel(dialog, id)).setPositiveButton(StringIds.notification_access_settings, (dialog, id) -> SmartRemindActivity.this.openNotificationSettings(dialog, id)).create();
        this.alertDialog.show();
    }

    private void onDialogCancel(DialogInterface dialog, int id) {
        dialog.dismiss();
        finish();
    }

    private void openNotificationSettings(DialogInterface dialog, int id) {
        // Opens the system notification listener settings without dismissing the dialog; onResume
        // decides whether it stays.
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
    }

    private class SmartRemindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            // The row's type is the view type, so 0 selects the switch layout and any other value
            // the action layout.
            return items.get(position).type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == 0) {
                View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_smart_remind_switch, parent, false);
                return new SwitchViewHolder(view);
            }
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.item_smart_remind_action, parent, false);
            return new ActionViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Titles are always set; a subtitle is made visible only when it is non-empty.
            SmartRemindItem item = items.get(position);
            if (holder instanceof SwitchViewHolder) {
                SwitchViewHolder switchViewHolder = (SwitchViewHolder) holder;
                switchViewHolder.titleView.setText(item.title);
                if (!TextUtils.isEmpty(item.subtitle)) {
                    switchViewHolder.subtitleView.setText(item.subtitle);
                    switchViewHolder.subtitleView.setVisibility(View.VISIBLE);
                }
                // The listener is detached before setChecked so a recycled holder does not fire
                // the previous row's listener, then the row's own listener is attached.
                switchViewHolder.switchView.setOnCheckedChangeListener(null);
                switchViewHolder.switchView.setChecked(item.checked);
                switchViewHolder.switchView.setOnCheckedChangeListener(item.checkedListener);
            } else if (holder instanceof ActionViewHolder) {
                ActionViewHolder actionViewHolder = (ActionViewHolder) holder;
                actionViewHolder.titleView.setText(item.title);
                if (!TextUtils.isEmpty(item.subtitle)) {
                    actionViewHolder.subtitleView.setText(item.subtitle);
                    actionViewHolder.subtitleView.setVisibility(View.VISIBLE);
                }
                // Action rows handle taps on the whole row view.
                actionViewHolder.itemView.setOnClickListener(item.clickListener);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the title, subtitle and switch views for a type 0 row.
         */
        class SwitchViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView subtitleView;
            SwitchMaterial switchView;

            public SwitchViewHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(ViewIds.tv_title);
                this.subtitleView = itemView.findViewById(ViewIds.tv_subtitle);
                this.switchView = itemView.findViewById(ViewIds.switch_item);
            }
        }

        /**
         * Holds the title and subtitle views for an action row; the tap listener is set on
         * itemView.
         */
        class ActionViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView subtitleView;

            public ActionViewHolder(View itemView) {
                super(itemView);
                this.titleView = itemView.findViewById(ViewIds.tv_title);
                this.subtitleView = itemView.findViewById(ViewIds.tv_subtitle);
            }
        }
    }
}
