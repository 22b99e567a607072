package app.core;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The server's public key and the small formats used around the secure envelope.
 */
public final class KeyStoreHelper {
    /** DER-encoded RSA public key (X.509 SubjectPublicKeyInfo) shipped in the assets. */
    public static final String PUBLIC_KEY_ASSET = "public_key.der";
    /** Version byte put in front of every envelope. */
    public static final byte ENVELOPE_VERSION = 1;

    private KeyStoreHelper() {
    }

    /**
     * Minute-precision local time, e.g. 202401311530.
     */
    public static String formatTime(long timeMillis) {
        return new SimpleDateFormat("yyyyMMddHHmm", Locale.US).format(new Date(timeMillis));
    }

    /**
     * The key from the assets, or null when the app ships none.
     */
    public static PublicKey getPublicKey(Context context)
            throws IOException, NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] encoded;
        try (InputStream in = context.getAssets().open(PUBLIC_KEY_ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            encoded = out.toByteArray();
        } catch (FileNotFoundException e) {
            return null;
        }
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(encoded));
    }

    /**
     * The envelope with ENVELOPE_VERSION in front; null stays null.
     */
    public static byte[] wrapPayload(byte[] envelope) {
        if (envelope == null) {
            return null;
        }
        byte[] result = new byte[envelope.length + 1];
        result[0] = ENVELOPE_VERSION;
        System.arraycopy(envelope, 0, result, 1, envelope.length);
        return result;
    }
}
