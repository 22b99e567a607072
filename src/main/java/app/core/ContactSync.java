/*
 * Keeps the paired watch's copy of the phone's contacts and recent call log in step through the
 * Wearable Data API. Static start methods send an action intent to this service, and
 * onHandleIntent dispatches it to a full push (handleActionSync), a permission check followed by a
 * contact diff (checkContactPermission), a call diff (syncCalls) or the help page. Contacts are
 * stored under keeped_contact_feature paths keyed by contact ID, and call records under
 * call_record_feature paths built from number and date. Each diff reads the watch's current data
 * items, compares them with rows from the contacts or call log provider, then puts changed or new
 * items and deletes stale ones. Permission state is saved in ContactPreferences, reported to the
 * watch by message, and surfaced as a notification when contacts cannot be read.
 */
package app.core;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.Contacts;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;

import com.torsazo.companion.BaseIntentServiceCompat;
import com.torsazo.companion.BrowserActivity;
import com.google.android.gms.wearable.Wearable;
import com.torsazo.companion.TorsazoClient;
import com.torsazo.companion.R;
import com.torsazo.companion.operation.PopUpMananger;
import com.torsazo.watch.TransmitionClient;
import com.torsazo.wear.contacts.CallsRecord;
import com.torsazo.wear.contacts.KeepedContact;
import com.torsazo.wear.contacts.PhoneNumberInfo;
import com.torsazo.wear.util.ImageUtils;
import com.torsazo.wear.util.WearPathUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import androidx.core.app.NotificationCompat;

/**
 * Service that does each sync on request; all provider queries and Data API waits in it block the
 * calling thread.
 */
public class ContactSync extends BaseIntentServiceCompat {

    /**
     * Log tag, matching the service name passed to the superclass constructor rather than the
     * class name.
     */
    private final static String TAG = "ContactUpdateService";

    public static final String CHANNEL_ID = "sync";

    /**
     * One ID is used for the permission notification, for cancelling it once access returns, and
     * for getNotificationId.
     */
    public static final int SYNC_POPUP_NOTIFICATION_ID = 998;

    /**
     * Actions recognised by onHandleIntent; ACTION_BROWSE_HELP is only sent by the PendingIntent
     * of the permission notification.
     */
    private static final String ACTION_SYNC = "com.torsazo.companion.contacts.action.SYNC";
    private static final String ACTION_SYNC_CALL = "com.torsazo.companion.contacts.action.SYNC_CALL";
    private static final String ACTION_SYNC_CONTACT = "com.torsazo.companion.contacts.action.SYNC_CONTACT";
    private static final String ACTION_BROWSE_HELP = "com.torsazo.companion.contacts.action.Browse_HELP";

    /**
     * Separator used to join path segments, and the prefix that buildItemPath normalises.
     */
    private static final String ITEM_PATH_SEPARATOR = "/";

    /**
     * Set after the first handleActionSync on this instance; later ACTION_SYNC intents are then
     * ignored and readContacts stops loading photo versions.
     */
    public boolean syncDone = false;

    /**
     * Result of the latest hasContactsPermission call, written only by checkContactPermission.
     */
    public boolean hasContactPermission;

    public ContactSync() {
        super("ContactUpdateService");
    }

    /**
     * Queues a full push: every recent call record and every contact is sent, then stale items are
     * removed.
     */
    public static void startSync(Context context) {
        if(Logger.isDebugEnabled()) {
            Logger.debug(TAG, "startActionSync");
        }
        Intent i = new Intent(context, ContactSync.class);
        i.setAction(ACTION_SYNC);
        start(context, i);
    }

    /**
     * The extra is only logged; the intent carries just the action.
     */
    public static void startCallsSync(Context context, String extra) {
        if(Logger.isDebugEnabled()) {
            Logger.debug(TAG, "startCallsSync: " + extra);
        }
        Intent i = new Intent(context, ContactSync.class);
        i.setAction(ACTION_SYNC_CALL);
        start(context, i);
    }

    /**
     * The extra is only logged; the resulting sync first rechecks contact permission.
     */
    public static void startContactsSync(Context context, String extra) {
        if(Logger.isDebugEnabled()) {
            Logger.debug(TAG, "startContactsSync: " + extra);
        }
        Intent i = new Intent(context, ContactSync.class);
        i.setAction(ACTION_SYNC_CONTACT);
        start(context, i);
    }

    /***
     * Checks the contacts permission, tells the watch about its state
     * and syncs the contacts to the watch.
     */
    public void checkContactPermission(){

        // Current state is the query-based check, so a granted permission with zero contacts still
        // counts as no access.
        hasContactPermission = hasContactsPermission();

        boolean last_permission = ContactPreferences.isPermissionGranted(getApplicationContext());
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "last permission is " + last_permission);
        }
            // Three cases: never had and still lacks access asks the watch to request permission
            // and notifies; has access reports it, clears the notification and marks the message
            // seen; had access but lost it reports the loss and notifies.
            if (!last_permission && !hasContactPermission) {
                TransmitionClient.getInstance().sendMessage("/contact/require_contact_permisson", "none");
                showPermissionNotification();
            } else if (hasContactPermission) {
                TransmitionClient.getInstance().sendMessage("/contact/contact_permisson_is_available", "available");
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(SYNC_POPUP_NOTIFICATION_ID);
                ContactPreferences.setMessageSeen(this.getApplicationContext(), true);
            } else if (last_permission && !hasContactPermission)
            {
                if (Logger.isDebugEnabled()) {
                    Logger.debug(TAG, "Seems companion has no permission to reach contacts!!!");
                }
                TransmitionClient.getInstance().sendMessage("/contact/contact_permisson_is_cancel", "cancel");
                showPermissionNotification();
            }
        // Runs in every case; without access readContacts returns an empty array, so syncContacts
        // deletes every contact item on the watch.
        syncContacts();
        // Saved after the sync so the next call compares against this run's result.
        ContactPreferences.setPermissionState(this.getApplicationContext(), hasContactPermission);
    }

    /**
     * Deletes every contact or call record data item whose path is not in paths; paths must
     * therefore already hold each item just written.
     */
    public final void cleanDataItems(Set<String> paths) {
        // Blocks for up to 5 seconds; on failure nothing is deleted.
        DataItemBuffer dataItems = Wearable.DataApi.getDataItems(TorsazoClient.getInstance()).await(5, TimeUnit.SECONDS);
        if (!dataItems.getStatus().isSuccess()) {
            if (Logger.isDebugEnabled()) {
                Logger.warning(TAG, "Can't get data items for clean: " + dataItems.getStatus());
            }
            return;
        }
        try {
            for (DataItem dataItem : dataItems) {
                Uri uri = dataItem.getUri();
                // Items of any other feature are left untouched, whatever their path.
                if (WearPathUtils.isForFeature(uri, "call_record_feature")
                        || WearPathUtils.isForFeature(uri, "keeped_contact_feature")) {
                    if (!paths.contains(uri.getPath())) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(TAG, "Removing useless DataItem at: " + uri.getPath());
                        }
                        Wearable.DataApi.deleteDataItems(TorsazoClient.getInstance(), uri);
                    }
                }
            }
        } finally {
            // The buffer must be released even if iteration throws.
            dataItems.release();
        }
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "clean data items done");
        }
    }

    /**
     * API levels above KITKAT_WATCH (20), that is 21 and up, get the tic drawable; older ones get
     * the launcher icon.
     */
    public final int getNotificationIcon() {
        boolean whiteIcon = (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH);
        return whiteIcon ? R.drawable.tic : R.drawable.ic_launcher;
    }

    /**
     * Handle action Sync in the background thread.
     */
    public final void handleActionSync() {
        if(Logger.isDebugEnabled()) {
            Logger.debug(TAG, "handleActionSync");
        }
        // Order matters: both put steps add their paths to the same set before cleanDataItems
        // runs, so only items outside this push are removed.
        HashSet<String> itemPaths = new HashSet<String>();
        collectCallRecordPaths(itemPaths);
        syncAllContacts(itemPaths);
        cleanDataItems(itemPaths);
    }

    /**
     * Two-pass diff: the first pass walks the watch's contact items, updating changed ones and
     * deleting ones whose ID the phone lacks; the second inserts phone contacts the watch did not
     * have. Returns false only when the item list cannot be fetched.
     */
    public final boolean syncContacts() {
        if(Logger.isDebugEnabled()) {
            Logger.debug(TAG, "handle contacts sync");
        }
        DataItemBuffer dataItems = Wearable.DataApi.getDataItems(TorsazoClient.getInstance()).await(5, TimeUnit.SECONDS);
        if (!dataItems.getStatus().isSuccess()) {
            if (Logger.isDebugEnabled()) {
                Logger.warning(TAG, "Can't get data items for contacts sync: " + dataItems.getStatus());
            }
            return false;
        }
        // Keyed by contact ID, so lookups against the watch items are by ID.
        SparseArray<KeepedContact> companionItems = readContacts();
        SparseArray<KeepedContact> watchItems = new SparseArray<KeepedContact>();
        try {
            for (DataItem dataItem : dataItems) {
                Uri uri = dataItem.getUri();
                if (!WearPathUtils.isForFeature(uri, "keeped_contact_feature")) {
                    continue;
                }
                KeepedContact keepedContact = KeepedContact.decodeFromDataMap(DataMapItem.fromDataItem(dataItem).getDataMap(), false);
                if (keepedContact == null) {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG, "cannot decode item: " + uri);
                    }
                    continue;
                }
                // Remembered so the second pass can tell which phone contacts already exist on the
                // watch.
                watchItems.put(keepedContact.contactId, keepedContact);
                KeepedContact companionItem = companionItems.get(keepedContact.contactId);
                if (companionItem != null){
                    String companionPath = WearPathUtils.pathWithFeature("keeped_contact_feature", ITEM_PATH_SEPARATOR + keepedContact.contactId);
                    // The photo is loaded only for a changed contact, since unchanged contacts
                    // send nothing.
                    if (KeepedContact.isContactChanged(keepedContact, companionItem)) {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(TAG, "update item: " + uri);
                        }
                        loadHeadPhoto(companionItem);
                        PutDataMapRequest builder = PutDataMapRequest.create(companionPath);
                        builder.setUrgent();
                        DataMap dataMapBuilder = builder.getDataMap();
                        KeepedContact.encodeToDataMap(companionItem, dataMapBuilder);
                        Wearable.DataApi.putDataItem(TorsazoClient.getInstance(), builder.asPutDataRequest());
                    }
                } else {
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG, "remove item: " + uri);
                    }
                    // The phone no longer has this contact ID, so the watch copy is removed.
                    Wearable.DataApi.deleteDataItems(TorsazoClient.getInstance(), uri);
                }
            }
            // Contacts that did not decode from the watch fall here too and are written again
            // under their canonical path.
            for (int i = 0; i < companionItems.size(); i++) {
                KeepedContact companionItem = companionItems.valueAt(i);
                KeepedContact watchItem = watchItems.get(companionItem.contactId);
                if (watchItem == null) {
                    String path = WearPathUtils.pathWithFeature("keeped_contact_feature", ITEM_PATH_SEPARATOR + companionItem.contactId);
                    PutDataMapRequest builder = PutDataMapRequest.create(path);
                    builder.setUrgent();
                    DataMap dataMapBuilder = builder.getDataMap();
                    loadHeadPhoto(companionItem);
                    KeepedContact.encodeToDataMap(companionItem, dataMapBuilder);
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG, "insert item: " + builder.getUri());
                    }
                    Wearable.DataApi.putDataItem(TorsazoClient.getInstance(), builder.asPutDataRequest());
                    // Drops the bitmap after encoding so companionItems does not keep every
                    // inserted photo in memory.
                    companionItem.headInfo.headBitmap = null;
                }
            }
        } finally {
            dataItems.release();
        }
        return true;
    }

    /**
     * Same two-pass diff as syncContacts, but records are matched by a number_date key and only a
     * changed name counts as an update.
     */
    public final boolean syncCalls() {
        if(Logger.isDebugEnabled()) {
            Logger.debug(TAG, "handle calls sync");
        }
        // 5000 ms, the same wait as syncContacts; on failure no item is changed and false is
        // returned.
        DataItemBuffer dataItems = Wearable.DataApi.getDataItems(TorsazoClient.getInstance()).await(5000, TimeUnit.MILLISECONDS);
        if (!dataItems.getStatus().isSuccess()) {
            if (Log.isLoggable(TAG, Log.ERROR)) {
                Log.e(TAG, "Can't get data item for unuesd watch face.");
            }
            return false;
        }
        Map<String, CallsRecord> companionItems = readCallRecords();
        Map<String, CallsRecord> watchItems = new HashMap<String, CallsRecord>();

        try {
            for (DataItem dataItem : dataItems) {
                if (WearPathUtils.isForFeature(dataItem.getUri(), "call_record_feature")) {
                    CallsRecord callsRecordItem = CallsRecord.decodeFromDataMap(DataMapItem.fromDataItem(dataItem).getDataMap());
                    // Records without a number are skipped entirely: neither updated nor deleted.
                    if (callsRecordItem.number == null) {
                        continue;
                    }
                    // For example number 5550123 and date 1000 give key 5550123_1000, the same
                    // form readCallRecords uses.
                    String matchKey = callsRecordItem.number + "_" + callsRecordItem.date;
                    watchItems.put(matchKey, callsRecordItem);
                    // Rebuilt from number and date rather than taken from the item URI, so an
                    // update lands on the canonical path.
                    String itemPath = buildItemPath(callsRecordItem.number, callsRecordItem.date);
                    itemPath = WearPathUtils.pathWithFeature("call_record_feature", itemPath);
                    CallsRecord callRecord = companionItems.get(matchKey);
                    if (callRecord != null) {
                        if (isCallRecordChanged(callsRecordItem, callRecord)) {
                            PutDataMapRequest builder = PutDataMapRequest.create(itemPath);
                            builder.setUrgent();
                            DataMap dataMapBuilder = builder.getDataMap();
                            CallsRecord.encodeToDataMap(callRecord, dataMapBuilder);
                            if (Logger.isDebugEnabled()) {
                                Logger.debug(TAG, "send changed call record,path=" + itemPath);
                            }
                            Wearable.DataApi.putDataItem(TorsazoClient.getInstance(), builder.asPutDataRequest());
                        }
                    } else {
                        if (Logger.isDebugEnabled()) {
                            Logger.debug(TAG, "send delete call record,uri=" + dataItem.getUri());
                        }
                        // The call is no longer in the phone's 72-hour window, or the log cannot
                        // be read, so the watch copy is removed.
                        Wearable.DataApi.deleteDataItems(TorsazoClient.getInstance(), dataItem.getUri());
                    }
                }
            }

            // Adds the phone's records that have no watch counterpart with the same key.
            Iterator<Entry<String, CallsRecord>> callRecordIterator = companionItems.entrySet().iterator();
            while (callRecordIterator.hasNext()) {
                Entry<String, CallsRecord> entry = callRecordIterator.next();
                CallsRecord originItem = watchItems.get(entry.getValue().number + "_" + entry.getValue().date);
                if (originItem == null) {
                    String itemPath = buildItemPath(entry.getValue().number, entry.getValue().date);
                    itemPath = WearPathUtils.pathWithFeature("call_record_feature", itemPath);
                    PutDataMapRequest builder = PutDataMapRequest.create(itemPath);
                    builder.setUrgent();
                    DataMap dataMapBuilder = builder.getDataMap();
                    CallsRecord.encodeToDataMap(entry.getValue(), dataMapBuilder);
                    if (Logger.isDebugEnabled()) {
                        Logger.debug(TAG, "send added call record,path=" + itemPath);
                    }
                    Wearable.DataApi.putDataItem(TorsazoClient.getInstance(), builder.asPutDataRequest());
                }
            }
        } finally {
            dataItems.release();
        }
        return true;
    }

    /**
     * Number and date form the match key, so they are equal here; type is not compared, leaving
     * name as the only field checked.
     */
    public final boolean isCallRecordChanged(CallsRecord newItem, CallsRecord oldItem) {
        if (isDifferent(oldItem.name, newItem.name)) {
            return true;
        }

        return false;
    }

    /**
     * Null-safe inequality: (null, null) gives false, (null, "a") gives true, ("a", "a") gives
     * false and ("a", "b") gives true.
     */
    public final boolean isDifferent(Object o1, Object o2) {
        if (o1 == null && o2 != null) {
            return true;
        } else if (o2 == null && o1 != null) {
            return true;
        } else if (o1 == null && o2 == null) {
            return false;
        } else {
            return !o1.equals(o2);
        }
    }

    /**
     * Fallback used by loadHeadPhoto: decodes the thumbnail blob stored in the contact's photo
     * data row, scales it for the watch and records that row's version.
     */
    public final void loadPhotoFromContacts(KeepedContact contact) {

        String PHOTO_PROJECTION[] = {ContactsContract.CommonDataKinds.Photo.PHOTO, ContactsContract.Data.DATA_VERSION};

        Cursor c1 = getContentResolver()
                .query(
                        ContactsContract.Data.CONTENT_URI,
                        PHOTO_PROJECTION,
                        ContactsContract.CommonDataKinds.Photo.CONTACT_ID + "=? and "
                                + ContactsContract.CommonDataKinds.Photo.MIMETYPE + "=?",
                        new String[] {
                                String.valueOf(contact.contactId),
                                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                        },
                        null);

        try {
            // Only the first photo row is used.
            if (c1 != null && c1.moveToNext()) {
                byte[] data_face = c1.getBlob(0);
                if (data_face != null) {
                    ByteArrayInputStream ins = new ByteArrayInputStream(data_face);
                    Bitmap bt = BitmapFactory.decodeStream(ins);
                    if (bt != null) {
                        Bitmap scale = ImageUtils.compressForWatchHead(bt);
                        contact.headInfo.headBitmap = scale;
                        contact.headInfo.headVersion = c1.getInt(1);
                        // The source is recycled only when compressForWatchHead returned a
                        // different bitmap, since the scaled one is still in use.
                        if (bt != contact.headInfo.headBitmap) {
                            bt.recycle();
                        }
                    }
                }
            }
        } catch (Exception ex) {
            if (Logger.isDebugEnabled()) {
                Logger.error(TAG, "getPhoto failed!", ex);
            }
        } finally {
            IoUtils.closeQuietly(c1);
        }
    }

    /**
     * Loads the display photo; falls back to the photo blob when the file cannot be read.
     */
    public final void loadHeadPhoto(KeepedContact contact) {
        long contactId = contact.contactId;
        AssetFileDescriptor fd = null;
        FileInputStream fis = null;
        String PHOTO_PROJECTION[] = {ContactsContract.CommonDataKinds.Photo.PHOTO, ContactsContract.Data.DATA_VERSION};
        // This query only confirms a photo row exists and supplies its version; the image itself
        // comes from the display photo file.
        Cursor c1 = getContentResolver()
                .query(
                        ContactsContract.Data.CONTENT_URI,
                        PHOTO_PROJECTION,
                        ContactsContract.CommonDataKinds.Photo.CONTACT_ID + "=? and "
                                + ContactsContract.CommonDataKinds.Photo.MIMETYPE + "=?",
                        new String[] {
                                String.valueOf(contactId),
                                ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE
                        },
                        null);
        Uri photoUri = null;
        photoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
        // Points at the contact's display_photo under Contacts/<id>, the full-size photo file.
        Uri photoFileUri = Uri.withAppendedPath(photoUri, ContactsContract.Contacts.Photo.DISPLAY_PHOTO);
        try {
            if (c1 != null) {
                if (c1.moveToNext()) {
                    fd = getContentResolver().openAssetFileDescriptor(photoFileUri, "r");
                    // A null descriptor returns with no photo and no fallback.
                    if (fd == null) {
                        return;
                    }
                    fis = fd.createInputStream();
                    Bitmap bt = BitmapFactory.decodeStream(fis);

                    if (bt != null) {
                        Bitmap scale = ImageUtils.compressForWatchHead(bt);
                        contact.headInfo.headBitmap = scale;
                        contact.headInfo.headVersion = c1.getInt(1);
                        if (bt != contact.headInfo.headBitmap) {
                            bt.recycle();
                        }
                    }
                }
            }
        } catch (IOException e) {
            if (Logger.isDebugEnabled()) {
                Logger.error(TAG, "getPhoto failed! " + contact.displayName, e);
            }
            loadPhotoFromContacts(contact);
        } finally {
            if (fis != null) {
                IoUtils.closeQuietly(fis);
            }
            if (fd != null) {
                IoUtils.closeQuietly(fd);
            }
            // Cursor, stream and descriptor are each closed whatever path was taken.
            IoUtils.closeQuietly(c1);
        }
    }

    /**
     * Builds the per-call path segment: "12345" with date 1000 gives /12345/1000, and "//123" has
     * its leading slashes collapsed to give /123/1000.
     */
    public final String buildItemPath(String number, long date) {
        String pathPrefix = "/";
        if (!number.startsWith(ITEM_PATH_SEPARATOR)) {
            pathPrefix += number;
        } else {
            pathPrefix = number.replaceFirst("/+", ITEM_PATH_SEPARATOR);
        }
        return pathPrefix + ITEM_PATH_SEPARATOR + date;
    }

    /**
     * Despite the name, each record is also put on the watch, and its path added to itemPaths.
     */
    public final void collectCallRecordPaths(Set<String> itemPaths) {
        Map<String, CallsRecord> callRecord = readCallRecords();
        Iterator<Entry<String, CallsRecord>> callRecordIterator = callRecord.entrySet().iterator();
        while (callRecordIterator.hasNext()) {
            Entry<String, CallsRecord> entry = callRecordIterator.next();
            putCallRecordItem(itemPaths, entry.getValue());
        }
    }

    /**
     * Pushes every readable contact without diffing, adding each path to the set; the parameter
     * therefore collects contact paths too. It also updates stored permission state, messages the
     * watch and shows or clears the notification.
     */
    public final void syncAllContacts(Set<String> collectCallRecordPaths) {
        boolean hasPermssion = hasContactsPermission();

        if (hasPermssion) {
            ContactPreferences.setPermissionState(this.getApplicationContext(), true);
            TransmitionClient.getInstance().sendMessage("/contact/contact_permisson_is_available", "available");
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(SYNC_POPUP_NOTIFICATION_ID);
            ContactPreferences.setMessageSeen(this.getApplicationContext(), true);
        } else{
            ContactPreferences.setPermissionState(this.getApplicationContext(), false);
            TransmitionClient.getInstance().sendMessage("/contact/require_contact_permisson", "none");
            showPermissionNotification();
        }
        // Empty when READ_CONTACTS is not granted, so nothing is pushed.
        SparseArray<KeepedContact> contacts = readContacts();
        for (int i = 0; i < contacts.size(); i++) {
            KeepedContact contact = contacts.valueAt(i);
            // Photos are loaded one contact at a time and released after the put, keeping at most
            // one bitmap alive.
            loadHeadPhoto(contact);
            putContactItem(collectCallRecordPaths, contact);
            contact.headInfo.headBitmap = null;
        }
    }

    /**
     * Writes one contact at its keeped_contact_feature path and records that path so
     * cleanDataItems keeps it.
     */
    public final void putContactItem(Set<String> collectCallRecordPaths, KeepedContact contact) {
        String itemPath = ITEM_PATH_SEPARATOR + contact.contactId;
        itemPath = WearPathUtils.pathWithFeature("keeped_contact_feature", itemPath);
        PutDataMapRequest avatarDataBuilder = PutDataMapRequest.create(itemPath);
        avatarDataBuilder.setUrgent();
        DataMap dataMap = avatarDataBuilder.getDataMap();
        KeepedContact.encodeToDataMap(contact, dataMap);
        Wearable.DataApi.putDataItem(TorsazoClient.getInstance(), avatarDataBuilder.asPutDataRequest());
        collectCallRecordPaths.add(itemPath);
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "putKeepedContactItem: uri= " + avatarDataBuilder.getUri());
        }
    }

    /**
     * Writes one call record at its call_record_feature path and records that path so
     * cleanDataItems keeps it.
     */
    public final void putCallRecordItem(Set<String> collectCallRecordPaths, CallsRecord callRecord) {
        String itemPath = buildItemPath(callRecord.number, callRecord.date);
        itemPath = WearPathUtils.pathWithFeature("call_record_feature", itemPath);
        PutDataMapRequest builder = PutDataMapRequest.create(itemPath);
        builder.setUrgent();
        DataMap dataMap = builder.getDataMap();
        CallsRecord.encodeToDataMap(callRecord, dataMap);
        Wearable.DataApi.putDataItem(TorsazoClient.getInstance(), builder.asPutDataRequest());
        collectCallRecordPaths.add(itemPath);
        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "putDataCallDataItem: uri= " + builder.getUri());
        }
    }

    /**
     * Unknown or null actions are ignored.
     */
    @Override
    public void onHandleIntent(Intent intent) {
        final String action = intent.getAction();

        if (Logger.isDebugEnabled()) {
            Logger.debug(TAG, "onHandleIntent action="+action);
        }

        if (ACTION_SYNC.equals(action)) {
            // Only the first full sync on this instance runs; syncDone is set afterwards, so a
            // failed run is not retried here.
            if (!syncDone) {
                handleActionSync();
                syncDone = true;
            }
        } else if (ACTION_SYNC_CALL.equals(action)) {
            syncCalls();
        } else if (ACTION_SYNC_CONTACT.equals(action)) {
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "check permission before sync contacts");
            }
            checkContactPermission();
        } else if(ACTION_BROWSE_HELP.equals(action)){
            // Reached from the permission notification: opens the help page in a new task and
            // marks the message seen.
            Intent intent1 = new Intent(this, BrowserActivity.class);
            intent1.putExtra("url", this.getString(R.string.contact_help_url));
            intent1.putExtra("can_goback", false);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent1);
            ContactPreferences.setMessageSeen(this.getApplicationContext(), true);
            if (Logger.isDebugEnabled()) {
                Logger.debug(TAG, "set message seen to true");
            }
        }
    }

    /**
     * Filter column for the per-contact phone query in readContacts.
     */
    private static final String COLUMN_CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;

    /**
     * Channel shared with the permission notification built in showPermissionNotification.
     */
    @Override
    public String getChannelId() {
        return CHANNEL_ID;
    }

    @Override
    public int getNotificationId() {
        return SYNC_POPUP_NOTIFICATION_ID;
    }

    /**
     * True only when READ_CONTACTS is granted and the contacts query returns at least one row; a
     * null cursor, zero contacts or a thrown exception all give false.
     */
    public final boolean hasContactsPermission() {
        Cursor cursor1 = null;
        String projection [] = new String[]{
                Contacts._ID,
                Contacts.STARRED,
                Contacts.DISPLAY_NAME,
        };
        if(PermissionChecker.checkPermission(ContactSync.this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {

            try {
                cursor1 = ContactSync.this.getContentResolver().query(Contacts.CONTENT_URI, projection, null, null, null);
                if((cursor1 != null) && (cursor1.getCount() != 0)){
                    return true;
                }
                else {
                    Logger.debug(TAG, "companion has no permission to reach contacts!!!");
                    return false;
                }
            } catch (Exception e) {
                Logger.debug(TAG, "queryContactPermission " + e.toString());
            } finally {
                IoUtils.closeQuietly(cursor1);
            }
        }
        Logger.debug(TAG, "companion has no permission to reach contacts!!!");
        return false;
    }

    /**
     * Reads calls from the last 72 hours, newest first, keyed by number_date; returns an empty map
     * without READ_CALL_LOG, on a null cursor, or with whatever was read before an exception.
     */
    public final Map<String, CallsRecord> readCallRecords() {
        Map<String, CallsRecord> ret = new HashMap<String, CallsRecord>();
        if(PermissionChecker.checkPermission(ContactSync.this, Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return ret;
        }
        String projection [] = new String[]{
                CallLog.Calls.NUMBER,
                CallLog.Calls.TYPE,
                CallLog.Calls.DATE,
                CallLog.Calls.CACHED_NAME

        };
        // 72 × 3,600,000 ms = 259,200,000 ms before now; only calls after that moment are
        // returned.
        long maxDeltaDate = System.currentTimeMillis() - 72 * DateUtils.HOUR_IN_MILLIS;
        String[] selectionArgs = new String[] {
                String.valueOf(maxDeltaDate),
        };
        String sortOrder = "date DESC ";
        Cursor cursor = getContentResolver().query(CallLog.Calls.CONTENT_URI, projection, CallLog.Calls.DATE + ">?", selectionArgs, sortOrder);
        if (cursor == null) {
            return ret;
        }
        try {
            while(cursor.moveToNext()) {
                String number = cursor.getString(0);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // Spaces, dashes and underscores are removed, so "555 01-23" becomes 5550123;
                // numbers empty before or after this are skipped.
                number = number.replaceAll(" ", "");
                number = number.replaceAll("-", "");
                number = number.replaceAll("_", "");
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                CallsRecord info = new CallsRecord();
                info.number = number;
                info.type = cursor.getInt(1);
                info.date = cursor.getLong(2);
                info.name = cursor.getString(3);
                // Two rows with the same cleaned number and date share a key, so the later row
                // replaces the earlier.
                ret.put(info.number + "_" + info.date, info);
            }
        } catch (Exception e) {
            if (Logger.isDebugEnabled()) {
                Logger.error(TAG, "readCallRecords exception", e);
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
        return ret;
    }

    /**
     * Returns contacts that have at least one non-empty phone number, each with all its cleaned
     * numbers; one phone query runs per contact. Empty without READ_CONTACTS or on a null cursor.
     */
    public final SparseArray<KeepedContact> readContacts() {
        SparseArray<KeepedContact> result = new SparseArray<KeepedContact>();
        if(PermissionChecker.checkPermission(ContactSync.this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            return result;
        }
        String[] projection = new String[] {
                Contacts._ID,
                Contacts.STARRED,
                Contacts.DISPLAY_NAME,
        };

        Cursor cursor1 = getContentResolver().query(Contacts.CONTENT_URI, projection, null, null, null
        );

        if (cursor1 == null) {
            return result;
        }

        String subProjection [] = new String[]{
                CommonDataKinds.Phone.NUMBER,
                CommonDataKinds.Phone.TYPE,
        };

        // On Smartisan devices the phone rows carry a star flag in data15.
        String subProjection_smartisan [] = new String[]{
                CommonDataKinds.Phone.NUMBER,
                CommonDataKinds.Phone.TYPE,
                CommonDataKinds.Phone.DATA15,
        };

        // Only for this manufacturer string does the phone query also read DATA15 as a per-number
        // star flag.
        boolean isSmartisanOs = "smartisan".equals(Build.MANUFACTURER);

        try {
            while (cursor1.moveToNext()) {


                int contactId = cursor1.getInt(0);
                int starred = cursor1.getInt(1);
                String displayName = cursor1.getString(2);
                // The ID is an int read from the cursor, so it is concatenated straight into the
                // selection.
                String where2 = COLUMN_CONTACT_ID + "=" + contactId;
                Cursor cursor2 = null;

                if(isSmartisanOs){
                    cursor2 = getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, subProjection_smartisan,
                            where2, null, null);
                }
                else {
                    cursor2 = getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, subProjection,
                            where2, null, null);
                }

                // A failed phone query skips the contact, leaving it out of the result.
                if (cursor2 == null) {
                    continue;
                }
                try {
                    while (cursor2.moveToNext()) {
                        String number = cursor2.getString(0);
                        if (!TextUtils.isEmpty(number)) {
                            number = number.replaceAll(" ", "");
                            number = number.replaceAll("-", "");
                            number = number.replaceAll("_", "");
                        }
                        // Rows whose number is empty before or after cleaning add nothing; a
                        // contact with only such rows is never created.
                        if (TextUtils.isEmpty(number)) {
                            continue;
                        }
                        int type = cursor2.getInt(1);

                        // A flag of 1 on any phone row marks the whole contact starred; starred is
                        // reset only on the next contact row.
                        if(isSmartisanOs){
                            int smartisanStar = cursor2.getInt(2);
                            if(smartisanStar == 1){
                                if (Logger.isDebugEnabled()) {
                                    Logger.debug(TAG, "There is a star in smartisan");
                                }
                                starred = 1;
                            }
                        }

                        // The contact object is created on its first usable phone row and reused
                        // for its other numbers.
                        KeepedContact contact = result.get(contactId);
                        if (contact == null) {
                            contact = new KeepedContact();
                            contact.contactId = contactId;
                            contact.starred = starred;
                            contact.displayName = displayName;

                            // The photo version is read only before the first full sync completes
                            // on this instance.
                            if (!syncDone) {
                                loadHeadVersion(contact);
                            }
                            result.put(contactId, contact);
                        }
                        PhoneNumberInfo info = new PhoneNumberInfo();
                        // The flag may appear on a later row than the one that created the
                        // contact, so starred is copied again each time.
                        if(isSmartisanOs){
                            contact.starred = starred;
                        }
                        info.number = number;
                        info.type = type;
                        contact.phoneNumbers.add(info);
                    }
                } finally {
                    IoUtils.closeQuietly(cursor2);
                }
            }
        } finally {
            IoUtils.closeQuietly(cursor1);
        }

        return result;
    }

    /**
     * Stores the DATA_VERSION of the contact's photo row; the version is left unchanged when the
     * query fails or there is no photo.
     */
    public final void loadHeadVersion(KeepedContact contact) {
        long contactId = contact.contactId;

        String headPhotoSelection = ContactsContract.CommonDataKinds.Photo.CONTACT_ID + "=? and "
                + ContactsContract.CommonDataKinds.Photo.MIMETYPE + "=?";
        Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI,
                new String[]{ContactsContract.Data.DATA_VERSION},
                headPhotoSelection,
                new String[]{String.valueOf(contactId), ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE},
                null);
        try {
            if (cursor == null) {
                return;
            }
            if (cursor.moveToNext()) {
                contact.headInfo.headVersion = cursor.getInt(0);
            }
        } finally {
            IoUtils.closeQuietly(cursor);
        }
    }

    /**
     * Posts the permission error notification, queues a CONTACT popup task and marks the message
     * unseen; tapping the notification restarts this service with ACTION_BROWSE_HELP.
     */
    public final void showPermissionNotification() {
        Context context = getApplicationContext();
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Intent intent = new Intent(getApplicationContext(), ContactSync.class);
        intent.setAction(ACTION_BROWSE_HELP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across repeated calls.
        PendingIntent pendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), CHANNEL_ID);
        builder.setSmallIcon(getNotificationIcon());
        builder.setLargeIcon(IconUtils.loadLargeIcon(this));
        builder.setContentTitle(getResources().getString(R.string.contact_sync_error));
        builder.setContentIntent(pendingIntent);
        builder.setWhen(System.currentTimeMillis());
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setAutoCancel(true);
        // Posted under the same ID the grant branches cancel, so a new post replaces any earlier
        // one.
        notificationManager.notify(getNotificationId(), builder.build());
        PopUpMananger.getInstance().addPopUpTask(PopUpMananger.PopUpTask.CONTACT);
        ContactPreferences.setMessageSeen(context.getApplicationContext(), false);
    }
}
