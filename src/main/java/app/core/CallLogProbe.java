/*
 * Checks whether the app can write to the system call log. test() inserts a throwaway entry and
 * reports success when the returned row id is positive.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CallLog;

public class CallLogProbe implements CapabilityCheck {
    public ContentResolver resolver;

    public CallLogProbe(Context context) {
        this.resolver = context.getContentResolver();
    }

    @Override
    public boolean test() throws Throwable {
        try {
            ContentValues values = new ContentValues();
            values.put("type", Integer.valueOf(1));
            values.put("number", "1");
            values.put("date", Integer.valueOf(20080808));
            values.put("new", "0");
            return ContentUris.parseId(this.resolver.insert(CallLog.Calls.CONTENT_URI, values)) > 0;
        } finally {
            // This runs whether the insert succeeded or threw. It removes every call-log row whose
            // number is "1", not only the row just added.
            this.resolver.delete(CallLog.Calls.CONTENT_URI, "number=?", new String[]{"1"});
        }
    }
}
