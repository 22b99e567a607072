/*
 * Shows the device's serial number with a QR code for it, and lets the user save the code.
 * onCreate binds the views, then initData reads the address from the intent, gets the view model
 * and prints the serial. It also posts QR generation so that it runs after the image view has been
 * laid out. The generated bitmap is kept in qrCodeBitmap, and saving is allowed only once it is
 * set.
 */
package com.torsazo.soltavo.wristband.ui.settings.other;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import app.core.BaseDeviceActivity;
import app.core.Layouts;
import app.core.SnQrCodeViewModel;
import app.core.Strings;
import app.core.ViewIds;
import rx.android.schedulers.AndroidSchedulers;
import androidx.lifecycle.ViewModelProvider;
import androidx.appcompat.app.AppCompatActivity;

/**
 * A screen to show the sn qrcode, and leave a chance to save it.
 *
 */
public class SnQrCodeActivity extends AppCompatActivity {
    public String macAddress = null;
    public TextView macAddressText;
    public ImageView qrCodeImage;
    public View qrCodeContainer;
    public SnQrCodeViewModel presenter;
    /**
     * Null until generation succeeds; saveQrCode does nothing while it is null.
     */
    public Bitmap qrCodeBitmap;

    private void setQrCodeBitmap(Bitmap bitmap) {
        qrCodeBitmap = bitmap;
        qrCodeImage.setImageBitmap(qrCodeBitmap);
    }

    /**
     * Runs from a runnable posted in initData, so the image view has been measured by then; called
     * directly in onCreate, both sizes would be 0.
     */
    private void generateQrCodeWhenReady() {
        loadQrCode(qrCodeImage.getWidth(), qrCodeImage.getHeight());
    }

    private void onSaveClick(View v) {
        saveQrCode();
    }

    /**
     * The toast shows success or failure according to the Boolean. A stream error shows the same
     * failure toast.
     */
    private void onSaveResult(Boolean result) {
        Toast.makeText(this,
                result.booleanValue() ? Strings.save_success : Strings.save_failure,
                Toast.LENGTH_SHORT).show();
    }

    private void onSaveError(Throwable e) {
        Toast.makeText(this, Strings.save_failure, Toast.LENGTH_SHORT).show();
    }

    public static void start(Context context, String macAddress) {
        Intent intent = new Intent(context, SnQrCodeActivity.class);
        BaseDeviceActivity.putMacAddress(intent, macAddress);
        context.startActivity(intent);
    }

    /**
     * Generation failures are only logged. The image then stays empty and qrCodeBitmap stays null,
     * so saving stays disabled.
     */
    public final void loadQrCode(int width, int height) {
        presenter.addDisposable(presenter.createQrCode(macAddress, width, height)
                .observeOn(
                        AndroidSchedulers.mainThread())
                .subscribe(bitmap -> setQrCodeBitmap(bitmap),
                        error -> Log.e("SnQrCodeActivity", "QR code generation failed", error)));
    }

    /**
     * The container view, not the bitmap, is passed to the presenter, along with this activity and
     * the address.
     */
    public final void saveQrCode() {
        if (qrCodeBitmap == null) {
            return;
        }
        presenter.addDisposable(presenter.saveQrCode(this, qrCodeContainer, macAddress)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> onSaveResult(result),
                        error -> onSaveError(error)));
    }

    public final void initData() {
        // The address is read from the plain "mac_address" extra. The view model comes from
        // ViewModelProvider, so it is scoped to this activity and kept across configuration
        // changes.
        macAddress = getIntent().getStringExtra("mac_address");
        presenter = new ViewModelProvider(this).get(SnQrCodeViewModel.class);
        macAddressText.setText(getString(Strings.sn_format,
                    presenter.getSn(macAddress)));
        qrCodeImage.post(() -> generateQrCodeWhenReady());
    }

    public final void initView() {
        macAddressText = findViewById(ViewIds.sn_text);
        qrCodeImage = findViewById(ViewIds.qr_code_image);
        qrCodeContainer = findViewById(ViewIds.qr_code_container);
        findViewById(ViewIds.save_button).setOnClickListener(v -> onSaveClick(v));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_sn_qr_code);
        initView();
        initData();
    }
}
