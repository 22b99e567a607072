/*
 * Answers ValueProvider lookups for lite offline semantics with fixed results: a control object
 * carrying execType voice_action and voiceControl end, empty client and language objects, and the
 * query taken from the public query field. The query must be assigned before any GET_QUERY lookup,
 * or that lookup throws.
 */
package com.torsazo.speech.offline.semantic.lite;

import com.alibaba.fastjson.JSONObject;

import app.core.ValueProvider;

/**
 * @ingroup android_speech lite本地语义的离线查询分析
 */
public class OfflineQueryAnalyzer implements ValueProvider {

  public enum DetailMethods {
    GET_CONTROL,
    GET_CLIENT_ACTION,
    GET_CLIENT_DATA,
    GET_LANGUAGE_OUTPUT,
    GET_QUERY;
  }

  public String query = null;

  public OfflineQueryAnalyzer() {}

  @Override
  public Object get(String key) {
    // Upper-cases the key before the enum lookup, so "get_query" reaches GET_QUERY. A key that
    // names no constant throws IllegalArgumentException, and a null key throws
    // NullPointerException.
    DetailMethods method = DetailMethods.valueOf(key.toUpperCase());
    switch (method) {
      case GET_CONTROL:
        return getControl();
      case GET_CLIENT_ACTION:
        return getClientAction();
      case GET_CLIENT_DATA:
        return getClientData();
      case GET_LANGUAGE_OUTPUT:
        return getLanguageOutput();
      case GET_QUERY:
        return getQuery();
      default:
        return null;
    }
  }

  /**
   * Builds a new object on every call, so a caller can modify it without affecting later lookups.
   */
  public JSONObject getControl() {
    JSONObject control = new JSONObject();
    control.put("execType", "voice_action");
    control.put("voiceControl", "end");
    return control;
  }

  public JSONObject getClientAction() {
    return new JSONObject();
  }

  public JSONObject getClientData() {
    return new JSONObject();
  }

  public JSONObject getLanguageOutput() {
    return new JSONObject();
  }

  public String getQuery() {
    if (query == null) {
      throw new RuntimeException("[SpeechSDK]OfflineQueryLitePls set the query first!");
    }
    return query;
  }
}
