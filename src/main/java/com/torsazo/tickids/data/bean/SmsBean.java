package com.torsazo.tickids.data.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One SMS the watch received: a row of the `sms` table. Messages are grouped by sender number.
 */
public class SmsBean {
    public int id;
    public String kidsId;
    public String mobile;
    public String content;
    public long date;
    public boolean read;
    public String formatDate;

    public SmsBean() {
    }

    public SmsBean(int id, String mobile, String content, long date, boolean read, String kidsId) {
        this.id = id;
        this.mobile = mobile;
        this.content = content;
        this.date = date;
        this.read = read;
        this.kidsId = kidsId;
        this.formatDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(date));
    }

    public String getGroupKey() {
        return mobile == null ? "" : mobile;
    }
}
