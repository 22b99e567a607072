/*
 * Shows one recording passed in through the launching intent: its name, source, date and keywords,
 * a seek bar with flag marks, a waveform, and the transcript or summary in two swappable
 * fragments. onCreate registers the view model observers first, then builds the views once both
 * storage permissions are granted, either at once or from onRequestPermissionsResult. initViews
 * reads the SoundFile extra, starts or polls conversion through RecordListViewModel, and queues a
 * background job that downloads the audio, converts it to WAV and feeds its volumes to the
 * waveform. Playback goes through the AudioPlayerManager singleton, with a handler polling its
 * position into the seek bar and full-text fragment. The flags list is shared by the fragment
 * callbacks and swipe deletes, and it is handed back to the caller on exit.
 */
package com.torsazo.companion.recorder.ui.main;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cafe.adriel.androidaudioconverter.model.AudioFormat;

import com.torsazo.companion.R;
import com.torsazo.companion.proto.ConstantProto;
import com.torsazo.companion.proto.SoundProto;
import com.torsazo.companion.recorder.ui.share.ShareActivity;
import com.torsazo.companion.recorder.widget.HorizontalTextSeekBar;
import com.torsazo.companion.view.voicelineview.VoiceLineView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.WavFileUtil;
import app.core.RenameDialog;
import androidx.core.content.ContextCompat;
import app.core.SwipeButtonHelper;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import cafe.adriel.androidaudioconverter.AndroidAudioConverter;
import cafe.adriel.androidaudioconverter.callback.IConvertCallback;
import app.core.TimeFormatUtils;
import androidx.lifecycle.ViewModelProvider;
import com.google.protobuf.ProtocolStringList;
import app.core.FlagAdapter;
import androidx.core.app.ActivityCompat;
import app.core.BaseActivity;
import app.core.FullTextFragment;
import app.core.Logger;
import app.core.SummaryFragment;
import app.core.AudioPlayerManager;
import app.core.RecordListViewModel;
import app.core.MoreMenuDialog;
import app.core.DensityUtils;

/**
 * 录音转文字界面
 */
public class AudioDetailActivity extends BaseActivity
    implements View.OnClickListener, AudioPlayerManager.PlaybackListener, FullTextFragment.FlagCallback,
    MoreMenuDialog.OnMenuItemListener {

  private static final String TAG = "AudioDetailActivity";

  /**
   * Result code used after a delete; the result intent carries the deleted file's id under the
   * literal key "fileId".
   */
  private static final int END_REQUEST_CODE = 201;
  /**
   * Result code used on both normal exits, toolbar navigation and back, carrying the current name,
   * id and flag list.
   */
  private static final int SWITCH_FLAG_REQUEST_CODE = 202;
  /**
   * Key under which both the launching intent and each fragment's argument bundle carry the
   * serialized SoundFile.
   */
  private static final String EXTRA_FILE = "file";
  private static final String EXTRA_FILE_NAME = "fileName";
  private static final String EXTRA_FILE_ID = "fileId";
  private static final String EXTRA_FILE_FLAGS = "flags";
  private TextView flagAmountView;
  private Group detailGroup;
  private TextView fileNameView;
  private TextView sourceView;
  private TextView progressView;
  private HorizontalTextSeekBar seekBar;
  private Toolbar toolbar;
  private ImageButton playButton;
  private TextView fullTextView;
  private TextView summaryView;
  private DrawerLayout drawerLayout;
  private LinearLayout showPanel;
  private LinearLayout tagLayout;
  private TextView timestampView;
  private VoiceLineView voiceLineView;
  /**
   * Collects the transcript text once conversion reports 100 percent; copy and share read it.
   */
  private StringBuilder textBuilder;
  /**
   * A single worker thread, so download-and-convert jobs run one after another; onDestroy shuts it
   * down.
   */
  ExecutorService executor = Executors.newSingleThreadExecutor();
  private RecordListViewModel viewModel;
  private String fileId;
  /**
   * Written on the main thread in initViews and read on the executor thread in convertAudioFile,
   * hence volatile.
   */
  private volatile String fileUrl;
  private String fileName;
  /**
   * Flag positions in the same time units as the seek bar, the player position and each
   * paragraph's offset and duration.
   */
  private List<Integer> flags;
  private SoundProto.SoundFile soundFile;
  private FullTextFragment fullTextFragment;
  private SummaryFragment summaryFragment;
  /**
   * Fragment now shown in fl_fragment; null until the first switchFragment call, which picks the
   * add-without-hide branch.
   */
  private Fragment currentFragment;
  /**
   * Play/pause toggle state for the play button; onFinish resets it when playback ends.
   */
  private boolean playing;
  private SoundProto.FileStatus fileStatus;
  private RenameDialog renameDialog;
  private SwipeButtonHelper swipeHelper;
  private RecyclerView flagRecycler;
  private FlagAdapter flagAdapter;
  private MoreMenuDialog moreMenuDialog;
  private Handler progressHandler;

  public AudioDetailActivity() {
    this.textBuilder = new StringBuilder();
    this.flags = new ArrayList<Integer>();
    // Message 1 is a self-rescheduling tick: each one reads the player position, pushes it to the
    // seek bar and full-text fragment, then posts the next tick 500 ms later, until
    // removeCallbacksAndMessages empties the queue on pause or destroy.
    this.progressHandler = new Handler() {
      public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 1) {
          int position = AudioPlayerManager.getInstance().getPlayer().getCurrentPosition();
          seekBar.setProgress(position);
          if (fullTextFragment != null) {
            fullTextFragment.updatePlayPosition(position);
          }
          sendEmptyMessageDelayed(1, 500);
        }
      }
    };
  }

  @Override
  public int getLayoutId() {
    return R.layout.activity_audio_detail;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setTitle(R.string.record_convert_detail_title);
    viewModel = new ViewModelProvider(this).get(RecordListViewModel.class);
    this.observeViewModel();
    // The views are built only when both read and write storage are granted, since
    // convertAudioFile writes the download to external storage; otherwise
    // onRequestPermissionsResult decides.
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED
        && ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      this.initViews();
    } else {
      ActivityCompat.requestPermissions(
          this,
          new String[]{
              Manifest.permission.READ_EXTERNAL_STORAGE,
              Manifest.permission.WRITE_EXTERNAL_STORAGE
          },
          100);
    }
    // Toolbar navigation is wired whatever the permission outcome and returns the same result as
    // onBackPressed.
    toolbar = findViewById(R.id.toolbar);
    toolbar.setNavigationOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_FILE_NAME, fileName);
            intent.putExtra(EXTRA_FILE_ID, soundFile != null ? soundFile.getFileId() : fileId);
            // The cast holds because flags is created as an ArrayList in the constructor and never
            // reassigned.
            intent.putIntegerArrayListExtra(EXTRA_FILE_FLAGS, (ArrayList<Integer>) flags);
            setResult(SWITCH_FLAG_REQUEST_CODE, intent);
            finish();
          }
        });
  }

  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_recorder_detail, menu);
    return true;
  }

  private void initViews() {
    flagAmountView = findViewById(R.id.tv_flag_amount);
    detailGroup = findViewById(R.id.group_detail);
    fileNameView = findViewById(R.id.tv_fileName);
    sourceView = findViewById(R.id.tv_source);
    progressView = findViewById(R.id.tv_progress);
    fullTextView = findViewById(R.id.tv_fulltext);
    summaryView = findViewById(R.id.tv_summary);
    seekBar = findViewById(R.id.horizontal_seekbar);
    fullTextView.setOnClickListener(this);
    summaryView.setOnClickListener(this);
    playButton = seekBar.findViewById(R.id.ib_play);
    tagLayout = findViewById(R.id.ll_tag);
    timestampView = findViewById(R.id.tv_data);
    drawerLayout = findViewById(R.id.drawerlayout);
    showPanel = findViewById(R.id.ll_show);
    voiceLineView = findViewById(R.id.voice_line_view);
    flagRecycler = findViewById(R.id.rv_flag);
    // 命名窗
    renameDialog = new RenameDialog(this);
    renameDialog
        .setOnConfirmListener(
            new RenameDialog.OnConfirmListener() {
              @Override
              public void onConfirm(String name) {
                // The field changes at once, but the label only changes when renameResult fires,
                // and that observer reads this field.
                fileName = name;
                viewModel.renameFile(fileId, name);
                renameDialog.dismiss();
              }
            });
    // 标记列表
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
    linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
    flagRecycler.setLayoutManager(linearLayoutManager);
    // Each flag row gets one delete button shown when the row is swiped.
    swipeHelper =
        new SwipeButtonHelper(this) {
          @Override
          public void createButtons(RecyclerView.ViewHolder viewHolder, List<SwipeButtonHelper.SwipeButton> buttons) {
            buttons.add(
                new SwipeButtonHelper.SwipeButton(
                    getString(R.string.record_item_delete),
                    getResources().getColor(R.color.record_delete_color),
                    new SwipeButtonHelper.OnButtonClickListener() {
                      @Override
                      public void onClick(int pos) {
                        // The row is a flagged passage: it leaves the adapter, and the flags
                        // that fall in it leave the flags list.
                        SoundProto.ConvertData row = flagAdapter.getItem(pos);
                        flagAdapter.removeItem(pos);
                        // Walking backwards keeps indexes valid while removing; both ends are
                        // inclusive, so for a row at offset 1000 with duration 500, flags 1000,
                        // 1200 and 1500 go while 900 and 1600 stay.
                        for (int i = flags.size() - 1; i >= 0; i--) {
                          if (flags.get(i) >= row.getOffset() && flags.get(i) <= row.getOffset() + row.getDuration()) {
                            flags.remove(i);
                          }
                        }
                        // Protobuf messages are immutable, so a new SoundFile is built from the
                        // original's fields with the trimmed flags and status CONVERTED, then
                        // given to the full-text fragment and saved through updateFile.
                        SoundProto.SoundFile soundFile2 =
                            SoundProto.SoundFile.newBuilder().setDeviceId(soundFile.getDeviceId())
                                .setFileId(soundFile.getFileId()).setFileName(soundFile.getFileName())
                                .setFileUrl(soundFile.getFileUrl()).setFileSize(soundFile.getFileSize())
                                .setDuration(soundFile.getDuration()).setTimestamp(soundFile.getTimestamp())
                                .setSpeakerNum(soundFile.getSpeakerNum()).addAllFlags(flags)
                                .setFileStatus(SoundProto.FileStatus.CONVERTED)
                                .setDeviceType(soundFile.getDeviceType()).setPercentage(soundFile.getPercentage())
                                .setFirstParagraph(soundFile.getFirstParagraph()).addAllKeywords(soundFile.getKeywordsList()).build();
                        switchFragment(fullTextFragment, soundFile2);
                        viewModel.updateFile(soundFile2, true);
                      }
                    }));
          }
        };
    swipeHelper.attachToRecyclerView(flagRecycler);
    playButton.setOnClickListener(this);
    moreMenuDialog = new MoreMenuDialog(this, this);
    if (getIntent() != null && getIntent().getExtras() != null) {
      // The whole recording arrives as a serialized protobuf message in the intent extras.
      SoundProto.SoundFile tmpFile =
          (SoundProto.SoundFile) getIntent().getExtras().getSerializable(EXTRA_FILE);
      soundFile = tmpFile;
      if (soundFile != null) {
        fileName = soundFile.getFileName();
        fileId = soundFile.getFileId();
        soundFile.getDuration();
        fileStatus = soundFile.getFileStatus();
        fileNameView.setText(soundFile.getFileName());
        // The seek bar's range is the recording's duration, so flag positions and player positions
        // map straight onto it.
        seekBar.setMax(soundFile.getDuration());
        seekBar.addFlags(soundFile.getFlagsList());
        flags.addAll(soundFile.getFlagsList());
        // Only the two known device types set a source label; any other type leaves the view as
        // laid out.
        if (soundFile.getDeviceType() == ConstantProto.DeviceType.TIC_MEET) {
          sourceView.setText(
              String.format(getString(R.string.record_source_format), getString(R.string.record_source_ticmeet)));
        } else if (soundFile.getDeviceType() == ConstantProto.DeviceType.TIC_WATCH) {
          sourceView.setText(
              String.format(getString(R.string.record_source_format), getString(R.string.record_source_watch)));
        }
        fileUrl = soundFile.getFileUrl();
        timestampView.setText(TimeFormatUtils.formatTimestamp(soundFile.getTimestamp()));
        addKeywordViews(this, soundFile.getKeywordsList(), tagLayout);
        // FAILED or DEFAULT start a fresh conversion behind the progress text; CONVERTING keeps
        // the progress text and polls; any other status shows the details and still queries so the
        // transcript and flags arrive.
        if (fileStatus != SoundProto.FileStatus.CONVERT_FAILED
            && fileStatus != SoundProto.FileStatus.DEFAULT) {
          if (fileStatus == SoundProto.FileStatus.CONVERTING) {
            detailGroup.setVisibility(View.GONE);
            progressView.setVisibility(View.VISIBLE);
            viewModel.queryConvertResult(fileId);
          } else {
            detailGroup.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
            viewModel.queryConvertResult(fileId);
          }
        } else {
          detailGroup.setVisibility(View.GONE);
          progressView.setVisibility(View.VISIBLE);
          viewModel.startConvert(fileId);
        }
        // Both fragments are created here, but only the full-text one is added now; the summary is
        // added on its first tab switch.
        this.fullTextFragment = new FullTextFragment();
        this.summaryFragment = new SummaryFragment();
        fullTextView.setSelected(true);
        switchFragment(this.fullTextFragment, this.soundFile);
        // The player's source is the remote file URL, and this activity receives its playback
        // callbacks.
        AudioPlayerManager.getInstance().setDataSource(this.soundFile.getFileUrl());
        AudioPlayerManager.getInstance().setPlaybackListener(this);
      }
    }
    // Runs after fileUrl has been set above, because the worker opens that URL.
    convertAudioFile();
  }

  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.action_more) {
      moreMenuDialog.show();
    } else if (item.getItemId() == R.id.action_share) {
      Intent intent = new Intent(this, ShareActivity.class);
      // ShareActivity receives the id, the collected transcript, the audio URL and the name under
      // these literal keys.
      intent.putExtra("id", fileId);
      intent.putExtra("text", textBuilder.toString());
      intent.putExtra("url", soundFile.getFileUrl());
      intent.putExtra("name", soundFile.getFileName());
      startActivity(intent);
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * A fragment is added, with the file in its arguments, only on its first use; later switches
   * only hide the current one and show the target, so the file passed then is not delivered again.
   */
  private void switchFragment(Fragment targetFragment, SoundProto.SoundFile file) {
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    if (targetFragment.isAdded()) {
      transaction.hide(this.currentFragment).show(targetFragment);
    } else if (this.currentFragment == null) {
      Bundle bundle = new Bundle();
      bundle.putSerializable(EXTRA_FILE, file);
      targetFragment.setArguments(bundle);
      transaction.add(R.id.fl_fragment, targetFragment);
      transaction.show(targetFragment);
    } else {
      Bundle bundle = new Bundle();
      bundle.putSerializable(EXTRA_FILE, file);
      targetFragment.setArguments(bundle);
      transaction.add(R.id.fl_fragment, targetFragment);
      transaction.hide(currentFragment).show(targetFragment);
    }
    // The field is updated before commit, and commit itself is applied asynchronously by the
    // fragment manager.
    currentFragment = targetFragment;
    transaction.commit();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    soundFile = null;
    // Shutdown lets a running download finish but accepts no new jobs.
    if (executor != null && !executor.isShutdown()) {
      executor.shutdown();
    }
    // Clears pending ticks so the handler stops touching views after destroy; the singleton player
    // is then released.
    progressHandler.removeCallbacksAndMessages(null);
    AudioPlayerManager.getInstance().release();
  }


  public void onClick(View v) {
    if (v.getId() == R.id.ib_play) {
      if (playing) {
        AudioPlayerManager.getInstance().getPlayer().pause();
        playButton.setBackground(getResources().getDrawable(R.drawable.ic_play));
        playing = false;
        progressHandler.removeCallbacksAndMessages(null);
      } else {
        // The first tick is posted 500 ms after start, so the seek bar first moves half a second
        // into playback.
        progressHandler.sendEmptyMessageDelayed(1, 500);
        AudioPlayerManager.getInstance().getPlayer().start();
        playButton.setBackground(getResources().getDrawable(R.drawable.ic_pause));
        playing = true;
      }
    } else {
      // The tab labels use the selected state to show which fragment is active.
      if (v.getId() == R.id.tv_fulltext) {
        fullTextView.setSelected(true);
        summaryView.setSelected(false);
        if (fullTextFragment != null) {
          switchFragment(fullTextFragment, soundFile);
        }
      } else if (v.getId() == R.id.tv_summary) {
        summaryView.setSelected(true);
        fullTextView.setSelected(false);
        if (summaryFragment != null) {
          switchFragment(summaryFragment, soundFile);
        }
      }

    }

  }

  /**
   * The count shown is the adapter's row count, that is flagged passages, not the raw number of
   * flags; flagAdapter must already exist.
   */
  private void updateFlagAmount() {
    seekBar.updateFlags(flags);
    flagAmountView.setText(getResources().getString(R.string.record_flag_amount, flagAdapter.getItemCount()));
  }

  @Override
  public void onFlagsLoaded(final List<Integer> dists, final List<SoundProto.ConvertData> datas) {
    seekBar.addFlags(dists);
    flags.clear();
    flags.addAll(dists);
    if (flagAdapter == null) {
      flagAdapter = new FlagAdapter(this, datas);
      flagRecycler.setAdapter(flagAdapter);
      flagAdapter.setOnItemClickListener(
          new FlagAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
              seekPlayback(position);
            }
          });
    } else {
      flagAdapter.setData(datas);
    }
    flagAmountView.setText(getResources().getString(R.string.record_flag_amount, flagAdapter.getItemCount()));
  }

  @Override
  public void onToggleFlagPanel() {
    // The flag list sits in a drawer panel that this toggles.
    if (drawerLayout.isDrawerOpen(showPanel)) {
      drawerLayout.closeDrawer(showPanel);
    } else {
      drawerLayout.openDrawer(showPanel);
    }
  }

  /**
   * Moves the fragment highlight, the seek bar and the player to the same position, after closing
   * the flag drawer.
   */
  private void seekPlayback(int position) {
    drawerLayout.closeDrawer(showPanel);
    fullTextFragment.updatePlayPosition(position);
    seekBar.setProgress(position);
    AudioPlayerManager.getInstance().getPlayer().seekTo(position);
  }

  @Override
  public void onFinish() {
    // Resets the player and loads the same URL again so the play button can start the recording
    // from the beginning.
    AudioPlayerManager.getInstance().getPlayer().reset();
    AudioPlayerManager.getInstance().setDataSource(soundFile.getFileUrl());
    playing = false;
    playButton.setBackground(getResources().getDrawable(R.drawable.ic_play));
  }

  @Override
  public void onCopyText() {
    ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE))
        .setPrimaryClip(ClipData.newPlainText("", textBuilder.toString()));
    Toast.makeText(this, getString(R.string.record_copy_text_success), Toast.LENGTH_LONG).show();
  }

  @Override
  public void onRename() {
    renameDialog.show();
  }

  @Override
  public void onDelete() {
    // The screen only closes once deleteFileResult fires in observeViewModel.
    viewModel.deleteFile(soundFile.getFileId());
  }

  /**
   * Called from onCreate before initViews, so every observer is in place before the view model's
   * queries and conversions start; all are tied to this activity's lifecycle.
   */
  private void observeViewModel() {
    viewModel.deleteFileResult.observe(this, new Observer<String>() {
      @Override
      public void onChanged(String fileId) {
        Intent intent = new Intent();
        // The result carries soundFile's id rather than the value the observer received.
        intent.putExtra("fileId", soundFile.getFileId());
        setResult(END_REQUEST_CODE, intent);
        finish();
      }
    });
    viewModel.convertResult.observe(this, new Observer<SoundProto.SoundConvertResultResp>() {
      @Override
      public void onChanged(final SoundProto.SoundConvertResultResp soundConvertResultResp) {
        Logger.log(TAG, soundConvertResultResp.toString());
        // The progress text shows the reported percentage with a percent sign appended.
        progressView.setText(getResources().getString(R.string.record_convert_progress_text, soundConvertResultResp.getPercentage() + "%"));
        // Only a report of exactly 100 builds the transcript, shows the detail group and builds
        // the flag list; lower values only update the progress text.
        if (soundConvertResultResp.getPercentage() == 100.0f) {
          for (int i = 0; i < soundConvertResultResp.getDataList().size(); ++i) {
            textBuilder.append(soundConvertResultResp.getDataList().get(i).getText());
          }
          detailGroup.setVisibility(View.VISIBLE);
          progressView.setVisibility(View.GONE);
          seekBar.addFlags(soundFile.getFlagsList());
          // This adapter holds the paragraphs matched to the file's flags and replaces any adapter
          // set earlier by onFlagsLoaded.
          flagAdapter = new FlagAdapter(AudioDetailActivity.this, filterFlagsByOffset(soundFile.getFlagsList(), soundConvertResultResp));
          flagAdapter.setOnItemClickListener(
              new FlagAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(final int position) {
                  drawerLayout.closeDrawer(showPanel);
                  fullTextFragment.updatePlayPosition(position);
                  seekBar.setProgress(position);
                  AudioPlayerManager.getInstance().getPlayer().seekTo(position);
                }
              });
          flagRecycler.setAdapter(flagAdapter);
          flagAmountView.setText(getResources().getString(R.string.record_flag_amount, flagAdapter.getItemCount()));
        }
      }
    });
    viewModel.renameResult.observe(this, new Observer<String>() {
      @Override
      public void onChanged(String fileId) {
        fileNameView.setText(fileName);
      }
    });
    // Both flag observers refresh the seek bar marks and the count; flagsUpdatedResult also pushes
    // the current list to the full-text fragment.
    viewModel.flagChangedResult.observe(this, new Observer<String>() {
      @Override
      public void onChanged(String flagId) {
        Logger.log(TAG, "onChanged: " + flagId);
        updateFlagAmount();
      }
    });
    viewModel.flagsUpdatedResult.observe(this, new Observer<String>() {
      @Override
      public void onChanged(String flagId) {
        fullTextFragment.updateFlags(flags);
        updateFlagAmount();
      }
    });
  }

  /**
   * Each keyword becomes a small styled label in the container; every one after the first gets an
   * 8 dp left margin so they sit apart in a row.
   */
  private void addKeywordViews(Context context, ProtocolStringList keywords, LinearLayout container) {
    for (int i = 0; i < keywords.size(); ++i) {
      TextView textView = new TextView(context);
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      if (i > 0) {
        params.setMargins(DensityUtils.dpToPx(context, 8.0F), 0, 0, 0);
      }
      textView.setText(keywords.get(i));
      textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
      textView.setTextColor(context.getResources().getColor(R.color.record_detail_text_color));
      textView.setBackgroundResource(R.drawable.bg_record_detail_text);
      textView.setPadding(DensityUtils.dpToPx(context, 8.0F), DensityUtils.dpToPx(context, 2.0F), DensityUtils.dpToPx(context, 8.0F), DensityUtils.dpToPx(context, 2.0F));
      textView.setLayoutParams(params);
      container.addView(textView);
    }
  }

  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 100) {
      // grantResults[0] matches READ_EXTERNAL_STORAGE, the first permission in the request.
      if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        this.initViews();
      } else {
        Toast.makeText(this, "拒绝权限!", Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Sets the result and finishes directly instead of calling the superclass, matching the toolbar
   * navigation handler.
   */
  public void onBackPressed() {
    Intent intent = new Intent();
    intent.putExtra(EXTRA_FILE_NAME, fileName);
    intent.putExtra(EXTRA_FILE_ID, soundFile != null ? soundFile.getFileId() : fileId);
    intent.putIntegerArrayListExtra(EXTRA_FILE_FLAGS, (ArrayList<Integer>) flags);
    setResult(SWITCH_FLAG_REQUEST_CODE, intent);
    finish();
  }

  // 下载录音并转成 wav，用来画波形
  private void convertAudioFile() {
    // Runs on the executor: copies the URL's bytes into download.mp3 at the external storage root,
    // converts that file to WAV, reads per-sample volumes and adds them to the waveform on the UI
    // thread.
    executor
        .submit(
            new Runnable() {
              @Override
              public void run() {
                try {
                  int length;
                  byte[] buffer = new byte[1024];
                  URL url = new URL(fileUrl);
                  final String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download.mp3";
                  final File mp3File = new File(path);
                  InputStream inputStream = url.openStream();
                  try {
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(mp3File));
                    try {
                      // read returns -1 at the end of the stream, which ends the loop; each chunk
                      // is written with its real length.
                      while ((length = bufferedInputStream.read(buffer)) > 0) {
                        bufferedOutputStream.write(buffer, 0, length);
                      }
                      bufferedOutputStream.flush();
                    } finally {
                      bufferedOutputStream.close();
                    }
                  } finally {
                    inputStream.close();
                  }
                  // Conversion starts only if the download produced a file.
                  if (mp3File.exists()) {
                    AndroidAudioConverter callback = AndroidAudioConverter.with(AudioDetailActivity.this);
                    callback.setFile(new File(path));
                    callback.setFormat(AudioFormat.WAV);
                    callback.setCallback(
                        new IConvertCallback() {
                          @Override
                          public void onSuccess(File convertedFile) {
                            Logger.log(TAG, "Convert Success!");
                            // The mp3 is deleted only after a successful conversion; on failure it
                            // stays on disk and the error is logged.
                            if (mp3File.delete()) {
                              Logger.log(TAG, "删除mp3文件");
                            }
                            final List<Integer> list = WavFileUtil.readWavVolumes(convertedFile.getAbsolutePath());
                            // View updates are posted to the UI thread because this callback is
                            // not assumed to run there.
                            runOnUiThread(
                                new Runnable() {
                                  @Override
                                  public void run() {
                                    for (int data : list) {
                                      voiceLineView.addAmplitude(data);
                                    }
                                  }
                                });
                          }

                          @Override
                          public void onFailure(Exception error) {
                            Logger.log(TAG, error.getMessage());
                          }
                        });
                    callback.convert();
                  }
                } catch (Exception e) {
                  e.printStackTrace();
                }
              }
            });
  }

  // 按时间找出每个标记所在的转写段落
  private List<SoundProto.ConvertData> filterFlagsByOffset(List<Integer> localFlags, SoundProto.SoundConvertResultResp soundConvertResultResp) {
    // A two-pointer walk that expects both the flags and the paragraphs in ascending time order,
    // and adds each paragraph at most once. With paragraphs A at offset 0 for 1000, B at 1200 for
    // 800 and C at 2500 for 1000, and flags 500, 1100, 1800, 1900, 3000: 500 adds A, 1100 falls in
    // a gap and is skipped, 1800 adds B, 1900 is then compared with C and skipped, 3000 adds C.
    List<SoundProto.ConvertData> convertData = new ArrayList<SoundProto.ConvertData>();
    int flagIndex = 0;
    int dataIndex = 0;
    while (flagIndex < localFlags.size() && dataIndex < soundConvertResultResp.getDataList().size()) {
      SoundProto.ConvertData tmpData = soundConvertResultResp.getDataList().get(dataIndex);
      int tmpFlag = localFlags.get(flagIndex);
      // A flag past this paragraph's end moves on to the next paragraph; a flag exactly at the end
      // still counts as inside.
      if (tmpFlag > tmpData.getOffset() + tmpData.getDuration()) {
        dataIndex++;
      } else if (tmpFlag >= tmpData.getOffset()) {
        flagIndex++;
        dataIndex++;
        convertData.add(tmpData);
      } else {
        flagIndex++;
      }
    }
    return convertData;
  }
}
