package com.torsazo.companion.aw.ui.profile.healthinfomodify;

/**
 * The health profile overview and the presenter that edits its fields.
 */
public interface HealthInfoEditContract {
  interface HealthInfoView {
    /** An edit was saved and uploaded (true) or the upload failed. */
    void onModifyResult(boolean success);
  }

  interface HealthInfoPresenter {
    void editGender();

    void editBirthday();

    void editHeight();

    void editWeight();

    void editStepGoal();

    void editActiveHourGoal();

    void editUnit();

    void release();
  }
}
