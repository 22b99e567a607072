package com.google.android.gms.fitness.data;

import android.content.Context;

/**
 * Stand-in for Google Fit's data source: which app (and device, stream) writes which data type.
 */
public class DataSource {
    public static final int TYPE_RAW = 0;
    public static final int TYPE_DERIVED = 1;

    private final String appPackageName;
    private final DataType dataType;
    private final int type;
    private final String streamName;
    private final Device device;

    DataSource(String appPackageName, DataType dataType, int type, String streamName, Device device) {
        this.appPackageName = appPackageName;
        this.dataType = dataType;
        this.type = type;
        this.streamName = streamName;
        this.device = device;
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public int getType() {
        return type;
    }

    public String getStreamName() {
        return streamName;
    }

    public Device getDevice() {
        return device;
    }

    public static class Builder {
        private String appPackageName;
        private DataType dataType;
        private int type;
        private String streamName = "";
        private Device device;

        public Builder setAppPackageName(Context context) {
            appPackageName = context.getPackageName();
            return this;
        }

        public Builder setAppPackageName(String packageName) {
            appPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            this.dataType = dataType;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setStreamName(String streamName) {
            this.streamName = streamName;
            return this;
        }

        public Builder setDevice(Device device) {
            this.device = device;
            return this;
        }

        public DataSource build() {
            // Google Fit's build throws IllegalStateException when no data type was set; here it
            // passes, and an unset type stays TYPE_RAW.
            return new DataSource(appPackageName, dataType, type, streamName, device);
        }
    }
}
