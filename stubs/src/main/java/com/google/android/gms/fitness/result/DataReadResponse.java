package com.google.android.gms.fitness.result;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;

import java.util.List;

/**
 * Stand-in for Google Fit's read response: one data set per source read.
 */
public class DataReadResponse {
    private final List<DataSet> dataSets;
    private final Status status;

    public DataReadResponse(List<DataSet> dataSets, Status status) {
        this.dataSets = dataSets;
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public List<DataSet> getDataSets() {
        return dataSets;
    }

    /** The set read for the source's data type (empty when it was not read). */
    public DataSet getDataSet(DataSource dataSource) {
        for (DataSet set : dataSets) {
            if (set.getDataType() == dataSource.getDataType()) {
                return set;
            }
        }
        return DataSet.create(dataSource);
    }
}
