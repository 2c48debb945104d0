/*
 * Immutable record of a connection to a peer cloud: an int peer id, a connection name and an int
 * count of sharing users.
 */
package com.zallavo.sdk.api;

public final class CloudConnection {
    public final int mPeerCloudId;
    public final String mConnectionName;
    public final int mShareUserNum;

    /**
     * Both ints are stored unchecked, so negative or zero values are kept as given.
     */
    public CloudConnection(int peerCloudId, String connectionName, int shareUserNum) {
        this.mPeerCloudId = peerCloudId;
        this.mConnectionName = connectionName;
        this.mShareUserNum = shareUserNum;
    }

    public String getConnectionName() {
        return mConnectionName;
    }

    public int getPeerCloudId() {
        return mPeerCloudId;
    }

    public int getShareUserNum() {
        return mShareUserNum;
    }

    @Override
    public String toString() {
        return "CloudConnection{" +
                "mPeerCloudId=" + mPeerCloudId +
                ",mConnectionName=" + mConnectionName +
                ",mShareUserNum=" + mShareUserNum +
                "}";
    }
}
