/*
 * Checks several app helpers against the Robolectric application: app facts read from the package,
 * the unit policy and its broadcast, Glide's manifest module, check-code generation, WAV header
 * patching, permission checks and the update check. Most tests drive a helper directly and assert
 * on its return value or on what it left in the shadow application. The update test points
 * `ServerSettings.KEY` at a local stub server for the length of that test and clears the property
 * in a finally block. Shared preferences written here persist only within the test that writes
 * them.
 */
package com.torsazo.companion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.bumptech.glide.module.GlideModule;
import com.torsazo.assistant.account.data.prefs.AccountPrefs;
import com.torsazo.companion.aw.base.ServerSettings;
import com.torsazo.companion.aw.network.model.CheckUpdateResponse;
import com.torsazo.companion.unit.UnitPolicy;
import com.torsazo.tichome.media.WavMaker;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import app.core.AppContext;
import app.core.BodyMetrics;
import app.core.CheckCodeUtils;
import app.core.ImperialUnitStrategy;
import app.core.PermissionUtils;
import app.core.ServiceClient;
import stubs.account.AccountPartServer;

@RunWith(RobolectricTestRunner.class)
public class AccountHelpersTest {
    /**
     * JUnit creates a fresh directory for each test and deletes it afterwards, so the WAV file
     * never collides between runs.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appFactsComeFromThePackageAndTheFirstRunIsNoCoverInstall() {
        // `init` must run before the static fields are read; on a fresh Robolectric install it
        // reports that this is not a cover install.
        AppInfo.init(app);
        assertEquals(app.getPackageName(), AppInfo.PACKAGE_NAME);
        assertFalse(AppInfo.COVER_INSTALL);
        assertEquals(AppContext.getVersionName(app), AppInfo.VERSION_NAME);
    }

    @Test
    public void unitPolicyFollowsTheUnitSettingAndBroadcastsTheDistanceUnit() {
        // `commit()` writes synchronously, so `resolveUnits` on the next lines already sees
        // "imperial" rather than an older value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("units", "imperial")
                .commit();
        AccountPrefs.setWeight("50");
        AccountPrefs.setHeight(254);
        // With imperial units the policy returns an `ImperialUnitStrategy`; with a height of 254
        // the test expects 100 (254 / 2.54), and with a weight of "50" it expects about 11023,
        // within 1.
        ImperialUnitStrategy imperial = (ImperialUnitStrategy) UnitPolicy.resolveUnits();
        assertEquals(100f, imperial.getHeight(), 0.01f);
        assertEquals(11023f, imperial.getValues()[0], 1f);
        // The shadow keeps every broadcast sent so far, so only the last one is checked;
        // `getIntExtra` falls back to 0, so a missing extra fails the assertion rather than
        // passing.
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(2, sent.get(sent.size() - 1).getIntExtra("distance_unit", 0));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("units", "metric")
                .commit();
        // After the switch to "metric" the same call returns `BodyMetrics`, and its broadcast
        // carries a distance unit of 1 instead of 2.
        assertTrue(UnitPolicy.resolveUnits() instanceof BodyMetrics);
        sent = shadowOf(app).getBroadcastIntents();
        assertEquals(1, sent.get(sent.size() - 1).getIntExtra("distance_unit", 0));
    }

    @Test
    public void glideFindsTheModuleInTheManifest() {
        // Glide's manifest parser is deprecated, hence the suppression; `get(0)` requires the
        // manifest to declare at least one module, and the first must be `GlideConfiguration`.
        @SuppressWarnings("deprecation")
        List<GlideModule> modules = new com.bumptech.glide.module.ManifestParser(app).parse();
        assertTrue(modules.get(0) instanceof GlideConfiguration);
    }

    @Test
    public void cardNumberGetsItsCheckDigitFirst() {
        // One input byte of 12 yields the fixed 11-character string shown, and an empty array
        // yields null rather than a string.
        assertEquals("51200000000", CheckCodeUtils.computeCheckCode(new byte[]{12}));
        assertEquals(null, CheckCodeUtils.computeCheckCode(new byte[0]));
    }

    @Test
    public void wavMakerFixesTheHeaderOnClose() throws Exception {
        File file = folder.newFile("a.wav");
        // One channel at 16000 Hz; the two writes below add 100 + 60 = 160 data bytes.
        WavMaker maker = new WavMaker(file.getPath(), 1, 16000);
        maker.sendData(new byte[100]);
        maker.sendData(new byte[60]);
        maker.close();
        // This write comes after `close`, and the length check below shows it never reaches the
        // file.
        maker.sendData(new byte[10]);
        byte[] wav = Files.readAllBytes(file.toPath());
        ByteBuffer header = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        // A canonical WAV file is a 44-byte header plus the data, here 44 + 160 = 204 bytes.
        assertEquals(44 + 160, wav.length);
        assertEquals("RIFF", new String(Arrays.copyOfRange(wav, 0, 4)));
        // The little-endian RIFF size at offset 4 counts everything after the first 8 bytes: 36 +
        // 160 = 196. The data size at offset 40 is the 160 payload bytes, so `close` must rewrite
        // both fields.
        assertEquals(36 + 160, header.getInt(4));
        assertEquals(160, header.getInt(40));
    }

    @Test
    public void permissionHelpersTellWhatIsMissing() {
        List<String> storage = Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Before the grant the storage permission counts as missing; after `grantPermissions` it
        // does not, and an empty list never reports anything missing.
        assertTrue(PermissionUtils.anyMissing(app, storage));
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertFalse(PermissionUtils.anyMissing(app, storage));
        assertFalse(PermissionUtils.anyMissing(app, Arrays.asList()));
    }

    @Test
    public void updateCheckGetsTheNewerReleaseFromTheServer() throws Exception {
        // Try-with-resources stops the stub server; the finally block clears the property so later
        // tests do not talk to a closed port.
        try (AccountPartServer server = new AccountPartServer()) {
            System.setProperty(ServerSettings.KEY, server.url());
            // The stub publishes release number 7 (version "1.7") for app "watch" on channel "c1",
            // with the force flag, which the client exposes as `forseUpdate`.
            server.publish(new JSONObject().put("app", "watch").put("channel", "c1")
                    .put("number", "7").put("version", "1.7").put("false_update", true));
            // A client at number 5 gets the newer release; `toBlocking().single()` waits for
            // exactly one emitted item.
            CheckUpdateResponse latest = new ServiceClient()
                    .checkUpdate("watch", "c1", "u", 5).toBlocking().single();
            assertEquals("1.7", latest.version);
            assertTrue(latest.forseUpdate);
            // A client already at number 7 still gets one response, but its version is null,
            // meaning there is nothing newer.
            assertEquals(null, new ServiceClient().checkUpdate("watch", "c1", "u", 7)
                    .toBlocking().single().version);
        } finally {
            System.clearProperty(ServerSettings.KEY);
        }
    }
}
