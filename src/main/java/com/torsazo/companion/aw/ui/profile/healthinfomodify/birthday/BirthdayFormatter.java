package com.torsazo.companion.aw.ui.profile.healthinfomodify.birthday;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A stored birthday (yyyy-MM-dd) in the device's date format; unreadable text as it is.
 */
public final class BirthdayFormatter {
  private BirthdayFormatter() {
  }

  public static String format(String birthday) {
    try {
      return DateFormat.getDateInstance().format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthday));
    } catch (ParseException e) {
      return birthday;
    }
  }
}
