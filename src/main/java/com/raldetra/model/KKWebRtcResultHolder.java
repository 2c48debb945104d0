/*
 * Carries the outcome of one WebRTC request: an arbitrary result object, an error holder, and a
 * RetryTimeStatusInfo whose state and timing queries it forwards.
 */
package com.raldetra.model;

import conference.status.ConferenceStatus;
import conference.status.ConferenceErrorCodeHolder;

public class KKWebRtcResultHolder {
    public Object                    data;
    public ConferenceErrorCodeHolder errorCodeHolder;
    /**
     * Owned by this holder and created with it. The getters and setters below all forward to it.
     */
    public RetryTimeStatusInfo       retryTimeStatusInfo = new RetryTimeStatusInfo();

    /**
     * Resets only the retry state. data and errorCodeHolder keep their values.
     */
    public void clear() {
        retryTimeStatusInfo.clear();
    }

    public Object getData() {
        return data;
    }

    public ConferenceErrorCodeHolder getErrorCodeHolder() {
        return errorCodeHolder;
    }

    public long getFirstRequestTime() {
        return retryTimeStatusInfo.getFirstRequestTime();
    }

    public ConferenceStatus.StreamState getRequestStatus() {
        return retryTimeStatusInfo.getRequestStatus();
    }

    public RetryTimeStatusInfo getRetryTimeStatusInfo() {
        return retryTimeStatusInfo;
    }

    public ConferenceStatus.RequestState getWebRtcStatus() {
        return retryTimeStatusInfo.getWebRtcStatus();
    }

    /**
     * The timeout rule, including which time it is measured from, lives entirely in
     * RetryTimeStatusInfo.
     */
    public boolean isRequestTimeOut(long delayTime) {
        return retryTimeStatusInfo.isRequestTimeOut(delayTime);
    }

    public void setData(Object data) {
        this.data = data;
    }

    public void setErrorCodeHolder(ConferenceErrorCodeHolder errorCodeHolder) {
        this.errorCodeHolder = errorCodeHolder;
    }

    /**
     * Wraps the throwable in a new ConferenceErrorCodeHolder, replacing any earlier holder.
     */
    public void setErrorException(Throwable e) {
        this.errorCodeHolder = new ConferenceErrorCodeHolder(e);
    }

    public void setRequestStatus(ConferenceStatus.StreamState status) {
        retryTimeStatusInfo.setRequestStatus(status);
    }

    public void setWebRtcStatus(ConferenceStatus.RequestState status) {
        retryTimeStatusInfo.setWebRtcStatus(status);
    }
}
