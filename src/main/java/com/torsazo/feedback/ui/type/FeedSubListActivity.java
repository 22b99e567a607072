package com.torsazo.feedback.ui.type;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.torsazo.companion.aw.R;
import com.torsazo.feedback.FeedbackActivity;

/**
 * Feedback topics for one product (extra "type"). Picking a topic opens the feedback form with
 * every extra this screen got (the user's "wwid", the product and any device details) plus the
 * chosen topic under "sub_type".
 */
public class FeedSubListActivity extends AppCompatActivity {
  public static final String EXTRA_SUB_TYPE = "sub_type";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_feed_sub_list);
    setTitle(R.string.feed_sub_list_title);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
    String[] topics = getResources().getStringArray(R.array.feed_sub_list_topics);
    ListView list = findViewById(R.id.feed_sub_list);
    list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, topics));
    list.setOnItemClickListener((parent, view, position, id) -> {
      Intent intent = new Intent(this, FeedbackActivity.class);
      if (getIntent().getExtras() != null) {
        intent.putExtras(getIntent().getExtras());
      }
      intent.putExtra(EXTRA_SUB_TYPE, topics[position]);
      startActivity(intent);
    });
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }
}
