/*
 * Shows translation history in a pull-to-refresh list. The presenter loads records and calls
 * onHistoryLoaded, which adds each batch to the top of the adapter. Each load, null or empty
 * results included, posts a delayed handler message that turns off the refresh spinner. A pull
 * asks for more records using the id of the first record in the last response. Clearing from the
 * menu is confirmed in a dialog, then resets local state and sends a local broadcast.
 * HistoryAdapter binds each row, shows a date header only where the day changes, and plays each
 * row's audio with a Lottie animation.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.airbnb.lottie.LottieAnimationView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.core.BaseRecyclerAdapter;
import app.core.ColorRes;
import app.core.CommonViewHolder;
import app.core.CommunicateHistoryPresenter;
import app.core.ConstraintLayoutHelper;
import androidx.core.content.ContextCompat;
import app.core.GestureDrawables;
import app.core.GestureLayouts;
import app.core.GestureMenus;
import app.core.GestureTextIds;
import app.core.GestureViewIds;
import app.core.HistoryRecordResponse;
import app.core.ItemLoadAnimation;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.Logger;
import app.core.MultiTypeSupport;
import app.core.TranslateAudioPlayer;
import app.core.ViewMeasureUtils;

public class CommunicateHistoryActivity extends AppCompatActivity implements
    ActionMenuView.OnMenuItemClickListener, CommunicateHistoryPresenter.Callback {

  public Toolbar toolbar;
  public ActionMenuView actionMenuView;
  public SwipeRefreshLayout swipeRefreshLayout;
  public RecyclerView recyclerView;
  public View emptyView;

  public CommunicateHistoryPresenter presenter;
  public HistoryAdapter adapter;
  public HistoryRecordResponse history;
  /**
   * Stays true until the first non-empty batch arrives and is set back to true by clearHistory. It
   * decides between jumping to the bottom and a small upward scroll.
   */
  public boolean firstLoad = true;

  /**
   * Runs on the main looper because stopRefreshing touches views; message 1 is the only one it
   * handles.
   */
  public Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        case 1:
          stopRefreshing();
          break;
        default:
          break;
      }
    }
  };

  /**
   * With no response yet, this asks with an empty id. Otherwise it passes the id of the first
   * record in the last response, so a batch starting with record 42 leads to loadHistory("42"). If
   * the last response was empty, nothing is requested and only the spinner stop is scheduled.
   */
  private void queryLatestHistory() {
    if (history != null) {
      List<HistoryRecordResponse.Record> historyList = history.getRecords();
      if (historyList.size() > 0) {
        this.presenter.loadHistory(String.valueOf(historyList.get(0).getId()));
      } else {
        scheduleRefreshCheck();
      }
    } else {
      this.presenter.loadHistory("");
    }
  }

  /**
   * Stops playback before the rows go away. Resetting history and firstLoad makes the next pull
   * start again with an empty id.
   */
  private void clearHistory(DialogInterface dialog, int which) {
    adapter.stopAudio();
    this.presenter.clearHistory();
    this.history = null;
    this.firstLoad = true;
    adapter.clear();
    emptyView.setVisibility(View.VISIBLE);

    LocalBroadcastManager.getInstance(this)
        .sendBroadcast(new Intent("com.torsazo.ticpod.ui.tools.ai.translate.view.ACTION_CLEAN_HISTORY"));
  }

  public static void start(Context context) {
    Intent intent = new Intent(context, CommunicateHistoryActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /**
   * The spinner is switched on here and stays on until message 1 reaches the handler.
   */
  public final void initList() {
    this.presenter.setupToolbar(toolbar, GestureDrawables.f, "");
    this.presenter.attachToolbar(this.toolbar);
    adapter = new HistoryAdapter(this, new ArrayList<>(), null);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(this));

    swipeRefreshLayout.setOnRefreshListener(this::queryLatestHistory);
    swipeRefreshLayout.setRefreshing(true);
  }

  public final int resolveColor(int id) {
    return ContextCompat.getColor(this, id);
  }

  public final void initViews() {
    this.toolbar = findViewById(GestureViewIds.F1);
    this.actionMenuView = toolbar.findViewById(GestureViewIds.a);
    this.swipeRefreshLayout = findViewById(GestureViewIds.g1);
    this.recyclerView = findViewById(GestureViewIds.h1);
    this.emptyView = findViewById(GestureViewIds.P0);
  }

  /**
   * A null list counts as empty.
   */
  public final boolean isListEmpty(List list) {
    return list == null || list.size() == 0;
  }

  /**
   * A null response keeps the previous history but still schedules the spinner stop. Records are
   * always inserted at index 0, above the rows already shown.
   */
  @Override
  public void onHistoryLoaded(HistoryRecordResponse response) {
    if (response != null) {
      this.history = response;
      List<HistoryRecordResponse.Record> historyList = response.getRecords();

      if (historyList.size() > 0) {
        emptyView.setVisibility(View.GONE);
        if (firstLoad) {
          firstLoad = false;
          adapter.addData(0, historyList);
          // On the first batch the list jumps to its last row. Later batches scroll up by 16dp
          // instead, so the newly inserted rows above start to show.
          recyclerView.scrollToPosition(adapter.getCount() - 1);
        } else {
          adapter.addData(0, historyList);
          recyclerView.smoothScrollBy(0, -ViewMeasureUtils.dipToPx(this, 16));
        }
      }
    }
    scheduleRefreshCheck();
  }

  /**
   * The spinner stays up for one second after each load before message 1 turns it off.
   */
  public final void scheduleRefreshCheck() {
    handler.sendEmptyMessageDelayed(1, 1000);
  }

  /**
   * The empty view is only shown here; onHistoryLoaded is what hides it once records arrive.
   */
  public final void stopRefreshing() {
    swipeRefreshLayout.setRefreshing(false);
    if (isListEmpty(adapter.getData())) {
      emptyView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The presenter must exist before initList, because initList sets up the toolbar through it.
    setContentView(GestureLayouts.a);
    this.presenter = new CommunicateHistoryPresenter(this);
    initViews();
    initList();
    this.presenter.onCreate(savedInstanceState);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The menu is inflated into the toolbar's ActionMenuView rather than the menu passed in, so
    // its clicks go to onMenuItemClick.
    getMenuInflater().inflate(GestureMenus.a, actionMenuView.getMenu());
    actionMenuView.setOnMenuItemClickListener(this);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    this.presenter.onDestroy();
    adapter.release();
    // Removing pending message 1 keeps stopRefreshing from running after the activity is
    // destroyed.
    handler.removeMessages(1);
  }

  @Override
  public boolean onMenuItemClick(MenuItem item) {
    // The dialog must be shown before getButton, because AlertDialog creates its buttons only when
    // it is shown.
    if (item.getItemId() == GestureViewIds.Y0) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle(GestureTextIds.b);
      builder.setMessage(GestureTextIds.c);
      builder.setPositiveButton(GestureTextIds.J, this::clearHistory);
      builder.setNegativeButton(GestureTextIds.a, null);
      AlertDialog dialog = builder.create();
      dialog.show();
      Button positiveButton =
          dialog.getButton(DialogInterface.BUTTON_POSITIVE);
      positiveButton.setTextColor(resolveColor(ColorRes.f));
      Button cancelButton =
          dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
      cancelButton.setTextColor(resolveColor(ColorRes.l));
    }
    // Returns true for every item, including items other than the clear action.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int itemId = item.getItemId();
    if (itemId == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Besides binding rows, the adapter tracks which animation view is playing and the id of the
   * record whose audio is playing.
   */
  public static class HistoryAdapter extends BaseRecyclerAdapter<HistoryRecordResponse.Record> {

    public LottieAnimationView playingAnimation;
    public TranslateAudioPlayer audioPlayer;
    /**
     * Holds a record id set by playAudio, not an adapter position; -1 means nothing has played
     * yet.
     */
    public int playingPosition = -1;

    public HistoryAdapter(
        Context context, List<HistoryRecordResponse.Record> list,
        MultiTypeSupport<HistoryRecordResponse.Record> typeSupport) {
      super(context, list, typeSupport);
      // The 500ms load animation runs on every bind, not only on the first appearance of a row.
      this.setItemAnimation(500L, new ItemLoadAnimation());
      this.setAnimateFirstOnly(false);
      // The player is given stopPendingAnim as its callback, and that method stops whichever
      // animation is current.
      this.audioPlayer = new TranslateAudioPlayer(context, this::stopPendingAnim);
      this.audioPlayer.init();

    }

    /**
     * Places the audio icon after the last line of the translated text. For example, with a width
     * of 300px, a skew of 280px and 30dp equal to 90px, the gap of 20px is too small, so a new
     * line is added and the margin stays 5dp. With a skew of 100px the margin becomes 5dp plus
     * 100px, truncated to an int. A null skew leaves the layout unchanged.
     */
    private void locateAudioAnim(TextView text, ConstraintLayout root, LottieAnimationView anim) {
      Float textSkew = ViewMeasureUtils.measureBidiSkew(text);
      Logger.debug("CommunicateHistoryActiv", "locateTranslateAudioAnim: " + textSkew);
      if (textSkew == null) {
        return;
      }

      int tvWidth = text.getWidth();
      int minExtraWidth = ViewMeasureUtils.dipToPx(getContext(), 30);
      int margin = ViewMeasureUtils.dipToPx(getContext(), 5);

      if (tvWidth - textSkew < minExtraWidth) {
        text.append("\n ");
      } else {
        margin += textSkew;
      }

      // Only the start margin of the animation view inside this row's ConstraintLayout is changed.
      ConstraintLayoutHelper.Builder builder = new ConstraintLayoutHelper(root).getBuilder();
      builder.setStartMargin(anim.getId(), margin);
      builder.apply();
    }

    private void stopPendingAnim() {
      if (playingAnimation != null) {
        stopAnim(playingAnimation);
      }
    }

    /**
     * Stops any animation already running, then starts this row's animation and plays its audio,
     * keyed by record id.
     */
    private void onAudioClick(final LottieAnimationView animationView,
        HistoryRecordResponse.Record history, View v) {
      if (playingAnimation != null) {
        stopAnim(playingAnimation);
      }
      startAnim(animationView);
      playAudio(history.getContent().getAudioUrl(), animationView, history.getId());
    }

    /**
     * Each holder's Lottie view is set up once when it is created: it repeats without end and
     * loads play.json from the "translate" assets folder.
     */
    @Override
    public CommonViewHolder onCreateHolder(View root, ViewGroup parent, int viewType) {
      CommonViewHolder vh = super.onCreateHolder(root, parent, viewType);
      LottieAnimationView playAnimation =
          vh.findView(GestureViewIds.I0);
      playAnimation.setRepeatCount(Animation.INFINITE);
      playAnimation.setImageAssetsFolder("translate");
      playAnimation.setAnimation("translate/play.json");
      return vh;
    }


    /**
     * Today's timestamps give a fixed string resource. Other days give yyyy-MM-dd in the default
     * locale, using a new formatter on each call.
     */
    public final String formatDate(long timestamp) {
      if (DateUtils.isToday(timestamp)) {
        return getContext().getString(GestureTextIds.D0);
      } else {
        SimpleDateFormat format =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        return format.format(new Date(timestamp));
      }
    }

    /**
     * Posting defers the measurement until the TextView has been laid out and its width is known.
     */
    public final void postLocate(ConstraintLayout itemView, TextView text, LottieAnimationView anim) {
      text.post(() -> locateAudioAnim(text, itemView, anim));
    }

    @Override
    public void onBindItem(CommonViewHolder vh, int layoutId, final int position,
        final HistoryRecordResponse.Record data) {
      // Holders are recycled, so the date header is first collapsed to 0×0 and emptied. It is
      // shown at wrap size only on row 0 or when the day differs from the row above.
      int dateViewId = GestureViewIds.j2;
      TextView dateView = vh.findView(dateViewId);
      ViewGroup.LayoutParams layoutParams = dateView.getLayoutParams();
      layoutParams.height = 0;
      layoutParams.width = 0;
      dateView.setLayoutParams(layoutParams);
      dateView.setText("");
      if (position == 0) {
        String date = formatDate(data.getTimestamp());
        TextView firstDateView = vh.findView(dateViewId);
        ViewGroup.LayoutParams firstLayoutParams = firstDateView.getLayoutParams();
        firstLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        firstLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        firstDateView.setLayoutParams(firstLayoutParams);
        firstDateView.setText(date);
      } else {
        // The header appears when the formatted dates differ. For example, if the previous row
        // gives the today label and this row gives a yyyy-MM-dd string, the header is shown.
        HistoryRecordResponse.Record previousRecord =
            getData().get(position - 1);
        String date = formatDate(data.getTimestamp());
        if (!date.equals(formatDate(previousRecord.getTimestamp()))) {
          String shownDate = formatDate(data.getTimestamp());
          TextView shownDateView = vh.findView(dateViewId);
          ViewGroup.LayoutParams shownLayoutParams = shownDateView.getLayoutParams();
          shownLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
          shownLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
          shownDateView.setLayoutParams(shownLayoutParams);
          shownDateView.setText(shownDate);
        }
      }
      vh.setText2(GestureViewIds.v2, data.getContent().getSourceText());
      vh.setText2(GestureViewIds.A2, data.getContent().getTranslatedText());
      final LottieAnimationView animationView =
          vh.findView(GestureViewIds.I0);
      ConstraintLayout itemView = vh.findView(GestureViewIds.n);
      TextView transTlv = vh.findView(GestureViewIds.A2);
      // The icon is repositioned on every bind because the translated text, and so its width,
      // changes with each recycled row.
      postLocate(itemView, transTlv, animationView);

      animationView.setOnClickListener(v -> onAudioClick(animationView, data, v));
      // If audio is playing and this row holds the playing record, the animation moves to this
      // row's view, since a recycled view may now show that record.
      if (audioPlayer.getMediaPlayer().isPlaying()) {
        int identify = data.getId();
        if (identify == playingPosition) {
          if (playingAnimation != null) {
            stopAnim(playingAnimation);
          }
          startAnim(animationView);
          playingAnimation = animationView;
        }
      }
    }

    public void stopAudio() {
      audioPlayer.stop();
    }

    public void release() {
      audioPlayer.release();
    }

    /**
     * Stores the view and record id before playback starts, so stopPendingAnim and later binds can
     * find them.
     */
    public final void playAudio(String url, LottieAnimationView v, int position) {
      this.playingAnimation = v;
      playingPosition = position;
      audioPlayer.play(url);
    }

    public final void startAnim(LottieAnimationView v) {
      // Transient state keeps RecyclerView from recycling the view while it animates; stopAnim
      // clears it.
      v.setHasTransientState(true);
      v.playAnimation();
    }

    public final void stopAnim(LottieAnimationView v) {
      v.cancelAnimation();
      // Setting progress to 1 leaves the animation on its last frame after cancelling it.
      v.setProgress(1F);
      v.setHasTransientState(false);
    }

    @Override
    public MultiTypeSupport<HistoryRecordResponse.Record> createTypeSupport() {
      // Every row uses the same layout and reports view type 0.
      return new MultiTypeSupport<HistoryRecordResponse.Record>() {

        @Override
        public int getLayoutId(int viewType) {
          return GestureLayouts.C;
        }

        @Override
        public int getItemViewType(int position, HistoryRecordResponse.Record data) {
          return 0;
        }

        @Override
        public int getViewTypeCount() {
          return 3;
        }
      };
    }

    /**
     * After records are added at the top, the first row that was already shown has moved to index
     * list.size(). That row is refreshed so its date header is checked against the new row above
     * it. For example, with 5 rows shown and 3 added, the size is 8, so row 3 is notified.
     */
    @Override
    public void addData(int position, List<HistoryRecordResponse.Record> list) {
      super.addData(position, list);

      if (getData().size() > list.size()) {
        notifyItemChanged(list.size());
      }
    }
  }
}
