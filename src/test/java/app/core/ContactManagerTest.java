package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import com.torsazo.speech.stub.ContactsProviderStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The phone-contacts cache the app starts, read from the contacts provider. */
@RunWith(RobolectricTestRunner.class)
public class ContactManagerTest {

    @Test
    public void scanLoadsContactsAndFindsThemByNameNumberAndPinyin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContactsProviderStub provider = Robolectric.setupContentProvider(ContactsProviderStub.class, "com.android.contacts");
        provider.addPhone(1, "张三", "+86 138-0000-1234");
        provider.addPhone(2, "Alice Smith", "10086");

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

        assertEquals("张三", manager.searchContacts("张 三").get(0).name);
        assertEquals("zhangsan", manager.searchContacts("张三").get(0).pinyin);
        assertEquals("Alice Smith", manager.searchContacts("AliceSmith").get(0).name);
        assertEquals("张三", manager.findByPhone("13800001234").name);
        assertEquals("张三", manager.findNameForNumber("+8613800001234"));
        assertEquals("", manager.findNameForNumber("999"));
    }
}
