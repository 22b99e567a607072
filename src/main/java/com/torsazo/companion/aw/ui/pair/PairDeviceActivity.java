/*
 * Two parallel arrays pair a label with a screen's class name. onCreate resolves each name and
 * keeps only those that resolve, filling the label and intent lists in step so that a list
 * position maps to its intent. ButterKnife binds the views after the layout is set.
 */
package com.torsazo.companion.aw.ui.pair;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsazo.companion.aw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Add-device screen: lists the kinds of device that can be paired; picking one opens its pairing
 * flow. The device tab refreshes when the user comes back.
 */
public class PairDeviceActivity extends AppCompatActivity {
  /**
   * Labels and pairing screens, in list order; a screen this build does not declare is not listed.
   */
  private static final int[] DEVICE_LABELS = {
      R.string.pair_device_plug,
      R.string.pair_device_earbuds,
      R.string.pair_device_anc_earbuds,
      R.string.pair_device_kids_watch,
      R.string.pair_device_recorder,
      R.string.pair_device_earbuds_2gen,
  };
  /**
   * Entry i must match DEVICE_LABELS[i]; both arrays hold six entries.
   */
  private static final String[] PAIR_SCREENS = {
      "com.torsazo.companion.aw.ui.pair.plug.PairPlugActivity",
      "com.torsazo.companion.aw.ui.ticpod.ticpodplus.OpenBoxGuideActivity",
      "com.torsazo.companion.aw.ui.ticpod2.ticpodanc.AncOpenBoxGuideActivity",
      "com.torsazo.tickids.ui.ScanCodeActivity",
      "com.torsazo.companion.aw.ui.ticrecorder.triton.ui.BlePairActivity",
      "com.torsazo.ticpod.ui.pair.twogen.Csr2GenPairActivity",
  };

  @BindView(R.id.toolbar)
  public Toolbar mToolbar;
  @BindView(R.id.tv_toolbar_title)
  public TextView mTitleTv;
  @BindView(R.id.list_device_type)
  public ListView mListView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_pair_device);
    // Binding must come after setContentView, or the views are not found.
    ButterKnife.bind(this);
    mTitleTv.setText(R.string.pair_device_title);
    setSupportActionBar(mToolbar);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      // The built-in title is hidden because mTitleTv shows it.
      actionBar.setDisplayShowTitleEnabled(false);
    }
    List<String> labels = new ArrayList<>();
    List<Intent> screens = new ArrayList<>();
    for (int i = 0; i < PAIR_SCREENS.length; i++) {
      // Naming screens by string means they need not be in this build; resolveActivity returns
      // null for any that are not declared.
      Intent intent = new Intent().setClassName(this, PAIR_SCREENS[i]);
      // For example, if the recorder screen is not declared, five labels remain and position 4
      // opens the second-generation earbuds screen.
      if (intent.resolveActivity(getPackageManager()) != null) {
        labels.add(getString(DEVICE_LABELS[i]));
        screens.add(intent);
      }
    }
    mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    // position indexes screens, which grew in step with labels.
    mListView.setOnItemClickListener((parent, view, position, id) -> startActivity(screens.get(position)));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The toolbar's up arrow closes the screen.
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
