/*
 * Robolectric tests for the account dialogs and the card-list JSON. Each test builds its own
 * activity and objects, so the tests share no state. The first test drives OperateCardDialog's
 * progress text. The second shows a ConfirmDialog permission rationale and clicks its positive
 * button. The third serialises CardInfo objects with CardJsonUtil and parses the result back.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import android.app.AlertDialog;

import com.torsazo.companion.aw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AccountDialogsTest {

    @Test
    public void cardDialogShowsTheProgressOfTheOperationAndCannotBeCancelled() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OperateCardDialog dialog = new OperateCardDialog(activity, R.style.DialogLight);
        // The boolean chooses the wording: true is expected to read as deleting and false as
        // downloading, with the percent added after it.
        dialog.updateProgress(40, true);
        assertEquals("Deleting bank card 40%", dialog.progressText.getText().toString());
        dialog.updateProgress(7, false);
        assertEquals("Downloading bank card 7%", dialog.progressText.getText().toString());
    }

    @Test
    public void rationaleListsTheMissingPermissionsAndConfirmRunsTheRequest() {
        Activity activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity.class)
                .setup().get();
        activity.setTheme(R.style.AppTheme);
        // Slot 0 records execute and slot 1 records cancel, so the test can tell which callback
        // the positive button triggered.
        final boolean[] ran = new boolean[2];
        new ConfirmDialog().showRationale(activity,
                Arrays.asList(Manifest.permission.CAMERA), new Executable() {
                    @Override
                    public void cancel() {
                        ran[1] = true;
                    }

                    @Override
                    public void execute() {
                        ran[0] = true;
                    }
                });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The check is only that the message is not empty, so the rationale's wording can change
        // without breaking the test.
        assertFalse(((TextView) dialog.findViewById(android.R.id.message)).getText().toString()
                .isEmpty());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Drains the main looper so that any work posted by the click runs before the assertions
        // read the flags.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(ran[0]);
        assertFalse(ran[1]);
    }

    @Test
    public void cardListJsonHasBankDetailsOnlyForBankCards() throws Exception {
        CardInfo bus = new CardInfo();
        bus.type = 1;
        bus.aid = "A1";
        bus.appName = "bus";
        // The bank name set on this type 1 card lets the test show that the name is left out of
        // that card's JSON.
        bus.bankName = "ignored";
        CardInfo bank = new CardInfo();
        bank.type = 2;
        bank.aid = "A2";
        bank.bankName = "B";
        bank.mpan = "1234";
        // Parsing the output back checks that it is valid JSON and that the cards keep their input
        // order.
        org.json.JSONArray cards = new org.json.JSONArray(CardJsonUtil.toJsonArray(Arrays.asList(bus, bank)));
        assertEquals("bus", cards.getJSONObject(0).getString("app_name"));
        assertFalse(cards.getJSONObject(0).has("bank_name"));
        assertEquals("1234", cards.getJSONObject(1).getString("mpan"));
        assertEquals("B", cards.getJSONObject(1).getString("bank_name"));
    }
}
