/*
 * Exercises the phone-binding page for the taxi service against a local AccountPartServer that
 * issues codes per number and records bindings per session token. setUp registers token tok-1,
 * points ServerSettings.KEY at the server and stores the token as the session id, and only then
 * builds MagicDidiBindActivity, so its requests carry that token. Answers arrive from request
 * threads, so waitFor polls with sleeps and looper idles instead of idling once. deliverPdu builds
 * the raw SMS bytes an SMS_RECEIVED broadcast carries, so the server's code reaches the page the
 * way a phone would deliver it.
 */
package com.torsazo.companion.magic.taxi.didi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Telephony;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.android.volley.RequestQueue;
import com.torsazo.companion.R;
import com.torsazo.companion.aw.base.App;
import com.torsazo.companion.aw.base.ServerSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.util.function.BooleanSupplier;

import app.core.UserSession;
import stubs.account.AccountPartServer;

@RunWith(RobolectricTestRunner.class)
public class TaxiBindTest {
    /**
     * Key of server.codes and the value expected in server.taxiBindings once binding succeeds.
     */
    private static final String PHONE = "13800001111";
    private AccountPartServer server;
    private MagicDidiBindActivity activity;

    @Before
    public void setUp() throws Exception {
        server = new AccountPartServer();
        // Registers tok-1, which is then stored as key_session_id; the binding is later looked up
        // under this token.
        server.addAccount("tok-1", "x");
        System.setProperty(ServerSettings.KEY, server.url());
        RuntimeEnvironment.getApplication()
                .getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("key_session_id", "tok-1").commit();
        activity = Robolectric.setupActivity(MagicDidiBindActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        System.clearProperty(ServerSettings.KEY);
        server.close();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 250 times 20 ms, about five seconds, idling the main looper each round so
        // answers posted back from request threads are delivered; the final assert fails the test
        // if the condition never held.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private void requestCode() throws InterruptedException {
        ((EditText) activity.findViewById(R.id.phone_number)).setText(PHONE);
        // Entering a number enables the request button; it turning disabled after the click is the
        // sign the request was accepted.
        assertTrue(activity.findViewById(R.id.acquire_captcha).isEnabled());
        activity.findViewById(R.id.acquire_captcha).performClick();
        waitFor(() -> !activity.findViewById(R.id.acquire_captcha).isEnabled());
    }

    /** The code the server sent arrives by SMS, fills the field, and binding shows the bound page. */
    @Test
    public void smsCodeFillsInAndBindsThePhone() throws Exception {
        requestCode();
        // The code the server generated for this number, read straight from the server.
        String code = server.codes.get(PHONE);
        // Telephony.Sms.Intents.getMessagesFromIntent reads messages from these two extras: the
        // pdus array and the 3gpp format.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {deliverPdu("10690000", "Your code is " + code)})
                .putExtra("format", "3gpp");
        // Sent as a broadcast so the page's registered receiver, not a direct call, fills the
        // captcha field.
        activity.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(code, ((EditText) activity.findViewById(R.id.captcha)).getText().toString());

        activity.findViewById(R.id.bind).performClick();
        // Success is seen as the fragment tagged KEY_BIND_SUCCESS appearing; the server must then
        // hold the number under tok-1.
        waitFor(() -> activity.getSupportFragmentManager()
                .findFragmentByTag(MagicDidiBindActivity.KEY_BIND_SUCCESS) != null);
        assertEquals(PHONE, server.taxiBindings.get("tok-1"));
    }

    /** A wrong code shows the server's reason and leaves binding possible again. */
    @Test
    public void wrongCodeShowsTheReason() throws Exception {
        requestCode();
        ((EditText) activity.findViewById(R.id.captcha)).setText("000000");
        activity.findViewById(R.id.bind).performClick();
        // The bind button becoming enabled again is the signal that the server's answer was
        // handled.
        waitFor(() -> activity.findViewById(R.id.bind).isEnabled());
        assertEquals("wrong code", ((TextView) activity.findViewById(R.id.tips)).getText().toString());
        // The bind page stays in place after the failure.
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(MagicDidiBindActivity.KEY_BIND));
    }

    /** The answer to a code request that comes after the user has left the page is dropped. */
    @Test
    public void answerAfterLeavingThePageIsDropped() throws Exception {
        // A one-element array so the listener lambda can set it, since a lambda cannot assign a
        // local variable.
        boolean[] finished = new boolean[1];
        // Listens on the app-wide Volley queue for any request to finish, whatever its outcome.
        App.getInstance().appRequestQueue.addRequestEventListener(
                (request, event) -> finished[0] |= event == RequestQueue.RequestEvent.REQUEST_FINISHED);
        ((EditText) activity.findViewById(R.id.phone_number)).setText(PHONE);
        activity.findViewById(R.id.acquire_captcha).performClick();
        FragmentManager pages = activity.getSupportFragmentManager();
        // Removes the bind page right after the request is sent, before its answer returns; the
        // test passes if the queue finishes the request without an exception from the detached
        // page.
        pages.beginTransaction().remove(pages.findFragmentByTag(MagicDidiBindActivity.KEY_BIND)).commitNow();
        waitFor(() -> finished[0]);
    }

    /** A GSM SMS-DELIVER PDU (no SMSC, 7-bit text) as a phone receives it. */
    private static byte[] deliverPdu(String from, String text) {
        // Bytes are appended in PDU order; only the sender and the text vary between calls.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The sender length counts digits, not bytes: "10690000" gives 8.
        out.write(from.length());
        out.write(0x81);
        // An odd digit count is padded with F so the digits fill whole bytes.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            // Each byte holds two digits with the second in the high nibble: "10" becomes 0x01 and
            // "69" becomes 0x96.
            out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        out.write(0x00);
        out.write(0x00);
        out.write(new byte[] {0x62, 0x21, 0x71, 0x21, 0x43, 0x65, 0x00}, 0, 7);
        // The length is the number of 7-bit characters, not of bytes written: "Your code is " plus
        // a six-digit code is 19.
        out.write(text.length());
        int acc = 0;
        int bits = 0;
        for (int i = 0; i < text.length(); i++) {
            // Adds the character's low 7 bits above the bits already pending: for "Yo", 'Y' 0x59
            // fills bits 0 to 6, then 'o' 0x6F shifted by 7 makes acc 0x37D9 with 14 bits pending.
            acc |= (text.charAt(i) & 0x7f) << bits;
            bits += 7;
            // Whole bytes leave low bits first: 0x37D9 writes 0xD9 and keeps 0x37 with 6 bits
            // pending.
            while (bits >= 8) {
                out.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        // Flushes the last partial byte: 19 characters are 133 bits, 16 full bytes plus a 5-bit
        // rest, so 17 bytes.
        if (bits > 0) {
            out.write(acc & 0xff);
        }
        return out.toByteArray();
    }
}
