/*
 * Hosts the VIP purchase web page and turns its purchase requests into payments. onCreate reads
 * which page to open, subscribes to three view-model streams and then calls load. The URL stream
 * picks the page to load. The JS bridge's openSleepVip stores the price and product, then creates
 * an order. The order stream starts payment, and the pay callback either asks the view model to
 * verify the purchase or treats it as success. Success logs an event, sets RESULT_OK and opens the
 * my-VIP page.
 */
package com.torsazo.companion.sleep.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.google.gson.JsonSyntaxException;
import com.torsazo.android.common.utils.LogUtil;
import com.torsazo.companion.base.payment.PayRequestParams;
import com.torsazo.companion.base.settings.RegionSettings;
import com.torsazo.companion.sleep.music.ui.browser.BasicBrowserActivity;

import vipdata.OpenVipResult;
import vipdata.PayOrder;

import analytics.EventTracker;

import store.AppStore;

import viewmodel.VipPayViewModel;

import com.google.gson.Gson;

import pay.PayCallback;
import pay.PayManager;
import pay.PayResult;

import util.ToastUtils;

import com.google.android.material.color.MaterialColors;

import order.VipOrderRequest;

import url.UrlUtils;

import resources.R;

public class VipPayBrowserActivity extends BasicBrowserActivity {

  private static final String TAG = "VipPayBrowserActivity";
  private VipPayViewModel viewModel;
  /**
   * Read from the "isOpenMyVip" extra in onCreate; selects the myVip or openVip page and hides the
   * my-VIP menu item when true.
   */
  private boolean openMyVip = false;

  private void observeViewModel() {
    // The view model is created here, so this must run before load() and before the JS bridge or
    // pay callback touch viewModel.
    viewModel = new ViewModelProvider(this).get(VipPayViewModel.class);
    viewModel.getUrlData().observe(this, this::onUrlLoaded);
    viewModel.getPayOrderData().observe(this, new Observer<PayOrder>() {
      @Override
      public void onChanged(PayOrder t) {
        hideLoading();
        // A null order has already hidden the loading view, so returning here just skips payment.
        if (t == null) {
          return;
        }
        PayRequestParams params = new PayRequestParams();
        // Oversea payment sends the order number, the product id stored by openSleepVip and the
        // fixed type "inapp"; otherwise only the order's mammon URL is passed.
        if (RegionSettings.isOversea()) {
          params.setOrderNo(t.getOrderInfo().getOrderNo());
          params.setProductId(viewModel.getProductId());
          params.setProductType("inapp");
        } else {
          params.setMammonUrl(t.getMammonUrl());
        }
        PayManager.getInstance().startPay(params);
      }
    });
    viewModel.getOpenVipResultData().observe(this, new Observer<OpenVipResult>() {
      @Override
      public void onChanged(OpenVipResult t) {
        hideLoading();
        if (t == null) {
          return;
        }
        // Only status 2 counts as verified; every other status shows the failure toast and takes
        // no further step.
        if (t.getStatus() == 2) {
          ToastUtils.showRes(R.string.vip_pay_verify_success);
          onVipPaySuccess();
        } else {
          ToastUtils.showRes(R.string.vip_pay_verify_fail);
        }
      }
    });
  }

  private void onUrlLoaded(String url) {
    // An empty or null URL closes the activity instead of loading a page.
    if (TextUtils.isEmpty(url)) {
      finish();
    } else {
      AppStore.getInstance().saveUrl(url);
      String openVipUrl = openMyVip ? UrlUtils.buildUrl(UrlUtils.getBaseUrl() + "/#/myVip")
          : UrlUtils.buildUrl(UrlUtils.getBaseUrl() + "/#/openVip");
      // The chosen page URL replaces the "url" extra on this activity's own intent before
      // super.processIntent() runs.
      getIntent().putExtra("url", openVipUrl);
      super.processIntent();
    }
  }

  private final class SleepVipJsBridge extends BasicBrowserActivity.JsBridge {

    private void requestVipOrder(VipOrderRequest order) {
      showLoading("");
      // Only the VIP type goes into createOrder; the price and product id reach the view model
      // through the setters called in openSleepVip.
      viewModel.createOrder(2, 0, order.getVipType());
    }

    @Deprecated
    @JavascriptInterface
    public void openVip(int vipType, int durationDay, double price) {
    }

    /**
     * Malformed JSON prints the stack trace and returns before any event is tracked or order
     * created.
     */
    @JavascriptInterface
    public void openSleepVip(String openVipString) {
      LogUtil.log(TAG, "Receive openVipJsonStr is %s", openVipString);
      VipOrderRequest order;
      Gson jsonConverter = new Gson();
      try {
        order = jsonConverter.fromJson(openVipString, VipOrderRequest.class);
      } catch (JsonSyntaxException e) {
        e.printStackTrace();
        return;
      }
      Bundle bundle = new Bundle();
      bundle.putString("current_path", "open_vip_page");
      bundle.putString("module", "vpa");
      bundle.putInt("vip_type", order.getVipType());
      // The price is sent in hundredths, rounded to the nearest one. For example, 0.29 * 100 gives
      // 28.999999999999996, which is recorded as 29.
      bundle.putInt("amount", (int) Math.round(100 * order.getPrice()));
      // An openType of 1 is tracked as a continue click; any other value as an open click.
      EventTracker.getInstance()
          .onEvent(order.getOpenType() == 1 ? "app_vip_continue_click"
              : "app_vip_open_click", bundle);
      // refresh viewModel status
      viewModel.setPrice(order.getPrice());
      viewModel.setProductId(order.getProductId());
      // Methods marked with JavascriptInterface are called off the main thread, so the loading
      // view and order request are posted to the UI thread.
      runOnUiThread(() -> requestVipOrder(order));
    }
  }

  @Override
  protected BasicBrowserActivity.JsBridge createJsBridge() {
    return new SleepVipJsBridge();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    openMyVip = getIntent().getBooleanExtra("isOpenMyVip", false);
    observeViewModel();
    viewModel.load();
    PayManager.getInstance().setPayResultCallback(this, new PayCallback() {
      @Override
      public void onPaySuccess(PayResult result) {
        // Type 3 results carry an order number, purchase token and signature for server
        // verification, whose outcome arrives in the OpenVipResult observer. Other types count as
        // success right away.
        if (result.getDataType() == 3) {
          showLoading("");
          viewModel.verifyPay(result.getOrderNo(), result.getPurchaseToken(), result.getSignature());
        } else {
          ToastUtils.showRes(R.string.vip_pay_verify_success);
          onVipPaySuccess();
        }
      }

      @Override
      public void onPayCancel() {
        ToastUtils.showRes(R.string.vip_pay_canceled);
      }

      @Override
      public void onPayFail(String errorMessage) {
        ToastUtils.showText(errorMessage);
      }
    });
  }

  private void openMyVipPage() {
    String myVipUrl = UrlUtils.buildUrl(UrlUtils.getBaseUrl() + "/#/myVip");
    Intent intent = new Intent(this, BasicBrowserActivity.class);
    intent.putExtra("url", myVipUrl);
    intent.putExtra("can_goback", true);
    startActivity(intent);
  }

  private void onVipPaySuccess() {
    Bundle bundle = new Bundle();
    bundle.putString("current_path", "open_vip_page");
    bundle.putString("module", "vpa");
    // Price in hundredths, rounded, for example 19.9 becomes 1990.
    bundle.putInt("amount", (int) Math.round(viewModel.getPrice() * 100.0));
    bundle.putString("money_type",
        RegionSettings.isOversea() ? "USD" : "CNY");
    EventTracker.getInstance().onEvent("app_vip_succ_show", bundle);
    // RESULT_OK is set but this activity is not finished; the my-VIP page opens on top of it.
    setResult(Activity.RESULT_OK);
    openMyVipPage();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    if (!openMyVip) {
      Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_menu_vip);
      // If the icon cannot be loaded, no menu item is added.
      if (drawable != null) {
        Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTint(wrappedDrawable,
            MaterialColors.getColor(this, R.attr.default_icon_color, Color.DKGRAY));
        menu.add(R.string.my_vip).setIcon(wrappedDrawable)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The item is added without an id, so it is matched by its title text.
    if (TextUtils.equals(item.getTitle(), getString(R.string.my_vip))) {
      openMyVipPage();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }
}
