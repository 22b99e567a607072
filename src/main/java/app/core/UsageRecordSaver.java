/*
 * Inserts batches of usage records through the DAO, then asks the syncer to sync up to the time of
 * the last record in the list, handing it the DAO.
 */
package app.core;

import com.torsazo.soltavo.wristband.db.AppDataBase;

import java.util.List;

public class UsageRecordSaver extends BaseConsumer<RecordEntity, List<UsageRecord>> implements RecordSink {
    public final RecordDao dao;
    public final RecordSyncer syncer;

    public UsageRecordSaver() {
        this(AppDataBase.getInstance().recordDao(), new RecordSyncerImpl());
    }

    public UsageRecordSaver(RecordDao recordDao, RecordSyncer recordSyncer) {
        super(new RecordBuffer());
        dao = recordDao;
        syncer = recordSyncer;
    }


    @Override
    public void saveRecords(List<UsageRecord> list) {
        // An empty batch returns early, so neither insert nor sync runs, and get(size - 1) never
        // sees an empty list.
        if(list.isEmpty())
            return;

        dao.insert(list);
        final long lastStampUptime = list.get(list.size() - 1).time;
        syncer.sync(lastStampUptime, dao);
    }

}
