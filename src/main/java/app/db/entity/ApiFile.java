/*
 * Plain data holder for one file record: mime type, key, local path, URL, name, path, size, update
 * time and an integer state, each in a public field with a matching getter and setter. The
 * isStatus helpers each compare state against one fixed number, so callers can test the state
 * without repeating the literal.
 */
package app.db.entity;

public class ApiFile {
    /**
     * Each isStatus method is a single equality test on state; because 0 is the int default,
     * isStatusZero is true on a freshly constructed object until state is set.
     */
    public boolean isStatusZero() {
        return state == 0;
    }

    public String getMimeType() {
        return this.mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getFileKey() {
        return this.fileKey;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public String getLocalPath() {
        return this.localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String mimeType;
    public String fileKey;
    public String localPath;
    public String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Written directly or through setState; the helpers cover 0, 1, 2, 3, 10, 11 and 12, and any
     * other value makes every isStatus method return false.
     */
    public int state;

    public int getState() {
        return this.state;
    }

    public String getPath() {
        return this.path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getUpdateTime() {
        return this.updateTime;
    }

    public boolean isStatusTwo() {
        return state == 2;
    }

    public void setState(int state) {
        this.state = state;
    }
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public long updateTime;
    public String name;
    public String getName() {
        return this.name;
    }
    public long size;
    public long getSize() {
        return this.size;
    }
    public String path;
    public boolean isStatusOne() {
        return state == 1;
    }
    public void setSize(long size) {
        this.size = size;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public boolean isStatusEleven() {
        return state == 11;
    }

    public boolean isStatusThree() {
        return state == 3;
    }
    public boolean isStatusTwelve() {
        return state == 12;
    }
    public boolean isStatusTen() {
        return state == 10;
    }

}
