/*
 * Runs the watch screen that connects to an iOS-paired phone, showing exactly one of three pages:
 * tips, connecting or result. onCreate closes the activity unless the stored phone platform equals
 * PLATFORM_IOS. Otherwise it registers for proxy node changes and for the failure broadcast, and
 * lets processIntent pick a page. A connect attempt is an app-local broadcast. Its outcome returns
 * either as a non-empty node list (arg1 1) or as the failure broadcast (arg1 0), and both are
 * queued on handler as MSG_CONNECT_RESULT so handleConnectResult runs from handleMessage. On
 * failure the result page shows and a delayed MSG_FINISH closes the activity unless the user
 * retries.
 */
package com.torsazo.companion.aw.ios;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.support.wearable.activity.WearableActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.wearable.intent.RemoteIntent;
import com.torsazo.android.common.utils.CallbackHandler;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.aw.R;
import com.torsazo.companion.aw.app.AppConfig;
import com.torsazo.wear.companion.CompanionAppUtils;
import com.torsazo.wear.info.WearInfoPreferences;
import com.torsazo.wear.msgproxy.MessageInfo;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.msgproxy.MessageProxyException;
import com.torsazo.wear.msgproxy.MessageProxyListener;
import com.torsazo.wear.msgproxy.NodeInfo;

import java.util.List;

/**
 * Connect a device paired with iOS.
 */

public class IosConnectActivity extends WearableActivity
    implements View.OnClickListener, CallbackHandler.Callback, MessageProxyListener {
  private static final String TAG = "IosConnectActivity";
  private static final String ACTION_CONNECT = "com.torsazo.wear.ble.ACTION_CONNECT";
  private static final String ACTION_CONNECT_FAILED = "com.torsazo.wear.ble.ACTION_CONNECT_FAILED";
  /**
   * Compared with getPhonePlatform() in onCreate; any other value closes the activity before any
   * view or listener is set up.
   */
  private static final int PLATFORM_IOS = 2;
  private static final int MSG_FINISH = 1;
  private static final int MSG_CONNECT_RESULT = 2;
  /**
   * Ten seconds: how long the result page stays after a failure before MSG_FINISH closes the
   * activity.
   */
  private static final long FINISH_DELAY_MILLIS = 10000;

  private CallbackHandler handler = new CallbackHandler(this);

  private View tipsPage;
  private View connectPage;
  private View resultPage;
  private View connectButton;
  private View downloadButton;
  private View connectAgainButton;

  /**
   * Keeps registration and removal to once each. When onCreate finishes early, onDestroy still
   * runs, and the false flag stops unregisterReceiver from being called on a receiver that was
   * never registered, which would throw IllegalArgumentException.
   */
  private boolean connectListenerAdded;
  /**
   * Set by startConnect and cleared only here in the failure receiver, so one attempt yields at
   * most one failure result and failure broadcasts arriving outside an attempt are dropped.
   */
  private boolean connecting;

  private BroadcastReceiver connectFailedReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      LogUtil.debug(TAG, "onReceive: %s", intent);
      if (ACTION_CONNECT_FAILED.equals(intent.getAction()) && connecting) {
        connecting = false;
        // arg1 0 encodes failure; handleMessage treats only arg1 == 1 as success.
        handler.obtainMessage(MSG_CONNECT_RESULT, 0, 0).sendToTarget();
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    LogUtil.debug(TAG, "onCreate: %s", getIntent());
    int platform = WearInfoPreferences.getInstance(this).getPhonePlatform();
    if (platform != PLATFORM_IOS) {
      LogUtil.warn(TAG, "Only available when paired with iOS: %d", platform);
      // The return skips setContentView and initViews, so the page fields stay null and nothing
      // else in onCreate may run for a non-iOS phone.
      finish();
      return;
    }

    setContentView(R.layout.activity_ios_connect);

    initViews();
    // initViews must come first because processIntent shows pages; the listener is added
    // afterwards so a result arriving during setup is still queued.
    processIntent();
    addConnectListener();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    LogUtil.debug(TAG, "onNewIntent: %s", intent);
    // Replacing the intent lets processIntent read the new extras; getIntent would otherwise keep
    // returning the launch intent.
    setIntent(intent);
    processIntent();
  }

  private void initViews() {
    tipsPage = findViewById(R.id.tips_page);
    connectButton = tipsPage.findViewById(R.id.connect_btn);
    downloadButton = tipsPage.findViewById(R.id.download_btn);
    connectButton.setOnClickListener(this);
    downloadButton.setOnClickListener(this);

    connectPage = findViewById(R.id.connect_page);

    resultPage = findViewById(R.id.result_page);
    connectAgainButton = resultPage.findViewById(R.id.connect_again);
    connectAgainButton.setOnClickListener(this);

    // The app name fills the placeholder in the tips text, the download button label and the
    // failure text.
    String hostDevice = CompanionAppUtils.getAppName(this);

    TextView tipsDesc = findViewById(R.id.connect_tips_desc);
    tipsDesc.setText(getString(R.string.ios_connect_tips_desc, hostDevice));

    TextView downloadBtnText = findViewById(R.id.download_btn_text);
    downloadBtnText.setText(getString(R.string.ios_connect_download_btn, hostDevice));

    TextView failDesc = findViewById(R.id.connect_fail_desc);
    failDesc.setText(getString(R.string.ios_connect_fail_desc, hostDevice));
  }

  private void showTipsPage() {
    connectPage.setVisibility(View.GONE);
    resultPage.setVisibility(View.GONE);
    tipsPage.setVisibility(View.VISIBLE);
  }

  private void showConnectPage() {
    tipsPage.setVisibility(View.GONE);
    resultPage.setVisibility(View.GONE);
    connectPage.setVisibility(View.VISIBLE);
  }

  private void showResultPage() {
    tipsPage.setVisibility(View.GONE);
    connectPage.setVisibility(View.GONE);
    resultPage.setVisibility(View.VISIBLE);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    LogUtil.debug(TAG, "onDestroy");
    removeConnectListener();
  }

  private void addConnectListener() {
    if (!connectListenerAdded) {
      LogUtil.debug(TAG, "addConnectListener");
      connectListenerAdded = true;
      MessageProxyClient.getInstance().addListener(this);
      IntentFilter filter = new IntentFilter(ACTION_CONNECT_FAILED);
      registerReceiver(connectFailedReceiver, filter);
    }
  }

  private void removeConnectListener() {
    if (connectListenerAdded) {
      LogUtil.debug(TAG, "removeConnectListener");
      connectListenerAdded = false;
      MessageProxyClient.getInstance().removeListener(this);
      unregisterReceiver(connectFailedReceiver);
    }
  }

  @Override
  public void onClick(View v) {
    if (connectButton == v || connectAgainButton == v) {
      showConnectPage();
      startConnect();
    } else if (downloadButton == v) {
      startRemoteActivity(this);
    }
  }

  @Override
  public void handleMessage(Message msg) {
    LogUtil.debug(TAG, "handleMessage: %s", msg);
    switch (msg.what) {
      case MSG_CONNECT_RESULT:
        handleConnectResult(msg.arg1 == 1);
        break;
      case MSG_FINISH:
        finish();
        break;
    }
  }

  /**
   * Precedence: an existing connection wins and reports success at once, then the auto_connect
   * extra (default false) starts an attempt, else the tips page waits for a tap.
   */
  private void processIntent() {
    boolean auto = getIntent().getBooleanExtra("extra.auto_connect", false);
    boolean connected = isConnected();
    LogUtil.debug(TAG, "processIntent, auto: %s, connected: %s", auto, connected);
    if (connected) {
      handleConnectResult(true);
    } else if (auto) {
      showConnectPage();
      startConnect();
    } else {
      showTipsPage();
    }
  }

  private boolean isConnected() {
    // A MessageProxyException is logged and counted as not connected, so the user falls through to
    // the connect or tips page.
    try {
      return MessageProxyClient.getInstance().isConnected();
    } catch (MessageProxyException e) {
      LogUtil.debugException(TAG, "Failed to check iOS connectivity", e);
    }
    return false;
  }

  private void startConnect() {
    LogUtil.debug(TAG, "connecting now...");
    // Keeps the display awake while waiting for a result.
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // A retry from the result page cancels the pending auto-close, so the new attempt is not cut
    // off ten seconds after the earlier failure.
    handler.removeMessages(MSG_FINISH);
    connecting = true;
    Intent intent = new Intent(ACTION_CONNECT);
    // Restricting the broadcast to this app's package means only its own receivers get the connect
    // request.
    intent.setPackage(getPackageName());
    sendBroadcast(intent);
  }

  private void handleConnectResult(boolean connected) {
    LogUtil.debug(TAG, "onConnectResult: %s", connected);
    // Success shows a toast, calls IosConnectHelper.onConnected, passes false to
    // AppConfig.setEnabled, returns RESULT_OK and closes; failure keeps the activity open on the
    // result page.
    if (connected) {
      Toast.makeText(this, R.string.ios_connect_success_text, Toast.LENGTH_LONG).show();
      IosConnectHelper.onConnected(this);
      AppConfig.setEnabled(this, false);
      setResult(RESULT_OK);
      finish();
    } else {
      showResultPage();
      handler.sendEmptyMessageDelayed(MSG_FINISH, FINISH_DELAY_MILLIS);
    }
  }

  @Override
  public void onMessageReceived(MessageInfo msgInfo) {
  }

  @TargetApi(24)
  public void startRemoteActivity(Context context) {
    RemoteIntent.startRemoteActivity(context, CompanionAppUtils.getDownloadIntent(context),
        new ResultReceiver(new Handler()) {
          @Override
          protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            LogUtil.debug(TAG, "startRemoteActivity result: %d", resultCode);
            // Any result code other than RESULT_OK means the download page could not be opened on
            // the phone, so a disconnected notice is shown.
            if (resultCode != RemoteIntent.RESULT_OK) {
              Toast.makeText(context, R.string.companion_disconnected_title, Toast
                  .LENGTH_LONG).show();

            }
          }
        });
  }

  @Override
  public void onConnectedNodesChanged(List<NodeInfo> connectedNodes) {
    LogUtil.debug(TAG, "onConnectedNodesChanged: %s", connectedNodes);
    // Any non-empty list counts as success whichever node it holds; an empty list is ignored, so a
    // disconnect never reports failure here.
    if (connectedNodes.size() > 0) {
      handler.obtainMessage(MSG_CONNECT_RESULT, 1, 0).sendToTarget();
    }
  }
}
