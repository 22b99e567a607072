/*
 * Gson maps a supported-language response into a status string, an error object with a description
 * and a code, and a list of entries that each hold two names and a code; every class is
 * Serializable.
 */
package com.torsazo.ticpod.ui.tools.ai.translate.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;
import com.google.common.base.MoreObjects;

public class SupportedLanguageBean implements Serializable {
  /**
   * The UID is fixed, so serialized forms stay compatible with one another while this value is
   * unchanged.
   */
  private static final long serialVersionUID = -5192534567855075883L;
  @SerializedName("errorMsg")
  public ErrorMsgBean errorMsg;
  @SerializedName("data")
  public List<DataBean> data = new ArrayList<>();
  @SerializedName("status")
  public String status;

  /**
   * The output lists only the data entries; status and errorMsg are left out.
   */
  @Override
  public String toString() {
    MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
    helper.add("data", data);
    return helper.toString();
  }

  public static class DataBean implements Serializable {
    private static final long serialVersionUID = 2894386988476111596L;
    @SerializedName("chName")
    public String chName;
    @SerializedName("enName")
    public String enName;
    @SerializedName("code")
    public String code;

    @Override
    public String toString() {
      MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
      helper.add("chName", chName);
      helper.add("enName", enName);
      helper.add("code", code);
      return helper.toString();
    }
  }

  /**
   * Holds the error part of the response as two strings and has no toString of its own.
   */
  public static class ErrorMsgBean implements Serializable {
    private static final long serialVersionUID = 8238276443275530688L;
    @SerializedName("desc")
    public String desc;
    @SerializedName("code")
    public String code;
  }
}
