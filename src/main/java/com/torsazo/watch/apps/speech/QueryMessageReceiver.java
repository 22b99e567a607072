/*
 * Receives search messages from the watch, runs them against servers over the phone's network, and
 * sends the outcome back through the same MessageContext. receiveMessage picks a handler by
 * message path. Search API requests go to the onebox client. Search and recommend requests are
 * parsed into a QueryParam and posted through the app's Volley queue by a QueryProcessor. Each
 * handler checks connectivity first and answers with an error when offline. Replies and errors are
 * sent later from callbacks, and sendErrorResponse picks the error's JSON shape from the request
 * path.
 */
package com.torsazo.watch.apps.speech;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.torsazo.android.common.api.ResultCallback;
import com.torsazo.android.search.OneboxRequest;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;
import com.torsazo.speech.onebox.QueryParam;
import com.torsazo.watch.MessageDispatcher;
import com.torsazo.watch.MessageTargetReceiver;
import com.torsazo.watch.apps.speech.be.TorsazoResponse;
import com.torsazo.watch.net.QaRequest;
import com.torsazo.wear.util.GzipUtils;

import java.io.Serializable;

import app.core.ByteQueryRequest;
import app.core.JsonUtils;
import app.core.Logger;
import app.core.QaRequestFactory;
import app.core.SearchApis;
import app.core.ServerHosts;
import app.core.SpeechRecognitionOnebox;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接受手表发送的网络搜索请求
 */
public class QueryMessageReceiver implements MessageTargetReceiver {

    /**
     * Base search endpoint built from the configured search host; receiveMessage passes it through
     * ServerSettings.url before use.
     */
    public static final String SEARCH_URL = "https://" + ServerHosts.searchHost + "/search/qa/";
    /**
     * 校验网络是否可用
     *
     * @return true is OK; otherwise is false
     */
    public final boolean checkNetwork(MessageDispatcher.MessageContext messageContext, String keyword) {
        ConnectivityManager connManager = (ConnectivityManager)
                messageContext.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        // A missing active network counts as offline just like a disconnected one. The watch is
        // told through sendErrorResponse before false is returned, so callers only need to stop.
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            String errorDes = messageContext.getContext().getString(R.string.tips_network_unavailable);
            sendErrorResponse(messageContext, keyword, errorDes);
            Logger.debug("QueryMessageReciver", "Network is unavailable.");
            return false;
        }
        return true;
    }

    /**
     * error response. For a search the errorMsg#desc is detail info, while the query is original request.
     * They are not same. A recommend request gets a plain error status and message instead.
     * @param context MessageContext
     * @param query the original request
     * @param errorDes the detail error info to tell user
     */
    public final void sendErrorResponse(
            MessageDispatcher.MessageContext context,
            String query,
            String errorDes) {
        byte[] bytes;
        // The error shape follows the request path. Recommend requests get a BaseResponse with
        // status and message. All others get a TorsazoResponse whose errorMsg.desc holds the text
        // and whose content.query echoes the query.
        if (context.getMessageEvent().getPath().startsWith("/query/recommend")) {
            BaseResponse response = new BaseResponse();
            response.status = "error";
            response.message = errorDes;
            // getBytes encodes the JSON text with the platform default charset, as in the other
            // branch.
            bytes = response.toString().getBytes();
        } else {
            TorsazoResponse response = TorsazoResponse.createErrorResponse();
            response.errorMsg.desc = errorDes;
            response.content.query = query;
            bytes = response.toString().getBytes();
        }
        MessageDispatcher.MessageContext.sendData(context, bytes);
    }
    
    public final void processQuery(MessageDispatcher.MessageContext messageContext, String searchUrl, int method) {
        try {
            // The message payload is JSON text for a QueryParam. A null parse result sends nothing
            // back, and any exception thrown while parsing or queueing is caught here, so the
            // receiver returns without replying.
            QueryParam param = JsonUtils.fromJson(new String(messageContext.getMessageEvent().getData()), QueryParam.class);
            if(param != null) {
                if (!checkNetwork(messageContext, param.keyword)) {
                    return;
                }
                // The request is only queued here; the reply reaches the watch later from the
                // processor's listeners.
                new QueryProcessor(messageContext).sendQuery(param, searchUrl, method);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void receiveMessage(MessageDispatcher.MessageContext messageContext) {
        String path = messageContext.getMessageEvent().getPath();
        if (Logger.isDebugEnabled()) {
            Logger.debug("QueryMessageReciver",
                    "receiveMessage path: " + path + ", param : "
                            + new String(
                            messageContext.getMessageEvent().getData()));
        }
        // Order matters: a path such as /query/search_api_request also starts with /query/search,
        // so the longer prefix must be tested first or it would go to processQuery. Paths matching
        // none of the three prefixes are ignored.
        if (path.startsWith("/query/search_api_request")) {
            handleSearchApiRequest(messageContext);
        } else if (path.startsWith("/query/search")) {
            // The last argument, 1 here and 0 for recommend, is handed on to ByteQueryRequest as
            // the request method.
            processQuery(messageContext, ServerSettings.url(SEARCH_URL), 1);
        } else if (path.startsWith("/query/recommend")) {
            processQuery(messageContext, ServerSettings.url("http://heartbeat.example/api/config/mobile/extra/rom_suggestion"), 0);
        }
    }

    public final void handleSearchApiRequest(final MessageDispatcher.MessageContext context) {
        // A null query is passed because the payload has not been parsed yet. This path is not a
        // recommend path, so the error goes out in TorsazoResponse form.
        if (!checkNetwork(context, null)) {
            return;
        }
        String data = new String(
                context.getMessageEvent().getData());
        final OneboxRequest request = JsonUtils
                .fromJson(
                        data,
                        OneboxRequest.class);        
        // The callback runs with the onebox result and builds the reply to the watch there.
        SearchApis.onebox.executeQuery(TorsazoClient.getInstance(), request)
                .setResultCallback(new ResultCallback<SpeechRecognitionOnebox.OneboxResult>() {
                    @Override
                    public void onResult(SpeechRecognitionOnebox.OneboxResult result) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug("QueryMessageReciver", "onResult : status is " + result.getStatus());
                        }
                        if (result.getStatus().isSuccess()) {
                            JSONObject jsonResult = new JSONObject();
                            JSONObject content = new JSONObject();
                            try {
                                String status;
                                // A successful call with an empty response string is reported with
                                // status "empty" rather than "success". For example, a response of
                                // "" gives content.data "", content.task from the request, status
                                // "empty" and the result's msgId.
                                if (result.getResponse().length() == 0) {
                                    status = "empty";
                                } else {
                                    status = "success";
                                }
                                content.put("data", result.getResponse());
                                content.put("task", request.getTask());
                                jsonResult.put("content", content);
                                jsonResult.put("status", status);
                                jsonResult.put("msgId", result.getMsgId());
                                MessageDispatcher.MessageContext.sendData(context, jsonResult
                                        .toString().getBytes());
                            } catch (JSONException e) {
                                // If building the JSON fails, the error is only logged and no
                                // reply is sent to the watch.
                                Logger.error("QueryMessageReciver",
                                        "Fail to generate the result ", e);
                            }
                        } else {
                            // Any non-success status maps to the generic server error text, and no
                            // query is echoed.
                            String errorDes = context
                                    .getContext()
                                    .getString(
                                            R.string.tips_server_error);
                            QueryMessageReceiver.this.sendErrorResponse(context, null,
                                    errorDes);
                        }
                    }
                });
    }

    /**
     * Carries one watch message context through a single Volley request, so both listeners reply
     * to the sender of that message.
     */
    public class QueryProcessor {

        public MessageDispatcher.MessageContext context;

        public final void sendQuery(final QueryParam param, String url, int method) {
            Context appContext = context.getContext();
            // A missing queryType falls back to "help" before the QA request is built.
            String queryType = (param.queryType == null) ? "help" : param.queryType;
            QaRequest request = QaRequestFactory.create(appContext, param, null, queryType);
            Logger.logFormat("QueryMessageReciver", "processQuery request:\\\\n\\\\t%s", request);
            String requestBody = JsonUtils.toJson(request);
            ByteQueryRequest appRequest
                    = new ByteQueryRequest(method, url, requestBody, createResponseListener(), createErrorListener(param));
            // The app-wide queue runs the request asynchronously, and Volley answers it through
            // one of the two listeners built above.
            App.getInstance().appRequestQueue.add(appRequest);
        }

        public final Response.Listener<byte[]> createResponseListener() {
            return new Response.Listener<byte[]>() {
                @Override
                public void onResponse(byte[] response) {
                    // The body is gunzipped and then forwarded byte for byte, so the watch
                    // receives the server's payload rather than a rebuilt response.
                    response = GzipUtils.ungzipToByte(response);
                    if (Logger.isDebugEnabled()) {
                        Logger.debug("QueryMessageReciver", "onResponse " + new String(response));
                    }
                    MessageDispatcher.MessageContext.sendData(context, response);
                }
            };
        }

        public final Response.ErrorListener createErrorListener(final QueryParam param) {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Cause and HTTP response details are collected only for the debug log. The
                    // watch receives just the localized server error together with the original
                    // keyword.
                    StringBuilder sb = new StringBuilder();
                    Throwable throwable = error.getCause();
                    if(throwable != null) {
                        sb.append(throwable.getLocalizedMessage()).append("\n");
                    }
                    if(error.networkResponse != null) {
                        sb.append("data: ").append(error.networkResponse.data).append("\n");
                        sb.append("notModified: ").append(error.networkResponse.notModified).append("\n");
                        sb.append("statusCode: ").append(error.networkResponse.statusCode).append("\n");
                        sb.append("headers: ").append(error.networkResponse.headers);
                    }
                    Logger.debug("QueryMessageReciver", "onErrorResponse() " + sb.toString());
                    String errorDes = context.getContext()
                            .getString(R.string.tips_server_error);
                    QueryMessageReceiver.this.sendErrorResponse(
                            context, param.keyword, errorDes);
                }
            };
        }

        public QueryProcessor(MessageDispatcher.MessageContext context) {
            this.context = context;
        }
    }

    /**
     * Error shape used for recommend requests, carrying only status and message. toString
     * serializes it to JSON with fastjson.
     */
    public static class BaseResponse implements Serializable {
        public String status;
        public String message;

        @Override
        public String toString() {
            return JSON.toJSONString(this);
        }
    }
}
