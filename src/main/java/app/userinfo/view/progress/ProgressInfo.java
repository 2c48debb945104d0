/*
 * Mutable progress snapshot for one file transfer: byte counts, a status code and an error code.
 * status starts at -1 before any update arrives. FileProgressManager sets it to 3 while loading, 1
 * when finished and 0 when failed.
 */
package app.userinfo.view.progress;

/**
 * 接收服务器的进度
 */
public class ProgressInfo {
    public int total;
    public int progress;
    public int status = -1;
    public int errCode;

    public ProgressInfo(int total, int progress) {
        this.total = total;
        this.progress = progress;
    }

    public int getTotal() {
        return total;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Compares errCode with one fixed code; used only for logging in FileProgressManager.
     */
    public boolean isSpecialError() {
        return errCode == 10001026;
    }

    public boolean isFinished() {
        return status == 1;
    }

    public boolean isDone() {
        return isFinished() || isFailed();
    }

    public boolean isFailed(){
        return status == 0;
    }

    /**
     * The long cast keeps progress * 100 from overflowing int: total 200 and progress 50 give 5000
     * / 200 = 25. A zero total gives 0.
     */
    public int getPercent() {
        if (total == 0) {
            return 0;
        }
        return (int) ((long) progress * 100 / total);
    }

    public String getPercentText() {
        return getPercent() + "%";
    }

    /**
     * The message is discarded; only errCode is kept.
     */
    public void setErrMsg(String errMsg) {

    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(int status){
        this.status = status;
    }
}
