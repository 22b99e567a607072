/*
 * Holds one app message entry: its id, package name, title, content, message type, an enabled flag
 * and a response flag. Every field is public and also has a getter and setter. describe() gives a
 * short summary and toString() lists every field.
 */
package app.core;

import com.calrovia.ble.bean.constant.MessageType;

public class AppMessage extends BaseMessage {

    public int id;

    public String packageName;
    public String title;
    public String content;

    public MessageType type;

    public boolean enabled;

    public boolean responseStatus;

    // 构造函数
    public AppMessage() {
    }

    /**
     * Sets only the type; every other field keeps its default (0, null or false).
     */
    public AppMessage(MessageType type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getTitle() {
        return title;
    }

    public MessageType getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isResponseStatus() {
        return responseStatus;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(MessageType type) {
        this.type = type;
    }

    public void setResponseStatus(boolean responseStatus) {
        this.responseStatus = responseStatus;
    }

    /**
     * 返回App信息的简短描述
     */
    public String describe() {
        // The enabled flag is shown as the word "enable" or "disable" rather than true or false.
        String status = enabled ? "enable" : "disable";
        // Leaves out title, content and responseStatus, and labels the package name "packet". For
        // example, it gives {id=5, packet=p, type=T, status=enable}.
        StringBuffer buf = new StringBuffer().append("{").append("id=" + id).append(", packet=" + packageName)
                .append(", type=" + type).append(", status=" + status).append("}");
        return buf.toString();
    }

    @Override
    public String toString() {
        // Unlike describe(), this includes every field and labels the id "appId".
        return "AppMessage [appId=" + id + ", packageName=" + packageName + ", title=" + title + ", content=" + content
                + ", type=" + type + ", enable=" + enabled + ", responseStatus=" + responseStatus + "]";
    }

}
