/*
 * Shows the routines that RoutineManager holds as a three-column grid and runs one when it is
 * tapped. onViewCreated first copies the manager's list into scenarios and then builds the grid
 * adapter over that same list, so adapter positions index straight into it. A tap sends an execute
 * request on the io scheduler and reports the outcome on the main thread with a toast and a log
 * line. Pending requests are held in disposables until the view is destroyed. The group icon opens
 * RoutineListActivity.
 */
package com.torsazo.companion.aw.ui.routine;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.network.model.ScenariosItem;

import java.util.ArrayList;
import java.util.List;

import app.core.ScenarioResponse;
import app.core.TrackedActivityFragment;
import app.core.Logger;
import app.core.RoutineManager;
import app.core.ScenarioApi;
import app.core.ToastUtils;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import rx.schedulers.Schedulers;

/**
 * {@link RoutineCardFragment}
 * 手表的情景页面
 */
public class RoutineCardFragment extends TrackedActivityFragment {

  /**
   * Each cell shows the routine name and, on Lollipop and later, gets a green ripple behind the
   * icon.
   */
  public static class RoutineCardAdapter extends BaseQuickAdapter<ScenariosItem, BaseViewHolder> {

    public RoutineCardAdapter(List<ScenariosItem> data) {
      super(R.layout.item_grid_routine, data);
    }

    @Override
    public void convert(BaseViewHolder holder, ScenariosItem item) {
      holder.setText(R.id.tv_routine_name, item.scenarioMeta.name);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        holder.setBackgroundRes(R.id.iv_routine, R.drawable.ripple_green);
      }
    }
  }

  @BindView(R.id.recycler_view_routine)
  public RecyclerView mRecyclerView;

  @BindView(R.id.iv_routine_group)
  public ImageView mRoutineGroup;

  /**
   * The adapter and executeRoutine share this one list, and initData refills it in place rather
   * than replacing it.
   */
  public List<ScenariosItem> scenarios = new ArrayList<>();

  public CompositeSubscription disposables = new CompositeSubscription();

  @Override
  public int getLayoutId() {
    return R.layout.fragment_routine_card;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // initData runs before initView, so the adapter is built over a list that already holds the
    // routines and the first layout shows them.
    initData();
    initView();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Every execute request is added to disposables, and clear() is called on it here once the view is
    // torn down.
    disposables.clear();
  }

  public final void initData() {
    // Clearing and refilling keeps the same list object, so an adapter already built over it keeps
    // seeing current data.
    scenarios.clear();
    scenarios.addAll(RoutineManager.getInstance().getRoutines());
  }

  public final void initView() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      mRoutineGroup.setBackgroundResource(R.drawable.ripple_black);
    }
    mRoutineGroup.setOnClickListener(this::onSettingClick);
    // The routines are laid out three to a row.
    mRecyclerView.setLayoutManager(new GridLayoutManager(host, 3));
    BaseQuickAdapter adapter = new RoutineCardAdapter(scenarios);
    adapter.bindToRecyclerView(mRecyclerView);
    adapter.setOnItemClickListener(this::onRoutineItemClick);
  }

  private void onRoutineItemClick(BaseQuickAdapter adapter, View view, int position) {
    // The tapped cell is disabled for 1000 ms, so a quick double tap sends one execute request
    // rather than two.
    view.setEnabled(false);
    view.postDelayed(() -> view.setEnabled(true), 1000);
    executeRoutine(position);
    trackClick("run_routine");
  }

  private void onSettingClick(View view) {
    openRoutineList();
    trackClick("routinecard_setting");
  }

  public final void executeRoutine(int position) {
    // Because the adapter is backed by this same list, position picks the routine that was tapped.
    ScenariosItem item = scenarios.get(position);
    // The request runs on the io scheduler, and its result is delivered on the main thread so the
    // toast can touch the UI.
    Subscription disposable = ScenarioApi.getInstance()
        .executeScenario(item.scenarioId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(this::onExecuteResult,
            this::onExecuteError);
    // Holding the subscription lets onDestroyView's clear() unsubscribe it, so a reply that
    // arrives late does not reach a fragment whose view is gone.
    disposables.add(disposable);
  }

  private void onExecuteResult(ScenarioResponse response) {
    // Success and failure show different toasts, but both log the server's status description.
    if (response.isSuccess()) {
      ToastUtils.showToast(getString(R.string.executing_routine));
    } else {
      ToastUtils.showToast(getString(R.string.warning_failure));
    }
    Logger.info("RoutineCardFragment", "Execute Routine : %s",
        response.getStatusDesc());
  }

  /**
   * A thrown error, such as a failed network call, shows the same failure toast as an unsuccessful
   * response.
   */
  private void onExecuteError(Throwable throwable) {
    ToastUtils.showToast(getString(R.string.warning_failure));
    Logger.error("RoutineCardFragment", "Execute Routine Error : ", throwable);
  }

  public final void openRoutineList() {
    startActivity(new Intent(host, RoutineListActivity.class));
  }

  @Override
  public String getModule() {
    return "routine";
  }

  @Override
  public String getPageName() {
    return "routine";
  }
}
