/*
 * Turns a band's serial number into a QR bitmap off the main thread, and saves a snapshot of a
 * view as a PNG in the app's external Pictures directory. The serial comes from the bound device
 * info, or from the MAC address when there is none. Both Observables are deferred through
 * fromCallable, so the encoding and the file write run only when subscribed.
 */
package app.core;

import android.app.Application;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.view.View;

import com.calrovia.ble.bean.LsDeviceInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * The band's serial number as a QR code, and saving the code's view as a picture.
 */
public class SnQrCodeViewModel extends BaseViewModel {

    public SnQrCodeViewModel(Application application) {
        super(application);
    }

    /**
     * The band's serial number as it reported it; the MAC address digits when it has not.
     */
    public String getSn(String macAddress) {
        LsDeviceInfo info = BoundBands.getDevice(macAddress);
        if (info != null && info.getDeviceId() != null) {
            return info.getDeviceId();
        }
        // For example, "aa:bb:cc:dd:ee:ff" becomes "AABBCCDDEEFF". Locale.US keeps the uppercasing
        // independent of the device locale, and a null MAC gives "".
        return macAddress == null ? "" : macAddress.replace(":", "").toUpperCase(java.util.Locale.US);
    }

    public Observable<Bitmap> createQrCode(String macAddress, int width, int height) {
        // Any WriterException thrown during encoding reaches the subscriber as onError.
        return Observable.fromCallable(() -> encode(getSn(macAddress), width, height))
                .subscribeOn(Schedulers.computation());
    }

    public static Bitmap encode(String text, int width, int height) throws WriterException {
        // The code is square, using the smaller side and at least 1. For example, 300x200 gives
        // 200x200.
        int size = Math.max(1, Math.min(width, height));
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                // Each matrix cell becomes one black or white pixel, so the loop makes size × size
                // setPixel calls.
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        return bitmap;
    }

    /**
     * Saves the view as it is drawn now to Pictures/ticband_sn_<serial>.png; true when written.
     */
    public Observable<Boolean> saveQrCode(Activity activity, View view, String macAddress) {
        // Each side is at least 1 because createBitmap rejects a size of 0, as given by a view
        // that has not been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                Bitmap.Config.ARGB_8888);
        // The view is drawn now on the calling thread, and only the file write moves to the io
        // scheduler.
        view.draw(new Canvas(bitmap));
        String name = "ticband_sn_" + getSn(macAddress) + ".png";
        return Observable.fromCallable(() -> {
            File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
            // The method returns false unless the directory exists or can be created.
            if (dir == null || !(dir.isDirectory() || dir.mkdirs())) {
                return false;
            }
            try (OutputStream out = new FileOutputStream(new File(dir, name))) {
                // PNG is lossless, so the quality of 100 has no effect. The result of compress
                // becomes the emitted value.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                Logger.e("SnQrCodeViewModel", "save failed", e);
                return false;
            }
        }).subscribeOn(Schedulers.io());
    }
}
