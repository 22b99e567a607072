/*
 * Lets the user choose the weekdays an alarm repeats on and returns them to the caller as a
 * comma-separated string under the "params" extra. The incoming string is split into seven
 * RepeatItem rows, Sunday first; the inner adapter shows each with a check icon and toggles it on
 * tap. Shortcut buttons check all days, Monday to Friday, or none, and getSelectedDays joins the
 * checked values back in row order. Leaving by back or home while the checks differ from the
 * incoming days opens a dialog to save or discard. A result is set only when the chosen days
 * differ or the user saves.
 */
package com.torsazo.soltavo.wristband.ui.settings.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity;
import app.core.ConfirmAlertDialog;
import androidx.recyclerview.widget.DividerItemDecoration;
import app.core.Ids;
import app.core.Layouts;
import app.core.Menus;
import app.core.Strings;
import app.core.WeekDays;

public class AlarmRepeatActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public RepeatAdapter adapter;
    /**
     * Days string received in the "params" extra; it may be null. It is compared with the current
     * checks to decide whether to return a result and whether to ask before leaving.
     */
    public String originalDays;

    public static class RepeatViewHolder extends RecyclerView.ViewHolder {

        public TextView labelView;
        public ImageView iconView;

        public RepeatViewHolder(View itemView) {
            super(itemView);

            labelView = itemView.findViewById(Ids.day_label);
            iconView = itemView.findViewById(Ids.check_icon);
        }
    }

    /**
     * One weekday row: label is the localized day name, value is the WeekDays constant exchanged
     * with the caller, and checked is the row's current state.
     */
    public static class RepeatItem {
        public String label;
        public String value;
        public boolean checked;
    }

    /**
     * An inner, non-static class, so onCreateViewHolder can reach the activity's application
     * context for inflating.
     */
    public class RepeatAdapter extends RecyclerView.Adapter<RepeatViewHolder> {

        public List<RepeatItem> items;

        public RepeatAdapter(List<RepeatItem> items) {
            this.items = items;
        }

        public List<RepeatItem> getData() {
            return items;
        }

        @Override
        public RepeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RepeatViewHolder(LayoutInflater.from(getApplicationContext())
                    .inflate(Layouts.item_alarm_repeat, parent, false));
        }

        @Override
        public void onBindViewHolder(RepeatViewHolder holder, int position) {
            final RepeatItem repeatItem = items.get(position);
            holder.labelView.setText(repeatItem.label);
            holder.iconView.setVisibility(repeatItem.checked
                                          ? View.VISIBLE
                                          : View.GONE);
            // The lambda keeps the bound item, and the position is read from the holder at click
            // time, so only the tapped row is redrawn.
            holder.itemView.setOnClickListener(v -> toggleChecked(repeatItem, holder, v));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        private void toggleChecked(RepeatItem item, RepeatViewHolder holder, View v) {
            item.checked = !item.checked;
            notifyItemChanged(holder.getAdapterPosition());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_alarm_repeat);
        setTitle(Strings.repeat_title);
        if (getIntent() != null) {
            originalDays = getIntent().getStringExtra("params");
        }
        recyclerView = findViewById(Ids.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        adapter = new RepeatAdapter(buildItems(originalDays));
        recyclerView.setAdapter(adapter);

        findViewById(Ids.select_all).setOnClickListener(this::selectAll);
        findViewById(Ids.select_weekdays).setOnClickListener(this::selectDefaultDays);
        findViewById(Ids.select_none).setOnClickListener(this::clearAll);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(Menus.menu_action, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == Ids.action_item) {
            String selectedDays = getSelectedDays();
            // A result is set only when the selection changed; otherwise the caller receives no
            // RESULT_OK and keeps its value.
            if (!selectedDays.equals(originalDays)) {
                returnResult(selectedDays);
            }
            finish();
            return true;
        } else if (id == android.R.id.home && hasUnsavedChanges()) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // When there are changes, the dialog's onCancel or onSubmit decides how the page closes.
        if (!hasUnsavedChanges()) {
            super.onBackPressed();
        }
    }

    private void selectAll(View view) {
        for (RepeatItem repeatItem : adapter.getData()) {
            repeatItem.checked = true;
        }
        adapter.notifyDataSetChanged();
    }

    private void selectDefaultDays(View view) {
        for (RepeatItem repeatItem : adapter.getData()) {
            repeatItem.checked = !WeekDays.SATURDAY.equals(repeatItem.value) &&
                                 !WeekDays.SUNDAY.equals(repeatItem.value);
        }
        adapter.notifyDataSetChanged();
    }

    private void clearAll(View view) {
        for (RepeatItem repeatItem : adapter.getData()) {
            repeatItem.checked = false;
        }
        adapter.notifyDataSetChanged();
    }

    public final String getSelectedDays() {
        StringBuilder builder = new StringBuilder();
        for (RepeatItem repeatItem : adapter.getData()) {
            if (repeatItem.checked) {
                builder.append(repeatItem.value);
                builder.append(",");
            }
        }
        // Drops the trailing comma. For example, with only the Monday and Friday rows checked, the
        // result is the Monday value, a comma, then the Friday value; with no row checked it is an
        // empty string.
        return builder.length() > 0
               ? builder.substring(0, builder.length() - 1)
               : builder.toString();
    }

    public final List<RepeatItem> buildItems(String params) {
        ArrayList<String> checkedDays = new ArrayList<>();
        // Entries are trimmed, so a string with spaces after the commas still matches. A null
        // string leaves every row unchecked.
        if (params != null) {
            String[] days = params.split(",");
            for (String day : days) {
                checkedDays.add(day.trim());
            }
        }

        // Row order, Sunday through Saturday, also sets the order of the values in
        // getSelectedDays.
        List<RepeatItem> items = new ArrayList<>();
        RepeatItem item;
        item = new RepeatItem();
        item.label = getString(Strings.sunday);
        item.value = WeekDays.SUNDAY;
        item.checked = checkedDays.contains(item.value);
        items.add(item);

        item = new RepeatItem();
        item.label = getString(Strings.monday);
        item.value = WeekDays.MONDAY;
        item.checked = checkedDays.contains(item.value);
        items.add(item);

        item = new RepeatItem();
        item.label = getString(Strings.tuesday);
        item.value = WeekDays.TUESDAY;
        item.checked = checkedDays.contains(item.value);
        items.add(item);

        item = new RepeatItem();
        item.label = getString(Strings.wednesday);
        item.value = WeekDays.WEDNESDAY;
        item.checked = checkedDays.contains(item.value);
        items.add(item);

        item = new RepeatItem();
        item.label = getString(Strings.thursday);
        item.value = WeekDays.THURSDAY;
        item.checked = checkedDays.contains(item.value);
        items.add(item);

        item = new RepeatItem();
        item.label = getString(Strings.friday);
        item.value = WeekDays.FRIDAY;
        item.checked = checkedDays.contains(item.value);
        items.add(item);

        item = new RepeatItem();
        item.label = getString(Strings.saturday);
        item.value = WeekDays.SATURDAY;
        item.checked = checkedDays.contains(item.value);
        items.add(item);
        return items;
    }


    /**
     * Only sets the result; the caller finishes the activity afterwards.
     */
    public final void returnResult(String selectedDays) {
        Intent date = new Intent();
        date.putExtra("params", selectedDays);
        setResult(Activity.RESULT_OK, date);
    }

    public final void showSaveDialog(String selectedDays) {
        ConfirmAlertDialog dialog = new ConfirmAlertDialog(this);
        dialog.setMessage(getString(Strings.save_changes_prompt));
        dialog.setButtonTexts(getString(android.R.string.cancel), getString(Strings.save));
        dialog.setListener(new ConfirmAlertDialog.Listener() {
            @Override
            public void onCancel() {
                // Cancel discards the changes: the page closes without setting RESULT_OK.
                dialog.dismiss();
                finish();
            }

            @Override
            public void onSubmit() {
                dialog.dismiss();
                returnResult(selectedDays);
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Checks row by row. A checked day counts as changed if originalDays is empty or lacks its
     * value, and an unchecked day counts as changed if originalDays contains it. Both tests use
     * String.contains on the raw string. On the first change it shows the save dialog with the
     * current selection and returns true, so callers treat true as "dialog shown, do not close".
     */
    public final boolean hasUnsavedChanges() {
        boolean dirty = false;
        for (RepeatItem repeatItem : adapter.getData()) {
            boolean changed;
            if (repeatItem.checked) {
                changed = TextUtils.isEmpty(originalDays)
                          || !originalDays.contains(repeatItem.value);
            } else {
                changed = !TextUtils.isEmpty(originalDays)
                          && originalDays.contains(repeatItem.value);
            }
            if (changed) {
                dirty = true;
                break;
            }
        }
        if (dirty) {
            showSaveDialog(getSelectedDays());
            return true;
        } else {
            return false;
        }
    }

}
