package app.core;

import com.calrovia.ble.bean.constant.MessageType;

/**
 * Whether the band reminds of one kind of message.
 */
public class MessageNotificationSetting {
    public MessageType type;
    public boolean isReceive;

    public MessageNotificationSetting() {
    }

    public MessageNotificationSetting(MessageType type, boolean isReceive) {
        this.type = type;
        this.isReceive = isReceive;
    }
}
