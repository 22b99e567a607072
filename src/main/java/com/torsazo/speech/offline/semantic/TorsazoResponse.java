/*
 * Models the onebox response for fastjson: a status string, a content block whose data list
 * carries typed items with parameter maps, and an error message. Callers test the status through
 * the wire strings of the Status enum. They read the first data item through the getDefault
 * helpers, which fall back to empty values.
 */
package com.torsazo.speech.offline.semantic;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * onebox 接口的返回值
 */
public class TorsazoResponse implements Serializable {
  // 返回状态
  public enum Status {
    EMPYT("empty"),
    SUCCESS("success"),
    NEEDLOCATION("need_location"),
    ERROR("error");
    public String status;

    Status(String status) {
      this.status = status;
    }

    /**
     * Compares the string with the constant's wire value, so only an exact, case-sensitive match
     * counts; a null strStatus yields false.
     */
    public static boolean statusEqual(Status status, String strStatus) {
      return status.status.equals(strStatus);
    }
  }

  public String status = "";
  public TorsazoContent content;
  public ErrorMsg errorMsg;

  public boolean isSuccess() {
    return Status.statusEqual(Status.SUCCESS, status);
  }

  @Override
  public String toString() {
    return JSON.toJSONString(this);
  }

  /**
   * Reads only the first item of content.data; null content, null data or an empty list all return
   * "".
   */
  public String getDefaultType() {
    if (content != null && content.data != null && content.data.size() > 0) {
      return content.data.get(0).type;
    }
    return "";
  }

  /**
   * Returns the first item's own params map, which may be null if the item had none; with no item,
   * a new empty map is returned on each call.
   */
  public HashMap<String, Object> getDefaultParams() {
    if (content != null && content.data != null && content.data.size() > 0) {
      return content.data.get(0).params;
    }
    return new HashMap<String, Object>();
  }

  public String getDefaultTask() {
    return content.task;
  }

  /**
   * Sets status to "error" and creates empty content and errorMsg, so content.data stays null and
   * getDefaultType and getDefaultParams take their fallback paths.
   */
  public static TorsazoResponse createErrorResponse() {
    TorsazoResponse res = new TorsazoResponse();
    res.status = Status.ERROR.status;
    res.content = new TorsazoContent();
    res.errorMsg = new ErrorMsg();
    return res;
  }

  /**
   * 对应 onebox 返回的 content 字段
   */
  public static class TorsazoContent implements Serializable {
    /**
     * Maps the JSON key msg_id to this field when parsing and in toJSONString.
     */
    @JSONField(name = "msg_id")
    public String msgId = "";
    public List<TorsazoResponse.TorsazoItem> data;
    public String query = "";
    public String task = "";
  }

  /**
   * 对应 onebox 返回的 data 字段
   */
  public static class TorsazoItem implements Serializable {
    public static final String DETAILS = "details";
    public static final String CONTENT = "content";

    public String type;
    public HashMap<String, Object> params;
  }

  public static class ErrorMsg implements Serializable {
    public String code = "";
    public String desc = "";
    public String exception = "";

    @Override
    public String toString() {
      // For example, code "1", desc "x" and exception "" print as [code: 1, desc: x, exception: ].
      return String.format("[code: %s, desc: %s, exception: %s]", code, desc, exception);
    }
  }
}
