/*
 * Plain data holder for a call count and the app it belongs to; fields are public, so callers may
 * read and write them directly or through the accessors.
 */
package app.call.message;

public class CallCount {
    public int totalCount;
    public String callId;

    public long appId;
    public String appIcon;
    public String appName;

    public boolean enabled;

    /**
     * 总的呼叫次数
     */
    public int getTotalCount() {
        return totalCount;
    }


    public long getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }


    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public String toString() {
        // Labels callId as call_id and leaves out enabled; callId and appIcon have no accessors
        // and are reachable only as public fields.
        return "CallCount{" +
                "totalCount=" + totalCount +
                ", call_id='" + callId + '\'' +
                ", appId=" + appId +
                ", appIcon='" + appIcon + '\'' +
                ", appName='" + appName + '\'' +
                '}';
    }
}
