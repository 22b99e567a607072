/*
 * Models the JSON reply sent to the watch for search queries: a status string, a content block
 * with query, task, msg id and a list of typed items, and an error block. The Status enum holds
 * the status strings and compares them against the raw field. createErrorResponse prefills content
 * and errorMsg so callers can set their fields directly. The getDefault helpers read the first
 * item of content.data, and toString serializes the whole object with fastjson.
 */
package com.torsazo.watch.apps.speech.be;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class TorsazoResponse implements Serializable {

    public String status = "";

    public TorsazoContent content;

    public ErrorMsg errorMsg;

    public static enum Status {
        EMPYT("empty"),
        SUCCESS("success"),
        NEEDLOCATION("need_location"),
        ERROR("error");

        public String status;

        private Status(String v) {
            this.status = v;
        }

        /**
         * Compares the enum's string with a raw value; a null targetStr yields false rather than
         * an exception.
         */
        public static boolean statusEqual(Status status, String targetStr) {
            return status.status.equals(targetStr);
        }
    }

    public static class TorsazoContent implements Serializable {

        public String query = "";

        public String task = "";

        /**
         * Written and read as msg_id in the JSON.
         */
        @JSONField(name = "msg_id")
        public String msgId = "";

        public List<TorsazoItem> data;

    }

    public static class TorsazoItem implements Serializable {

        public String type;

        public HashMap<String, Object> params;

        
        public static final String CONTENT = "content";
        public static final String DETAILS = "details";
    }

    public static class ErrorMsg implements Serializable {

        public String code = "";

        public String desc = "";

        public String exception = "";

        @Override
        public String toString() {
            return String.format("[code: %s, desc: %s, exception: %s]",
                    code, desc, exception);
        }
    }

    /**
     * True only when status is exactly "success"; "empty", "need_location" and "error" all count
     * as not successful.
     */
    public boolean isSuccess() {
        return Status.statusEqual(Status.SUCCESS, status);
    }

    public static TorsazoResponse createErrorResponse() {
        TorsazoResponse response = new TorsazoResponse();
        response.status = Status.ERROR.status;
        response.content = new TorsazoContent();
        response.errorMsg = new ErrorMsg();
        return response;
    }

    public HashMap<String, Object> getDefaultParams() {
        // With no content or an empty item list a new empty map is returned. Otherwise the first
        // item's own params map is returned, so changes to it change the response.
        if ((this.content == null) || (this.content.data == null)
                || (this.content.data.size() <= 0)) {
            return new HashMap<String, Object>();
        } else {
            return this.content.data.get(0).params;
        }
    }

    public String getDefaultTask() {
        return this.content.task;
    }

    public String getDefaultType() {
        // Same guard as getDefaultParams, returning "" when there are no items, otherwise the
        // first item's type.
        if ((this.content == null) || (this.content.data == null)
                || (this.content.data.size() <= 0)) {
            return "";
        } else {
            return this.content.data.get(0).type;
        }
    }

    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
