package app.core;

import com.torsazo.tickids.proto.NezhaBindProto;

/**
 * Hands the earlier bindings of a scanned watch to the history screen (posted sticky).
 */
public class BindRecordsEvent {
    public final NezhaBindProto.BindRecords bindRecords;

    public BindRecordsEvent(NezhaBindProto.BindRecords bindRecords) {
        this.bindRecords = bindRecords;
    }
}
