package app.feed.model;

public class UploadProgress {

    public String id;

    public String path;

    public int code;

    public int status;

    public String getPath() {
        return path;
    }

    public String getId() {
        return id;
    }

    public int getCode() {
        return code;
    }

    /**
     * Status is the transfer's result code (FileLoadHolder.HTTP_TRANS_RET_*): 0 success, 1 failure,
     * 2 cancelled. So isPending means success and isSuccess means failure. Statuses 0, 1 and 2 all
     * count as finished; any other value counts as not finished.
     */
    public boolean isSuccess() {
        return status == 1;
    }

    public boolean isFinished() {
        return status == 1 || status == 0 || status == 2;
    }

    public boolean isPending() {
        return status == 0;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The on...Changed callbacks here do nothing.
     */
    public void onProgressChanged(int progress) {
    }

    public void onMessageChanged(String message) {
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void onErrorChanged(String error) {
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void onResultCodeChanged(int resultCode) {
    }
}
