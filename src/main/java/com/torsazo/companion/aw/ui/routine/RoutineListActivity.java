/*
 * Lists the routines held by RoutineManager and opens the editor for the one that is tapped.
 * initData registers the activity as a listener and loads the list; onRoutinesChanged reloads it
 * and refreshes the adapter; onDestroy unregisters. routines is the adapter's backing list and is
 * always refilled in place. When the manager reports an empty list, the page closes itself.
 */
package com.torsazo.companion.aw.ui.routine;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.ScenariosItem;
import com.torsazo.companion.aw.ui.routine.add.AddRoutineActivity;

import java.util.ArrayList;
import java.util.List;

import app.core.TrackedActivity;
import app.core.RoutineManager;
import app.core.ToastUtils;
import androidx.appcompat.app.ActionBar;

/**
 * {@link RoutineListActivity}
 * 从表列表挑选情景
 */
public class RoutineListActivity extends TrackedActivity implements RoutineManager.RoutineListener {

  public static class RoutineListAdapter extends BaseQuickAdapter<ScenariosItem, BaseViewHolder> {

    public RoutineListAdapter(List<ScenariosItem> data) {
      super(R.layout.item_simple_list_routine, data);
    }

    @Override
    public void convert(BaseViewHolder holder, ScenariosItem item) {
      holder.setText(R.id.tv_routine_name, item.scenarioMeta.name);
    }
  }

  @BindView(R.id.toolbar)
  public Toolbar mToolbar;

  @BindView(R.id.tv_toolbar_title)
  public TextView mTitleTv;

  @BindView(R.id.recycler_routine_list)
  public RecyclerView mRecyclerView;

  public RoutineListAdapter adapter;

  public List<ScenariosItem> routines = new ArrayList<>();

  public RoutineManager manager;

  @Override
  public int getLayoutId() {
    return R.layout.activity_routine_list;
  }

  @Override
  public void initView() {
    mTitleTv.setText(R.string.select_routine);
    mToolbar.setNavigationIcon(R.drawable.ic_toolbar_back_black);
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setDisplayShowTitleEnabled(false);
    }
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    adapter = new RoutineListAdapter(routines);
    adapter.bindToRecyclerView(mRecyclerView);
    // A 20 dp spacer is added as a header, leaving a gap above the first row.
    Space space = new Space(this);
    space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ToastUtils.dpToPx(20f)));
    adapter.addHeaderView(space);
    adapter.setOnItemClickListener(this::onItemClick);
  }

  @Override
  public void initData() {
    manager = RoutineManager.getInstance();
    // Registration happens only when a manager exists, and loadRoutines below checks for null in
    // the same way.
    if (manager != null) {
      manager.addListener(this);
    }
    loadRoutines();
  }

  /**
   * The list is cleared first. If the manager or its list is null, the page stays open with no
   * rows. Only a non-null list with zero items calls finish(), so if a change callback reports
   * that the last routine was removed, the page closes.
   */
  public final void loadRoutines() {
    routines.clear();
    if (manager != null) {
      List<ScenariosItem> scenarios = manager.getRoutines();
      if (scenarios != null) {
        if (scenarios.size() == 0) {
          finish();
        } else {
          routines.addAll(scenarios);
        }
      }
    }
  }

  private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    openRoutineEditor(position);
  }

  public final void openRoutineEditor(int position) {
    ScenariosItem routine = routines.get(position);
    Intent intent = new Intent(this, AddRoutineActivity.class);
    // The whole routine goes in as a parcelable under "routine_device", which is the key
    // AddRoutineActivity reads to switch into editing mode.
    intent.putExtra("routine_device", routine);
    startActivity(intent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Unregistering stops the manager from calling onRoutinesChanged on a destroyed activity.
    manager.removeListener(this);
  }

  @Override
  public String getModule() {
    return "routine";
  }

  @Override
  public String getPageName() {
    return "routine_list_from_card";
  }

  @Override
  public void onRoutinesChanged() {
    // loadRoutines changes the adapter's list in place, so the adapter must be told to redraw.
    loadRoutines();
    adapter.notifyDataSetChanged();
  }
}
