/*
 * Fourth profile step: a picker from 30 to 200, preset to 65; Next saves the chosen number as
 * field 4.
 */
package com.torsazo.companion.aw.ui.profile.healthcomplete;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

/**
 * Step 4: weight in kg (30 to 200), starting at 65.
 */
public class WeightFragment extends ProfileStepFragment {
  @Override
  protected int getFieldType() {
    return 4;
  }

  @Override
  protected View createInput(Context context) {
    return numberPicker(context, 30, 200, 1, 65);
  }

  @Override
  protected String getValue() {
    // The picked index maps back to the number, e.g. index 35 gives 65.
    return String.valueOf(numberOf((NumberPicker) input));
  }
}
