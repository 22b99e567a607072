package app.core;

import android.content.Context;

import com.torsazo.companion.aw.base.ServerSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The firmware cache (cache/firmware): one file per download address. A download goes to a
 * temporary file and is kept only when complete.
 */
public final class FirmwareFiles {

    public static File dir(Context context) {
        return new File(context.getCacheDir(), "firmware");
    }

    public static File fileFor(Context context, String url) {
        return new File(dir(context), Integer.toHexString(url.hashCode()) + ".bin");
    }

    /**
     * The cached firmware of this address, or null.
     */
    public static File getCachedFile(Context context, String url) {
        if (url == null) {
            return null;
        }
        File file = fileFor(context, url);
        return file.isFile() && file.length() > 0 ? file : null;
    }

    /**
     * Fetches the image the server's answer points at and caches it under the requested address;
     * false when it could not be fetched.
     */
    public static boolean saveFile(Context context, String url, UrlResponse response) {
        if (response == null || response.url == null) {
            return false;
        }
        File target = fileFor(context, url);
        File temp = new File(target.getPath() + ".part");
        dir(context).mkdirs();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(ServerSettings.url(response.url)).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return temp.renameTo(target);
        } catch (IOException e) {
            Logger.e("FirmwareFiles", "download failed", e);
            temp.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
