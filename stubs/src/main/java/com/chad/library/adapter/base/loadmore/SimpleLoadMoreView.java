package com.chad.library.adapter.base.loadmore;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), not served by Maven Central:
 * the default load-more row, one line of text per state (loading, failed: tap to retry, no more).
 */
public class SimpleLoadMoreView extends LoadMoreView {
    @Override
    public View createView(Context context) {
        // Builds one TextView in code, unlike the library, which inflates its own layout with a
        // progress bar and a separate view for each state.
        TextView text = new TextView(context);
        text.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return text;
    }

    @Override
    public void convert(View view) {
        TextView text = (TextView) view;
        switch (getLoadMoreStatus()) {
            case STATUS_LOADING:
                text.setVisibility(View.VISIBLE);
                text.setText("Loading…");
                break;
            case STATUS_FAIL:
                text.setVisibility(View.VISIBLE);
                text.setText("Loading failed, tap to retry");
                break;
            case STATUS_END:
                text.setVisibility(View.VISIBLE);
                text.setText("No more");
                break;
            default:
                text.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
