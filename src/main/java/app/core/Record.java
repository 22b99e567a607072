package app.core;

/**
 * A record kept by RecordStore: its id, the status of its last event and how many events it counted.
 */
public class Record implements RecordType {

    public String id;
    public int status;
    public int count;

    /** The storage key (guid) of the record with the given id. */
    public static String keyOf(String id) {
        return String.valueOf(id);
    }

    public String getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
