/*
 * Gson model of a cluster: its id, name, user count and the list of organizations in it, parsed
 * from JSON by create.
 */
package com.zallavo.sdk.wrapper.misc.model;

import com.google.gson.annotations.SerializedName;

import app.common.JsonHelper;

import java.util.List;

public class KKCluster {

    public static final String CLUSTER_ID = "cluster_id";
    public static final String CLUSTER_NAME = "cluster_name";
    public static final String CLUSTER_USER_NUM = "cluster_user_num";
    public static final String CORP_LIST = "corp_list";
    @SerializedName(CLUSTER_ID) public String cluster_id;
    @SerializedName(CLUSTER_NAME) public String cluster_name;
    /**
     * The user count is kept as a string exactly as it appears in the JSON.
     */
    @SerializedName(CLUSTER_USER_NUM) public String clusterUserNum;
    @SerializedName(CORP_LIST) public List<KKClusterOrg> corp_list;

    /**
     * Returns the parsed cluster. If parsing throws, the empty instance made first is returned
     * instead, with all fields null. Gson returns null for a null or empty input string, so the
     * result can still be null.
     */
    public static KKCluster create(String s) {
        KKCluster cluster = new KKCluster();
        try {
            cluster = JsonHelper.gson.fromJson(s, KKCluster.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cluster;
    }

    public String getClusterUserNum() {
        return clusterUserNum;
    }

    /**
     * 集群id
     */
    public String getCluster_id() {
        return cluster_id;
    }


    /**
     * 集群名
     */
    public String getCluster_name() {
        return cluster_name;
    }

    /**
     * 集群下的组织
     */
    public List<KKClusterOrg> getCorp_list() {
        return corp_list;
    }

    public void setClusterUserNum(String clusterUserNum) {
        this.clusterUserNum = clusterUserNum;
    }

    public void setCluster_id(String cluster_id) {
        this.cluster_id = cluster_id;
    }

    public void setCluster_name(String cluster_name) {
        this.cluster_name = cluster_name;
    }

    public void setCorp_list(List<KKClusterOrg> corp_list) {
        this.corp_list = corp_list;
    }
}
