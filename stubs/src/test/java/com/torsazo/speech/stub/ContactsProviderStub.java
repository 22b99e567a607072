// Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
// doesn't have: answers phone-number and contact-photo queries from the rows and photos a test added.
package com.torsazo.speech.stub;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactsProviderStub extends ContentProvider {
    final List<Object[]> rows = new ArrayList<>();
    final Map<Integer, byte[]> photos = new HashMap<>();

    /** Adds one phone number of a contact. */
    public void addPhone(int contactId, String name, String number) {
        rows.add(new Object[]{contactId, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, name, number, name});
    }

    /** Sets the photo of a contact. */
    public void setPhoto(int contactId, byte[] photo) {
        photos.put(contactId, photo);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Unlike the real contacts provider, selection, its arguments and sortOrder are ignored here:
     * every added row comes back, in the order it was added.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        if (ContactsContract.Contacts.Photo.CONTENT_DIRECTORY.equals(uri.getLastPathSegment())) {
            byte[] photo = photos.get(Integer.valueOf(uri.getPathSegments().get(1)));
            if (photo != null) {
                cursor.addRow(new Object[]{photo});
            }
            return cursor;
        }
        String[] columns = {ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.TYPE,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY};
        for (Object[] row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                for (int c = 0; c < columns.length; c++) {
                    if (columns[c].equals(projection[i])) {
                        values[i] = row[c];
                    }
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Insert gives null, and delete and update report zero rows without changing anything, where
     * the real provider writes its data.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
