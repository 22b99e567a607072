package app.core;

import java.util.Locale;

/**
 * Writes a MAC address the one way the device store keys it: upper case with colons
 * ("AA:BB:CC:DD:EE:FF"), from either that form or the bare 12 hex digits. Other text is returned
 * unchanged.
 */
public final class AddressUtil {
    public static String normalizeMac(String address) {
        if (address == null) {
            return null;
        }
        String hex = address.replace(":", "").replace("-", "").toUpperCase(Locale.US);
        if (!hex.matches("[0-9A-F]{12}")) {
            return address;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                sb.append(':');
            }
            sb.append(hex, i, i + 2);
        }
        return sb.toString();
    }
}
