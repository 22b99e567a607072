/*
 * Keeps one stored copy per record id in Storage. recordEvent saves a record the first time its
 * key is seen; after that it only updates the stored copy's count, adding one when the new
 * record's status is 0 and resetting it to 0 otherwise, and the new record's other fields are not
 * written. Deletion uses the same derived key.
 */
package app.core;

import android.content.Context;

import java.util.List;

public class RecordStore
{
    public Storage store;

    public RecordStore(Context context)
    {
        try
        {
            // If constructing Storage throws, the error is only printed and store stays null.
            store = new Storage(context, Storage.keyFor(RecordType.class));
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public void recordEvent(Record record)
    {
        if (record == null)
        {
            return;
        }

        String guid = Record.keyOf(record.getId());
        List list = store.get(guid, record.getClass(), true);
        if (list == null || list.size() == 0)
        {
            store.save(record, true);
            return ;
        }

        Record original = (Record) list.get(0);
        if (record.getStatus() == 0)
        {
            original.setCount(original.getCount() + 1);
        }
        else
        {
            original.setCount(0);
        }
        store.update(guid, original, true);
    }

    public void deleteEntrySafely(String id, Class<? extends Record> recordType)
    {
        try
        {
            deleteEntry(id, recordType);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    public final void deleteEntry(String id, Class<? extends Record> type)
    {
        String guid = Record.keyOf(id);
        store.delete(guid, type);
    }
}
