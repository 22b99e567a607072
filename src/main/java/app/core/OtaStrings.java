/*
 * Maps string resource ids onto fields of the same names, so code reads them as OtaStrings
 * constants instead of from R directly. Each field holds the id of its R.string counterpart and is
 * read when the class is initialised.
 */
package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class OtaStrings {
  /**
   * Each ota_ name is a separate resource, so rewording one of these texts leaves the others
   * unchanged.
   */
  public static final int ota_time_remain = R.string.ota_time_remain;
  public static final int ota_upgrade_finished = R.string.ota_upgrade_finished;
  public static final int ota_title = R.string.ota_title;
  public static final int ota_notice_title = R.string.ota_notice_title;
  public static final int ota_notice_content = R.string.ota_notice_content;
  public static final int ota_changelog_title = R.string.ota_changelog_title;
  public static final int ota_finishing = R.string.ota_finishing;
  public static final int ota_estimating = R.string.ota_estimating;
  public static final int ota_upgrading = R.string.ota_upgrading;
  /**
   * Two permission sets follow, one in snake case and one in camel case. They are distinct
   * resources, so editing a text in one set does not change its counterpart in the other.
   */
  public static final int permission_rationale_message = R.string.permission_rationale_message;
  public static final int permission_title = R.string.permission_title;
  public static final int permission_positive = R.string.permission_positive;
  public static final int permission_negative = R.string.permission_negative;
  public static final int permissionDialogMessage = R.string.permissionDialogMessage;
  public static final int permissionDialogTitle = R.string.permissionDialogTitle;
  public static final int permissionDialogConfirm = R.string.permissionDialogConfirm;
  public static final int permissionDialogCancel = R.string.permissionDialogCancel;
  public static final int permissionRationale = R.string.permissionRationale;
  public static final int permissionTitle = R.string.permissionTitle;
  public static final int goSettings = R.string.goSettings;
  public static final int cancel = R.string.cancel;
  public static final int locationServiceDisabled = R.string.locationServiceDisabled;
  /**
   * The upper-case names are resource names as they stand. Renaming a resource means renaming its
   * R.string field here too, or this class no longer compiles.
   */
  public static final int TITLE_UPGRADE_ERROR = R.string.TITLE_UPGRADE_ERROR;
  public static final int MESSAGE_UPGRADE_ERROR = R.string.MESSAGE_UPGRADE_ERROR;
  public static final int BUTTON_RETRY = R.string.BUTTON_RETRY;
  public static final int BUTTON_EXIT = R.string.BUTTON_EXIT;
  public static final int TITLE_TIMEOUT = R.string.TITLE_TIMEOUT;
  public static final int MESSAGE_TIMEOUT = R.string.MESSAGE_TIMEOUT;
  public static final int BUTTON_OK = R.string.BUTTON_OK;
  public static final int TITLE_BOX4 = R.string.TITLE_BOX4;
  public static final int MESSAGE_BOX4 = R.string.MESSAGE_BOX4;
  public static final int TITLE_BOX1 = R.string.TITLE_BOX1;
  public static final int MESSAGE_BOX1 = R.string.MESSAGE_BOX1;
  public static final int TITLE_SUCCESS = R.string.TITLE_SUCCESS;
  public static final int MESSAGE_SUCCESS = R.string.MESSAGE_SUCCESS;
  public static final int BUTTON_CONTINUE = R.string.BUTTON_CONTINUE;
  public static final int BUTTON_CANCEL = R.string.BUTTON_CANCEL;
}
