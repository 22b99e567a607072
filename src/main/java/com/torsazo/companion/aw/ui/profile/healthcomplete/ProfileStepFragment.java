package com.torsazo.companion.aw.ui.profile.healthcomplete;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import com.torsazo.companion.common.R;

/**
 * One step of the profile flow: an input and the previous and next buttons. Next saves the
 * step's field through the host, then moves on.
 */
public abstract class ProfileStepFragment extends Fragment {
  protected View input;

  /** The field this step saves (see ProfileStepListener). */
  protected abstract int getFieldType();

  protected abstract View createInput(Context context);

  /** The input's value as the host stores it. */
  protected abstract String getValue();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_profile_step, container, false);
    input = createInput(inflater.getContext());
    ((FrameLayout) view.findViewById(R.id.step_input)).addView(input);
    view.findViewById(R.id.step_previous).setVisibility(getFieldType() == 1 ? View.INVISIBLE : View.VISIBLE);
    view.findViewById(R.id.step_previous).setOnClickListener(v -> host().onPrevious());
    view.findViewById(R.id.step_next).setOnClickListener(v -> {
      host().saveField(getFieldType(), getValue());
      host().onNext();
    });
    return view;
  }

  protected ProfileStepListener host() {
    return (ProfileStepListener) getActivity();
  }

  /** A number picker of min..max in steps, starting at value. */
  protected static NumberPicker numberPicker(Context context, int min, int max, int step, int value) {
    NumberPicker picker = new NumberPicker(context);
    String[] labels = new String[(max - min) / step + 1];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = String.valueOf(min + i * step);
    }
    picker.setMinValue(0);
    picker.setMaxValue(labels.length - 1);
    picker.setDisplayedValues(labels);
    picker.setValue(Math.max(0, Math.min(labels.length - 1, (value - min) / step)));
    picker.setTag(new int[] {min, step});
    return picker;
  }

  protected static int numberOf(NumberPicker picker) {
    int[] range = (int[]) picker.getTag();
    return range[0] + picker.getValue() * range[1];
  }
}
