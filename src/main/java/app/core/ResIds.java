package app.core;

/**
 * Resource ids under the names the code reads them by.
 */
public final class ResIds {
  public static final int item_dialer = R.id.item_dialer;
  public static final int item_gallery = R.id.item_gallery;
  public static final int item_qq = R.id.item_qq;
  public static final int item_migu = R.id.item_migu;
  public static final int item_english = R.id.item_english;
  public static final int item_qingting = R.id.item_qingting;
  public static final int item_ilisten = R.id.item_ilisten;
  public static final int item_xiaodupi = R.id.item_xiaodupi;
  public static final int dialer_status = R.id.dialer_status;
  public static final int gallery_status = R.id.gallery_status;
  public static final int qq_status = R.id.qq_status;
  public static final int migu_status = R.id.migu_status;
  public static final int english_status = R.id.english_status;
  public static final int qingting_status = R.id.qingting_status;
  public static final int ilisten_status = R.id.ilisten_status;
  public static final int xiaodupi_status = R.id.xiaodupi_status;
  public static final int et_phone_number = R.id.et_phone_number;
  public static final int action_edit = R.id.action_edit;
  public static final int otherAreaHeader = R.id.otherAreaHeader;
  public static final int areaTitle = R.id.areaTitle;
  public static final int areaStatus = R.id.areaStatus;
  public static final int areaDelete = R.id.areaDelete;
  public static final int areaContent = R.id.areaContent;
  public static final int areaIcon = R.id.areaIcon;
  public static final int safeAreaList = R.id.safeAreaList;
  public static final int otherAreaList = R.id.otherAreaList;
  public static final int rightButton = R.id.rightButton;
  public static final int rv_family = R.id.rv_family;
  public static final int tv_apply_count = R.id.tv_apply_count;
  public static final int rv_connect = R.id.rv_connect;
  public static final int g_add_apply = R.id.g_add_apply;
  public static final int btn_deal_with = R.id.btn_deal_with;
  public static final int titleBar = R.id.titleBar;
  public static final int stepsWheel = R.id.stepsWheel;
  public static final int save = R.id.save;
  public static final int back = R.id.back;
  public static final int addManually = R.id.addManually;
  public static final int qrReaderView = R.id.qrReaderView;
}
