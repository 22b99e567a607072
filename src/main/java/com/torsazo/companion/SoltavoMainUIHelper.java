/*
 * Builds the SoltavoItem entries of the companion's main list, each a title resource, an icon and
 * a click listener that opens a page and usually logs an analytics event. getSoltavoItems starts
 * from getMainItemsData(context, true) and appends the mirror and store entries. It then inserts
 * or removes the 3G and NFC entries by fixed index and by SoltavoItem equality, driven by the wear
 * model, region and NFC setting read from CompanionSetting and RegionUtils. The remaining static
 * methods open single pages, copy text to the clipboard or clear the bound device.
 */
package com.torsazo.companion;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.torsazo.assistant.account.data.AccountManager;
import com.torsazo.companion.lpa.SimOpenBaseActivity;
import com.torsazo.companion.magic.taxi.didi.MagicDidiBindActivity;
import com.torsazo.companion.music.ui.MusicCenterActivity;
import com.torsazo.companion.setting.CompanionSetting;
import com.torsazo.companion.ticpay.ui.PayActivity;
import com.torsazo.companion.ticpay.ui.PaymentCenterActivity;
import com.torsazo.companion.aw.watchfacecenter.feature.WatchfaceCenterActivity;
import com.torsazo.feedback.ui.type.FeedSubListActivity;
import com.torsazo.health.companion.HealthCenterActivity;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.watch.apps.recorder.RecorderActivity;
import com.torsazo.wear.common.base.TicwatchModels;
import com.torsazo.wear.msgproxy.MessageProxyClient;
import com.torsazo.wear.util.WatchInfoUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.Analytics;
import app.core.AwWeatherActivity;
import app.core.DeviceBindInfo;
import app.core.DeviceBinder;
import app.core.DeviceBinders;
import app.core.RegionUtils;
import app.core.SoltavoItem;
import app.core.CompanionTracker;
import app.core.UserSession;
import app.core.WatchModelUtils;
import app.core.WechatSportLauncher;

/**
 * Builds the companion entry list and opens its pages. List order matters because
 * SoltavoContentActivity shows only the entries from index 6 on.
 */
public class SoltavoMainUIHelper extends SoltavoUiUtils{

  /**
   * Account name that copyToWebChat puts on the clipboard and shows in its toast.
   */
  private static final String WENWEN_WECHAT_ID = "example_watch";
  private static final String LOCALE_TW = "tw";
  private static final String LOCALE_EN = "en";
  public static final String WEIBO_URL = "http://social.example/u/1000000000?refer_flag=1001030101_";
  /**
   * Index where the bus-card entry is inserted outside the China region; the bank-card entry goes
   * right after it, at index 4.
   */
  private static final int TICPAY_CARD_ENTRY_POSITION = 3;

  /**
   * Insertion order matters: the 3G entry goes in at index 4 before the NFC pair goes in at 3 and
   * 4. Outside the China region, with telephony and NFC and neither already listed, the list
   * starts watchface, glance, label_wechat_sport, bus card, bank card, music, 3G, help.
   * SoltavoContentActivity's tail from index 6 therefore begins with 3G.
   */
  public static List<SoltavoItem> getSoltavoItems(Context context) {
    List<SoltavoItem> result = new ArrayList<>();
    result.addAll(SoltavoMainUIHelper.getMainItemsData(context, true));
    SoltavoItem storeItem = getStoreItem(context);
    SoltavoItem ticMirror = getTicMirrorItem(context, UserSession.getSessionId());

    // The mirror entry is appended only for non-partner models, and it sits just before the store
    // entry, which is appended last.
    if (!WatchModelUtils.isPartnerBrand(CompanionSetting.getWearModel())) {
      result.add(result.size(), ticMirror);
    }
    // 应用商店
    result.add(result.size(), storeItem);

    // 3g开卡入口
    boolean deviceSupportTelephony = TicwatchModels.supportTelephony(CompanionSetting.getWearModel());
    SoltavoItem topUp2Item = get3GItem(context);
    // contains and remove go through SoltavoItem equality, because this is a fresh instance and
    // not the one in the list.
    boolean listContainsTopUp2 = result.contains(topUp2Item);

    // The main items alone number at least ten, so index 4 is always in range. It is counted
    // before any NFC entries are added.
    if(deviceSupportTelephony && !listContainsTopUp2) {
      result.add(4, topUp2Item);
    } else if (!deviceSupportTelephony && listContainsTopUp2){
      result.remove(topUp2Item);
    }

    // NFC pay entries
    final SoltavoItem nfcItem = getNFCItem(context);
    final SoltavoItem nfcBusItem = getNFCBusItem(context);
    // In the China region both NFC entries are removed whatever the device supports. Elsewhere the
    // pair is added or removed together, but only the bank-card entry's presence is checked, so
    // the bus-card entry follows it.
    if (RegionUtils.isChinaRegion(context)) {
      result.remove(nfcItem);
      result.remove(nfcBusItem);
    } else {
      boolean wearDeviceHasNFC = CompanionSetting.getWearHasNfcFeature();
      boolean listContainsNfc = result.contains(nfcItem);
      if (wearDeviceHasNFC && !listContainsNfc) {
        // The bus card goes in first at index 3, so the bank card inserted at index 4 lands right
        // after it and every later entry shifts down by two.
        result.add(SoltavoMainUIHelper.TICPAY_CARD_ENTRY_POSITION, nfcBusItem);
        result.add(SoltavoMainUIHelper.TICPAY_CARD_ENTRY_POSITION+1, nfcItem);
      } else if (!wearDeviceHasNFC && listContainsNfc) {
        result.remove(nfcItem);
        result.remove(nfcBusItem);
      }
    }

    // storeItem is the same instance placed in the list, so setting its title here changes the
    // listed entry. The title is set again even though getStoreItem already chose it from the same
    // check.
    boolean isPartnerBrand = WatchModelUtils.isPartnerBrand(CompanionSetting.getWearModel());
    if (isPartnerBrand) {
      storeItem.titleResId = R.string.item_aimoke_store;
      result.remove(ticMirror);
    } else {
      storeItem.titleResId = R.string.item_wenwen_store;
      if (!result.contains(ticMirror)) {
        // size() - 1 places the mirror before the last entry, keeping the store entry at the end.
        result.add(result.size() - 1, ticMirror);
      }
    }
    return result;
  }

  /**
   * The channel is read at click time, not when the item is built. "unicom" opens the SIM
   * activity, "yuanchuan" opens one 3G web page, and any other value, null included, opens the
   * open-card page. The 3g_entry event is logged on every path.
   */
  public static SoltavoItem get3GItem(final Context ctx) {
    return new SoltavoItem(R.string.item_3g_center, R.drawable.ic_list_esim, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String scheme = CompanionSetting.getTicwatchChannel();
        if("unicom".equals(scheme)) {
          ctx.startActivity(new Intent(ctx, SimOpenBaseActivity.class));
        } else if ("yuanchuan".equals(scheme)) {
          Intent intent = new Intent(ctx, BrowserActivity.class);
          intent.putExtra("url", "http://activities.example/watch-partner/page/my-3g.html");
          intent.putExtra("can_goback", true);
          intent.putExtra("key_title", ctx.getString(R.string.item_3g_center));
          ctx.startActivity(intent);
        } else {
          Intent intent = new Intent(ctx, BrowserActivity.class);
          intent.putExtra("url", "http://activities.example/watch-help2/3g/open-card.html");
          intent.putExtra("can_goback", true);
          intent.putExtra("key_title", ctx.getString(R.string.item_3g_center));
          ctx.startActivity(intent);
        }
        Analytics.getInstance().onEvent("3g_entry");

      }
    });
  }

  /**
   * With needContentToPush false the health entry is always added; with true it is added only in
   * the China region, as is the taxi entry. Listeners capture ctx and start activities from it,
   * except the app store entry, which uses the clicked view's context. Example: outside the China
   * region with needContentToPush true the list holds ten entries, ending with the recorder.
   */
  public static List<SoltavoItem> getMainItemsData(final Context ctx, boolean needContentToPush) {
    List<SoltavoItem> result = new ArrayList<>();
    result.add(new SoltavoItem(R.string.item_watchface_center, R.drawable.ic_list_watchface, v -> {
          Intent intent = new Intent(ctx, WatchfaceCenterActivity.class);
          ctx.startActivity(intent);
          Analytics.getInstance().onEvent("watchface_entry");
    }));
    result.add(new SoltavoItem(R.string.item_glance_center, R.drawable.ic_list_quickcard, v -> {
          Intent intent = new Intent(ctx, CardManageActivity.class);
          ctx.startActivity(intent);
          Analytics.getInstance().onEvent("quick_card_entry");
    }));
    result.add(new SoltavoItem(R.string.label_wechat_sport, R.drawable.ic_wechat, view -> {
          // The launch needs a live watch connection. Without one only a toast shows, and the
          // event is still logged.
          if (TransmitionClient.getInstance().isConnected()) {
            DeviceBindInfo deviceBindInfo = getDeviceBindInfo(ctx);
            WechatSportLauncher.launch(ctx, deviceBindInfo);
          } else {
            Toast.makeText(ctx, R.string.connect_wear_first, Toast.LENGTH_SHORT).show();
          }
          Analytics.getInstance().onEvent("wechat_sport_entry");
    }));
    result.add(new SoltavoItem(R.string.label_music_manager, R.drawable.ic_list_music, view -> {
          Intent intent = new Intent(ctx, MusicCenterActivity.class);
          ctx.startActivity(intent);
          Analytics.getInstance().onEvent("music_entry");
    }));
    result.add(new SoltavoItem(R.string.item_help_center, R.drawable.ic_list_help, view -> {
      startHelpWeb(ctx);
      Analytics.getInstance().onEvent("help_entry");
    }));
    result.add(new SoltavoItem(R.string.item_notification_center, R.drawable.ic_list_notice, view -> {
          Intent intent = new Intent(ctx, NotificationActivity.class);
          ctx.startActivity(intent);
          Analytics.getInstance().onEvent("notification_entry");
    }));
    if (RegionUtils.isChinaRegion(ctx) || !needContentToPush) {
      result.add(new SoltavoItem(R.string.item_health_center, R.drawable.health_center_main,
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              Intent intent = new Intent(ctx, HealthCenterActivity.class);
              ctx.startActivity(intent);
              Analytics.getInstance().onEvent("health_entry");
              CompanionTracker.getInstance()
                  .module("fitness")
                  .click()
                  .page("home")
                  .button("health_entrance")
                  .track();
            }
          }));
    }
    // This entry logs no analytics event.
    result.add(new SoltavoItem(R.string.label_bus_card_pay, R.drawable.ic_list_bus,
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            PayActivity.start(ctx);
          }
        }));
    result.add(new SoltavoItem(R.string.item_appstore, R.drawable.ic_list_store,
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Context context = view.getContext();
            BrowserActivity.startActivityForAppstore(context);
            Analytics.getInstance().onEvent("appstore_entry");
          }
        }));
    result.add(new SoltavoItem(R.string.item_weather_center, R.drawable.ic_list_weather,
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            Intent intent = new Intent(ctx, AwWeatherActivity.class);
            ctx.startActivity(intent);
            Analytics.getInstance().onEvent("weather_entry");

          }
        }));
    result.add(new SoltavoItem(R.string.item_recorder, R.drawable.ic_list_recording,
        new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            ctx.startActivity(new Intent(ctx, RecorderActivity.class));
            Analytics.getInstance().onEvent("record_entry");
          }
        }));
    if (RegionUtils.isChinaRegion(ctx)) {
      SoltavoItem magic =
          new SoltavoItem(R.string.magic_taxi, R.drawable.taxi_main, new View.OnClickListener() {
            @Override public void onClick(View view) {
              ctx.startActivity(new Intent(ctx, MagicDidiBindActivity.class));
              Analytics.getInstance().onEvent("taxi_entry");
            }
          });
      result.add(magic);
    }
    return result;
  }

  /**
   * Opens the payment center with 0 here and with 1 in getNFCBusItem, and only while the message
   * proxy service is connected; otherwise a toast shows. Both entries log the same nfc_entry event
   * and differ only in the tracker module and button names.
   */
  public static SoltavoItem getNFCItem(final Context ctx) {
    return new SoltavoItem(R.string.label_bank_card, R.drawable.ic_list_card,
        new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (MessageProxyClient.getInstance().isProxyServiceConnected()) {
              PaymentCenterActivity.start(ctx, 0);
            } else {
              Toast.makeText(ctx, R.string.ticpay_bluetooth_disconnected, Toast.LENGTH_SHORT).show();
            }
            Analytics.getInstance().onEvent("nfc_entry");
            CompanionTracker.getInstance()
                    .module("companion")
                    .click()
                    .page("ticpay_page")
                    .button("ticpay_bankcard")
                    .track();
          }
        });
  }

  public static SoltavoItem getNFCBusItem(final Context ctx) {
    return new SoltavoItem(R.string.label_bus_card, R.drawable.ic_list_bus,
            new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (MessageProxyClient.getInstance().isProxyServiceConnected()) {
          PaymentCenterActivity.start(ctx, 1);
        } else {
          Toast.makeText(ctx, R.string.ticpay_bluetooth_disconnected, Toast.LENGTH_SHORT).show();
        }
        Analytics.getInstance().onEvent("nfc_entry");
        CompanionTracker.getInstance()
                .module("mobvoiassistant")
                .click()
                .page("ticpay_page")
                .button("ticpay_buscard")
                .track();
      }
    });
  }

  /**
   * The title is chosen once when the item is built, but the URL's partner check runs again on
   * each click. A model change after building therefore changes the link and not the label. The
   * browser is also asked to add the wwid cookie.
   */
  public static SoltavoItem getStoreItem(final Context ctx) {
    SoltavoItem storeItem = new SoltavoItem(
            WatchModelUtils.isPartnerBrand(CompanionSetting.getWearModel()) ?
                    R.string.item_aimoke_store : R.string.item_wenwen_store,
            R.drawable.ic_list_store,new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent =  new Intent(ctx,BrowserActivity.class);
        intent.putExtra("url",
            WatchModelUtils.isPartnerBrand(CompanionSetting.getWearModel()) ?
                "https://brand-store.example":
                "https://store.example?utm_campaign=watch&utm_medium=main_activity&utm_source=android_companion");
        intent.putExtra("add_wwid_cookie", true);
        ctx.startActivity(intent);
        Analytics.getInstance().onEvent("wenwen_store_entry");
      }
    });
    return storeItem;
  }

  /**
   * sessionId is captured when the item is built and appended to the URL as given, without
   * encoding. A later session change reaches the page only after the list is rebuilt.
   */
  public static SoltavoItem getTicMirrorItem(final Context ctx, final String sessionId) {
    return new SoltavoItem(R.string.item_ticmirror, R.drawable.ic_list_mirror,
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent intent = new Intent(ctx, BrowserActivity.class);
            intent.putExtra("url", "https://mirror.example/pages/setting/setting-companion" + "?wwid_token=" + sessionId);
            ctx.startActivity(intent);
            Analytics.getInstance().onEvent("ticmirror_entry");
          }
        });
  }

  /**
   * Outside the China region the path gets "tw" for Traditional Chinese and "en" otherwise. The
   * China region gets no locale segment.
   */
  private static void startHelpWeb(Context context) {
    Intent helpIntent = new Intent(context, BrowserActivity.class);
    StringBuilder url = new StringBuilder();
    boolean isChinaRegion = RegionUtils.isChinaRegion(context);
    // These defaults go into the query when the package lookup fails, giving an empty versionName
    // and versionCode=0.
    String versionName = "";
    int versionCode = 0;
    if (!isChinaRegion) {
      String help_url;
      if (RegionUtils.isTraditionalChinese()) {
        // Both branches use the same pattern and differ only in the locale filled into %s.
        help_url = "https://help.example/watch-help2/%s/page/help-android.html";
        url.append(String.format(help_url, LOCALE_TW));
      } else {
        help_url = "https://help.example/watch-help2/%s/page/help-android.html";
        url.append(String.format(help_url, LOCALE_EN));
      }
    } else {
      url.append("https://help.example/watch-help2/page/help-android.html");
    }
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      versionName = info.versionName;
      versionCode = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
    }
    // Query order is versionName, then versionType derived from that name, then versionCode, then
    // the channel, all appended unencoded.
    url.append("?versionName=").append(versionName);
    String versionType = WatchInfoUtils.getVersionType(versionName);
    url.append("&versionType=").append(versionType);
    url.append("&versionCode=").append(versionCode);
    url.append("&ticwatch_channel=").append(CompanionSetting.getTicwatchChannel());
    helpIntent.putExtra("url", url.toString());
    helpIntent.putExtra("can_goback", true);
    helpIntent.putExtra("key_title", context.getString(R.string.title_help_center));
    helpIntent.putExtra("key_show_share", true);
    context.startActivity(helpIntent);
  }

  /**
   * Puts WENWEN_WECHAT_ID on the system clipboard and shows it in a toast; nothing is logged.
   */
  public static void copyToWebChat(Context context) {
    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    cmb.setText(WENWEN_WECHAT_ID);
    Toast.makeText(context, context.getString(R.string.wechat_copy_toast, WENWEN_WECHAT_ID),
        Toast.LENGTH_SHORT).show();
  }

  /**
   * Opens WEIBO_URL in the in-app browser and logs an event; nothing is put on the clipboard.
   */
  public static void copyToWeibo(Context context) {
    Intent intent = new Intent(context, BrowserActivity.class);
    intent.putExtra("url", WEIBO_URL);
    context.startActivity(intent);
    Analytics.getInstance().onEvent("soltavo_sina_weibo");
  }

  /**
   * Marks the companion as not started and releases, then disconnects, the shared DeviceBinders
   * binder on the TorsazoClient instance. It then blanks the stored device name and address.
   */
  public static void deleteDevice(Context context) {
    CompanionSetting.setNotStarted(context);
    DeviceBinder binder = DeviceBinders.deviceBinder;
    binder.release(TorsazoClient.getInstance());
    binder.disconnect(TorsazoClient.getInstance(), false);
    CompanionSetting.setDeviceName("");
    CompanionSetting.setDeviceAddress(context, "");
  }

  /**
   * Combines the stored wear device id and device address with the fixed value 1 for the sport
   * launcher.
   */
  private static DeviceBindInfo getDeviceBindInfo(Context context) {
    String wearDeviceId = CompanionSetting.getWearDeviceId(context);
    String deviceAddress = CompanionSetting.getDeviceAddress(context);
    return new DeviceBindInfo(wearDeviceId, deviceAddress, 1);
  }

  public static void feedback(Context context) {
    // A null context makes this a no-op. The account's wwid and a fixed type go in as extras, then
    // SoltavoUiUtils adds the watch details before the page starts.
    if (context != null) {
      Intent intent = new Intent(context, FeedSubListActivity.class);
      intent.putExtra("wwid", AccountManager.getInstance().getAccountInfo().wwid);
      intent.putExtra("type", "Ticwatch");
      SoltavoUiUtils.addWatchFeedbackInfo(intent);
      context.startActivity(intent);
    }
  }

  /**
   * When connected is true the success page opens; otherwise the warning page opens.
   */
  public static void openAwPage(Context context, boolean connected) {
    Intent intent = new Intent(context, connected ? AwSuccessActivity.class : AwWarningActivity.class);
    context.startActivity(intent);
  }

  public static void showBonusInfo(Context context) {
      // The event is logged before the page opens, and the red point status is cleared only after
      // startActivity returns.
      Analytics.getInstance().onEvent("referral_bonus_entry");
      String url;
      Intent intent = new Intent(context, BrowserActivity.class);
      // Outside the China region the index_en page opens and a share URL is passed. The China region
      // sends the wwid and no share URL. The referral code is appended unencoded in both cases.
      if (!RegionUtils.isChinaRegion(context)) {
        url =
                "https://referral.example/referral/index_en.html?utm_campaign=referral&utm_medium=android&utm_source=companion_android&referral_code="
                        + UserSession.getReferralCode();
        intent.putExtra("key_extra_share_url",
                "https://intl.example/pages/share-referral?utm_source=companion&referral_code=" + UserSession.getReferralCode());
      } else {
        url = "https://referral.example/referral/index.html?wwid=" + UserSession.getWwid()
                + "&referral_code=" + UserSession.getReferralCode();
      }
      intent.putExtra("url", url);
      context.startActivity(intent);
      CompanionSetting.setRedPointStatus(false);
  }


}
