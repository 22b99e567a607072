/*
 * Turns a byte array into an 11-character code: a Luhn-style check digit over the decimal digits
 * of the value ByteUtils.toLong reads, then that value's lowest ten digits, two at a time from the
 * low end. Null or empty input returns null.
 */
package app.core;

public class CheckCodeUtils {

    public static String computeCheckCode(byte[] bytes) {
        if (bytes == null || bytes.length < 1)
            return null;
        byte[] tempBytes = ByteUtils.concat(new byte[1], bytes);
        String skuID = new String("");
        int i = 0;
        int m = 0;
        int t = 0;
        int[] elementBuff = new int[20];
        long srcId = ByteUtils.toLong(tempBytes);
        while (srcId > 0) {
            elementBuff[t++] = (int) (srcId % 10);
            srcId /= 10;
        }
        int sum = 0;
        for (i = 0; i < t; i++) {
            if ((i & 1) == 0) {
                m = elementBuff[i] + elementBuff[i];
                sum += m % 10;
                m /= 10;
            } else {
                m = elementBuff[i];
            }
            sum += m;
        }
        // Example: 1234 has digits 4,3,2,1 from the low end, so the sum is 8+3+4+1=16, the check
        // digit is 4 and the result is 43412000000.
        m = (10 - sum % 10) % 10;

        skuID += m;
        long srcIdTmp = ByteUtils.toLong(tempBytes);
        for (i = 1; i < 11; i += 2) {
            m = (int) (srcIdTmp % 100);
            skuID += m / 10;
            skuID += m % 10;
            srcIdTmp /= 100;
        }
        return skuID;
    }
}
