package com.torsazo.assistant.account.data.model;

/**
 * The signed-in account as stored on the phone. All fields are null while nobody is signed in.
 */
public class AccountInfo {
  public String accountId;
  public String sessionId;
  public String wwid;
  public String nickName;
  public String headUrl;
}
