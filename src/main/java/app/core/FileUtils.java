package app.core;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Earbuds files and stored state: the OTA download directories (one per model type), unzipping
 * packages, and the per-device values kept in the "ticpod_service_fastpair" preferences.
 */
public class FileUtils {

    public static final String PREFS_NAME = "ticpod_service_fastpair";

    public static final String OTA_DIRECTORY =
            Environment.getExternalStorageDirectory().getAbsolutePath() + "/ticpod/ota/";

    // OTA types: Pro, Pro Plus, and every other model.
    public static final String TYPE_PRO = "pro";

    public static final String TYPE_PRO_PLUS = "pro_plus";

    public static final String TYPE_OTHER = "other";

    public static final String PATH_DEFAULT = OTA_DIRECTORY + TYPE_PRO;

    public static final String PATH_NAMED = OTA_DIRECTORY + TYPE_PRO_PLUS;

    public static final String PATH_OTHER = OTA_DIRECTORY + TYPE_OTHER;

    public static boolean isPro(String deviceName) {
        return DeviceNames.isPro(deviceName);
    }

    public static boolean isProPlus(String deviceName) {
        return DeviceNames.isProPlus(deviceName);
    }

    /**
     * Models older than the Pro line.
     */
    public static boolean isLegacyName(String deviceName) {
        return !isPro(deviceName) && !isProPlus(deviceName);
    }

    /**
     * Deletes the downloaded OTA files of one type.
     */
    public static void clearByType(String type) {
        delete(new File(OTA_DIRECTORY, type));
    }

    public static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * Extracts every entry of zipFile into targetDir; entries that would land outside it are
     * refused.
     */
    public static void unzip(File zipFile, File targetDir) throws IOException {
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = in.getNextEntry()) != null) {
                File out = new File(targetDir, entry.getName());
                if (!out.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the target directory: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        os.write(buffer, 0, read);
                    }
                }
            }
        }
    }

    public static void writeString(Context context, String key, String value) {
        PrefsHelper.putString(context, PREFS_NAME, key, value);
    }

    /**
     * Returns "" for a key never written.
     */
    public static String readString(Context context, String key) {
        return PrefsHelper.getString(context, PREFS_NAME, key, "");
    }

    public static String readVersion(Context context, String key) {
        return readString(context, key);
    }

    /**
     * Remembers the firmware version the earbuds were last updated to.
     */
    public static void markUpdated(Context context, String version) {
        writeString(context, "ota_updated_version", version);
    }

    /**
     * The version markUpdated stored, "0" before any update.
     */
    public static String getVersionCode(Context context) {
        return PrefsHelper.getString(context, PREFS_NAME, "ota_updated_version", "0");
    }

    public static void markPaired(Context context) {
        PrefsHelper.putBoolean(context, PREFS_NAME, "paired", true);
    }

    public static void savePairedState(Context context) {
        markPaired(context);
    }

    public static void clearPairedState(Context context) {
        PrefsHelper.remove(context, PREFS_NAME, "paired");
    }

    /**
     * Forgets everything stored for the earbuds and deletes their OTA downloads.
     */
    public static void clearDeviceData(Context context) {
        PrefsHelper.prefs(context, PREFS_NAME).edit().clear().apply();
        delete(new File(OTA_DIRECTORY));
    }

    /**
     * The file path behind a content or file Uri; null when there is none.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        }
        return null;
    }
}
