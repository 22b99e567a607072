/*
 * Read-only record: the constructor sets all eight final fields once, unchecked, and each getter
 * returns one unchanged.
 */
package yq;

/** Stand-in for the yc pedometer SDK (vendor SDK, not on Maven Central): a custom dial record. */
public class CustomDial {
    private final String id;
    private final String type;
    private final String dpi;
    private final String file;
    private final String note;
    private final String createTime;
    private final String folderDial;
    private final int pathStatus;

    public CustomDial(String id, String type, String dpi, String file, String note, String createTime, String folderDial, int pathStatus) {
        this.id = id;
        this.type = type;
        this.dpi = dpi;
        this.file = file;
        this.note = note;
        this.createTime = createTime;
        this.folderDial = folderDial;
        this.pathStatus = pathStatus;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDpi() {
        return dpi;
    }

    public String getFile() {
        return file;
    }

    public String getNote() {
        return note;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getFolderDial() {
        return folderDial;
    }

    public int getPathStatus() {
        return pathStatus;
    }
}
