/*
 * Shows the items held in the shared PhotoCache list in a swipeable pager, opening at the index
 * passed to launch, and lets the user save or delete the item on the current page. onCreate
 * finishes at once when the cache is null or empty, so a caller must fill PhotoCache before
 * launching. A delete asks for confirmation, then calls NezhaClient.bindWechat with the kid id and
 * item id on an IO thread. On a zero error code, back on the main thread, it broadcasts a local
 * deletion notice, removes the item and refreshes the pager. onDestroy unsubscribes pending
 * requests and clears the shared cache.
 */
package com.torsazo.tickids.ui.gallery;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.torsazo.tickids.proto.McloudContactProto;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.android.schedulers.AndroidSchedulers;
import app.core.BaseActivity;
import app.core.ColorRes;
import rx.subscriptions.CompositeSubscription;
import app.core.ConfirmDialog;
import rx.Subscription;
import app.core.GalleryPagerAdapter;
import app.core.IdRes;
import rx.schedulers.Schedulers;
import app.core.LayoutRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.core.Logger;
import app.core.NezhaClient;
import app.core.PhotoCache;
import app.core.MediaSaver;
import app.core.ResStrings;
import app.core.StatusBarHelper;

public class GalleryDetailActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GalleryDetailA";
    public ViewPager viewPager;
    /**
     * Holds every delete request so that onDestroy can unsubscribe them all in one step, which
     * stops a late reply from reaching this activity's pager after the screen is gone.
     */
    public CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Kid id read from the launch intent; each delete request sends it along with the item id.
     */
    public String kidsId;

    /**
     * The index is a position in PhotoCache's list. For example, 2 opens on the third cached item.
     */
    public static void launch(Context context, int index, String kidsId) {
        Intent intent = new Intent(context, GalleryDetailActivity.class);
        intent.putExtra("extra_current_item", index);
        intent.putExtra("kids_id", kidsId);
        context.startActivity(intent);
    }

    public final void showDeleteDialog() {
        // The page index is read once, when the dialog opens, and the item at that index is removed
        // after the server replies.
        final int position = viewPager.getCurrentItem();
        // The type string picks the dialog wording: any type containing "video" selects
        // this_video, and every other type selects this_photo.
        final McloudContactProto.UploadData currentData = PhotoCache.getInstance().getCachePhotos().get(position);
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.show();
        String tips = getString(ResStrings.delete_photo_content, getString(currentData.getType().contains("video") ? ResStrings.this_video : ResStrings.this_photo));
        dialog.setContent(tips);
        dialog.setPositiveText(ResStrings.ensure_delete);
        dialog.setNegativeText(ResStrings.cancle);
        dialog.setOnButtonClickListener(new ConfirmDialog.OnButtonClickListener() {
            @Override
            public void onNegativeClick() {
                dialog.dismiss();
            }

            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                // The list is read again at confirm time, because the cache may have been cleared
                // while the dialog was open.
                List<McloudContactProto.UploadData> cachePhotos = PhotoCache.getInstance().getCachePhotos();
                if (cachePhotos == null) {
                    return;
                }
                // The object itself is kept rather than the index, so remove(needDeleteData) drops
                // this entry even if the list has shifted before the reply arrives.
                McloudContactProto.UploadData needDeleteData = currentData;
                Subscription disposable = NezhaClient.getInstance().bindWechat(kidsId, String.valueOf(needDeleteData.getId()))
                        .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<McloudContactProto.NezhaUploadResp>() {
                            @Override
                            public void call(McloudContactProto.NezhaUploadResp nezhaUploadResp) {
                                // A reply with an error code is a failed delete: the item stays.
                                if (nezhaUploadResp.getErrCode() != 0) {
                                    return;
                                }
                                // The broadcast stays inside this app's process and tells
                                // listeners that an item is gone.
                                sendDeletedBroadcast();
                                cachePhotos.remove(needDeleteData);
                                viewPager.getAdapter().notifyDataSetChanged();
                                // Deleting the last item leaves nothing to show, so the screen
                                // closes.
                                if (PhotoCache.getInstance().getCachePhotos() == null || PhotoCache.getInstance().getCachePhotos().size() == 0) {
                                    onBackPressed();
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // Failures are only logged, so the item stays in the list and on
                                // screen.
                                Logger.error(TAG, "delete file by id for msg = " + throwable);
                            }
                        });
                subscriptions.add(disposable);
            }
        });
    }

    public final void uploadCurrentPhoto() {
        ArrayList<McloudContactProto.UploadData> result = new ArrayList<>();
        List<McloudContactProto.UploadData> photos = PhotoCache.getInstance().getCachePhotos();
        if (photos == null) {
            return;
        }
        // Only the current page's item is wrapped in a one-element list for the saver.
        result.add(photos.get(viewPager.getCurrentItem()));
        // The saver gets the application context rather than this activity before save is called.
        MediaSaver.getInstance().init(this.getApplicationContext());
        MediaSaver.getInstance().save(result, GalleryDetailActivity.this);
    }

    public final void sendDeletedBroadcast() {
        // Receivers must register for this exact action string with LocalBroadcastManager to get
        // the notice.
        Intent intent = new Intent("action_ON_PHOTO_DELETED");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.gallery_detail_layout;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes.upload_btn) {
            uploadCurrentPhoto();
        } else if (v.getId() == IdRes.delete_btn) {
            showDeleteDialog();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(ResStrings.title_activity_gallery_detail));
        View deleteView = findViewById(IdRes.delete_btn);
        View uploadBtn = findViewById(IdRes.upload_btn);
        StatusBarHelper.with(this).setStatusBarColor(ColorRes.status_bar_color).attach();
        // Defaults to the first page when the extra is absent.
        int currentItem = getIntent().getIntExtra("extra_current_item", 0);
        Logger.debug(TAG, "currentItem=" + currentItem);
        kidsId = getIntent().getStringExtra("kids_id");
        Logger.debug(TAG, "mKidsId=" + kidsId);
        List<McloudContactProto.UploadData> cachePhotos = PhotoCache.getInstance().getCachePhotos();
        Logger.debug(TAG, "cachePhotos=" + (cachePhotos == null ? 0 : cachePhotos.size()));
        if (cachePhotos == null || cachePhotos.size() == 0) {
            Logger.error(TAG, "no data");
            finish();
            return;
        }
        viewPager = findViewById(IdRes.viewpager);
        viewPager.setAdapter(new GalleryPagerAdapter());
        viewPager.setCurrentItem(currentItem);
        uploadBtn.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear unsubscribes every held request and leaves the composite usable.
        subscriptions.clear();
        // Empties the shared cache, so the next launch needs freshly loaded items.
        PhotoCache.getInstance().clear();
    }

}
