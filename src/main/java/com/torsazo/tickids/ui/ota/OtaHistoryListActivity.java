/*
 * Shows the OTA version history for one device. onCreate reads a DeviceInfo from the "params"
 * extra, starts a background fetch of versions and sets up a RecyclerView whose adapter renders
 * the shared versions list. When the response arrives on the main thread, onVersionsLoaded
 * replaces the list contents and notifies the adapter, while errors are only logged. A loading
 * indicator is shown before the fetch and hidden on either outcome. The subscription is cleared in
 * onDestroy, so no result is delivered to a destroyed activity.
 */
package com.torsazo.tickids.ui.ota;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.device.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import app.core.ApiUtils;
import rx.android.schedulers.AndroidSchedulers;
import app.core.AppContext;
import app.core.BaseActivity;
import rx.subscriptions.CompositeSubscription;
import app.core.IdRes;
import rx.schedulers.Schedulers;
import app.core.LayoutRes;
import app.core.Logger;
import app.core.OtaApi;
import app.core.OtaVersionsResp;
import app.core.ResStrings;

public class OtaHistoryListActivity extends BaseActivity {

    public CompositeSubscription disposables = new CompositeSubscription();
    public DeviceInfo deviceInfo;
    /**
     * Backing list for VersionAdapter. It is only changed on the main thread in onVersionsLoaded,
     * and each change is followed by notifyDataSetChanged.
     */
    public List<OtaVersionsResp.VersionItem> versions = new ArrayList<OtaVersionsResp.VersionItem>();
    public VersionAdapter adapter;


    @Override
    public int getLayoutId() {
        return LayoutRes.activity_ota_history_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResStrings.ota_history_title);

        // deviceInfo must be present, because its kidsId is read right below, so launching without
        // the "params" extra throws.
        deviceInfo = getIntent().getParcelableExtra("params");
        showLoading();
        // The channel key is formatted from kidsId, so a kidsId of 42 gives
        // "42_tickids_ota_vChannel". Results are delivered through the main thread scheduler, so
        // they cannot run before this onCreate returns, and adapter is already assigned when
        // onVersionsLoaded uses it.
        disposables.add(OtaApi.get().fetchVersions("Tickids",
                ApiUtils.buildParams(String.format("%s_tickids_ota_vChannel", deviceInfo.kidsId), AppContext.get()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onVersionsLoaded, this::onLoadError));

        RecyclerView rv = findViewById(IdRes.recycler_view);
        // SpacingItemDecoration uses 15 as raw pixels.
        rv.addItemDecoration(new SpacingItemDecoration(15));
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VersionAdapter();
        rv.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    public final void onVersionsLoaded(OtaVersionsResp resp) {
        hideLoading();

        // A null or empty response leaves any earlier list on screen unchanged, and only the
        // loading indicator is hidden.
        if(resp == null || resp.versions == null || resp.versions.isEmpty()) {
            return;
        }

        // Clear followed by addAll replaces the contents in place, keeping the same list object
        // that the adapter reads.
        versions.clear();
        versions.addAll(resp.versions);
        adapter.notifyDataSetChanged();
    }

    private void onLoadError(Throwable e) {
        hideLoading();
        Logger.error("OtaHistoryListActivity", "Error query all messages.", e);
    }

    // Spacing item decoration.
    public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        public int spacing;

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;

            // Add top margin only for the first item.
            if (parent.getChildPosition(view) == 0) {
                outRect.top = spacing;
            }
        }
    }


    public static class VersionViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView dateView;
        public TextView changelogView;

        public VersionViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(IdRes.version_name);
            dateView = itemView.findViewById(IdRes.version_date);
            changelogView = itemView.findViewById(IdRes.version_changelog);
        }
    }


    public class VersionAdapter extends RecyclerView.Adapter<VersionViewHolder> {

        @Override
        public VersionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VersionViewHolder(LayoutInflater
                    .from(getApplicationContext())
                    .inflate(LayoutRes.item_ota_history, parent, false));
        }

        @Override
        public void onBindViewHolder(VersionViewHolder holder, int position) {
            OtaVersionsResp.VersionItem item = versions.get(position);

            String title = String.format(getString(ResStrings.ota_version_name_format), item.name);
            String date = String.format(getString(ResStrings.ota_version_date_format), item.createDateStr);
            holder.nameView.setText(title);
            holder.dateView.setText(date);
            // String.valueOf accepts any changelog value, so a null changelog shows as the text
            // "null" instead of throwing.
            holder.changelogView.setText(String.valueOf(item.changelog));
        }

        @Override
        public int getItemCount() {
            return versions.size();
        }
    }
}
