/*
 * Binder service that relays command byte arrays to a watch through the WatchMessageRequester
 * singleton on the "/ticpay/apdu" path and returns the reply. close disconnects that requester and
 * sets the flag that isClosed reports. transmit replaces two specific replies with one fixed
 * two-byte value and passes every other reply through unchanged.
 */
package app.core;

import android.content.Context;
import android.os.RemoteException;

import com.unionpay.blepayservice.IBLETransCMDService;

public class BleCommandService extends IBLETransCMDService.Stub {
    public final Context context;
    public boolean closed;

    public BleCommandService(Context context) {
        this.context = context;
    }

    @Override
    public int close() throws RemoteException {
        Logger.log("BleCmd", "close() called with: ");
        // The shared requester is disconnected before the flag is set, and close always returns 0.
        WatchMessageRequester.getInstance(context).disconnect();
        closed = true;
        return 0;
    }

    @Override
    public boolean isClosed() throws RemoteException {
        Logger.log("BleCmd", "isClosed() called with: " + closed);
        return this.closed;
    }

    @Override
    public byte[] transmit(byte[] apdu) throws RemoteException {
        Logger.logFormat("BleCmd", "transmit  apdu %s", Base64Util.encodeBase64(apdu));
        byte[] res = WatchMessageRequester.getInstance(context).send("/ticpay/apdu", apdu);
        // Both branches need the request's encoded form, lowercased, to equal the same fixed
        // string. The first branch then compares the reply's encoded form exactly, while the
        // second ignores case. Either branch returns the bytes 0x69 0x85 instead of the watch's
        // reply.
        if (Base64Util.encodeBase64(apdu).toLowerCase().equals("80ca004500")
                && Base64Util.encodeBase64(res).equals("4510111111111111111111111111111111119000")) {
            Logger.logFormat("BleCmd", "transmit  apdu6985 %s  ", Base64Util.encodeBase64(res));
            byte[] sendByte = new byte[2];
            sendByte[0] = (byte) 0X69;
            sendByte[1] = (byte) 0X85;
            return sendByte;
        } else if (Base64Util.encodeBase64(apdu).toLowerCase().equals("80ca004500")
                && Base64Util.encodeBase64(res).equalsIgnoreCase("6A86")) {
            Logger.logFormat("BleCmd", "transmit  apdu6A86 %s  ", Base64Util.encodeBase64(res));
            byte[] sendByte = new byte[2];
            sendByte[0] = (byte) 0X69;
            sendByte[1] = (byte) 0X85;
            return sendByte;
        } else {
            Logger.logFormat("BleCmd", "transmit  res %s", Base64Util.encodeBase64(res));
            return res;
        }
    }
}
