/*
 * Maps a cross-cloud search reply: datas holds count, total and a list of Connection entries, each
 * with a peer cloud id, a connection name and one users list. Fields without SerializedName are
 * matched by Gson under their own names, so the keys read are "datas", "connections", "count",
 * "total" and "users".
 */
package com.zallavo.im.net.http.response.search;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public final class SearchCrossCloudResponse extends BaseResponse {
   @Nullable
   public SearchCrossCloudResponse.Data datas;

   @Nullable
   public final SearchCrossCloudResponse.Data getDatas() {
      return this.datas;
   }

   public final void setDatas(@Nullable SearchCrossCloudResponse.Data datas) {
      this.datas = datas;
   }

   public static final class Connection {
      @SerializedName("peer_cloud_id")
      @Nullable
      public String peerCloudId = "";
      @SerializedName("connection_name")
      @Nullable
      public String connectionName = "";
      /**
       * One list keyed "users", unlike SearchCrossCloudConnection, which splits users into local
       * and peer lists.
       */
      @Nullable
      public List<? extends SearchCrossCloudUser> users;

      @Nullable
      public final String getConnectionName() {
         return this.connectionName;
      }

      @Nullable
      public final String getPeerCloudId() {
         return this.peerCloudId;
      }

      @Nullable
      public final List<SearchCrossCloudUser> getUsers() {
         return (List<SearchCrossCloudUser>)this.users;
      }

      public final void setConnectionName(@Nullable String connectionName) {
         this.connectionName = connectionName;
      }

      public final void setPeerCloudId(@Nullable String peerCloudId) {
         this.peerCloudId = peerCloudId;
      }

      public final void setUsers(@Nullable List<? extends SearchCrossCloudUser> users) {
         this.users = users;
      }
   }

   public static final class Data {
      @Nullable
      public List<SearchCrossCloudResponse.Connection> connections;
      /**
       * count and total stay 0 when their keys are absent.
       */
      public int count;
      public int total;

      @Nullable
      public final List<SearchCrossCloudResponse.Connection> getConnections() {
         return this.connections;
      }

      public final int getCount() {
         return this.count;
      }

      public final int getTotal() {
         return this.total;
      }

      public final void setConnections(@Nullable List<SearchCrossCloudResponse.Connection> connections) {
         this.connections = connections;
      }

      public final void setCount(int count) {
         this.count = count;
      }

      public final void setTotal(int total) {
         this.total = total;
      }
   }
}
