package com.zallavo.im.net.http.response.search;

import com.google.gson.annotations.SerializedName;

/**
 * One department of a user found by a search: corp id, department id and its display name.
 */
public class SearchUserDept {

    @SerializedName("cid")
    public String cid;
    @SerializedName("did")
    public String did;
    @SerializedName("name")
    public String name;

    public String getCid() {
        return cid;
    }

    public String getDid() {
        return did;
    }

    public String getName() {
        return name;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setName(String name) {
        this.name = name;
    }
}
