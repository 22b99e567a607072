/*
 * Keeps an in-memory index of phone contacts for speech features. loadContacts reads every phone
 * row from the contacts provider, normalizes each display name into a lookup key, and stores the
 * entries in a multimap under that key. Scans run on a lazily started HandlerThread through
 * startScan or startScanDelayed. The handler callback then decides whether to mark the index
 * ready, hand it to a one-shot callback or push the names to the speech client, retry, and finally
 * quit the thread. Readers synchronize on this instance as the loader does, and a hash of the name
 * set detects rescans that found no change.
 */
package app.core;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ListMultimap;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

public class ContactManager {

    public static final Pattern letterPattern = Pattern.compile("[a-zA-Z]+");
    public static final Pattern digitPattern = Pattern.compile("[0-9]+");
    /**
     * Characters removed by normalizeName: common ASCII punctuation plus a full-width tilde.
     */
    public static final Pattern symbolPattern = Pattern
            .compile("[$&+,.\\-:;_=?@#|\\\\~\\!\\～\\(\\)\\[\\]\\{\\}\\^\\*]");
    public static final Pattern emojiPattern = Pattern.compile("[\ud83c\udc04-\ud83e\udde6]|[\u2400-\u27ff]");

    public static ContactManager instance = null;
    public Set<String> contactNames = new HashSet<String>();
    public Context context;
    /**
     * The key is the normalized name. Contacts whose names normalize to the same key, and the
     * several numbers of one contact, share a key.
     */
    public ListMultimap<String, ContactEntry> contacts = ArrayListMultimap.create();
    /**
     * Written by the scan thread and by markNotReady without the lock; volatile makes those writes
     * visible to other threads.
     */
    public volatile boolean ready = false;
    /**
     * Hash of the last scanned name set; it is empty until the first scan that reads rows.
     */
    public String hash = "";
    /**
     * Set by loadContacts when a scan read rows but the name hash matched the previous one.
     */
    private boolean sameNames = false;
    /**
     * One-shot: it is taken and cleared under the lock when a scan succeeds.
     */
    public ContactsCallback callback;
    public HandlerThread thread = null;
    public Handler handler = null;
    /**
     * Reset to 0 by each startScanDelayed call.
     */
    public int retryCount = 0;
    /**
     * Maps phone type labels to numbers, and is refilled on each loadContacts.
     */
    public HashMap<String, Integer> typeMap = new HashMap<String, Integer>();
    /**
     * Message 1 is an audio-recognizer scan and message 2 is a plain scan. Only message 1 is
     * retried, up to 7 times at 1000 ms intervals, while loadContacts reads no contacts.
     */
    public Handler.Callback handlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int count = loadContacts();
            // A scan succeeds if it read rows, or if its names hashed the same as last time. In
            // the second case loadContacts returns 0 but sameNames is true.
            if (count > 0 || sameNames) {
                ready = true;
                ContactsCallback cb;
                synchronized (ContactManager.this) {
                    cb = callback;
                    callback = null;
                }
                // A pending callback receives the contact list. With no callback, the names go to
                // the speech client only when this scan changed them (count > 0).
                if (cb != null) {
                    cb.onComplete(getReadyContacts());
                } else if (count > 0) {
                    ArrayList<String> contacts = getContactNames();
                    if (contacts == null) return true;
                    String[] names = new String[contacts.size()];
                    contacts.toArray(names);
                    SpeechClient.getInstance().setContactList(names);
                }
            } else {
                // A failed message 1 is requeued at 1000 ms intervals until retryCount reaches 7.
                // Removing pending messages 1 and 2 first leaves a single retry queued.
                if (msg.what == 1 && retryCount < 7) {
                    ++retryCount;
                    handler.removeMessages(1);
                    handler.removeMessages(2);
                    handler.sendMessageDelayed(Message.obtain(handler, 1), 1000);
                } else {
                    ready = false;
                }
            }

            // The thread stays alive only while a retry is pending. After a success, a failed
            // plain scan, or the seventh retry, it quits and is set to null, so the next
            // startScanDelayed creates a new thread.
            if (count > 0 || sameNames || (msg.what != 1 || retryCount >= 7)) {
                if (thread != null) {
                    // quitSafely, available from API 18, still delivers messages that are already
                    // due; older versions fall back to quit.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        thread.quitSafely();
                    } else {
                        thread.quit();
                    }
                    thread = null;
                }
            }
            return true;
        }
    };

    public ContactManager(Context context) {
        this.context = context;
    }

    /**
     * Returns null until init has been called.
     */
    public static synchronized ContactManager getInstance() {
        return instance;
    }

    /**
     * Later calls keep the first context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new ContactManager(context);
        }
    }

    public void startScanDelayed(boolean forAudioRecognizer, ContactsCallback callback,
                                 int delayMs) {
        // Without READ_CONTACTS the request is dropped, and the callback is never invoked.
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        int param;
        synchronized (this) {
            // A newer request's callback replaces any earlier pending one, which is then never
            // called.
            this.callback = callback;
            if (thread == null) {
                thread = new HandlerThread("[SpeechSDK]ContactMgr");
                thread.start();
                handler = new Handler(thread.getLooper(), handlerCallback);
            }
            retryCount = 0;

            if (forAudioRecognizer) {
                param = 1;
            } else {
                param = 2;
            }
            // Only queued plain-scan messages are dropped. Queued audio-scan messages stay, so
            // more than one message 1 may be pending.
            handler.removeMessages(2);
            handler.sendEmptyMessageDelayed(param, delayMs);
        }
    }

    /**
     * Removes the prefix from either side only when that string is longer than the prefix, then
     * compares exactly. For example, with prefix "+86", "+86123" and "123" match, but "+86" alone
     * is left unchanged.
     */
    public final boolean namesMatch(String ticpodname, String name, String prefix) {
        if (!TextUtils.isEmpty(prefix)) {
            int len = prefix.length();
            if (ticpodname.length() > len && ticpodname.startsWith(prefix)) {
                ticpodname = ticpodname.substring(len);
            }
            if (name.length() > len && name.startsWith(prefix)) {
                name = name.substring(len);
            }
        }
        return ticpodname.equals(name);
    }

    /**
     * 净化联系人名字，去掉运算符，标点符号等
     * 先去空格，whitespace纯空格和其他空白字符
     *
     * @param name 联系人名字
     * @return 去除干扰项的联系人名字
     */
    public final String normalizeName(String name) {
        if (name == null) {
            return null;
        }

        String normalized = StringUtils.WHITESPACE.replaceFrom(name, "");
        if (normalized.length() == 0) {
            return null;
        }

        normalized = ContactManager.emojiPattern.matcher(normalized).replaceAll("");
        if (normalized.length() == 0) {
            return null;
        }

        normalized = ContactManager.symbolPattern.matcher(normalized).replaceAll("");
        if (normalized.length() == 0) {
            return null;
        }

        // digit is the name with all digits removed. If that is empty, the name was all digits and
        // the whole string is the key, e.g. "123" stays "123".
        String digit = ContactManager.digitPattern.matcher(normalized).replaceAll("");
        if (digit.length() == 0) {
            return normalized; //全部都是数字的为自身
        }

        // Next the ASCII letters are removed. If nothing remains, the key is the letters-only
        // string with its case kept, e.g. "Tom2" becomes "Tom".
        String letter = ContactManager.letterPattern.matcher(digit).replaceAll("");
        if (letter.length() == 0) {
            // 只剩字母时直接返回
            return digit;
        }

        //最后全部汉字着重处理
        String prefix = PinyinUtils.toPinyin(letter);
        // Otherwise both digits and letters are dropped and the key is the pinyin of what remains,
        // e.g. "张A3" keys on the pinyin of "张". An empty conversion returns null, and loadContacts
        // then skips the row.
        if (prefix.length() == 0) {
            return null;
        }

        return prefix;
    }

    /**
     * 扫描完成后返回所有联系人，未完成时返回null
     *
     * @return 所有联系人
     */
    public ArrayList<ContactEntry> getReadyContacts() {
        synchronized (this) {
            if (ready) {
                // Returns a new list, so callers can iterate it without holding the lock.
                return Lists.newArrayList(contacts.values());
            }
            return null;
        }
    }

    /**
     * 扫描完成后返回所有联系人名字，未完成时返回null
     *
     * @return 通讯录联系人名字列表
     */
    public ArrayList<String> getContactNames() {
        synchronized (this) {
            if (ready) {
                ArrayList<String> names = Lists.newArrayList();
                // There is one name per entry, so a contact with several numbers appears several
                // times.
                Collection<String> names2 = CollectionUtils.transform(contacts.values(),
                        new Transformer<ContactEntry, String>() {
                            @Override
                            public String apply(ContactEntry entry) {
                                return entry.name;
                            }
                        });
                names.addAll(names2);

                return names;
            }
            return null;
        }
    }

    public ContactEntry findByPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        // Separators are removed from the query the same way loadContacts removed them from stored
        // numbers.
        String trimmedPhone = stripSeparators(phone);
        int length = trimmedPhone.length();
        synchronized (this) {
            for (ContactEntry entry : contacts.values()) {
                if (entry.number == null) {
                    continue;
                }
                // When both numbers have at least 7 characters, containment in either direction
                // counts as a match, e.g. "+8612345678" and "12345678". Shorter numbers must be
                // equal. The first match in multimap order wins.
                if (length >= 7 && entry.number.length() >= 7) {
                    if (entry.number.contains(trimmedPhone) || trimmedPhone.contains(entry.number)) {
                        return entry;
                    }
                } else {
                    if (entry.number.equals(trimmedPhone)) {
                        return entry;
                    }
                }
            }
            return null;
        }
    }

    public String findNameForNumber(String phone) {
        // Defaults to the "+86" prefix, so numbers written with and without it compare equal.
        return findNameForNumberWithPrefix(phone, "+86");
    }

    public String findNameForNumberWithPrefix(String phone, String prefix) {
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        String trimmedPhone = stripSeparators(phone);
        synchronized (this) {
            for (ContactEntry entry : contacts.values()) {
                if (TextUtils.isEmpty(entry.number)) {
                    continue;
                }
                if (namesMatch(entry.number, trimmedPhone, prefix)) {
                    return entry.name;
                }
            }
            // Returns an empty string when nothing matches, and null only for an empty query.
            return "";
        }
    }

    public Bitmap loadContactPhoto(int aContactionId) {
        // The true passed below asks for the high-resolution photo when one exists.
        Uri uri = ContentUris
                .withAppendedId(ContactsContract.Contacts.CONTENT_URI, aContactionId);

        InputStream input = null;
        Bitmap photo = null;
        try {
            input = ContactsContract.Contacts
                    .openContactPhotoInputStream(
                            context.getContentResolver(), uri, true);
            if (input != null) {
                photo = BitmapFactory.decodeStream(input);
            }
        } catch (Exception e) {
            Log.e("[SpeechSDK]ContactMgr", "getContactPhoto exception", e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return photo;
    }

    public ArrayList<ContactEntry> searchContacts(String text) {
        ArrayList<ContactEntry> list = new ArrayList<ContactEntry>();
        synchronized (this) {
            // The query uses the same normalization as the stored keys, so input "Tom 2" is looked
            // up as "Tom".
            String startText = normalizeName(text);
            if (startText != null) {
                Collection<ContactEntry> entirematches = contacts.get(startText);
                list.addAll(entirematches);

                //如果完全相等模式没有找到结果则启用前缀模糊搜索
                if (list.size() == 0) {
                    // nonNumeric is true only when the text, with whitespace removed, is all ASCII
                    // letters. Such queries need 4 normalized characters before prefix search
                    // runs; all others need 7.
                    boolean nonNumeric = StringUtils.WHITESPACE.replaceFrom(text, "")
                                                           .matches(letterPattern.pattern());
                    int criterial = nonNumeric ? 4 : 7;
                    if (startText.length() >= criterial) {
                        long start = System.currentTimeMillis();
                        // Scans every key in turn. Each key that starts with the query adds all
                        // its entries, e.g. the query "zhang" (5 letters, threshold 4) matches the
                        // key "zhangsan".
                        for (String key : contacts.keySet()) {
                            if (key.length() >= startText.length() && key.substring(0, startText
                                    .length()).equals(startText)) {
                                list.addAll(contacts.get(key));
                            }
                        }
                        long cost = System.currentTimeMillis() - start;
                        SpeechLogger.debug("[SpeechSDK]ContactMgr", "fuzzy match cost " + cost
                                                                         + " ms");
                    }
                }

            }
            return list;
        }
    }

    public final void fillPhoneTypes() {
        typeMap.put("home", 1);
        typeMap.put("mobile", 2);
        typeMap.put("cell phone", 2);
        typeMap.put("work", 3);
    }

    public final int loadContacts() {
        // Refills typeMap with the same entries on every scan.
        fillPhoneTypes();
        sameNames = false;

        int count = 0;
        long begin = System.currentTimeMillis();
        Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        ContentResolver resolver = context.getContentResolver();
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
        };

        String sortOrder = ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE "
                           + "LOCALIZED asc";

        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection, null, null, sortOrder);
            // A null cursor counts as zero rows, which the handler treats as a failed scan.
            count = cursor == null ? 0 : cursor.getCount();
            SpeechLogger.info("[SpeechSDK]ContactMgr", "curosr's count is:" + count);
            if (cursor != null && count > 0) {
                // Clearing and refilling happen under the lock, so synchronized readers see either
                // the old index or the complete new one.
                synchronized (this) {
                    contacts.clear();
                    contactNames.clear();
                    // The static name and number sets of ContactsManager are rebuilt along with
                    // this index.
                    ContactsManager.contactNames.clear();
                    ContactsManager.phoneNumbers.clear();
                    while (cursor.moveToNext()) {
                        int contactid = cursor.getInt(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone
                                        .CONTACT_ID));
                        int phoneType = cursor.getInt(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                        String name = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone
                                        .DISPLAY_NAME));
                        String number = cursor.getString(
                                cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone
                                        .NUMBER));
                        String normalized = normalizeName(name);
                        // Rows whose name normalizes to null, such as names made only of
                        // whitespace or symbols, are skipped. They are still included in count,
                        // which is the cursor's row count.
                        if (normalized == null) {
                            continue;
                        }

                        ContactEntry item = new ContactEntry();
                        item.name = name;
                        if (number != null) {
                            item.number = stripSeparators(number);
                        }

                        item.type = phoneType;
                        item.contactId = contactid;
                        // photoId is set to the contact id.
                        item.photoId = contactid;

                        PinyinUtils.parse(name);
                        item.pinyin = PinyinUtils.toPinyin(name);
                        contacts.put(normalized, item);
                        contactNames.add(name);
                        ContactsManager.contactNames.add(name);
                        if (item.number != null) {
                            ContactsManager.phoneNumbers.add(item.number);
                        }
                    }
                    // ready is set here even when the hash matches, before the handler decides
                    // what to report.
                    ready = true;
                    String newhash = HashUtils.hash(contactNames);
                    SpeechLogger.debug("[SpeechSDK]ContactMgr", "Scanned " + count + " contacts "
                                                                + "using " + (System
                            .currentTimeMillis() - begin) + "ms oldHash=" + hash + " newHash=" +
                                                                newhash);
                    // An unchanged name set reports 0, so the handler does not push names again,
                    // while sameNames still makes the scan a success. Only names are hashed, so a
                    // changed number with the same names still counts as unchanged.
                    if (hash.equals(newhash)) {
                        count = 0;
                        sameNames = true;
                    }
                    hash = newhash;
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public final String stripSeparators(String number) {
        // Removes only spaces, hyphens and underscores, keeping '+' and parentheses, e.g. "12-34
        // 56" becomes "123456".
        return number.replaceAll(" ", "").replaceAll("-", "").replaceAll("_", "");
    }

    /**
     * Watches Contacts and its descendants; without permission nothing is registered.
     */
    public void registerObserver(ContentObserver observer) {
        if (PermissionChecker.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
            == PackageManager.PERMISSION_GRANTED) {
            context.getContentResolver().registerContentObserver(
                    ContactsContract.Contacts.CONTENT_URI, true, observer);
        }
    }

    public void markNotReady() {
        // After this, getReadyContacts and getContactNames return null until the next successful
        // scan. findByPhone and searchContacts do not check the flag and keep using the old
        // entries.
        ready = false;
    }

    public void startScan(boolean scanForHotword, ContactsCallback callback) {
        // A true scanForHotword selects message 1, the only kind that is retried.
        startScanDelayed(scanForHotword, callback, 0);
    }

    public interface ContactsCallback {
        void onComplete(ArrayList<ContactEntry> contacts);
    }

}
