/*
 * Tests the singleton contact cache that the app's start fills from the contacts provider. A
 * helper grants READ_CONTACTS, registers a contacts provider under the "com.android.contacts"
 * authority holding one phone row, runs the app's onCreate, and polls until the cache resolves
 * that number. The tests then check four things: a reload after a change notification, the
 * callback of an explicit scan, a name made only of digits, and lookup by name, pinyin and
 * normalized number. Loading happens off the test thread, so each test waits on the cache's
 * observable state rather than on a return value.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.ContactsContract;

import com.torsazo.companion.aw.base.App;
import com.torsazo.speech.stub.ContactsProviderStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The phone-contacts cache the app starts, read from the contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    /**
     * Polls up to 500 times, 10 ms apart (about five seconds in all), then asserts the condition
     * once more, so a condition that never turns true fails the test instead of hanging it.
     */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The app starts with READ_CONTACTS granted and one contact in the phone, and loads it. */
    public static ContactsProviderStub startAppWithContact(int id, String name, String number) throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        // Permission and provider are set up before onCreate so the load the app starts finds a
        // readable provider that already holds the row.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsProviderStub provider = Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        provider.addPhone(id, name, number);
        app.onCreate();
        // The load is asynchronous, so the helper returns only once the added number resolves to
        // an entry.
        await(() -> ContactManager.getInstance().findByPhone(number) != null);
        return provider;
    }

    @Test
    public void theAppLoadsTheContactsAndLoadsThemAgainWhenTheyChange() throws Exception {
        ContactsProviderStub provider = startAppWithContact(3, "Bob Stone", "5550100");
        assertEquals("Bob Stone", ContactManager.getInstance().findByPhone("5550100").name);

        provider.addPhone(4, "Carol Lee", "5550199");
        // Adding a row alone is not enough; the notifyChange on the Contacts content URI is what
        // makes the cache load again, and the await below waits for the new number.
        RuntimeEnvironment.getApplication().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
        await(() -> ContactManager.getInstance().findByPhone("5550199") != null);
    }

    @Test
    public void aScanOfUnchangedContactsStillAnswersItsCaller() throws Exception {
        startAppWithContact(5, "Dan Reed", "5550123");
        // Waits for the start-up scan's thread field to clear, so the explicit startScan below
        // begins while no scan is running.
        await(() -> ContactManager.getInstance().thread == null);
        final CountDownLatch loaded = new CountDownLatch(1);
        // A one-element array lets the lambda hand the list out; Java forbids creating a generic
        // array, hence the raw ArrayList[1].
        final ArrayList<ContactEntry>[] contacts = new ArrayList[1];
        // The contacts are the same ones already loaded, yet the callback must still fire with the
        // list; the latch caps the wait at ten seconds.
        ContactManager.getInstance().startScan(false, list -> {
            contacts[0] = list;
            loaded.countDown();
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals("Dan Reed", contacts[0].get(0).name);
    }

    @Test
    public void aContactNamedOnlyWithDigitsIsFoundByItsNumberAndKeptInTheWordLists() throws Exception {
        startAppWithContact(6, "10086", "10086");
        assertEquals("10086", ContactManager.getInstance().findByPhone("10086").name);
        // The digit-only name must also appear in ContactsManager's static contactNames, a class
        // distinct from ContactManager.
        assertTrue(ContactsManager.contactNames.contains("10086"));
    }

    @Test
    public void scanLoadsContactsAndFindsThemByNameNumberAndPinyin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsProviderStub provider = Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        provider.addPhone(1, "张三", "+86 138-0000-1234");
        provider.addPhone(2, "Alice Smith", "10086");

        // No onCreate call here: the instance is expected to exist from the application's own
        // start, and the explicit scan below must return both rows added above.
        ContactManager manager = ContactManager.getInstance();
        assertNotNull("the app starts the contact cache", manager);
        final CountDownLatch loaded = new CountDownLatch(1);
        final ArrayList<ContactEntry>[] contacts = new ArrayList[1];
        manager.startScan(false, list -> {
            contacts[0] = list;
            loaded.countDown();
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertEquals(2, contacts[0].size());

        // Search ignores the space in "张 三" and matches "AliceSmith" without its space; the
        // Chinese entry carries the pinyin "zhangsan".
        assertEquals("张三", manager.searchContacts("张 三").get(0).name);
        assertEquals("zhangsan", manager.searchContacts("张三").get(0).pinyin);
        assertEquals("Alice Smith", manager.searchContacts("AliceSmith").get(0).name);
        // "+86 138-0000-1234" must match "13800001234" with country code and separators dropped,
        // and also "+8613800001234"; an unknown number such as "999" gives an empty string, not
        // null.
        assertEquals("张三", manager.findByPhone("13800001234").name);
        assertEquals("张三", manager.findNameForNumber("+8613800001234"));
        assertEquals("", manager.findNameForNumber("999"));
    }
}
