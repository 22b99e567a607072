/*
 * Third profile step: a number picker from 100 to 250 in steps of 1, preset to 170, whose number
 * is saved as field 3 when Next is tapped.
 */
package com.torsazo.companion.aw.ui.profile.healthcomplete;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

/**
 * Step 3: height in cm (100 to 250), starting at 170.
 */
public class HeightFragment extends ProfileStepFragment {
  @Override
  protected int getFieldType() {
    return 3;
  }

  @Override
  protected View createInput(Context context) {
    return numberPicker(context, 100, 250, 1, 170);
  }

  @Override
  protected String getValue() {
    // The picked index maps back to the number, e.g. index 70 gives 170.
    return String.valueOf(numberOf((NumberPicker) input));
  }
}
