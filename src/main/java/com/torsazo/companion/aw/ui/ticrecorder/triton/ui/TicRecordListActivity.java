/*
 * Shows the user's sound files from the server, loading pages of 20 one after another until a
 * short page arrives, then showing the whole list or the empty view. Tapping a row opens
 * AudioDetailActivity with request code 101, and retry opens ConvertDetailActivity with 100. Their
 * results either reload the list or ask the view model for a conversion result, which comes back
 * through convertResult and updates that file's progress and text. pageSubscription tracks the
 * newest page request and is cancelled on refresh and in onDestroy.
 */
package com.torsazo.companion.aw.ui.ticrecorder.triton.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.torsazo.companion.aw.R;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.main.AudioDetailActivity;
import com.torsazo.companion.recorder.ui.main.convert.ConvertDetailActivity;

import java.util.ArrayList;

import app.core.Logger;
import app.core.SoundFileListAdapter;
import app.core.RecordListViewModel;
import app.core.SoundApi;
import app.core.UserSession;
import androidx.appcompat.app.AppCompatActivity;
import rx.android.schedulers.AndroidSchedulers;
import androidx.lifecycle.ViewModelProvider;
import rx.Subscription;
import rx.schedulers.Schedulers;

public class TicRecordListActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    public SoundFileListAdapter adapter;
    public SwipeRefreshLayout refreshLayout;
    public View emptyView;
    public RecordListViewModel viewModel;
    /**
     * Pages accumulate here; the list is cleared only when page 1 is requested.
     */
    public final ArrayList<SoundProto.SoundFile> soundFiles = new ArrayList<>();
    /**
     * Holds only the newest page request; each page replaces the one before it.
     */
    private Subscription pageSubscription;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);

        viewModel = new ViewModelProvider(this).get(RecordListViewModel.class);
        // Observing with this activity as owner delivers conversion results only while the
        // activity is active.
        viewModel.convertResult.observe(
                this,
                this::onConvertResult
        );

        initView();
    }

    private void onBackClicked(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (pageSubscription != null) {
            pageSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    private void onRefresh() {
        fetchPage(1);
    }

    public final void initView() {
        findViewById(R.id.back).setOnClickListener(this::onBackClicked);
        refreshLayout = findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this::onRefresh);
        emptyView = findViewById(R.id.empty);

        recyclerView = findViewById(R.id.rv_tic_record);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SoundFileListAdapter(this);
        recyclerView.setAdapter(adapter);
        adapter.setListener(new SoundFileListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(SoundProto.SoundFile file) {
                Intent intent = new Intent(TicRecordListActivity.this, AudioDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("file", file);
                intent.putExtras(bundle);
                // Request code 101 is matched in onActivityResult against result codes 201 and
                // 202.
                startActivityForResult(intent, 101);
            }

            @Override
            public void onRetryClick(SoundProto.SoundFile file) {
                Intent intent = new Intent(TicRecordListActivity.this, ConvertDetailActivity.class);
                intent.putExtra("audioName", file.getFileName());
                intent.putExtra("duration", file.getDuration());
                intent.putExtra("fileId", file.getFileId());
                // Request code 100 is matched in onActivityResult against result code 200.
                startActivityForResult(intent, 100);
            }
        });

        // The first load runs last because fetchPage needs refreshLayout to be set up.
        onRefresh();
    }

    public final void fetchPage(int pageNum) {
        Logger.info("TicRecordListActivity", "getFileFromServer pageNum = %d", pageNum);
        // Starting from page 1 cancels the in-flight page chain and clears loaded files, so a
        // refresh never mixes old and new results.
        if (pageNum == 1) {
            if (pageSubscription != null) {
                pageSubscription.unsubscribe();
            }
            soundFiles.clear();
        }

        refreshLayout.setRefreshing(true);
        String token = UserSession.getToken();
        // This page size must match the one in onPageLoaded, which uses it to decide whether to
        // load another page.
        int pageSize = 20;
        pageSubscription = SoundApi.getInstance()
                .getSoundFile(token, pageNum, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> onPageLoaded(pageNum, resp), error -> onPageError(error));
    }

    private void onPageLoaded(int pageNum, SoundProto.SoundFileResp response) {
        Logger.info("TicRecordListActivity", "-----%s", response);
        int pageSize = 20;
        int size = response.getSoundFilesList().size();
        Logger.info("TicRecordListActivity", "success request record list, size = %d", size);
        soundFiles.addAll(response.getSoundFilesList());
        // A full page means more records may follow on the server.
        if (size == pageSize) {
            fetchPage(pageNum + 1);
        } else {
            refreshEmptyState();
        }
    }

    /**
     * An error ends the chain and shows whatever pages have loaded so far.
     */
    private void onPageError(Throwable error) {
        refreshEmptyState();
        Logger.error("TicRecordListActivity", "Error get file from server.", error);
    }

    public final void refreshEmptyState() {
        refreshLayout.setRefreshing(false);
        if (soundFiles.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            // The adapter is handed this same list instance.
            adapter.setData(soundFiles);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored, whatever its codes.
        if (data == null) {
            return;
        }
        // Result 200 from the convert screen and 202 from the detail screen both query the
        // conversion result; 201 from the detail screen reloads the whole list.
        if (requestCode == 100 && resultCode == 200) {
            viewModel.queryConvertResult(data.getStringExtra("fileId"));
        } else if (requestCode == 101 && resultCode == 201) {
            Logger.debug("TicRecordListActivity", "onActivityResult: " + data.getStringExtra("fileId"));
            onRefresh();
        } else if (requestCode == 101 && resultCode == 202) {
            viewModel.queryConvertResult(data.getStringExtra("fileId"));
        }
    }

    private void onConvertResult(SoundProto.SoundConvertResultResp resp) {
        // Below 100%, or with no data entries, only the progress is updated with empty text;
        // otherwise the first entry's text is shown.
        if (resp.getPercentage() < 100.0f || resp.getDataList().isEmpty()) {
            adapter.updateProgress(resp.getFileId(), resp.getPercentage(), "");
        } else {
            adapter.updateProgress(resp.getFileId(), resp.getPercentage(), resp.getDataList().get(0).getText());
        }
    }
}
