package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.tasks.Task;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Google Fit's History API: it keeps the data sets inserted into it (INSERTED,
 * one store for the process).
 */
public class HistoryClient {
    public static final List<DataSet> INSERTED = new CopyOnWriteArrayList<>();

    public Task<Void> insertData(DataSet dataSet) {
        INSERTED.add(dataSet);
        return new Task<>(null, null);
    }
}
