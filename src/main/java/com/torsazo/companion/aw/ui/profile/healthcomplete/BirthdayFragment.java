/*
 * Supplies ProfileStepFragment's three hooks: field type 2, a DatePicker that cannot go past
 * today, and the picked date as text.
 */
package com.torsazo.companion.aw.ui.profile.healthcomplete;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

/**
 * Step 2: birthday, saved as yyyy-MM-dd; it starts at 1 January 1990.
 */
public class BirthdayFragment extends ProfileStepFragment {
  @Override
  protected int getFieldType() {
    return 2;
  }

  @Override
  protected View createInput(Context context) {
    DatePicker picker = new DatePicker(context);
    picker.setMaxDate(Calendar.getInstance().getTimeInMillis());
    // Months are zero-based here, so 0 is January.
    picker.updateDate(1990, 0, 1);
    return picker;
  }

  @Override
  protected String getValue() {
    DatePicker picker = (DatePicker) input;
    // Adds 1 to turn the month back into 1 to 12; e.g. 1990, 0, 1 gives "1990-01-01". Locale.US
    // keeps the digits ASCII.
    return String.format(Locale.US, "%04d-%02d-%02d", picker.getYear(), picker.getMonth() + 1,
        picker.getDayOfMonth());
  }
}
