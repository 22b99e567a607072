package app.core;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.TreeSet;

public final class HashUtils {

    private HashUtils() {
    }

    /** md5 (hex) of the strings in sorted order, so the same set always gives the same hash. */
    public static String hash(Collection<String> strings) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            for (String s : new TreeSet<>(strings)) {
                md.update(s.getBytes(StandardCharsets.UTF_8));
                md.update((byte) 0);
            }
            return new BigInteger(1, md.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
