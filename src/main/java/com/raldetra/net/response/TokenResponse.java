/*
 * Gson-mapped token reply whose "datas" object holds a token and a list of ICE server entries,
 * each with urls, a username and a credential. The top-level getters read through datas and check
 * it for null first, so a reply without datas gives a null server list and an empty token instead
 * of throwing.
 */
package com.raldetra.net.response;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class TokenResponse extends BaseResponse {
    public static class Data {
        @SerializedName("ice_servers")
        public List<Ice_server> ice_servers;
        @SerializedName("token")
        public String token;

        public List<Ice_server> getIce_servers() {
            return ice_servers;
        }

        public String getToken() {
            return token;
        }

        public void setIce_servers(List<Ice_server> ice_servers) {
            this.ice_servers = ice_servers;
        }

        public void setToken(String token) {
            this.token = token;
        }
    }

    public static class Ice_server {
        @SerializedName("credential")
        public String credential;
        /**
         * One server may list several URLs, taken from a JSON array.
         */
        @SerializedName("urls")
        public List<String> urls;
        @SerializedName("username")
        public String username;

        public String getCredential() {
            return credential;
        }

        public List<String> getUrls() {
            return urls;
        }

        public String getUsername() {
            return username;
        }


        public void setCredential(String credential) {
            this.credential = credential;
        }

        public void setUrls(List<String> urls) {
            this.urls = urls;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }

    public List<Ice_server> getIceServers() {
        // Returns null, not an empty list, when datas is missing, so callers must check before
        // iterating.
        if (datas == null) {
            return null;
        }
        return datas.getIce_servers();
    }

    public String getToken() {
        // Returns "" when datas is missing; a present datas with no token still yields null.
        if (datas == null) {
            return "";
        }
        return datas.getToken();
    }

    /**
     * Filled by Gson from "datas" and may be null when the server omits it.
     */
    @SerializedName("datas")
    public Data datas;
}
