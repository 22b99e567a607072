/*
 * Presents a fixed list of five repeat choices and returns the one tapped to the caller.
 * buildRepeatOptions wraps each RepeatItem, valued 0 to 4, in a RepeatOption with a selected flag.
 * RepeatAdapter binds each label and shows a check mark for the selected option. A tap clears
 * every flag, marks the tapped option and rebinds all rows. After a 300 ms delay the activity
 * finishes with RESULT_OK and the RepeatItem under the "params" extra. No option starts out
 * selected, so the list opens without a check mark.
 */
package com.torsazo.tickids.ui.reminder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.core.AppContext;
import app.core.BaseActivity;
import app.core.BaseViewHolder;
import app.core.ListDividerDecoration;
import app.core.DimenRes;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.PermissionChecker;
import app.core.ResStrings;

public class TickidsReminderRepeatActivity extends BaseActivity {
    public RecyclerView recyclerView;

    @Override
    public int getLayoutId() {
        return LayoutRes.activity_reminder_repeat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        recyclerView = findViewById(IdRes.recycler_view);
        setTitle(ResStrings.reminder_repeat_title);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        int dividerSize = getResources().getDimensionPixelSize(DimenRes.divider_size);
        int color = PermissionChecker.getColor(this, android.R.color.transparent);
        recyclerView.addItemDecoration(new ListDividerDecoration(0, color, dividerSize, 0));
        RepeatAdapter adapter = new RepeatAdapter(buildRepeatOptions());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Display order matches value order: 0 none, 1 every day, 2 work day, 3 weekend, 4 only once.
     * The caller receives the integer through RepeatItem.value, and labels are read from string
     * resources when the list is built.
     */
    public final List<RepeatOption> buildRepeatOptions() {
        List<RepeatOption> options = new ArrayList<>();
        RepeatOption none = new RepeatOption();
        none.item = new RepeatItem(getString(ResStrings.repeat_none), 0);
        options.add(none);
        RepeatOption everyDay = new RepeatOption();
        everyDay.item = new RepeatItem(getString(ResStrings.repeat_every_day), 1);
        options.add(everyDay);
        RepeatOption workDay = new RepeatOption();
        workDay.item = new RepeatItem(getString(ResStrings.repeat_work_day), 2);
        options.add(workDay);
        RepeatOption weekend = new RepeatOption();
        weekend.item = new RepeatItem(getString(ResStrings.repeat_weekend), 3);
        options.add(weekend);
        RepeatOption onlyOne = new RepeatOption();
        onlyOne.item = new RepeatItem(getString(ResStrings.repeat_only_once), 4);
        options.add(onlyOne);
        return options;
    }

    public static class RepeatViewHolder extends BaseViewHolder {
        public TextView labelView;
        public ImageView checkView;

        public RepeatViewHolder(View itemView) {
            super(itemView);
            labelView = itemView.findViewById(IdRes.repeat_label);
            checkView = itemView.findViewById(IdRes.repeat_check);
        }
    }

    public class RepeatAdapter extends RecyclerView.Adapter<RepeatViewHolder> {
        /**
         * The selected flags live on these option objects, not on the view holders, so they
         * survive row recycling.
         */
        public List<RepeatOption> options;

        public RepeatAdapter(List<RepeatOption> options) {
            this.options = options;
        }

        @Override
        public RepeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RepeatViewHolder(LayoutInflater
                    .from(getApplicationContext())
                    .inflate(LayoutRes.item_reminder_repeat, parent, false));
        }

        private void onItemClick(RepeatOption opt, View view) {
            // Clearing first keeps at most one option selected. notifyDataSetChanged then rebinds
            // every row, so the old check disappears and the new one shows.
            clearSelection();
            opt.selected = true;
            notifyDataSetChanged();
            returnResult(opt.item);
        }

        public final void clearSelection() {
            for (RepeatOption opt : options) {
                opt.selected = false;
            }
        }

        public final void returnResult(final RepeatItem item) {
            // The result is posted 300 ms later on AppContext's handler, which leaves time for the
            // rebind to show the check before the screen finishes.
            Handler handler = AppContext.handler();
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    Intent result = new Intent();
                    result.putExtra("params", item);
                    setResult(RESULT_OK, result);
                    finish();
                }
            }, 300);
        }

        @Override
        public void onBindViewHolder(RepeatViewHolder holder, int position) {
            RepeatOption opt = options.get(position);
            holder.labelView.setText(opt.item.label);
            holder.checkView.setVisibility(opt.selected ? View.VISIBLE : View.GONE);
            // The listener is set again on every bind, so it always refers to the option at the
            // row's current position.
            holder.itemView.setOnClickListener(v -> onItemClick(opt, v));
        }

        @Override
        public int getItemCount() {
            return options.size();
        }

    }

    public static class RepeatOption {
        /**
         * item is set once in buildRepeatOptions. selected starts false and only the adapter
         * changes it.
         */
        public RepeatItem item;
        public boolean selected;
    }
}
