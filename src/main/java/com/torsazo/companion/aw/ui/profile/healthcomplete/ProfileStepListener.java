package com.torsazo.companion.aw.ui.profile.healthcomplete;

/**
 * The host of the profile steps: a step saves its field (1 gender, 2 birthday, 3 height in cm,
 * 4 weight in kg, 5 step goal) and moves on or back.
 */
public interface ProfileStepListener {
  void onNext();

  void onPrevious();

  void saveField(int type, String val);
}
