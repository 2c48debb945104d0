/*
 * Tracks the retry state of one outgoing request: its current status, a retry count, when the
 * first attempt started and when the last failure happened. Callers drive it through
 * setRequestStatus or setWebRtcStatus, and both write the same counters and timestamps. REQUESTING
 * stamps the start time if none is set and adds one to the count. SUCCESSFUL or NONE resets the
 * count and both timestamps, and FAIL stamps the failure time. isNextRetryTime and
 * isRequestTimeOut then read those timestamps to decide when to retry or give up.
 */
package com.raldetra.model;

import conference.status.ConferenceStatus;

public class RetryTimeStatusInfo {
    /**
     * 最后一次请求失败时间
     */
    public long lastFailTime;
    /**
     * 第一次请求时间
     */
    public long firstRequestTime;
    /**
     * volatile makes each status write visible to reads on other threads; the counter and
     * timestamp fields are plain and get no such guarantee.
     */
    public volatile ConferenceStatus.StreamState requestStatus = ConferenceStatus.StreamState.NONE;
    public long retryCount;

    public long lastSuccessTime;

    public boolean isRetrySelf = false;

    public volatile ConferenceStatus.RequestState webRtcStatus = ConferenceStatus.RequestState.NONE;

    /**
     * Only stamps when unset, so repeated calls keep the time of the first attempt.
     */
    public void checkSetRequestTime() {
        if (firstRequestTime == 0) {
            firstRequestTime = System.currentTimeMillis();
        }
    }

    /**
     * Resets the same fields that a SUCCESSFUL status resets and sets both statuses to NONE;
     * lastSuccessTime and isRetrySelf are left as they are.
     */
    public void clear() {
        retryCount = 0;
        firstRequestTime = 0;
        lastFailTime = 0;
        requestStatus = ConferenceStatus.StreamState.NONE;
        webRtcStatus = ConferenceStatus.RequestState.NONE;
    }

    public long getFirstRequestTime() {
        return firstRequestTime;
    }

    public long getLastFailTime() {
        return lastFailTime;
    }

    public ConferenceStatus.StreamState getRequestStatus() {
        return requestStatus;
    }

    public long getRetryCount() {
        return retryCount;
    }

    public ConferenceStatus.RequestState getWebRtcStatus() {
        return webRtcStatus;
    }

    /**
     * True once more than 4000 ms have passed since the last failure; after clear or success
     * lastFailTime is 0, so this is true at once.
     */
    public boolean isNextRetryTime() {
        return System.currentTimeMillis() - lastFailTime > 4000;
    }

    /**
     * Gives up only while the status is FAIL and a start time exists, measured from the first
     * attempt; e.g. timeout 10000 with the first request at t is true from t+10000 on.
     */
    public boolean isRequestTimeOut(long timeout) {
        if (requestStatus != ConferenceStatus.StreamState.FAIL) {
            return false;
        }
        if (firstRequestTime == 0) {
            return false;
        }
        return System.currentTimeMillis() - firstRequestTime >= timeout;
    }

    public boolean isRetrySelf() {
        return isRetrySelf;
    }

    public void setFirstRequestTime(long firstRequestTime) {
        this.firstRequestTime = firstRequestTime;
    }

    /**
     * Example: REQUESTING, FAIL, REQUESTING gives retryCount 2, keeps the first start time and
     * sets lastFailTime; a later SUCCESSFUL zeroes all three.
     */
    public void setRequestStatus(ConferenceStatus.StreamState requestStatus) {
        this.requestStatus = requestStatus;
        if (requestStatus == ConferenceStatus.StreamState.REQUESTING) {
            if (firstRequestTime == 0) {
                firstRequestTime = System.currentTimeMillis();
            }
            retryCount++;
        } else if (requestStatus == ConferenceStatus.StreamState.SUCCESSFUL || requestStatus == ConferenceStatus.StreamState.NONE) {
            // 请求成功清零重试次数
            retryCount = 0;
            firstRequestTime = 0;
            lastFailTime = 0;
        } else if (requestStatus == ConferenceStatus.StreamState.FAIL) {
            lastFailTime = System.currentTimeMillis();
        }
    }

    public void setRetryCount(long retryCount) {
        this.retryCount = retryCount;
    }

    public void setRetrySelf(boolean retrySelf) {
        isRetrySelf = retrySelf;
    }

    /**
     * Shares the counters with setRequestStatus, so mixing both kinds of state adds up to one
     * retry count and one start time.
     */
    public void setWebRtcStatus(ConferenceStatus.RequestState webRtcStatus) {
        this.webRtcStatus = webRtcStatus;
        if (webRtcStatus == ConferenceStatus.RequestState.REQUESTING) {
            if (firstRequestTime == 0) {
                firstRequestTime = System.currentTimeMillis();
            }
            retryCount++;
        } else if (webRtcStatus == ConferenceStatus.RequestState.SUCCESSFUL || webRtcStatus == ConferenceStatus.RequestState.NONE) {
            // 请求成功清零重试次数
            retryCount = 0;
            firstRequestTime = 0;
            lastFailTime = 0;
        } else if (webRtcStatus == ConferenceStatus.RequestState.FAIL) {
            lastFailTime = System.currentTimeMillis();
        }
    }
}
