/*
 * Shows reminder switches for the watch and keeps each one mirrored in the WatchLiteSettings
 * singleton. On creation the stored values are copied into the switches. After that, every checked
 * change arrives in one handler, which picks the settings call from the switch's view id. Each
 * app's package string appears twice, once in initView for reading and once in the handler for
 * writing, and both copies must match for a switch to show what it saved.
 */
package com.torsazo.assistant.mcu.ui.settings.remind;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;

import com.kyleduo.switchbutton.SwitchButton;
import com.torsazo.companion.aw.R;

import app.core.BaseViewModelActivity;
import app.core.SettingsViewModel;
import app.core.WatchLiteSettings;

/**
 * Settings screen with a master app-reminder switch and one switch per app. Each app switch is
 * stored in WatchLiteSettings under an Android package name. initView reads every switch once, and
 * every toggle writes its value straight back.
 */
public class AppRemindActivity extends BaseViewModelActivity<SettingsViewModel> {

  /**
   * Its value goes through setAppRemindEnabled alone; toggling it neither changes the per-app
   * switches nor their stored values.
   */
  @BindView(R.id.btn_switch_app_remind)
  public SwitchButton mAppRemind;
  /**
   * The binding class assigns these fields directly, so each is null until that binding has run
   * and again after its unbind.
   */
  @BindView(R.id.switch_whats_app)
  public SwitchButton mSwitchWhatsApp;
  @BindView(R.id.switch_face_book)
  public SwitchButton mSwitchFaceBook;
  @BindView(R.id.switch_twitter)
  public SwitchButton mSwitchTwitter;
  @BindView(R.id.switch_instagram)
  public SwitchButton mSwitchInstagram;
  @BindView(R.id.switch_telegram)
  public SwitchButton mSwitchTelegram;
  @BindView(R.id.switch_viber)
  public SwitchButton mSwitchViber;
  @BindView(R.id.switch_line)
  public SwitchButton mSwitchLine;
  @BindView(R.id.switch_gmail)
  public SwitchButton mSwitchGmail;
  @BindView(R.id.switch_messager)
  public SwitchButton mSwitchMessager;
  @BindView(R.id.switch_hungouts)
  public SwitchButton mSwitchHungouts;
  @BindView(R.id.switch_tiktok)
  public SwitchButton mSwitchTiktok;
  @BindView(R.id.switch_youtube)
  public SwitchButton mSwitchYoutube;
  @BindView(R.id.switch_snapchat)
  public SwitchButton mSwitchSnapChat;

  /**
   * Uses a plain explicit intent with no extras, so nothing is handed to the screen; everything it
   * shows is read from WatchLiteSettings.
   */
  public static void start(Context context) {
    Intent intent = new Intent(context, AppRemindActivity.class);
    context.startActivity(intent);
  }

  /**
   * Covers all fourteen switch ids. Adding a switch needs its id here, a block in the binding
   * class that attaches the listener, and a case in the switch below, or its toggles are ignored.
   */
  @OnCheckedChanged({
      R.id.btn_switch_app_remind,
      R.id.switch_whats_app,
      R.id.switch_face_book,
      R.id.switch_twitter,
      R.id.switch_instagram,
      R.id.switch_telegram,
      R.id.switch_viber,
      R.id.switch_line,
      R.id.switch_gmail,
      R.id.switch_messager,
      R.id.switch_hungouts,
      R.id.switch_tiktok,
      R.id.switch_youtube,
      R.id.switch_snapchat
  })
  public void onCompoundButtonSwitched(CompoundButton buttonView, boolean isChecked) {

    // Chooses the settings call by the view's id, not by which field holds the view. For example,
    // turning a per-app switch off calls setAppNotificationEnabled with that switch's package
    // string and false, and leaves every other key as it was.
    switch (buttonView.getId()) {
      case R.id.switch_face_book:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.facebook.katana", isChecked);
        break;
      case R.id.switch_twitter:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.twitter.android", isChecked);
        break;
      case R.id.switch_whats_app:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.whatsapp", isChecked);
        break;
      case R.id.switch_instagram:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.instagram.android", isChecked);
        break;
      case R.id.switch_telegram:
        WatchLiteSettings.instance.setAppNotificationEnabled("org.telegram.messenger", isChecked);
        break;
      case R.id.switch_viber:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.viber.voip", isChecked);
        break;
      case R.id.switch_line:
        WatchLiteSettings.instance.setAppNotificationEnabled("jp.naver.line.android", isChecked);
        break;
      case R.id.switch_gmail:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.google.android.gm", isChecked);
        break;
      case R.id.switch_messager:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.facebook.orca", isChecked);
        break;
      case R.id.switch_hungouts:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.google.android.talk", isChecked);
        break;
      case R.id.switch_tiktok:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.ss.android.ugc.trill", isChecked);
        break;
      case R.id.switch_youtube:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.google.android.youtube", isChecked);
        break;
      case R.id.switch_snapchat:
        WatchLiteSettings.instance.setAppNotificationEnabled("com.snapchat.android", isChecked);
        break;
      // The master switch has its own setter with no package key.
      case R.id.btn_switch_app_remind:
        WatchLiteSettings.instance.setAppRemindEnabled(isChecked);
        break;
      // An id with no case writes nothing.
      default:
        break;
    }
  }

  @Override
  public boolean hasToolbar() {
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Must run first, because initView dereferences the bound switch fields; if the binding has
    // not run by the time this returns, the first setChecked throws a NullPointerException.
    super.onCreate(savedInstanceState);
    initData();
    initView();
  }

  /**
   * Empty, so its place before initView has no effect on this screen.
   */
  public final void initData() {

  }

  /**
   * Any setChecked here that changes a switch's state also fires onCompoundButtonSwitched if its
   * listener is already attached, which writes the just-read value back; a switch already in the
   * stored state fires nothing.
   */
  public final void initView() {
    setTitle(R.string.watch_lite_app_reminder);
    // The master value is only shown; it does not disable or hide the per-app switches.
    mAppRemind.setChecked(WatchLiteSettings.instance.isAppRemindEnabled());
    mSwitchWhatsApp.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.whatsapp"));
    mSwitchFaceBook.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.facebook.katana"));
    mSwitchTwitter.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.twitter.android"));
    mSwitchInstagram.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.instagram.android"));
    mSwitchTelegram.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("org.telegram.messenger"));
    mSwitchViber.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.viber.voip"));
    mSwitchLine.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("jp.naver.line.android"));
    mSwitchGmail.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.google.android.gm"));
    mSwitchMessager.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.facebook.orca"));
    mSwitchHungouts.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.google.android.talk"));
    mSwitchTiktok.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.ss.android.ugc.trill"));
    mSwitchYoutube.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.google.android.youtube"));
    mSwitchSnapChat.setChecked(WatchLiteSettings.instance.isAppNotificationEnabled("com.snapchat.android"));
  }

  @Override
  public int getLayoutId() {
    // This layout must contain every id the binding looks up, since each lookup is required and a
    // missing view makes binding throw.
    return R.layout.activity_watch_lite_app_remind;
  }

  @Override
  public String getPageName() {
    return null;
  }

  @Override
  public Class<SettingsViewModel> getViewModelClass() {
    return SettingsViewModel.class;
  }

  @Override
  public SettingsViewModel createViewModel() {
    // Returns a new instance each time; its type must agree with getViewModelClass.
    return new SettingsViewModel();
  }
}
