/*
 * Connects the phone to a recorder's Wi-Fi access point, runs a token handshake over the client
 * link, and then carries file listing, transfer, delete and stop requests over it. Results go to
 * one WifiEventListener, always posted through ThreadPool. connectWifiWithTimeout checks the app
 * key, starts the timeout message and asks RecorderWifiManager to connect. Wi-Fi and client events
 * come back through the listener methods here. A hello whose encoded sn matches triggers the
 * handshake, and success cancels the timeout. A file content sync is tracked by FileSyncSession,
 * which spots gaps in packet offsets, stops the sync and resends from the last good position.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.os.Handler;
import android.os.Message;

import com.torsatec.penblesdk.Constants;
import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.entity.WifiStatus;

import java.util.Locale;
import java.util.concurrent.ThreadPoolExecutor;

public class WifiAgent
		implements WifiEventSink, BleClient.Listener, RecorderWifiManager.Listener {

	private final Context context;
	private final String appKey;
	private final TimeoutHandler handler;
	private final RecorderWifiManager wifiManager;
	private final BleClient bleClient;

	/**
	 * Static, so it is shared by all instances; the latest client hello sets it, and getFileList
	 * passes it to the accumulator.
	 */
	private static int protocolVersion = 1;
	/**
	 * Rejects a second connect while a previous connect task is still running; the task clears it
	 * at its end, even after a failure.
	 */
	private boolean connecting = false;
	/**
	 * sn is compared with the hello's encoded sn, and token is sent in the handshake; both are set
	 * by a connect and cleared to "" on Wi-Fi disconnect.
	 */
	private String sn = "";
	private String token = "";
	private WifiEventListener listener;
	private WifiInfo wifiInfo;
	private boolean handshakeOk = false;
	private boolean charging = false;
	/**
	 * -1 stands for unknown until the first ping, so a first ping with a real value always differs
	 * and is reported.
	 */
	private int battery = -1;
	private int temperature = -1;
	/**
	 * True between a stop sent because of packet loss and the next sendFileRequest. While it is
	 * set, offset gaps only extend the watchdog, and a last packet restarts the sync.
	 */
	private boolean packetLossStopSync = false;

	public WifiAgent(Context context, String appKey) {
		logDebug("--- create ---");
		this.context = context;
		this.appKey = appKey;
		// A Handler built with no Looper binds to the constructing thread's Looper, so this object
		// must be created on a thread that has one.
		this.handler = new TimeoutHandler();
		this.wifiManager = new RecorderWifiManager(context);
		this.wifiManager.setEventSink(this);
		this.bleClient = new BleClient();
		this.bleClient.addListener(this);
	}

	private void logInfo(String message) {
		Logger.info("WifiAgentImpl", message);
	}

	private void logDebug(String message) {
		Logger.debug("WifiAgentImpl", message);
	}

	public void connectWifi(String sn, String token, String ssid, String wifiPwd) {
		connectWifiWithTimeout(sn, token, ssid, wifiPwd, 0);
	}

	public void connectWifiWithTimeout(final String sn, final String token, final String ssid, final String wifiPwd,
			final int connectTimeout) {
		if (connecting) {
			Logger.info("WifiAgentImpl", "frequently connectionWifi ignore!!!");
			return;
		}

		Logger.debug("WifiAgentImpl", String.format(Locale.getDefault(),
				"connectWifi sn:%s token:%s ssid:%s passWord:%s connectTimeout:%d", sn, "***", ssid, "***",
				connectTimeout));
		// Set before the task is submitted so a call made while the task is queued is already
		// rejected.
		connecting = true;

		// A new executor per call; shutdown right after execute lets the queued task finish and
		// then lets the thread end.
		ThreadPoolExecutor connectWifiThread = ThreadPool.createExecutor("connectionBLE");
		connectWifiThread.execute(new Runnable() {
			@Override
			public void run() {
				Logger.debug("WifiAgentImpl", "start validCustomer");
				// A failed validation is reported, but the connect still goes on if isEnabled
				// returns true below.
				if (CustomerValidator.getInstance().validate(context, appKey)) {
					logDebug("validCustomer result: Pass");
				} else {
					logInfo("validCustomer result: Fail");
					notifyConnectFailed(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_APP_KEY_NOT_MATCH);
				}

				if (CustomerValidator.getInstance().isEnabled()) {
					// 0x11170 is 70000 ms, used when no positive timeout is given; TIMEOUT_CODE is
					// 1, the same value every removeMessages(1) cancels.
					int timeout = connectTimeout > 0 ? connectTimeout : 0x11170;
					handler.sendEmptyMessageDelayed(TimeoutHandler.TIMEOUT_CODE, timeout);

					WifiAgent.this.sn = sn;
					WifiAgent.this.token = token;
					try {
						// A false return is reported at once. An exception is only logged, so the
						// pending timeout message reports the failure later.
						if (!wifiManager.connect(ssid, wifiPwd, 1, timeout)) {
							logInfo("Wifi Connect Fail");
							notifyConnectFailed(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL);
						}
					} catch (Exception e) {
						Logger.error("WifiAgentImpl", e);
					}
				}

				connecting = false;
			}
		});
		connectWifiThread.shutdown();
	}

	@Override
	public void onClientConnected() {
		logDebug("clientConnected");
	}

	@Override
	public void onClientReceived(byte[] clientData) {
		logDebug("Other clientReceived dataLength:" + clientData.length);
	}

	@Override
	public void onClientSayHello(ClientHello clientHello) {
		logDebug("clientSayHello:" + clientHello);
		protocolVersion = clientHello.getProtocolVersion();
		// The match ignores case on both sides. On a mismatch nothing is sent, and the connect
		// timeout stays armed.
		if (StringUtil.encode(sn).toUpperCase().equals(clientHello.getEncodedSn().toUpperCase())) {
			WifiRequest request = new WifiRequest(new int[]{1}, new HandshakeRequest(token).toBytes(), true,
					new ResponseCallback() {
						@Override
						public void onResponse(byte[] data) {
							// Cancelling the timeout first means a late timeout cannot report
							// failure after the handshake has answered.
							handler.removeMessages(1);
							HandshakeResponse handshakeResponse = null;

							try {
								handshakeResponse = new HandshakeResponse(data);
							} catch (Exception e) {
								Logger.error("WifiAgentImpl", e, "HandshakeReq");
							}
							// A response that fails to parse counts as a handshake failure, the
							// same as a nonzero status.
							if (handshakeResponse != null && handshakeResponse.getStatus() == 0) {
								handshakeOk = true;
								if (listener != null) {
									ThreadPool.post(new Runnable() {
										public void run() {
											listener.onClientConnected();
										}
									}, "handshake_success");
								}
							} else {
								handshakeOk = false;
								if (listener != null) {
									ThreadPool.post(new Runnable() {
										public void run() {
											listener
													.onConnectFailed(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_HANDSHAKE_FAIL);
										}
									}, "handshake_fail");
								}
							}

						}
					});
			bleClient.send(request);
		} else {
			logDebug("---connect WiFi Miss Match---");
		}

	}

	@Override
	public void onClientDisconnect() {
		logDebug("clientDisconnect");
		// Listeners hear of a disconnect only after a successful handshake; a drop before that is
		// silent.
		if (handshakeOk && listener != null) {
			ThreadPool.post(new Runnable() {
				public void run() {
					listener.onClientDisconnect();
				}
			}, "clientDisconnect");
		}

		handshakeOk = false;
	}

	@Override
	public void onClientError(ClientError clientError) {
		logInfo("clientUniversalErr:" + clientError);
	}

	@Override
	public void onWifiDisconnected() {
		// The client is reset on every disconnect event. State is cleared and listeners are told
		// only if a connect had stored wifiInfo, so repeated events report once.
		bleClient.reset();
		if (wifiInfo != null) {
			wifiInfo = null;
			handshakeOk = false;
			charging = false;
			battery = -1;
			temperature = -1;
			sn = "";
			token = "";
			if (listener != null) {
				ThreadPool.post(new Runnable() {
					public void run() {
						listener.onWifiDisconnected();
					}
				}, "wifiDisconnected");
			}
		}

	}

	@Override
	public void onWifiConnected() {
		WifiInfo info = wifiManager.getWifiInfo();
		// With no WifiInfo available the event is ignored and isReady stays false.
		if (info != null) {
			bleClient.onWifiConnected();
			wifiInfo = info;
			if (listener != null) {
				ThreadPool.post(new Runnable() {
					public void run() {
						listener.onWifiConnected();
					}
				}, "wifiConnected");
			}
		}

	}

	@Override
	public void onConnectFail() {
		logInfo("Wifi Connect Fail");
		notifyConnectFailed(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_WIFI_CONNECT_FAIL);
	}

	@Override
	public void onConnectTimeout() {
		notifyConnectFailed(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_TIMEOUT);
	}

	@Override
	public void onWifiScanFinish() {
		if (listener != null) {
			ThreadPool.post(new Runnable() {
				public void run() {
					listener.onWifiScanFinish();
				}
			}, "wifiScanFinish");
		}
	}

	@Override
	public void onWifiStatusChange(WifiStatus oldStatus, WifiStatus newStatus) {
		if (listener != null) {
			ThreadPool.post(new Runnable() {
				public void run() {
					listener.onWifiStatusChange(oldStatus, newStatus);
				}
			}, "wifiStatusChange");
		}
	}

	@Override
	public void onClientPing(ClientPing clientPing) {
		logDebug("clientPing:" + clientPing);
		boolean isCharging = clientPing.isCharging();
		int batteryLevel = clientPing.getBattery();
		int temperature = clientPing.getTemperature();
		// Reported only when one of the three values changes. For example, with battery -1
		// initially, a ping with battery 80 notifies, and a second identical ping does not.
		if (charging != isCharging || battery != batteryLevel || this.temperature != temperature) {
			charging = isCharging;
			battery = batteryLevel;
			this.temperature = temperature;
			if (listener != null) {
				ThreadPool.post(new Runnable() {
					public void run() {
						listener.onBatteryChanged(charging, battery, WifiAgent.this.temperature);
					}
				}, "batteryInfoUpdate");
			}
		}

		logDebug("send HeartbeatPong");
		// A pong answers every ping, whether or not anything changed.
		bleClient.send(new WifiRequest(new HeartbeatPong().toBytes()));
	}

	@Override
	public void onClientTips(TipsResponse tips) {
		if (listener != null) {
			ThreadPool.post(new Runnable() {
				public void run() {
					listener.onClientTips(tips);
				}
			}, "clientTips");
		}
	}

	@Override
	public void onServerPortUsed() {
		// Cancels the pending connect timeout so only the port failure is reported.
		handler.removeMessages(1);
		handshakeOk = false;
		if (listener != null) {
			ThreadPool.post(new Runnable() {
				public void run() {
					listener.onConnectFailed(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_SERVER_PORT_USED);
				}
			}, "handshake_fail");
		}

	}

	@Override
	public void setListener(WifiEventListener wifiEventListener) {
		listener = wifiEventListener;
	}

	@Override
	public void onDeviceFound(String deviceIdentifier, BleDevice pairedDevice) {
		String deviceId = pairedDevice.getDeviceId();
		String name = pairedDevice.getName();
		String ssid;
		// With a blank name the ssid is the name itself. For example, name "Pen" and getDeviceId()
		// "ABCDEFGH12" give ssid "Pen-GH12" and password "CDEFGH12".
		if (!StringUtil.isBlank(name)) {
			ssid = name + "-" + deviceId.substring(deviceId.length() - 4);
		} else {
			ssid = name;
		}

		// getDeviceId() must be at least 8 characters long, or substring throws.
		String password = deviceId.substring(deviceId.length() - 8);
		// getDeviceId() becomes sn, compared with the hello, and deviceIdentifier becomes the
		// token sent in the handshake.
		connectWifi(pairedDevice.getDeviceId(), deviceIdentifier, ssid, password);
	}

	@Override
	public boolean isReady() {
		// Needs only a stored WifiInfo; a completed handshake is not required.
		return wifiInfo != null && token != null;
	}

	@Override
	public boolean isWifiConnected() {
		return wifiManager.isConnected();
	}

	@Override
	public boolean enableWifi(boolean enable) {
		return wifiManager.setWifiEnabled(enable);
	}

	@Override
	public void onDeviceSwitchBtMode(BtModeResult btModeResult) {
		bleClient.reset();
		if (listener != null) {
			ThreadPool.post(new Runnable() {
				public void run() {
					listener.onDeviceSwitchBtMode(btModeResult);
				}
			}, "deviceSwitchBtMode");
		}
	}

	@Override
	public void getFileList(long sessionId, boolean isPage, WifiResponseCallback<FileListResponse> folderEntity) {
		// A fresh accumulator per call collects the chunks of a possibly multi-part list, keyed by
		// its session key and the latest protocol version.
		FileListAccumulator dataSession = FileListAccumulator.create();
		dataSession.init(sessionId, protocolVersion);
		WifiRequest request = new WifiRequest(new int[]{11},
				new FileListRequest(dataSession.getSessionKey(), sessionId, isPage).toBytes(), false,
				new ResponseCallback() {
					@Override
					public void onResponse(byte[] data) {
						// Each response chunk is appended. The callback fires only once the
						// accumulator reports complete, or with null if a chunk cannot be parsed.
						try {
							dataSession.append(data);
						} catch (Exception e) {
							Logger.error("WifiAgentImpl", e, "wifi getFileList Error");
							bleClient.setFileState(11);
							if (folderEntity != null) {
								folderEntity
										.onResult(null);
							}

							return;
						}

						if (folderEntity != null && dataSession.isComplete()) {
							bleClient.setFileState(11);
							folderEntity
									.onResult(dataSession.getResult());
						}

					}
				});
		bleClient.send(request);
	}

	@Override
	public void requestFile(long sessionId, int filePosition, int Position, int size,
			WifiResponseCallback<FileStatusResponse> callback1,
			WifiResponseCallback<FileContentResponse> callback2) {
		sendFileRequest(sessionId, filePosition, Position, size, false, callback1, callback2);
	}

	@Override
	public void deleteFile(long sessionId, int File, WifiResponseCallback<FileDeleteResponse> callback) {
		WifiRequest request = new WifiRequest(new int[]{14}, new FileDeleteRequest(sessionId, File).toBytes(), true,
				new ResponseCallback() {
					@Override
					public void onResponse(byte[] data) {
						FileDeleteResponse deleteResponse = null;

						try {
							// A response that fails to parse reaches the callback as null.
							deleteResponse = new FileDeleteResponse(data);
						} catch (Exception e) {
							Logger.error("WifiAgentImpl", e, "fileDelete Error");
						}

						if (callback != null) {
							callback.onResult(deleteResponse);
						}

					}
				});
		bleClient.send(request);
	}

	public void stopFileSync(long sessionId, int File, WifiResponseCallback<FileStopResponse> callback) {
		WifiRequest request = new WifiRequest(new int[]{15}, new FileStopRequest(sessionId, File).toBytes(), true,
				new ResponseCallback() {
            @Override
            public void onResponse(byte[] data) {
                // Skipped when the stop came from packet-loss handling, because the sync is about
                // to restart rather than end.
                if (!packetLossStopSync) {
                    bleClient.setFileState(13);
                }

                FileStopResponse stopResponse = null;

                try {
                    stopResponse = new FileStopResponse(data);
                } catch (Exception e) {
                    Logger.error("WifiAgentImpl", e, "fileSyncStop Error");
                }

                if (callback != null) {
                    callback.onResult(stopResponse);
                }

            }
        });
		bleClient.send(request);
	}

	private void sendFileRequest(final long sessionId, final int File, final int fileOffset, final int size,
			final boolean resendPending, final WifiResponseCallback<FileStatusResponse> callback1,
			final WifiResponseCallback<FileContentResponse> callback2) {
		// Cleared on every request, including restarts, so the new session handles gaps normally
		// again.
		packetLossStopSync = false;
		// Type codes 12 and 13 route both status and content responses of this sync to the same
		// FileSyncSession.
		WifiRequest request = new WifiRequest(new int[]{12, 13},
				new FileContentRequest(sessionId, File, fileOffset, size).toBytes(), false,
				new FileSyncSession(this, fileOffset, resendPending, sessionId, File, size, callback1,
						callback2));
		bleClient.send(request);
	}

	private void notifyConnectFailed(final Constants.ConnectWifiFailed failed) {
		// Cancels the timeout so a failure already reported is not followed by a timeout report;
		// listener exceptions are logged, not thrown.
		handler.removeMessages(1);
		logInfo("wifiConnectFail-" + failed);
		if (listener != null) {
			ThreadPool.post(new Runnable() {
				public void run() {
					try {
						listener.onConnectFailed(failed);
					} catch (Exception e) {
						Logger.info("WifiAgentImpl", "wifiConnectFail-" + String.valueOf(failed), e);
					}

				}
			}, "wifiConnectFail");
		}

	}

	@SuppressLint("HandlerLeak")
	private class TimeoutHandler extends Handler {
		static final int TIMEOUT_CODE = 1;

		@Override
		public void handleMessage(Message paramMessage) {
			super.handleMessage(paramMessage);
			if (paramMessage.what == 1) {
				// Drops any further queued timeout so only one timeout failure is reported.
				removeMessages(1);
				notifyConnectFailed(Constants.ConnectWifiFailed.CONNECT_WIFI_FAILED_TIMEOUT);
			}
		}
	}

	// Receives status and content packets of a file sync and restarts the sync when packets are lost.
	private static class FileSyncSession
			implements ResponseCallback {

		private final WifiAgent wifiAgent;
		/**
		 * Despite its name this holds the starting file offset; the last-packet check compares it
		 * with lastPosition to see whether any data arrived.
		 */
		private final int folderEntity;
		private final long sessionId;
		private final int File;
		private final int size;
		private final WifiResponseCallback<FileStatusResponse> callback1;
		private final WifiResponseCallback<FileContentResponse> callback2;
		/**
		 * Next expected offset, advanced by each in-order packet's data length; restarts resume
		 * from here.
		 */
		private int lastPosition;
		/**
		 * True while a loss restart is in progress or when the session itself is a restart. While
		 * set, successful status responses are not reported and a last packet is not delivered.
		 */
		private boolean resendPending;
		/**
		 * Ensures only one of the stop response, the last packet or the watchdog restarts the sync
		 * for this session.
		 */
		private boolean syncStopped;
		/**
		 * Milliseconds left before the watchdog fires, counted down in 10 ms steps by
		 * TimeoutWatcher.
		 */
		private long remainingTimeout;
		private ThreadPoolExecutor timeoutExecutor;
		private final Runnable timeoutTask;

		FileSyncSession(WifiAgent wifiAgent, int fileOffset, boolean resendPending, long sessionId, int File,
				int size, WifiResponseCallback<FileStatusResponse> callback1,
				WifiResponseCallback<FileContentResponse> callback2) {
			this.wifiAgent = wifiAgent;
			folderEntity = fileOffset;
			this.sessionId = sessionId;
			this.File = File;
			this.size = size;
			this.callback1 = callback1;
			this.callback2 = callback2;
			lastPosition = fileOffset;
			this.resendPending = resendPending;
			syncStopped = false;
			remainingTimeout = 5000L;
			timeoutExecutor = null;
			timeoutTask = new TimeoutWatcher(this);
		}

		private void startTimeout() {
			// Resetting on every call means each further gap pushes the deadline back by 5000 ms;
			// the watcher thread is started only once.
			remainingTimeout = 5000L;
			if (timeoutExecutor == null) {
				timeoutExecutor = ThreadPool.createExecutor("TimeoutSyncFileStopWifi");
				timeoutExecutor.execute(timeoutTask);
			}
		}

		private void stopTimeout() {
			// Shutting down and nulling the executor makes the watcher loop return at its next
			// check without restarting.
			if (timeoutExecutor != null) {
				timeoutExecutor.shutdown();
				timeoutExecutor = null;
			}
		}

		@Override
		public void onResponse(byte[] data) {
			FileStatusResponse statusResponse = null;
			// 12 is a status response and 13 a content packet; any other type is ignored.
			int type = ProtocolUtil.getType(data);
			boolean hasLossPacket = true;
			switch (type) {
				case 12:
					try {
						statusResponse = new FileStatusResponse(data);
					} catch (Exception e) {
						Logger.error("WifiAgentImpl", e, "onFileStatusResponse Error");
					}

					// An unparsable status or one above zero counts as loss.
					if (statusResponse == null || statusResponse.getStatus() > 0) {
						hasLossPacket = true;
						wifiAgent.bleClient.setFileState(12);
					} else {
						hasLossPacket = false;
					}

					// In a restarted session a successful status is not reported again; a failed
					// one always is.
					if (!resendPending || hasLossPacket) {
						if (callback1 != null) {
							callback1.onResult(statusResponse);
						}
					}
					break;
				case 13:
					FileContentResponse contentResponse = null;

					try {
						contentResponse = new FileContentResponse(data);
					} catch (Exception e) {
						Logger.error("WifiAgentImpl", e, "onFileContentResponse Error");
					}

					if (contentResponse != null) {
						// Packets from another session are dropped without moving lastPosition.
						if (contentResponse.getSessionId() != sessionId) {
							wifiAgent.logInfo("sessionId Mismatch:" + sessionId + " this session:" + contentResponse);
							return;
						}

						if (contentResponse.isLastPacket()) {
							// After a loss stop, the last packet of the old stream restarts the
							// sync from lastPosition, unless a restart has already happened.
							if (wifiAgent.packetLossStopSync) {
								if (!syncStopped) {
									syncStopped = true;
									stopTimeout();
									wifiAgent.logDebug("---isPacketLossStopSync---");
									ThreadPool.post(new ResendTask(this), "wifiFileSync");
								}
							} else if (lastPosition != folderEntity && !resendPending) {
								wifiAgent.bleClient.setFileState(13);
								if (callback2 != null) {
									callback2.onResult(contentResponse);
								}
							}
						} else {
							int fileOffset = contentResponse.getFileOffset();
							// For example, lastPosition 2048 and offset 3072 give 1024 lost bytes,
							// which starts a stop and resend. A negative gap is only logged, and
							// the out-of-order packet is never delivered.
							int lossPacketSize = fileOffset - lastPosition;
							if (lossPacketSize != 0) {
								wifiAgent.logInfo(
										"lastPosition:" + lastPosition + " fileOffset:" + fileOffset + " lossPacketSize:"
												+ lossPacketSize + " isPacketLossStopSync:" + wifiAgent.packetLossStopSync);
								if (wifiAgent.packetLossStopSync) {
									// Gaps still arriving after the stop keep extending the
									// watchdog instead of starting another resend.
									startTimeout();
								} else if (lossPacketSize >= 0 && !resendPending) {
									resendPending = true;
									wifiAgent.logInfo(
											"start resend syncFileStart(sessionId:" + sessionId + ",lastPosition:"
													+ lastPosition + ")");
									ThreadPool.post(new LossResendTask(this), "fileSyncLossPkgStop");
								}
							} else {
								// An in-order packet ends any pending resend state.
								resendPending = false;
								lastPosition += contentResponse.getData().length;
								if (callback2 != null) {
									callback2.onResult(contentResponse);
								}
							}
						}
					}
					break;
				default:
					break;
			}

		}

		private static class RestartSyncTask implements Runnable {
			private final StopSyncCallback callback;

			RestartSyncTask(StopSyncCallback callback) {
				this.callback = callback;
			}

			/**
			 * Runs when the stop response arrives and resumes from lastPosition as a restarted
			 * session.
			 */
			public void run() {
				FileSyncSession session = callback.task.session;
				session.wifiAgent
						.sendFileRequest(session.sessionId, session.File, session.lastPosition, session.size,
								true, session.callback1, session.callback2);
			}
		}

		private static class StopSyncCallback
				implements WifiResponseCallback<FileStopResponse> {
			final LossResendTask task;

			StopSyncCallback(LossResendTask task) {
				this.task = task;
			}

			public void onResult(FileStopResponse response) {
				FileSyncSession session = task.session;
				// Whichever of the stop response, the last packet or the watchdog comes first does
				// the restart; syncStopped blocks the others.
				if (!session.syncStopped) {
					session.stopTimeout();
					session.syncStopped = true;
					ThreadPool.post(new RestartSyncTask(this), "wifiFileSync");
				}
			}
		}

		private static class LossResendTask implements Runnable {
			final FileSyncSession session;

			LossResendTask(FileSyncSession session) {
				this.session = session;
			}

			/**
			 * Sends the stop and then sets the flag, so the stop response skips setFileState(13)
			 * and later gaps extend the watchdog that starts here.
			 */
			public void run() {
				StopSyncCallback stopCallback = new StopSyncCallback(this);
				session.wifiAgent.stopFileSync(session.sessionId, session.File, stopCallback);
				session.wifiAgent.packetLossStopSync = true;
				session.startTimeout();
			}
		}

		private static class ResendTask implements Runnable {
			final FileSyncSession session;

			ResendTask(FileSyncSession session) {
				this.session = session;
			}

			/**
			 * Restart triggered by the last packet of the stopped stream.
			 */
			public void run() {
				session.wifiAgent
						.sendFileRequest(session.sessionId, session.File, session.lastPosition, session.size,
								true, session.callback1, session.callback2);
			}
		}

		private static class TimeoutResendTask implements Runnable {
			final FileSyncSession.TimeoutWatcher watcher;

			TimeoutResendTask(FileSyncSession.TimeoutWatcher watcher) {
				this.watcher = watcher;
			}

			/**
			 * Restart triggered by the watchdog expiring.
			 */
			public void run() {
				FileSyncSession session = watcher.session;
				session.wifiAgent
						.sendFileRequest(session.sessionId, session.File, session.lastPosition, session.size,
								true, session.callback1, session.callback2);
			}
		}

		// Waits out the remaining timeout and restarts the sync if it is still stopped after packet loss.
		private static class TimeoutWatcher implements Runnable {

			private final FileSyncSession session;

			TimeoutWatcher(FileSyncSession session) {
				this.session = session;
			}

			public void run() {
				// The loop runs while the count is not negative, so 5000 ms takes 501 steps of 10
				// ms, and it exits early if the executor is shut down or replaced by null.
				while (session.remainingTimeout >= 0L) {
					try {
						Thread.sleep(10L);
					} catch (InterruptedException e) {
						Logger.error("WifiAgentImpl", e);
					}

					session.remainingTimeout -= 10L;
					if (session.timeoutExecutor == null || session.timeoutExecutor.isShutdown()) {
						return;
					}
				}

				// After expiry the sync restarts only if the loss stop is still active, the
				// watcher was not stopped meanwhile, and no other path has restarted it.
				if (session.wifiAgent.packetLossStopSync && session.timeoutExecutor != null && !session.timeoutExecutor
						.isShutdown()) {
					if (session.syncStopped) {
						return;
					}
					session.syncStopped = true;
					session.wifiAgent.logDebug("---handleMessage isPacketLossStopSync wifi---");
					ThreadPool.post(new TimeoutResendTask(this), "wifiFileSync");
				}

				// Always releases the executor afterwards, so a later startTimeout can start a new
				// watcher.
				session.stopTimeout();
			}
		}
	}
}
