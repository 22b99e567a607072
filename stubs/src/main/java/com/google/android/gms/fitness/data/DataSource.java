package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Stand-in for Google Fit's data source: which app writes which data type.
 */
public class DataSource {
    public static final int TYPE_RAW = 0;
    private final String appPackageName;
    private final DataType dataType;

    DataSource(String appPackageName, DataType dataType) {
        this.appPackageName = appPackageName;
        this.dataType = dataType;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public static class Builder {
        private String appPackageName;
        private DataType dataType;

        public Builder setAppPackageName(Context context) {
            appPackageName = context.getPackageName();
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            return this;
        }

        public DataSource build() {
            return new DataSource(appPackageName, dataType);
        }
    }
}
