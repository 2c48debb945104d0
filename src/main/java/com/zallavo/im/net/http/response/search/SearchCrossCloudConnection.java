/*
 * Maps one cross-cloud connection found by a search: its name, the peer cloud id, and two user
 * lists read from "local_users" and "peer_users". Unlike the reply classes beside it, it does not
 * extend BaseResponse, and every field is nullable.
 */
package com.zallavo.im.net.http.response.search;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SearchCrossCloudConnection {
    @SerializedName("connection_name")
   @Nullable
    public String connectionName;
    /**
     * Declared with an upper-bounded wildcard; Gson resolves such a type to its bound, so parsed
     * elements are plain SearchCrossCloudUser objects.
     */
    @SerializedName("local_users")
   @Nullable
    public List<? extends SearchCrossCloudUser> localUserList;
    @SerializedName("peer_cloud_id")
   @Nullable
    public String peerCloudId;
    @SerializedName("peer_users")
   @Nullable
    public List<? extends SearchCrossCloudUser> peerUserList;

   @Nullable
    public final String getConnectionName() {
        return this.connectionName;
    }

   /**
    * The unchecked cast only changes the static type so callers can read elements as
    * SearchCrossCloudUser; the returned list is the stored one, not a copy.
    */
   @Nullable
    public final List<SearchCrossCloudUser> getLocalUserList() {
        return (List<SearchCrossCloudUser>)this.localUserList;
    }

   @Nullable
    public final String getPeerCloudId() {
        return this.peerCloudId;
    }

   @Nullable
    public final List<SearchCrossCloudUser> getPeerUserList() {
        return (List<SearchCrossCloudUser>)this.peerUserList;
    }

    public final void setConnectionName( @Nullable String connectionName) {
        this.connectionName = connectionName;
    }

    public final void setLocalUserList( @Nullable List<? extends SearchCrossCloudUser> localUserList) {
        this.localUserList = localUserList;
    }

    public final void setPeerCloudId( @Nullable String peerCloudId) {
        this.peerCloudId = peerCloudId;
    }

    public final void setPeerUserList( @Nullable List<? extends SearchCrossCloudUser> peerUserList) {
        this.peerUserList = peerUserList;
    }
}
