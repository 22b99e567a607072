/*
 * Connects a BLE agent and a Wi-Fi agent to any number of app listeners, and keeps one shared
 * agent through getInstance. The constructor builds both managers, stores them in static fields
 * and gives each a callback object that fans every event out to the matching listener list. Each
 * event is wrapped in a task handed to ThreadPool.execute; the task copies the list, calls each
 * listener in turn and logs a failure instead of throwing it. The listener lists stay null until
 * the first add call, so events raised before that are dropped. The constructor ends by starting a
 * background customer-code check.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;

import com.torsatec.penblesdk.Constants;
import com.torsatec.penblesdk.entity.BleDevice;
import com.torsatec.penblesdk.entity.BluetoothStatus;
import com.torsatec.penblesdk.entity.WifiStatus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TntAgent {
  /**
   * Shared by every instance: each constructor run replaces it, so getBleManager returns the
   * manager from the latest construction.
   */
  public static BleAgent bleManager;
  /**
   * Set in the constructor after bleManager and replaced on each construction in the same way.
   */
  public static WifiEventSink wifiManager;
  public static boolean active = true;
  @SuppressLint("StaticFieldLeak")
  public static TntAgent instance;
  public static boolean enabled = false;
  /**
   * Handed to both managers and to the customer check.
   */
  public final Context context;
  /**
   * The code that checkCustomer validates; it is also passed to both managers.
   */
  public final String customerCode;
  /**
   * Null until addDeviceListener first runs; every BLE callback tests for null and drops the event
   * if no listener was ever added.
   */
  public List<BleAgentCallback> deviceListeners;
  /**
   * Wi-Fi counterpart of deviceListeners: addWifiListener creates it and every Wi-Fi callback
   * reads it.
   */
  public List<WifiEventListener> wifiListeners;
  public static int version = 1;
  public static int defaultPort = 80;

  /**
   * Order matters: each manager gets its callback right after it is built, and the customer check
   * starts only once both are wired. Calling this directly skips the instance field but still
   * replaces both static managers.
   */
  public TntAgent(Context context, String customerCode) {
    this.context = context;
    this.customerCode = customerCode;
    bleManager = new BleAgentImpl(context, customerCode);
    // One anonymous callback covers all BLE events, and each method follows the same steps: skip
    // if there is no list, queue a task, copy the list, deliver the event, log on error.
    BleAgentCallback bleCallback = new BleAgentCallback() {
      @Override
      public void onBleConnectFail(Constants.ConnectBleFailed reason) {
        // Checked before queuing, so no task is created while no listener has been added.
        if (deviceListeners != null) {
          // The event is not delivered inline; when listeners run, and in what order across
          // events, depends on how ThreadPool runs its tasks.
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                // Checked again inside the task, because the task runs after the caller-side
                // check.
                if (deviceListeners != null) {
                  // Copying gives a fixed list to loop over; a listener added while this loop runs
                  // gets only later events.
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    // The task captures reason, so each listener sees the value that was passed to
                    // onBleConnectFail.
                    listener.onBleConnectFail(reason);
                  }
                  // Empties only the local copy; the registered listeners stay in place.
                  temp.clear();
                }
              } catch (Exception e) {
                // One try wraps the whole loop, so with listeners [L1, L2] an exception from L1 is
                // logged here and L2 never sees this event.
                Logger.logError("TntAgent", "TntAgent-bleConnectFail-" + reason, e);
              }
            }
          }, "TntAgent-bleConnectFail");
        }
      }

      // The wait time is forwarded unchanged; the log text and task name say handshakeWaitSure, so
      // search the log by that tag.
      @Override
      public void onHandshakeWait(long time) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onHandshakeWait(time);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                // time is appended to the text, so a wait of 5000 logs as
                // "TntAgent-handshakeWaitSure-5000".
                Logger.logError("TntAgent", "TntAgent-handshakeWaitSure-" + time, e);
              }
            }
          }, "TntAgent-handshakeWaitSure");
        }
      }

      // Scan failures take the same path, and the reason's string form ends the log text.
      @Override
      public void onScanFail(Constants.ScanFailed reason) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onScanFail(reason);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-scanFail-" + reason, e);
              }
            }
          }, "TntAgent-scanFail");
        }
      }

      // Each call becomes its own task, so a burst of scan results queues one task per device.
      @Override
      public void onScanDevice(BleDevice bdevice) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onScanDevice(bdevice);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                // The log text and task name spell this as scanBaleDeviceReceiver, so search the
                // log by that spelling.
                Logger.logError("TntAgent", "TntAgent-scanBaleDeviceReceiver-" + bdevice, e);
              }
            }
          }, "TntAgent-scanBaleDeviceReceiver");
        }
      }

      // Adapter status changes pass through as the same status object.
      @Override
      public void onBtStatusChange(BluetoothStatus status) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onBtStatusChange(status);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-btStatusChange-" + status, e);
              }
            }
          }, "TntAgent-btStatusChange");
        }
      }

      // Delivers DeviceStatus updates, which are logged under the tag deviceStatusRsp.
      @Override
      public void onDeviceStatus(DeviceStatus status) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onDeviceStatus(status);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-deviceStatusRsp-" + status, e);
              }
            }
          }, "TntAgent-deviceStatusRsp");
        }
      }

      // This event takes no argument, so the log text is the fixed tag with no value appended.
      @Override
      public void onSendMoreFailDisconnect() {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onSendMoreFailDisconnect();
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-sendMoreFailDisconnect", e);
              }
            }
          }, "TntAgent-sendMoreFailDisconnect");
        }
      }

      // The task name is batteryLevelUpdate, the same string the Wi-Fi onBatteryUpdate callback
      // uses, so log lines from the two paths share a prefix and differ only in the values after
      // it.
      @Override
      public void onBatteryLevel(int status) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onBatteryLevel(status);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-batteryLevelUpdate-" + status, e);
              }
            }
          }, "TntAgent-batteryLevelUpdate");
        }
      }

      @Override
      public void onChargingChange(boolean status) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onChargingChange(status);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-chargingStatusChange-" + status, e);
              }
            }
          }, "TntAgent-chargingStatusChange");
        }
      }

      // A reading of -60 logs as "TntAgent-rssiChange--60", with the minus sign following the
      // separator dash.
      @Override
      public void onRssiChange(int rssi) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onRssiChange(rssi);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-rssiChange-" + rssi, e);
              }
            }
          }, "TntAgent-rssiChange");
        }
      }

      // Listeners receive both values, but only mtu goes into the log text and status is left out.
      @Override
      public void onMtuChange(int mtu, boolean status) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onMtuChange(mtu, status);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-mtuChange-" + mtu, e);
              }
            }
          }, "TntAgent-mtuChange");
        }
      }

      // The mode-switch, record, storage and FOTA events below follow this pattern, and each
      // passes its result object on unchanged.
      @Override
      public void onWifiModeSwitch(WifiModeResult result) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onWifiModeSwitch(result);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                // result is concatenated, so its toString decides what the log shows, and a null
                // result prints as null.
                Logger.logError("TntAgent", "TntAgent-deviceSwitchWifiMode-" + result, e);
              }
            }
          }, "TntAgent-deviceSwitchWifiMode");
        }
      }

      // Record-start results are logged under the tag deviceOpRecordStart.
      @Override
      public void onRecordStart(RecordStartResult result) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onRecordStart(result);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-deviceOpRecordStart-" + result, e);
              }
            }
          }, "TntAgent-deviceOpRecordStart");
        }
      }

      // Start and stop reach listeners as separate tasks, so their order relative to each other
      // depends on ThreadPool.
      @Override
      public void onRecordStop(RecordStopResult result) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onRecordStop(result);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-deviceOpRecordStop-" + result, e);
              }
            }
          }, "TntAgent-deviceOpRecordStop");
        }
      }

      // Storage responses go out the same way and are logged under the tag deviceOpStorageRsp.
      @Override
      public void onStorageResult(StorageRsp result) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onStorageResult(result);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-deviceOpStorageRsp-" + result, e);
              }
            }
          }, "TntAgent-deviceOpStorageRsp");
        }
      }

      // This is the last BLE event; the finished callback object is then handed to bleManager.
      @Override
      public void onFotaResult(FotaResult result) {
        if (deviceListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (deviceListeners != null) {
                  List<BleAgentCallback> temp = new ArrayList<>(deviceListeners);
                  for (BleAgentCallback listener : temp) {
                    listener.onFotaResult(result);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-deviceFotaResult-" + result, e);
              }
            }
          }, "TntAgent-deviceFotaResult");
        }
      }
    };
    // Registered before the Wi-Fi manager is built, so BLE events are routed from this point on,
    // though they are dropped until a listener is added.
    bleManager.setCallback(bleCallback);
    // Replaces the shared wifiManager, just as bleManager was replaced above.
    wifiManager = new WifiAgent(context, customerCode);
    // Uses the same fan-out as the BLE callback but reads wifiListeners, so a listener added only
    // with addDeviceListener never sees these events.
    WifiEventListener wifiCallback = new WifiEventListener() {

      @Override
      public void onWifiConnected() {
        // Null means addWifiListener has never been called, and the event is dropped without
        // creating a task.
        if (wifiListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                // Checked again inside the task, for the same reason as on the BLE side.
                if (wifiListeners != null) {
                  // Copying a CopyOnWriteArrayList yields one consistent array even while another
                  // thread is adding listeners.
                  List<WifiEventListener> temp = new ArrayList<>(wifiListeners);
                  for (WifiEventListener listener : temp) {
                    listener.onWifiConnected();
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                // Nothing is appended after the trailing dash, so the log line ends with
                // "TntAgent-wifiConnected-".
                Logger.logError("TntAgent", "TntAgent-wifiConnected-", e);
              }
            }
          }, "TntAgent-wifiConnected");
        }
      }

      // No data is passed, so listeners learn only that a client connected and not which one.
      @Override
      public void onClientConnected() {
        if (wifiListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (wifiListeners != null) {
                  List<WifiEventListener> temp = new ArrayList<>(wifiListeners);
                  for (WifiEventListener listener : temp) {
                    listener.onClientConnected();
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-clientConnected-", e);
              }
            }
          }, "TntAgent-clientConnected");
        }
      }

      // Counterpart to onClientConnected, logged under the tag clientDisconnect.
      @Override
      public void onClientDisconnect() {
        if (wifiListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (wifiListeners != null) {
                  List<WifiEventListener> temp = new ArrayList<>(wifiListeners);
                  for (WifiEventListener listener : temp) {
                    listener.onClientDisconnect();
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-clientDisconnect-", e);
              }
            }
          }, "TntAgent-clientDisconnect");
        }
      }

      // Counterpart to onWifiConnected; like it, the log line ends with a bare dash.
      @Override
      public void onWifiDisconnected() {
        if (wifiListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (wifiListeners != null) {
                  List<WifiEventListener> temp = new ArrayList<>(wifiListeners);
                  for (WifiEventListener listener : temp) {
                    listener.onWifiDisconnected();
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-wifiDisconnected-", e);
              }
            }
          }, "TntAgent-wifiDisconnected");
        }
      }

      // Both statuses go to listeners, but only oldStatus is put into the error log text.
      @Override
      public void onWifiStatusChange(WifiStatus oldStatus, WifiStatus newStatus) {
        if (wifiListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (wifiListeners != null) {
                  List<WifiEventListener> temp = new ArrayList<>(wifiListeners);
                  for (WifiEventListener listener : temp) {
                    listener.onWifiStatusChange(oldStatus, newStatus);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-wifiStatusChange-" + oldStatus, e);
              }
            }
          }, "TntAgent-wifiStatusChange");
        }
      }

      // The failure value is forwarded as is and also ends the log text.
      @Override
      public void onWifiConnectFail(Constants.ConnectWifiFailed connectWifiFailed) {
        if (wifiListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (wifiListeners != null) {
                  List<WifiEventListener> temp = new ArrayList<>(wifiListeners);
                  for (WifiEventListener listener : temp) {
                    listener.onWifiConnectFail(connectWifiFailed);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-wifiConnectFail-" + connectWifiFailed, e);
              }
            }
          }, "TntAgent-wifiConnectFail");
        }
      }

      // Signals only that a scan finished; listeners get no results through this call.
      @Override
      public void onWifiScanFinish() {
        if (wifiListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (wifiListeners != null) {
                  List<WifiEventListener> temp = new ArrayList<>(wifiListeners);
                  for (WifiEventListener listener : temp) {
                    listener.onWifiScanFinish();
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-wifiScanFinish-", e);
              }
            }
          }, "TntAgent-wifiScanFinish");
        }
      }

      // response is forwarded unchanged, and its string form is appended to the log text.
      @Override
      public void onClientTips(TipsResponse response) {
        if (wifiListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (wifiListeners != null) {
                  List<WifiEventListener> temp = new ArrayList<>(wifiListeners);
                  for (WifiEventListener listener : temp) {
                    listener.onClientTips(response);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-clientTips-" + response, e);
              }
            }
          }, "TntAgent-clientTips");
        }
      }

      // Three values arrive in one call and are forwarded together in the same order.
      @Override
      public void onBatteryUpdate(boolean charging, int battery, int temperature) {
        if (wifiListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (wifiListeners != null) {
                  List<WifiEventListener> temp = new ArrayList<>(wifiListeners);
                  for (WifiEventListener listener : temp) {
                    listener.onBatteryUpdate(charging, battery, temperature);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                // The values are joined with dashes, so charging=true, battery=80 and
                // temperature=35 log as "TntAgent-batteryLevelUpdate-true-80-35".
                Logger.logError("TntAgent", "TntAgent-batteryLevelUpdate-" + charging + "-" + battery + "-" + temperature, e);
              }
            }
          }, "TntAgent-batteryLevelUpdate");
        }
      }

      // This last Wi-Fi event carries the Bluetooth mode result, yet it reaches only the Wi-Fi
      // listeners.
      @Override
      public void onBtModeSwitch(BtModeResult result) {
        if (wifiListeners != null) {
          ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
              try {
                if (wifiListeners != null) {
                  List<WifiEventListener> temp = new ArrayList<>(wifiListeners);
                  for (WifiEventListener listener : temp) {
                    listener.onBtModeSwitch(result);
                  }
                  temp.clear();
                }
              } catch (Exception e) {
                Logger.logError("TntAgent", "TntAgent-deviceSwitchBtMode-" + result, e);
              }
            }
          }, "TntAgent-deviceSwitchBtMode");
        }
      }
    };
    // Wired before checkCustomer, so both managers have their callbacks when the check starts.
    wifiManager.setListener(wifiCallback);

    // Runs last and returns at once, because the check itself is queued as a task.
    checkCustomer();
  }

  /**
   * Returns the one shared agent; context and customerCode are used only on the first call, so
   * getInstance(ctx, "B") after getInstance(ctx, "A") returns the agent built for "A".
   */
  public static TntAgent getInstance(Context context, String customerCode) {
    if (instance == null) {
      synchronized (TntAgent.class) {
        // Checked again under the lock, so a thread that waited for the lock does not build a
        // second agent.
        if (instance == null) {
          instance = new TntAgent(context, customerCode);
        }
      }
    }
    return instance;
  }

  /**
   * Changes a static flag shared by all agents; the flag is written before
   * CustomerValidator.refresh is called.
   */
  public static void setActive(boolean active) {
    TntAgent.active = active;
    CustomerValidator.getInstance().refresh();
  }

  /**
   * Static, so it needs no instance; it returns null until the first agent has been constructed.
   */
  public static BleAgent getBleManager() {
    return bleManager;
  }

  /**
   * Null until the first agent is constructed; after that it returns the manager made by the
   * latest construction.
   */
  public static WifiEventSink getWifiManager() {
    return wifiManager;
  }

  /**
   * The result reaches only the log, so the constructor never fails on a rejected code and callers
   * get no signal of the outcome.
   */
  public void checkCustomer() {
    // validate the customer code in the background; only a failure is logged
    ThreadPool.execute(new Runnable() {
      @Override
      public void run() {
        // Runs inside the queued task; reflect holds whether CustomerValidator accepted this
        // context and code.
        boolean reflect = CustomerValidator.getInstance().checkCustomer(context, customerCode);
        if (!reflect) {
          // The rejected code is written into the log line.
          Logger.logError("TntAgent", "!!!checkCustomer fail :" + customerCode);
        }
      }
    }, "tryCheckCustomer");
  }

  /**
   * Creates the list lazily. Duplicates are kept, so a listener added twice gets each event twice.
   * The list's add always returns true.
   */
  public boolean addDeviceListener(BleAgentCallback listener) {
    // A CopyOnWriteArrayList lets event tasks copy the list while this method is adding to it.
    if (deviceListeners == null) {
      deviceListeners = new CopyOnWriteArrayList<>();
    }
    return deviceListeners.add(listener);
  }

  /**
   * Works like addDeviceListener for Wi-Fi events: the list is created lazily, duplicates are kept
   * and add returns true.
   */
  public boolean addWifiListener(WifiEventListener listener) {
    if (wifiListeners == null) {
      wifiListeners = new CopyOnWriteArrayList<>();
    }
    return wifiListeners.add(listener);
  }
}
