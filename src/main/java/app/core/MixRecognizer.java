/*
 * Runs an online and an offline recognizer on the same audio and sends one transcript and one
 * result to the caller's listener. Each recognizer reports to its own CallerListener. That
 * listener writes results, transcripts and activity flags into the shared outer fields and then
 * delivers at once, waits on a timer, or merges the two. deliverResult cancels both recognizers
 * and both timers, and deliverFinal and emitResult each send once. Errors reach the listener only
 * when both recognizers are inactive and neither produced a result. The expected call order is
 * start, then feedAudio repeatedly, then endAudio.
 */
package app.core;

import android.text.TextUtils;

import com.torsazo.speech.RecognizerParams;
import com.torsazo.speech.online.recognizer.OnlineRecognizerFactory;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Mixes the results of an online and an offline speech recognizer.
 */
public class MixRecognizer implements Recognizer {
  private static final String TAG = "[SpeechSDK]TorsazoMixRecognizer";

  /**
   * This is read once when the class loads, so changing shortTimeoutEnabled later has no effect.
   * The online listener waits this long for the offline result after it stops the offline
   * recognizer.
   */
  public static final int TIMEOUT_MS =
      SpeechConfig.shortTimeoutEnabled ? 500 : 1000;  // delay to wait for the offline result

  public AbstractRecognizer onlineRecognizer;
  public OfflineSpeechRecognizer offlineRecognizer;
  public FlowListener listener = null;
  public String offlineResult = null;
  public String onlineResult = null;

  /**
   * Both flags start true. Each is cleared when its recognizer delivers a result, reports an
   * error, or is cancelled, and nothing in this class sets them back, so one instance serves one
   * recognition.
   */
  public boolean onlineActive = true;
  public boolean offlineActive = true;
  /**
   * The value -1 means no saved error. Online errors 1, 2 and 7 are stored here and reported
   * instead of an empty transcript or result, and instead of a later offline error code.
   */
  public int errorCode = -1;

  /**
   * Timer.cancel is permanent, so after cancel() or onError runs, a schedule call on that timer
   * throws IllegalStateException; the listeners catch and log it.
   */
  public Timer onlineTimer = new Timer();
  public Timer offlineTimer = new Timer();

  /**
   * This holds the latest online partial or final transcript and is read by offlineTask.
   */
  public String onlinePartial = null;
  /**
   * This is the online final transcript. deliverResult prefers it over offlineFinal.
   */
  public String query = null;
  public String offlineFinal = null;
  /**
   * These are one-shot guards for deliverFinal, emitResult and the error report in onError.
   */
  public boolean finalSent = false;
  public boolean resultSent = false;
  public boolean errorSent = false;

  /** The caller from which the call back comes. */
  public class CallerListener implements FlowListener {
    public int caller;
    private static final int ONLINE = 0;
    private static final int OFFLINE = 1;

    public CallerListener(int caller) {
      this.caller = caller;
    }

    @Override
    public void onResult(String result) {
      switch (this.caller) {
        case OFFLINE:
          offlineResult = result;
          offlineActive = false;
          // An offline result containing the call, send or SMS keyword is delivered immediately,
          // without waiting for the online side.
          if (containsOfflineKeyword()) {
            SpeechLogger.debug(TAG, "[MIX RESULT] use offline result");
            deliverResult(offlineResult);
            return;
          }
          if (onlineResult == null && onlineActive) {
            // Give the online recognizer some time before using the offline result
            try {
              // While online is still running without a result, onlineTimer runs offlineTask after
              // 1000 ms. A TimerTask can be scheduled only once, so a repeat schedule throws, and
              // the exception is only logged.
              onlineTimer.schedule(offlineTask, 1000L);
            } catch (Exception e) {
              SpeechLogger.debug(TAG, e.toString());
            }
          } else {
            // Online has already finished or stopped here, and mergeResults returns whichever
            // result is non-null when only one exists.
            deliverResult(mergeResults(onlineResult, offlineResult));
          }
          break;
        case ONLINE:
          onlineResult = result;
          onlineActive = false;
          if (shouldUseOnlineResult()) {
            SpeechLogger.debug(TAG, "[MIX RESULT] use online result");
            deliverResult(onlineResult);
            return;
          }
          // Stopping the offline recognizer asks it for its result now. If offline answers first,
          // its onResult merges both results and deliverResult cancels the pending onlineTask.
          if (offlineResult == null && offlineActive) {
            offlineRecognizer.stopAndWaitForResult();
            try {
              offlineTimer.schedule(onlineTask, TIMEOUT_MS);
            } catch (Exception e) {
              SpeechLogger.debug(TAG, e.toString());
            }
          } else {
            deliverResult(mergeResults(onlineResult, offlineResult));
          }
          break;
        default:
          throw new RuntimeException(TAG + " Unrecognized caller");
      }
    }

    @Override
    public void onUpdate(String partial) {
      switch (this.caller) {
        case ONLINE:
          // Only online partials reach the listener. The last one is kept for offlineTask's length
          // and number checks.
          listener.onUpdate(partial);
          onlinePartial = partial;
          break;
        case OFFLINE:
          SpeechLogger.debug(TAG, "Skip offline partial transcript partial: " + partial);
          break;
        default:
          throw new RuntimeException(TAG + " Unrecognized caller");
      }
    }

    @Override
    public void onNotice(String transcription) {
      SpeechLogger.debug(TAG, "onFinalTranscription: " + transcription);
      switch (this.caller) {
        case ONLINE:
          onlinePartial = transcription;
          // The online final becomes query and is sent at once. pickResult chooses offlineFinal
          // over it only when query contains that method's literal phrase.
          query = transcription;
          deliverFinal(pickResult(query, offlineFinal));
          break;
        case OFFLINE:
          offlineFinal = transcription;
          // While online is active, the offline final is only stored, for later use by pickResult,
          // deliverResult and offlineTask.
          if (onlineActive) {
            SpeechLogger.debug(TAG, "Skip offline final transcript " + transcription);
            break;
          }
          deliverFinal(pickResult(query, offlineFinal));
          break;
        default:
          throw new RuntimeException(TAG + " Unrecognized caller");
      }
    }

    @Override
    public void onFinish() {
      switch (this.caller) {
        case ONLINE:
          listener.onFinish();
          // Stop the offline recognizer once the online one has finished listening
          if (offlineActive) {
            // Stopping offline once online has finished listening makes the offline result arrive
            // soon, so the merge does not wait on offline's own end-of-speech detection.
            offlineRecognizer.stopAndWaitForResult();
          }
          break;
        case OFFLINE:
          SpeechLogger.debug(TAG, "Ignore offline recognizer's silence since it's not accurate");
          break;
        default:
          throw new RuntimeException(TAG + " Unrecognized caller");
      }
    }

    @Override
    public void onCancel() {
      // A cancel is forwarded only after both recognizers are inactive, for example after cancel()
      // has cleared both flags.
      if (!onlineActive && !offlineActive) {
        listener.onCancel();
      }
    }

    @Override
    public void onError(int error) {
      SpeechLogger.debug(TAG, "onError " + error);
      switch (this.caller) {
        case ONLINE:
          if (2 == error || 7 == error || 1 == error) {
            errorCode = error;
          }
          // Cancelling onlineTimer drops a pending offlineTask. The fallback delivers whichever
          // result the offline or online side already produced.
          onlineTimer.cancel();
          onlineActive = false;
          if (offlineResult != null) {
            SpeechLogger.debug(TAG, "[MIX RESULT] use offline result");
            deliverResult(offlineResult);
          } else if (onlineResult != null) {
            deliverResult(onlineResult);
          }
          break;
        case OFFLINE:
          // Cancelling offlineTimer drops a pending onlineTask.
          offlineTimer.cancel();
          offlineActive = false;
          if (onlineResult != null) {
            SpeechLogger.debug(TAG, "[MIX RESULT] use online result");
            deliverResult(onlineResult);
          }
          break;
        default:
          throw new RuntimeException(TAG + " Unrecognized caller");
      }
      // Locks the outer MixRecognizer, shared by both CallerListeners.
      synchronized (MixRecognizer.this) {
        // Only call onError when:
        // 1. two services all de-activated
        // 2. error has not been called
        // 3. there is no result at all
        if (!(onlineActive || offlineActive || errorSent)
            && (onlineResult == null) && (offlineResult == null)) {
          // An offline error reports the saved online error code if there is one
          if (this.caller == OFFLINE && errorCode != -1) {
            // Example: online fails with 2, which is saved, and offline is still active, so
            // nothing is sent. When offline later fails with 5, both are inactive with no results,
            // so the listener gets 2.
            listener.onError(errorCode);
          } else {
            listener.onError(error);
          }
          errorSent = true;
        } else {
          SpeechLogger.debug(TAG,
              "not call on error, because: mOnlineRecognizerActive = " + onlineActive
               + " mOfflineRecognizerActive = " + offlineActive + " mErrorSent = " + errorSent
               + " mOnlineResult = " + onlineResult + " mOnlineResult = " + offlineResult);
        }
      }
    }

  }

  /**
   * This runs on onlineTimer 1000 ms after the offline result if online is still silent. It does
   * nothing, and nothing reschedules it, when any of these holds: the online partial is longer
   * than 6 characters without the two listed phrases, the offline final has either listed phrase,
   * the partial has a number, or offlineFinal is empty. Delivery then depends on the online
   * onResult or onError. Example: a 7-character partial without those phrases waits, while a
   * 6-character one falls through to the other tests.
   */
  public TimerTask offlineTask = new TimerTask() {
    @Override
    public void run() {
      // Keep waiting for the online result in these cases, otherwise use the offline result.
      boolean longOnlineResult = (onlinePartial != null) && (onlinePartial.length() > 6);
      if ((longOnlineResult && !onlinePartial.contains("电话") && !onlinePartial.contains("短信"))
           || (offlineFinal != null && (offlineFinal.contains("打开") || offlineFinal.contains("关闭")))
           || IdGenerator.containsNumber(onlinePartial)
           || TextUtils.isEmpty(offlineFinal)) {
        SpeechLogger.debug(TAG,
            "Online result contains number, wait for online result although it is slow");
      } else {
        SpeechLogger.debug(TAG, "[MIX RESULT] use offline result");
        deliverResult(offlineResult);
      }
    }
  };

  /**
   * This runs on offlineTimer TIMEOUT_MS after the online result. It is dropped if deliverResult
   * or an offline error cancels the timer first.
   */
  public TimerTask onlineTask = new TimerTask() {
    @Override
    public void run() {
      SpeechLogger.debug(TAG, "[MIX RESULT] use online result");
      deliverResult(onlineResult);
    }
  };


  /**
   * This expects offlineResult to be non-null. A keyword that MixKeywords returns as null is
   * skipped.
   */
  public final boolean containsOfflineKeyword() {
    String offlineCallKy = MixKeywords.getCallKeyword();
    String offlineSendKy = MixKeywords.getSendKeyword();
    String offlineSmsKy = MixKeywords.getSmsKeyword();

    if ((offlineCallKy != null) && (offlineResult.contains(offlineCallKy))) {
      return true;
    }
    if ((offlineSendKy != null) && (offlineResult.contains(offlineSendKy))) {
      return true;
    }
    if ((offlineSmsKy != null) && offlineResult.contains(offlineSmsKy)) {
      return true;
    }
    return false;
  }

  public final boolean shouldUseOnlineResult() {
    String offlineSendKy = MixKeywords.getSendKeyword();
    String offlineOpenKy = MixKeywords.getOpenKeyword();

    String offlineCallKy = MixKeywords.getCallKeyword();
    String offlineSmsKy = MixKeywords.getSmsKeyword();

    // A false return makes the online listener stop offline and wait, or merge the two results.
    if (this.onlineResult == null) {
      return false;
    }

    SpeechLogger.debug(TAG, "query " + query);
    // 1. onlineResult has no call / open / sms keyword and query has no open / close:
    //    use online result unless the send keyword applies.
    if (!containsKeyword(onlineResult, offlineCallKy)
        && !containsKeyword(onlineResult, offlineOpenKy)
        && !containsKeyword(onlineResult, offlineSmsKy)
        && (query == null || !(query.contains("打开") || query.contains("关闭")))) {

      if (offlineSendKy == null) {    // 无离线短信需求，使用在线结果
        return true;
      } else if ((offlineSendKy != null) && !onlineResult.contains(offlineSendKy)) {
        // 发短信设置不为空 且 在线结果没有离线短信命令词，使用在线结果
        return true;
      }
    }
    // 2. onlineResult has the call or open keyword:
    //    use online result for a known contact or a query containing a number.
    if (containsKeyword(onlineResult, offlineCallKy)
        || containsKeyword(onlineResult, offlineOpenKy)) {
      // A non-empty extracted name matching at least one contact selects online, and so do digits
      // in query. The contact lookup also requires ContactManager to exist.
      String contactName = MixKeywords.extractKeyword(onlineResult);
      if (!TextUtils.isEmpty(contactName)
          && ContactManager.getInstance() != null
          && ContactManager.getInstance().searchContacts(contactName).size() > 0) {
        return true;
      } else if (IdGenerator.containsNumber(query)) {
        return true;
      }
    }

    return false;
  }

  /**
   * A null keyword yields false. The text must be non-null.
   */
  private static boolean containsKeyword(String text, String keyword) {
    return keyword != null && text.contains(keyword);
  }


  public final void deliverResult(String result) {
    // Cancelling first stops both recognizers and timers, so no timer task fires after delivery.
    cancel();
    if (query == null) {
      listener.onFinish();
    }

    // Without an online final, onFinish is sent above and the offline final becomes the
    // transcript. Because the guards allow only one of each, later calls send nothing.
    deliverFinal(query == null ? offlineFinal : query);
    emitResult(result);
  }

  /**
   * This synchronizes on the same monitor as the error block in onError. An empty transcript with
   * a saved error code becomes onError instead of onNotice, and either outcome sets the flag.
   */
  public final synchronized void deliverFinal(String result) {
    if (!finalSent) {
      if (TextUtils.isEmpty(result) && errorCode != -1) {
        listener.onError(errorCode);
      } else {
        listener.onNotice(result);
      }
      finalSent = true;
    }
  }

  public final synchronized void emitResult(String result) {
    if (!resultSent) {
      // Example: result "" with errorCode 7 sends onError(7) and sets resultSent, so a later
      // non-empty result is dropped.
      if (TextUtils.isEmpty(result) && errorCode != -1) {
        listener.onError(errorCode);
      } else {
        listener.onResult(result);
      }
      resultSent = true;
    }
  }

  /**
   * The parameters are the two transcripts, query and offlineFinal, and they shadow the result
   * fields. When one is null the other is returned, and when both are null the result is null.
   */
  public final String pickResult(String onlineResult, String offlineResult) {
    if (onlineResult == null) {
      return offlineResult;
    } else if (offlineResult == null) {
      return onlineResult;
    }
    if (onlineResult.contains("打电话")) {
      return offlineResult;
    } else {
      return onlineResult;
    }
  }

  /**
   * Merge the results from online & offline to form a mixed result
   */
  public final String mergeResults(String onlineResult, String offlineResult) {
    String offlineOpenKy = MixKeywords.getOpenKeyword();
    if (onlineResult == null) {
      return offlineResult;
    } else if (offlineResult == null) {
      return onlineResult;
    }
    // A mixed text is attempted only when the offline result contains the open keyword; otherwise
    // online wins.
    if (containsKeyword(offlineResult, offlineOpenKy)) {
      return mixResults(onlineResult, offlineResult);
    } else {
      SpeechLogger.debug(TAG, "[MIX RESULT] use online result");
      return onlineResult;
    }
  }

  public final String mixResults(String onlineResult, String offlineResult) {
    // The extracted name is placed into the online text by MixKeywords. An empty name or a null
    // mixed text falls back to the online result.
    String contactName = MixKeywords.extractKeyword(offlineResult);
    if (!TextUtils.isEmpty(contactName)) {
      String mixed = MixKeywords.mixText(onlineResult, contactName);
      if (mixed != null) {
        SpeechLogger.debug(TAG, "[MIX RESULT] use mixed result");
        return mixed;
      }
    }
    SpeechLogger.debug(TAG, "[MIX RESULT] use online result");
    return onlineResult;
  }

  public MixRecognizer(RecognizerParams params) {
    if (params.recognizerType != OnlineRecognizerFactory.RecognizerType.ONEBOX) {
      throw new RuntimeException(
          TAG + " Only ONEBOX online recognizer is supported!");
    }
    listener = params.errorListener;
    // Each recognizer gets its own copy of params with a CallerListener, so callbacks are tagged
    // by source. The caller's listener is kept in listener.
    RecognizerParams onlineParams = new RecognizerParams(params);
    RecognizerParams offlineParams = new RecognizerParams(params);

    onlineParams.errorListener = new CallerListener(CallerListener.ONLINE);
    offlineParams.errorListener = new CallerListener(CallerListener.OFFLINE);

    onlineRecognizer = OnlineRecognizerFactory.createRecognizer(
        params.recognizerType,
        onlineParams);
    offlineRecognizer = new OfflineSpeechRecognizer(new KeywordModel(), offlineParams);

    // The constructor throws when the factory returns null or params carries no listener.
    if (null == onlineRecognizer
        || null == offlineRecognizer
        || null == listener) {
      throw new RuntimeException(
          TAG + " Failed to construct TorsazoOnlineOfflineMixRecognizer");
    }
  }

  @Override
  public void feedAudio(byte[] data) {
    // The same buffer goes to both recognizers, online first.
    onlineRecognizer.feedAudio(data);
    offlineRecognizer.onAudioData(data);
  }

  @Override
  public void cancel() {
    SpeechLogger.debug(TAG, "cancel()");
    // Only recognizers that are still active are cancelled, but both timers are always cancelled,
    // so nothing can be scheduled afterwards.
    if (onlineActive) {
      onlineRecognizer.cancel();
      onlineActive = false;
    }
    onlineTimer.cancel();
    if (offlineActive) {
      offlineRecognizer.cancel();
      offlineActive = false;
    }
    offlineTimer.cancel();
  }

  @Override
  public void endAudio() {
    // End audio for both online & offline recognizers.
    onlineRecognizer.endAudio();
    // Offline is stopped with stopAndWaitForResult, so its result still arrives through
    // CallerListener.onResult.
    offlineRecognizer.stopAndWaitForResult();
  }

  @Override
  public void start() {
    // Timer tasks run on the timers' own threads, so deliveries can come from those threads as
    // well as from recognizer callbacks. This is why deliverFinal and emitResult synchronize on
    // this.
    onlineRecognizer.start();
    offlineRecognizer.start();
  }
}
