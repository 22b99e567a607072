/*
 * Maps a RecognizerType to a new online recognizer built from the given RecognizerParams, creating
 * one instance per call.
 */
package com.torsazo.speech.online.recognizer;

import android.util.Log;

import com.torsazo.speech.RecognizerParams;

import app.core.AbstractRecognizer;
import app.core.AsrRecognizer;
import app.core.OneboxRecognizer;
import app.core.SemanticRecognizer;
import app.core.VoiceInputRecognizer;

/** Online Recognizer Factory. */
public class OnlineRecognizerFactory {
  public static final String TAG = "[SpeechSDK]" + OnlineRecognizerFactory.class.getSimpleName();

  public enum RecognizerType {
    ASR,
    VOICE_INPUT,
    SEMANTIC,
    ONEBOX,
    RECORDING_ONLY,
  }

  /** Simple factory 模式，按类型创建在线识别器. */
  public static AbstractRecognizer createRecognizer(
      RecognizerType type, RecognizerParams mRecognizerParams) {
    // Only the four listed types yield an instance; RECORDING_ONLY and any other value are logged
    // under TAG and fall through to return null, so callers must check the result. A null type
    // throws NullPointerException at the switch.
    switch (type) {
      case VOICE_INPUT:
        return new VoiceInputRecognizer(mRecognizerParams);
      case ASR:
        return new AsrRecognizer(mRecognizerParams);
      case SEMANTIC:
        return new SemanticRecognizer(mRecognizerParams);
      case ONEBOX:
        return new OneboxRecognizer(mRecognizerParams);
      default:
        Log.e(TAG, "Unsupported recognizer type " + type + "is requested");
    }
    return null;
  }
}
