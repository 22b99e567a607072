/*
 * Opens the RecordType-configured Storage on construction and reads SdkInfo records from it. An
 * open failure leaves the database null instead of throwing.
 */
package app.core;

import android.content.Context;

import java.util.List;

public class DatabaseHelper {
    public Context context;
    public Storage database;

    public DatabaseHelper(Context context, boolean needThrow) {
        this.context = context;
        this.database = createDatabase(context, needThrow);
    }

    public final Storage createDatabase(Context context, boolean needThrow) {
        Storage storage = null;
        try {
            storage = new Storage(context, Storage.createConfig(RecordType.class));
        } catch (Throwable th) {
            // Despite the flag name, true only prints the stack trace and false reports the error;
            // neither rethrows.
            if (needThrow) {
                th.printStackTrace();
            } else {
                ErrorReporter.report(th, "SDKDB", "getDB");
            }
        }
        return storage;
    }

    public List<SdkInfo> loadRecords() {
        try {
            // A null database makes this throw, which is caught here and turns into a null result.
            return this.database.query(SdkInfo.selection(), SdkInfo.class, true);
        } catch (Throwable th) {
            th.printStackTrace();
            return null;
        }
    }
}
