/*
 * Shows, as a vertical list of item views, the companion entries that come after the first six,
 * and closes itself when there are none. onStart rebuilds the entry list on each start, keeps the
 * tail from index CONTENT_SIZE and passes it to initView, which clears the layout before adding
 * one bound SoltavoItemView per entry.
 */
package com.torsazo.companion;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import app.core.BaseActivity;
import app.core.SoltavoItem;
import app.core.SoltavoItemView;

public class SoltavoContentActivity extends BaseActivity {
  private static final String TAG = SoltavoContentActivity.class.getSimpleName();
  private static final int CONTENT_SIZE = 6;
  private List<SoltavoItem> mData;
  public LinearLayout mLinearLayout;

  private void initView() {
    mLinearLayout = findViewById(R.id.linearlayout);
    mLinearLayout.removeAllViews();
    if (mData.size() > 0) {
      for (int i = 0; i < mData.size(); i++) {
        SoltavoItem data = mData.get(i);
        ViewGroup.LayoutParams layoutParams =
            new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        SoltavoItemView itemView = new SoltavoItemView(this);
        itemView.bind(data);
        mLinearLayout.addView(itemView,layoutParams);
      }
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.content_more_layout);
    setTitle(R.string.card_control_center);
  }

  @Override
  public void onStart() {
    super.onStart();
    mData = SoltavoMainUIHelper.getSoltavoItems(this);
    // With seven entries, subList(6, 7) leaves one to show. With six or fewer, or a null list, the
    // activity finishes instead of showing an empty page.
    if (mData != null && mData.size() > CONTENT_SIZE) {
      mData = mData.subList(CONTENT_SIZE, mData.size());
      initView();
    } else {
      finish();
    }
  }





}
