/*
 * Shows a parent's gallery of uploaded photos and videos as a three-column grid grouped under date
 * headers, and lets the user select items to save locally or delete on the server. Data flows from
 * initData through an RxJava request to handleQueryResponse, then parseGalleryData filters, sorts
 * and groups the items into groupsByDate and dateKeys, and GalleryAdapter.rebuildItems flattens
 * those groups into header and photo rows. Selection state lives in selectionMode and
 * selectedItems, which the adapter reads on every bind and which the bottom bar buttons consume. A
 * local broadcast and a finished delete both rerun initData, so the grid always reloads from the
 * server rather than being patched in place.
 */
package com.torsazo.tickids.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.tickids.proto.McloudContactProto.NezhaUploadResp;
import com.torsazo.tickids.proto.McloudContactProto.UploadData;
import com.torsazo.tickids.ui.gallery.GalleryDetailActivity;
import com.torsazo.tickids.ui.gallery.PlayerActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import app.core.Analytics;
import app.core.BaseActivity;
import app.core.ClickUtils;
import app.core.DeviceSettings;
import app.core.FileTypeUtils;
import app.core.PhotoCache;
import app.core.Logger;
import app.core.LongIdEntry;
import app.core.MediaSaver;
import app.core.NezhaClient;
import app.core.R;
import app.core.TimeUtils;
import app.core.VideoThumbnailLoader;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.graphics.drawable.Drawable;
import rx.schedulers.Schedulers;

/**
 * 图集列表的 Activity。
 */

public class GalleryActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GalleryActivity";
    /**
     * Read from the launching intent's "params" extra in onCreate; it keys the gallery query, the
     * delete request and the unread counter, and when empty initData sends no request.
     */
    public String galleryParams = null;
    /**
     * Holds every in-flight request so onDestroy can cancel them together and no callback reaches
     * views of a dead activity.
     */
    public CompositeSubscription disposables = new CompositeSubscription();
    /**
     * Evaluated once when the class loads: the gallery folder under external storage, or null when
     * that storage is not mounted at that moment.
     */
    public static final String galleryDir = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ?
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/tickids/gallery/" : null;
    /**
     * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy, so it only
     * hears in-app broadcasts while the activity exists.
     */
    public BroadcastReceiver photoDeletedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any photo deletion broadcast triggers a full reload from the server instead of
            // removing a single row.
            if ("action_ON_PHOTO_DELETED".equals(intent.getAction())) {
                initData();
            }
        }
    };
    public View bottomBar;
    public View saveButton;
    public View deleteButton;

    /**
     * True while the grid is in edit mode; it decides whether a tap toggles selection or opens the
     * item, and which title the edit menu item shows.
     */
    public boolean selectionMode;
    /**
     * Items the user ticked; membership is checked with contains and remove, so it relies on
     * UploadData equality.
     */
    public List<UploadData> selectedItems = new ArrayList<>();
    /**
     * Maps a date label to its group; dateKeys keeps the labels in the sorted order they were
     * first seen, which the adapter uses to lay out headers.
     */
    public HashMap<String, DateGroup> groupsByDate = new HashMap<>();
    public ArrayList<String> dateKeys = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_gallery;
    }

    public RecyclerView recyclerView;
    public View emptyView;
    public GalleryAdapter adapter;
    public List<UploadData> filteredList; // 经过过滤的有效数据源


    /**
     * Fires the asynchronous gallery query on an IO thread and delivers the result or the error on
     * the main thread; it is also the reload path after deletes and broadcasts.
     */
    public final void initData() {
        if (!TextUtils.isEmpty(galleryParams)) {
            disposables.add(NezhaClient.getInstance()
                    .uploadContacts(galleryParams)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(msg -> handleQueryResponse(msg), e -> handleQueryError(e)));
        }
    }

    private void handleQueryResponse(NezhaUploadResp response) {
        // The response may arrive after the user left the screen, so it is dropped rather than
        // touching views that are going away.
        if (isFinishing() || isDestroyed())
            return;
        hideLoading();
        if (response == null) {
            onServerError();
            return;
        }
        // Error code 1006 or a missing list is treated as an empty gallery, not a failure: state
        // is cleared and the empty view shown.
        if (response.getErrCode() == 1006
                || null == response.getUploadDataList()) {
            Logger.d(TAG, "show empty view for msg = " + response);
            clearData();
            filteredList = null;
            showEmptyView(true);
            return;
        } else if (response.getErrCode() == 0) { // 成功
            // Only code 0 is treated as success; any other code goes to the generic server error
            // path.
            parseGalleryData(response.getUploadDataList());
        } else {
            Logger.warn(TAG, "Error query gallery info.");
            onServerError();
        }
    }

    /**
     * Network or parsing failures end the loading state and fall back to the same server error
     * handling as a bad error code.
     */
    private void handleQueryError(Throwable e) {
        hideLoading();
        Logger.e(TAG, "Error query gallery info.", e);
        onServerError();
    }

    /**
     * The response body is ignored; success is followed by a full reload so the grid matches the
     * server.
     */
    private void handleDeleteResponse(NezhaUploadResp response) {
        initData();
    }

    private void handleDeleteError(Throwable e) {
        Toast.makeText(this, "delete photo failed for msg =" + e, Toast.LENGTH_SHORT).show();
        Logger.d(TAG, "delete photo failed for " + e);
    }

    /**
     * Resets grouping and selection together so no stale group or selected item survives a reload.
     */
    public final void clearData() {
        groupsByDate.clear();
        selectedItems.clear();
        dateKeys.clear();
    }

    /**
     * Starts with an empty selection each time; invalidateOptionsMenu makes onPrepareOptionsMenu
     * switch the edit item to the cancel title.
     */
    public final void enterSelectionMode() {
        selectedItems.clear();
        selectionMode = true;
        bottomBar.setVisibility(View.VISIBLE);
        invalidateOptionsMenu();
    }

    public final void exitSelectionMode() {
        selectedItems.clear();
        selectionMode = false;
        bottomBar.setVisibility(View.GONE);
        // Sends a payload-only change to every row so photos hide their tick and overlay without
        // reloading their images.
        adapter.clearSelectionState();
        invalidateOptionsMenu();
    }

    /**
     * Back first leaves selection mode; only a second press closes the screen.
     */
    @Override
    public void onBackPressed() {
        if (selectionMode) {
            exitSelectionMode();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_delete_button) {
            if (selectedItems == null || selectedItems.size() <= 0)
                return;
            // Builds a comma-separated id list; selected ids 5 then 9 give "5,9".
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < selectedItems.size(); i++) {
                UploadData item = selectedItems.get(i);
                if (item != null)
                    if (i == 0)
                        ids.append(item.getId());
                    else
                        ids.append("," + item.getId());
            }
            // The request is added to disposables so leaving the screen cancels it; its result
            // triggers a reload via handleDeleteResponse.
            Subscription disposable = NezhaClient.getInstance().bindWechat(galleryParams, ids.toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(msg -> handleDeleteResponse(msg), e -> handleDeleteError(e));
            disposables.add(disposable);
            // Selection mode ends right away, before the server answers, so the grid returns to
            // normal while the delete is pending.
            exitSelectionMode();
            Analytics.getInstance().logEvent("tickids", "delete", "picture", null);
        } else if (v.getId() == R.id.edit_save_button) {
            if (selectedItems != null && selectedItems.size() > 0) {
                MediaSaver.getInstance().init(getApplicationContext());
                MediaSaver.getInstance().save(selectedItems, this);
                Analytics.getInstance().logEvent("tickids", "save", "picture", null);
            }
            exitSelectionMode();
        }
    }

    /**
     * Turns the raw server list into the grouped structures the adapter reads; an empty or null
     * list only shows the empty view and leaves the old groups untouched.
     */
    public final void parseGalleryData(List<UploadData> data) {
        if (data == null || data.isEmpty()) {
            showEmptyView(true);
            return;
        }
        Logger.verbose(TAG, "parseGalleryData" + data.size());
        // Works on a copy so removing unsupported or null entries does not alter the caller's
        // list; the filtered copy is what detail and player launches index into.
        filteredList = new ArrayList<>(data);
        for (Iterator<UploadData> iter = filteredList.iterator(); iter.hasNext(); ) {
            UploadData item = iter.next();
            if (item == null) {
                iter.remove();
                continue;
            }
            if (!isSupportedMedia(item)) {
                iter.remove();
            }
        }
        // Cleared only after filtering succeeds, so a reload replaces groups and drops any
        // selection.
        clearData();
        showEmptyView(filteredList.size() == 0);
        if (filteredList.size() == 0)
            return;
        // The header format pattern comes from resources; each item's create time is formatted
        // with it under the Chinese locale.
        String datetimePattern = getString(R.string.gallery_date_format);
        // Sorts newest first. A create time of 100 against 200 returns 1, so the
        // older item goes after the newer one. Equal times fall back to the id. Items with no
        // create time (0) are pushed to the front. Equal items compare as 0.
        Collections.sort(filteredList, (o1, o2) -> {
            boolean noTime1 = o1 == null || o1.getCreateTime() == 0;
            boolean noTime2 = o2 == null || o2.getCreateTime() == 0;
            if (noTime1 || noTime2)
                return noTime1 == noTime2 ? 0 : (noTime1 ? -1 : 1);
            int compare = Long.compare(o2.getCreateTime(), o1.getCreateTime());
            if (compare == 0) {
                compare = Long.compare(o2.getId(), o1.getId());
            }
            return compare;
        });
        // Because the list is already sorted, groups are created in newest-first order and
        // dateKeys records that order for the headers.
        for (UploadData item : filteredList) {
            if (item == null)
                continue;
            SimpleDateFormat sdf = new SimpleDateFormat(datetimePattern, Locale.CHINA);
            String key = sdf.format(new Date(item.getCreateTime()));
            // Today and yesterday replace the formatted date as the key, so all items from those
            // days share one header regardless of the pattern.
            if (TimeUtils.isToday(item.getCreateTime()))
                key = getString(R.string.gallery_header_date_today);
            if (TimeUtils.isYesterday(item.getCreateTime()))
                key = getString(R.string.gallery_header_date_yesterday);
            // A new label creates its group and appends to dateKeys once; later items with the
            // same label join the existing group.
            DateGroup value = groupsByDate.get(key);
            if (value == null) {
                value = new DateGroup();
                groupsByDate.put(key, value);

                // 记录数据插入顺序，如果不使用LinkedHashMap, 在某些情况下，时间顺序会乱。
                dateKeys.add(key);
            }
            value.items.add(item);
        }
        // Rebuilds the flat row list before notifying, because getItemCount and getItemViewType
        // read that list directly.
        adapter.rebuildItems();
        adapter.notifyDataSetChanged();
        invalidateOptionsMenu();

    }

    /**
     * Toggles the empty view and the grid as opposites and refreshes the menu, since the edit item
     * depends on whether there are rows.
     */
    public final void showEmptyView(boolean show) {
        emptyView.setVisibility(show ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(show ? View.GONE : View.VISIBLE);
        invalidateOptionsMenu();
    }

    /**
     * Views and the adapter are set up before initData runs, because the response handlers write
     * to emptyView, recyclerView and adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gallery_title);
        setImmersiveStatusBar();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_ON_PHOTO_DELETED");
        LocalBroadcastManager.getInstance(this).registerReceiver(photoDeletedReceiver, intentFilter);
        if (getIntent() != null) {
            galleryParams = getIntent().getStringExtra("params");
        }
        emptyView = findViewById(R.id.empty_view);
        recyclerView = findViewById(R.id.recycler_view);
        bottomBar = findViewById(R.id.edit_bottom_bar);
        saveButton = findViewById(R.id.edit_save_button);
        deleteButton = findViewById(R.id.edit_delete_button);
        // Three columns; the span lookup below lets header rows take all three.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new GalleryAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // 日期标题占满一整行
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header position returns 3 and fills the row; every photo position takes one
                // cell.
                return adapter.getItemViewType(position) == GalleryAdapter.TYPE_HEADER ? 3 : 1;
            }
        });
        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // Loading stays visible until a response or error handler calls hideLoading.
        showLoading();
        initData();

        // 清零未读文件数
        DeviceSettings.getInstance().setValue(galleryParams, "file_unread_num", 0, true);
    }

    /**
     * Only items typed "img" or "video" are kept; anything else is filtered out before grouping.
     */
    public final boolean isSupportedMedia(UploadData item) {
        return "img".equals(item.getType()) || "video".equals(item.getType());
    }

    /**
     * Unregisters the receiver and clears disposables, cancelling any pending query or delete
     * whose handler would touch this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(photoDeletedReceiver);
        disposables.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.gallery, menu);
        return true;
    }

    /**
     * The edit item is hidden when the adapter has no rows; the count includes header rows, which
     * exist only when there are items.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        final MenuItem editItem = menu.findItem(R.id.menu_item_edit);
        editItem.setTitle(selectionMode ? R.string.action_cancel : R.string.action_edit);
        editItem.setVisible(!(adapter == null || adapter.getItemCount() == 0));
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * The edit item toggles selection mode on and off.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_item_edit) {
            if (!selectionMode) {
                enterSelectionMode();
            } else {
                exitSelectionMode();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over a flat list of header and photo rows rebuilt from the activity's groups; it
     * reads the activity's selectionMode and selectedItems while binding.
     */
    public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private static final int TYPE_HEADER = 1;
        private static final int TYPE_ITEM = 2;

        /**
         * One row: headers use dateLabel and photo rows use data; viewType says which field is
         * set.
         */
        public class GalleryItem {
            public int viewType;
            public String dateLabel;
            public UploadData data;
        }

        public ArrayList<GalleryItem> items = new ArrayList<>();

        /**
         * Any view type other than TYPE_ITEM is inflated as a header.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_ITEM) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_gallery_photo, parent, false);
                return new PhotoViewHolder(view);
            } else {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_gallery_header, parent, false);
                return new HeaderViewHolder(view);
            }
        }

        /**
         * Binding is done in the payload overload below, which RecyclerView calls for every bind,
         * so this one stays empty.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        /**
         * Binds a photo row fully, or with the "clear_state" payload only refreshes its selection
         * markers; header rows just get their label.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder baseHolder, int position, List<Object> payloads) {
            if (baseHolder instanceof PhotoViewHolder) {
                GalleryItem item = items.get(position);
                if (item.data == null)
                    return;
                // Only the first payload is looked at, and only when it is a String.
                String payload = null;
                if (payloads != null && payloads.size() > 0) {
                    Object temp = payloads.get(0);
                    payload = temp instanceof String ? (String) temp : null;
                }
                UploadData data = item.data;
                PhotoViewHolder holder = (PhotoViewHolder) baseHolder;
                // The MIME type is derived from the file name and picks both the placeholder and,
                // on tap, whether the player or the photo viewer opens.
                String key = FileTypeUtils.getMimeType(data.getFileName());
                holder.videoBadge.setVisibility("video".equals(data.getType()) ? View.VISIBLE : View.GONE);
                // A "clear_state" payload skips image loading so clearing the selection does not
                // reload every thumbnail; any other bind loads the cover.
                if (TextUtils.isEmpty(payload) || !TextUtils.equals(payload, "clear_state")) {
                    Logger.verbose(TAG, "not reload pic for payload = " + payload);
                    if ("video".equals(data.getType())) {
                        VideoThumbnailLoader.load(GalleryActivity.this, data.getUrl(), holder.cover, data.getId());
                    } else {
                        RequestBuilder<Drawable> request = Glide.with(GalleryActivity.this).asDrawable();
                        request.load(new LongIdEntry(data.getUrl(), data.getId()));
                        request
                                .centerCrop()
                                .placeholder(key != null && key.contains("video") ? R.drawable.thumbnail_loader : R.drawable.image_loader)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .into(holder.cover);
                    }
                }
                // Markers show only in selection mode and only for items found in selectedItems.
                final boolean isSelected = selectedItems.contains(data);
                // Listeners are reattached on every bind because holders are recycled across
                // different items.
                baseHolder.itemView.setOnLongClickListener(view -> onItemLongClick(view));
                if (!selectionMode) {
                    holder.thumbnail.setVisibility(View.GONE);
                    holder.selectionOverlay.setVisibility(View.GONE);
                } else {
                    holder.thumbnail.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                    holder.selectionOverlay.setVisibility(isSelected ? View.VISIBLE : View.GONE);
                }
                // The click handler captures this row's data and MIME key at bind time.
                baseHolder.itemView.setOnClickListener(view -> onItemClick(data, holder, baseHolder, key, view));
            } else if (baseHolder instanceof HeaderViewHolder) {
                GalleryItem item = items.get(position);
                ((HeaderViewHolder) baseHolder).headerText.setText(item.dateLabel);
            }
        }

        /**
         * In selection mode a tap toggles the item and updates its markers in place; otherwise it
         * opens the media unless the tap repeats too fast on the same cover view.
         */
        private void onItemClick(UploadData data, PhotoViewHolder holder, RecyclerView.ViewHolder baseHolder, String key, View view) {
            if (selectionMode) {
                if (selectedItems.contains(data)) {
                    selectedItems.remove(data);
                    holder.selectionOverlay.setVisibility(View.GONE);
                    holder.thumbnail.setVisibility(View.GONE);
                } else {
                    selectedItems.add(data);
                    holder.selectionOverlay.setVisibility(View.VISIBLE);
                    holder.thumbnail.setVisibility(View.VISIBLE);
                    Analytics.getInstance().logEvent("tickids", "select", "picture", null);
                }
                return;
            } else if (!ClickUtils.isFastClick(((PhotoViewHolder) baseHolder).cover.getId())) {
                // A MIME key containing "video" opens the player with the URL; everything else
                // opens the detail viewer.
                if (key != null && key.contains("video")) {
                    PlayerActivity.start(GalleryActivity.this, data.getUrl());
                } else {
                    // The viewer gets the whole filtered list through PhotoCache plus this item's
                    // index in it, which ignores header rows; the list is set before launch.
                    PhotoCache.getInstance().setData(filteredList);
                    GalleryDetailActivity.launch(GalleryActivity.this, filteredList.indexOf(data), galleryParams);
                }
            }
        }

        /**
         * A long press enters selection mode if not already in it and always consumes the event,
         * so no click follows.
         */
        private boolean onItemLongClick(View view) {
            if (!selectionMode) {
                // 进入编辑模式
                enterSelectionMode();
            }
            return true;
        }

        /**
         * Marks every row changed with the payload, so all visible photo rows rebind with only
         * their markers updated.
         */
        public void clearSelectionState() {
            notifyItemRangeChanged(0, getItemCount(), "clear_state");
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).viewType;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Ids are row positions, so they change whenever rows shift after a reload.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Flattens groups into rows: with dateKeys ["Today", "Yesterday"] holding 2 and 1 items,
         * rows are header 0, photos 1 and 2, header 3, photo 4.
         */
        public void rebuildItems() {
            items.clear();
            for (int i = 0; i < dateKeys.size(); i++) {
                String key = dateKeys.get(i);
                GalleryItem headerItem = new GalleryItem();
                headerItem.dateLabel = key;
                headerItem.viewType = TYPE_HEADER;
                items.add(headerItem);
                DateGroup group = groupsByDate.get(key);
                if (group != null && group.items != null) {
                    for (UploadData data : group.items) {
                        GalleryItem galleryItem = new GalleryItem();
                        galleryItem.data = data;
                        galleryItem.viewType = TYPE_ITEM;
                        items.add(galleryItem);
                    }
                }
            }
        }
    }

    /**
     * Items sharing one date label, kept in the sorted order they were added.
     */
    public static class DateGroup {
        public ArrayList<UploadData> items = new ArrayList<>();
    }

    /**
     * Holds one photo cell's cover image, the selection overlay and tick image, and the badge
     * shown for videos.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView cover;
        public View selectionOverlay;
        public View videoBadge;
        public ImageView thumbnail;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.check_image);
            cover = itemView.findViewById(R.id.portrait);
            selectionOverlay = itemView.findViewById(R.id.selection_overlay);
            videoBadge = itemView.findViewById(R.id.video_badge);
        }
    }

    /**
     * Holds the text view that shows a date header's label.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = itemView.findViewById(R.id.header_text);
        }
    }
}
