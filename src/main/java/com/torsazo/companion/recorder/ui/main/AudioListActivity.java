/*
 * Shows a paged list of recorded sound files and lets the user delete, rename, open or re-convert
 * them. Pages of ten come from the shared view model: page 1 replaces the list and rebuilds the
 * adapter, and later pages are appended. Each row's swipe menu only records the row's fileId and
 * opens a dialog. Confirming the dialog copies that id into pending fields and sends the request,
 * and the success observers update the adapter from those copies. Tapping a row opens the detail
 * screen (request 101), and retry opens the conversion screen (request 100). The result codes they
 * return refresh, remove or rename a row in onActivityResult.
 */
package com.torsazo.companion.recorder.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;
import com.torsazo.companion.recorder.ui.main.redeem.RedeemCodeActivity;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import app.core.BaseActivity;
import app.core.DeleteDialog;
import app.core.DividerItemDecoration;
import androidx.lifecycle.Observer;
import app.core.OnLoadMoreListener;
import app.core.OnRefreshListener;
import app.core.SoundFileListAdapter;
import app.core.RecordListViewModel;
import app.core.RefreshLayout;
import app.core.RenameDialog;
import app.core.SwipeMenu;
import app.core.ViewModelProviderFactory;

public class AudioListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned in onCreate before initViews and observeViewModel; observeViewModel dereferences it
     * at once, and the dialog and refresh listeners use it later.
     */
    public RecordListViewModel viewModel;

    public RecyclerView recyclerView;
    public SmartRefreshLayout refreshLayout;
    public SoundFileListAdapter adapter;
    /**
     * Backing list handed to the adapter. Swipe-menu positions index straight into it, so it must
     * stay in step with the adapter's rows.
     */
    public List<SoundProto.SoundFile> soundFiles = new ArrayList<>();
    public SwipeMenu swipeMenu;
    public RenameDialog renameDialog;
    public DeleteDialog deleteDialog;
    /**
     * Target of the last swipe action. It is copied when a delete or rename is sent, and the
     * success observers act on that copy, not on their payload.
     */
    public String fileId;
    public String fileName;
    /**
     * Set only by the dialog listeners in initViews and read only by the success observers, so a
     * later swipe that changes fileId does not retarget a reply still in flight.
     */
    private String pendingDeleteId;
    private String pendingRenameId;
    private String pendingRenameName;
    /**
     * One-based page counter shared by the refresh handlers and the fileList observer. The
     * observer treats any value above 1 as a load-more result. For example, after two load-mores
     * page is 3 and the next result is appended.
     */
    public int page = 1;
    public ImageView ivRedeemCode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_list;
    }

    public final void initViews() {
        renameDialog = new RenameDialog(this);
        deleteDialog = new DeleteDialog(this);

        // Stores the new name and snapshots the target id and name before sending, so
        // renameSuccess updates the row that was actually edited.
        renameDialog.setOnRenameListener(fileName -> {
            AudioListActivity.this.fileName = fileName;
            pendingRenameId = fileId;
            pendingRenameName = fileName;
            viewModel.renameFile(fileId, fileName);
            renameDialog.dismiss();
        });
        // Same snapshot pattern as rename: pendingDeleteId is fixed before the request leaves.
        deleteDialog.confirmButton.setOnClickListener(view -> {
            pendingDeleteId = fileId;
            viewModel.deleteFile(fileId);
            deleteDialog.dismiss();
        });
        deleteDialog.cancelButton.setOnClickListener(view -> {
            deleteDialog.dismiss();
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.H(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                //下拉刷新
                page = 1;
                viewModel.loadFiles(page, 10);
            }
        });
        refreshLayout.G(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                //上拉加载
                page++;
                viewModel.loadFiles(page, 10);
            }
        });

        recyclerView = findViewById(R.id.rv_record_list);
        ivRedeemCode = findViewById(R.id.iv_redeem_code);
        // The redeem icon is hidden for the "aw" package name. Otherwise it is visible unless the
        // launch intent carries isFromWatch=true. With a null intent the layout's default
        // visibility is kept.
        if (getPackageName().equals("com.torsazo.companion.aw")) {
            ivRedeemCode.setVisibility(View.GONE);
        } else {
            if (getIntent() != null) {
                boolean isFromWatch = getIntent().getBooleanExtra("isFromWatch", false);
                if (isFromWatch) {
                    ivRedeemCode.setVisibility(View.GONE);
                } else {
                    ivRedeemCode.setVisibility(View.VISIBLE);
                }
            }
        }
        ivRedeemCode.setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, RecyclerView.VERTICAL);
        dividerItemDecoration.setDrawable(getResources().getDrawable(R.drawable.line_list_item));
        recyclerView.addItemDecoration(dividerItemDecoration);

        // Builds two actions for every row, delete first and then edit. Both receive the row
        // position and use it to read the fileId from soundFiles.
        swipeMenu = new SwipeMenu(this) {
            @Override
            public void createMenu(RecyclerView.b0 viewHolder, List<SwipeMenuItem> menus) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getString(R.string.record_item_delete),
                        getResources().getColor(R.color.record_delete_color),
                        new SwipeMenuItemClickListener() {
                            @Override
                            public void onMenuClick(int position) {
                                // Only records the target here; nothing is sent until the dialog
                                // is confirmed.
                                fileId = soundFiles.get(position).getFileId();
                                if (deleteDialog != null) {
                                    deleteDialog.show();
                                }
                            }
                        });

                SwipeMenuItem editItem = new SwipeMenuItem(
                        getString(R.string.record_item_edit),
                        getResources().getColor(R.color.record_edit_color),
                        new SwipeMenuItemClickListener() {
                            @Override
                            public void onMenuClick(int position) {
                                fileId = soundFiles.get(position).getFileId();
                                if (renameDialog != null) {
                                    renameDialog.show();
                                }
                            }
                        });

                menus.add(deleteItem);
                menus.add(editItem);
            }
        };
        swipeMenu.attachTo(recyclerView);
    }

    public final void observeViewModel() {
        viewModel.fileList.observe(this, new Observer<List<SoundProto.SoundFile>>() {
            @Override
            public void onChanged(List<SoundProto.SoundFile> soundFiles) {
                // A load-more result is appended only when an adapter already exists from a page-1
                // delivery.
                if (page > 1) {
                    // 加载更多
                    if (adapter != null) {
                        // Inserting at the old size keeps existing rows in place. With 10 rows
                        // shown and 10 new files, positions 10–19 are inserted.
                        int positionStart = AudioListActivity.this.soundFiles.size();
                        AudioListActivity.this.soundFiles.addAll(soundFiles);
                        adapter.notifyItemRangeInserted(positionStart, soundFiles.size());
                    }
                } else {
                    // 刷新
                    AudioListActivity.this.soundFiles.clear();
                    AudioListActivity.this.soundFiles.addAll(soundFiles);

                    adapter = new SoundFileListAdapter(AudioListActivity.this, AudioListActivity.this.soundFiles);
                    recyclerView.setAdapter(adapter);
                    adapter.setListener(new SoundFileListAdapter.ItemActionListener() {
                        @Override
                        public void onItemClick(SoundProto.SoundFile soundFile) {
                            Intent intent = new Intent(AudioListActivity.this, AudioDetailActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("file", soundFile);
                            intent.putExtras(bundle);
                            // Request 101 is answered in onActivityResult with 201 (removed) or
                            // 202 (renamed and flags changed).
                            AudioListActivity.this.startActivityForResult(intent, 101);
                        }

                        @Override
                        public void onRetryClick(SoundProto.SoundFile soundFile) {
                            Intent intent = new Intent(AudioListActivity.this, ConvertDetailActivity.class);
                            intent.putExtra("audioName", soundFile.getFileName());
                            intent.putExtra("duration", soundFile.getDuration());
                            intent.putExtra("fileId", soundFile.getFileId());
                            // Request 100 is answered with 200 by ConvertDetailActivity's
                            // convertSuccess observer, which puts the fileId in the result.
                            AudioListActivity.this.startActivityForResult(intent,100);
                        }
                    });
                }

                if (refreshLayout != null) {
                    refreshLayout.p();
                    refreshLayout.u();
                }
            }
        });

        viewModel.convertResult.observe(this, new Observer<SoundProto.SoundConvertResultResp>() {
            @Override
            public void onChanged(SoundProto.SoundConvertResultResp soundConvertResultResp) {
                // Below 100 percent, or with no data entry, only progress is shown. Otherwise the
                // text comes from the first data entry.
                if (soundConvertResultResp.getPercentage() < 100.0F || soundConvertResultResp.getDataList().isEmpty()) {
                    // Progress is routed by fileId, so the adapter locates the row itself; the
                    // adapter must already exist when a result arrives.
                    adapter.updateProgress(soundConvertResultResp.getFileId(),
                            soundConvertResultResp.getPercentage(),
                            "");
                } else {
                    adapter.updateProgress(soundConvertResultResp.getFileId(),
                            soundConvertResultResp.getPercentage(),
                            soundConvertResultResp.getDataList().get(0).getText());
                }
            }
        });

        viewModel.deleteSuccess.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // The payload is ignored; the row removed is the one stored when the delete was sent.
                adapter.removeItem(pendingDeleteId);
            }
        });

        viewModel.renameSuccess.observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                // Uses the pair stored when the rename was sent, not the observer's payload.
                adapter.updateFileName(pendingRenameId, pendingRenameName);
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without result data no request code is acted on.
        if (data != null) {
            if (requestCode == 100 && resultCode == 200) {
                // 返回详情页页面，刷新下列表
                viewModel.refreshFile(data.getStringExtra("fileId"));
            } else if (requestCode == 101 && resultCode == 201) {
                adapter.removeItem(data.getStringExtra("fileId"));
            } else if (requestCode == 101 && resultCode == 202) {
                // A 202 result both asks the view model to reload the file and patches the row's
                // name and flags locally. The returned name also overwrites the fileName field.
                ArrayList<Integer> flags = data.getIntegerArrayListExtra("flags");
                viewModel.refreshFile(data.getStringExtra("fileId"));
                fileName = data.getStringExtra("fileName");
                adapter.updateNameAndFlags(data.getStringExtra("fileId"), fileName, flags);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_redeem_code) {
            //兑换码
            startActivity(new Intent(AudioListActivity.this, RedeemCodeActivity.class));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.record_title);

        // The view model must exist before observeViewModel, which registers on its LiveData
        // immediately.
        viewModel = ViewModelProviderFactory.from(this).get(RecordListViewModel.class);

        initViews();
        observeViewModel();

        // page is still 1 here, so the first result goes through the replace branch and creates
        // the adapter.
        viewModel.loadFiles(page, 10);
    }
}
