package app.core;

/**
 * One SDK record of the storage database (DatabaseHelper): the SDK's name (its id), its version and when it was recorded.
 */
public class SdkInfo extends Record {

    public String name;
    public String version;
    public long time;

    public SdkInfo() {
    }

    public SdkInfo(String name, String version, long time) {
        this.id = name;
        this.name = name;
        this.version = version;
        this.time = time;
    }

    /** Where clause of Storage.query that picks the rows of this type; the type name is bound as its one argument. */
    public static String selection() {
        return Storage.COLUMN_TYPE + " = ?";
    }
}
