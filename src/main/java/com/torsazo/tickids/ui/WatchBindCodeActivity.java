/*
 * Fetches a device's bind code and its activation info in two separate background requests, then
 * shows a QR code, the bind code and the IMEI. The bind-code stream maps each response into a
 * BindCodeResult before observeOn, so the QR bitmap is drawn on the IO thread and only shown on
 * the main thread. A missing piece or an error on that stream toasts and closes the screen. The
 * activation stream only fills in the IMEI and just logs its errors; both subscriptions are
 * cancelled in onDestroy.
 */
package com.torsazo.tickids.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torsazo.tickids.device.DeviceInfo;
import com.torsazo.tickids.proto.NezhaBindProto;

import rx.android.schedulers.AndroidSchedulers;
import app.core.BaseActivity;
import rx.subscriptions.CompositeSubscription;
import app.core.DimenRes;
import app.core.IdRes;
import rx.schedulers.Schedulers;
import app.core.LayoutRes;
import app.core.Logger;
import app.core.NezhaClient;
import app.core.QrCodeUtils;
import app.core.ResStrings;

public class WatchBindCodeActivity extends BaseActivity {
    public CompositeSubscription disposables = new CompositeSubscription();
    public DeviceInfo deviceInfo;

    public TextView imeiText;
    public TextView bindCodeText;
    public ImageView qrCodeImage;

    /**
     * Carries the bind code and its QR bitmap from the background map step to the main thread.
     */
    public static class BindCodeResult {
        public String bindCode;
        public Bitmap qrBitmap;
    }

    private BindCodeResult buildBindCodeResult(NezhaBindProto.NezhaBindResp resp) {
        NezhaBindProto.BindCodeData bindCodeData = resp.getBindCodeData();
        // Returns null when there is no bind code data, and showBindCode treats null as a failure.
        if (bindCodeData == null) {
            return null;
        }
        String bindCode = bindCodeData.getBindCode();
        // The code is appended by plain concatenation, so a download URL U and bind code 1234 give
        // U?bind_code=1234.
        String url = bindCodeData.getVpaDownloadUrl() + "?bind_code=" + bindCode;

        // The QR bitmap is square, with both sides set from one dimension resource.
        int size = getResources().getDimensionPixelSize(DimenRes.j);
        Bitmap codeBitmap = QrCodeUtils.createQrCode(url, size, size, true);

        BindCodeResult result = new BindCodeResult();
        result.qrBitmap = codeBitmap;
        result.bindCode = bindCode;
        return result;
    }

    private void showBindCode(BindCodeResult result) {
        // A null result, a null bitmap or an empty bind code each count as failure, and the screen
        // closes.
        if (result == null || result.qrBitmap == null || TextUtils.isEmpty(result.bindCode)) {
            showLoadFailure();
            return;
        }
        qrCodeImage.setImageBitmap(result.qrBitmap);
        bindCodeText.setText(getString(ResStrings.o3, result.bindCode));
    }

    private void onBindCodeError(Throwable error) {
        Logger.e("BindCodeActivity", "error get bind code.", error);
        showLoadFailure();
    }

    private void showImei(NezhaBindProto.NezhaBindResp resp) {
        // A missing response, missing activation data or an empty IMEI leaves the IMEI text as the
        // layout set it.
        if (resp == null || resp.getActivationData() == null) {
            return;
        }
        String imei = resp.getActivationData().getImei();
        if (!TextUtils.isEmpty(imei)) {
            imeiText.setText(getString(ResStrings.p3, imei));
        }
    }

    /**
     * Shows the failure message and closes the screen, so it is never left showing a partial
     * result.
     */
    public final void showLoadFailure() {
        Toast.makeText(this, ResStrings.c3, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    public int getLayoutId() {
        return LayoutRes.j2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(ResStrings.d8);
        if (getIntent() != null) {
            deviceInfo = getIntent().getParcelableExtra("params");
        }

        imeiText = findViewById(IdRes.b3);
        bindCodeText = findViewById(IdRes.K0);
        qrCodeImage = findViewById(IdRes.u6);

        NezhaClient client = NezhaClient.getInstance();
        // The map step runs on the IO thread because it comes before observeOn, so building the
        // bitmap stays off the main thread.
        disposables.add(client.getBindStatus(deviceInfo.deviceId)
                .map(resp -> buildBindCodeResult(resp))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> showBindCode(res),
                        err -> onBindCodeError(err)));

        // Runs independently of the bind-code request, so whichever finishes first updates its own
        // view.
        disposables.add(client.queryBind(deviceInfo.deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(resp -> showImei(resp),
                        error -> Logger.e("BindCodeActivity", "error get activation info.", error)));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes both requests, so late results never reach the views of a destroyed
        // activity.
        disposables.clear();
    }
}
