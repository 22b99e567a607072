/*
 * Checks which entries the content page lists for each watch model, NFC flag and locale, and where
 * tapping an entry leads. Each test writes the watch model and NFC flag into the
 * "companion_setting" preferences before creating the activity, then reads the row titles from the
 * activity's linear layout in display order. Clicks are verified through the next intent the
 * shadow activity recorded. The session id written in setUp ends up in the mirror page's URL, and
 * the default locale is restored after every test because one test switches it to China.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.LinearLayout;

import com.torsazo.companion.magic.taxi.didi.MagicDidiBindActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import app.core.AwWeatherActivity;
import app.core.SoltavoItemView;
import app.core.UserSession;

@RunWith(RobolectricTestRunner.class)
public class SoltavoContentActivityTest {
    /**
     * The default locale is JVM-wide, so it is captured here and put back in `tearDown`; otherwise
     * the China test would leak into later tests.
     */
    private final Locale locale = Locale.getDefault();
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // "tok-1" is the session token that the mirror entry later appends to its URL.
        app.getSharedPreferences(UserSession.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString("key_session_id", "tok-1").commit();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    /**
     * Writes the watch model and NFC flag the page reads when it builds its list, so it must be
     * called before `setupActivity`.
     */
    private void watch(String model, boolean nfc) {
        app.getSharedPreferences("companion_setting", Context.MODE_PRIVATE).edit()
                .putString("wear_model", model).putBoolean("wear_has_nfc", nfc).commit();
    }

    /**
     * Collects the titles in child order; every child must be a `SoltavoItemView`, or the cast
     * throws.
     */
    private static List<String> rows(SoltavoContentActivity activity) {
        LinearLayout list = activity.findViewById(R.id.linearlayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((SoltavoItemView) list.getChildAt(i)).titleView.getText().toString());
        }
        return titles;
    }

    /**
     * If no row has the title, `indexOf` returns -1 and `getChildAt` returns null, so a later
     * `performClick` throws a NullPointerException.
     */
    private static SoltavoItemView row(SoltavoContentActivity activity, String title) {
        return (SoltavoItemView) ((LinearLayout) activity.findViewById(R.id.linearlayout))
                .getChildAt(rows(activity).indexOf(title));
    }

    private String s(int id) {
        return app.getString(id);
    }

    /** Abroad, with a plain watch, the page lists the entries after the first six; each opens its page. */
    @Test
    public void abroadListsTheLaterEntries() {
        // An E3 without NFC gets exactly these six rows, in this order.
        watch("TicWatch E3", false);
        SoltavoContentActivity activity = Robolectric.setupActivity(SoltavoContentActivity.class);
        assertEquals(Arrays.asList(s(R.string.label_bus_card_pay), s(R.string.item_appstore),
                s(R.string.item_weather_center), s(R.string.item_recorder),
                s(R.string.item_ticmirror), s(R.string.item_wenwen_store)), rows(activity));

        // `getNextStartedActivity` consumes the recorded intent, so each click is checked right
        // after it happens.
        row(activity, s(R.string.item_weather_center)).performClick();
        assertEquals(AwWeatherActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        row(activity, s(R.string.item_ticmirror)).performClick();
        Intent mirror = shadowOf(activity).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), mirror.getComponent().getClassName());
        // The mirror page opens in `BrowserActivity`, with the session token from setUp added as
        // the `wwid_token` query parameter.
        assertTrue(mirror.getStringExtra("url").endsWith("?wwid_token=tok-1"));
    }

    /** A cellular watch with NFC gets the card and plan entries; a partner watch gets the partner store and no mirror. */
    @Test
    public void cellularNfcAndPartnerWatches() {
        // A "4G" model with NFC puts the 3G center row first and the store row last.
        watch("TicWatch Pro 4G", true);
        SoltavoContentActivity activity = Robolectric.setupActivity(SoltavoContentActivity.class);
        List<String> titles = rows(activity);
        assertEquals(s(R.string.item_3g_center), titles.get(0));
        assertEquals(s(R.string.item_wenwen_store), titles.get(titles.size() - 1));

        // The preferences are rewritten and a new activity is built, because the list is only read
        // when an activity is created.
        watch("Partner Watch", false);
        titles = rows(Robolectric.setupActivity(SoltavoContentActivity.class));
        assertEquals(s(R.string.item_aimoke_store), titles.get(titles.size() - 1));
        assertFalse(titles.contains(s(R.string.item_ticmirror)));
    }

    /** In the China region the health and taxi entries join and the NFC cards leave; taxi opens the binding page. */
    @Test
    public void chinaRegionOpensTheTaxiBinding() {
        // The locale is set before the activity is created, so the page builds its list for the
        // China region.
        Locale.setDefault(Locale.CHINA);
        watch("TicWatch Pro", true);
        SoltavoContentActivity activity = Robolectric.setupActivity(SoltavoContentActivity.class);
        List<String> titles = rows(activity);
        assertTrue(titles.contains(s(R.string.magic_taxi)));
        assertFalse(titles.contains(s(R.string.label_bank_card)));
        row(activity, s(R.string.magic_taxi)).performClick();
        assertEquals(MagicDidiBindActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
