/*
 * Handles choosing the plug's icon. initView fills the grid with an IconAdapter and shows a Done
 * button. Pressing Done reads the adapter's selected icon, stores it through PlugRepository and
 * moves to 100012.
 */
package com.torsazo.companion.aw.ui.pair.plug.step;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.torsazo.companion.aw.R;

import app.core.BasePlugStepFragment;
import app.core.PlugRepository;
import app.core.IconAdapter;

public class PlugStep6Fragment extends BasePlugStepFragment {
  @BindView(R.id.tv_plug_desc)
  public TextView mDescTv;
  @BindView(R.id.grid_icon)
  public GridView mGridView;
  @BindView(R.id.bt_customize_icon)
  public Button mButton;

  /**
   * The adapter is captured from initView, so the icon read here is whatever is selected in that
   * grid at tap time.
   */
  private void onIconConfirmed(IconAdapter adapter, View view) {
    String iconName = adapter.getSelectedIcon();
    PlugRepository.saveIconName(iconName);
    navigator.goTo(100012);
  }

  @Override
  public void setupToolbar() {
    setBackEnabled(true);
    setMenuEnabled(false);
    setNavigationIcon(R.drawable.ic_toolbar_back_black);
    setToolbarTitle(R.string.add_plug_title_step_6);
  }

  @Override public int getLayoutId() {
    return R.layout.fragment_plug_step_6;
  }

  @Override public String getPageName() {
    return "ticplugpair_set_icon";
  }

  @Override public void initView() {
    mDescTv.setText(R.string.add_plug_desc_step_6);
    mGridView.setGravity(-1);
    // Both arguments are the same string. The adapter holds the selection that onIconConfirmed
    // reads.
    IconAdapter adapter = new IconAdapter("outlet", "outlet");
    mGridView.setAdapter(adapter);

    mButton.setVisibility(View.VISIBLE);
    mButton.setText(R.string.done);
    mButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onIconConfirmed(adapter, v);
      }
    });
  }
}
