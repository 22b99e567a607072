package com.torsazo.wear.contacts;

/**
 * One number of a contact, with its ContactsContract phone type.
 */
public class PhoneNumberInfo {
  public String number;
  public int type;
}
