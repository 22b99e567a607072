package com.torsazo.tickids.data.bean;

/**
 * One stored kids-watch message: a row of the `message` table, built from a push by MessageUtils.
 */
public class MessageBean {
    public int id;
    public String kidsId;
    public long timestamp;
    public String path;
    public String payload;
    public String title;
    public String description;
    public int isHandle;
    public String msgId;
    public int isRead;
    public String point;
}
