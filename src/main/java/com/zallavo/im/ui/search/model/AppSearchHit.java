/*
 * Gson model of one app search hit. It maps JSON keys such as "name", "app_id" and "home_url" onto
 * fields read through plain getters, and SearchAppNode wraps it to show the app as a result row.
 */
package com.zallavo.im.ui.search.model;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.NotNull;

public final class AppSearchHit {

  @SerializedName("name")
  @NotNull
  public final String appName;


  @SerializedName("app_id")
  public long appId;


  @SerializedName("logo_media_id")
  @NotNull
  public final String fid;


  @SerializedName("package_fid")
  @NotNull
  public final String package_fid;

  @SerializedName("home_url")
  @NotNull
  public final String homeUrl;


  @SerializedName("type")
  @NotNull
  public final String type;

  @SerializedName("extend_type")
  @NotNull
  public final String extend_type;

  @SerializedName("android_awake")
  @NotNull
  public final String android_awake;


  /**
   * Gson uses this no-arg constructor, so each string field starts as "" and keeps that value when
   * the JSON lacks its key; appId then stays 0.
   */
  public AppSearchHit() {
    this.appName = "";
    this.fid = "";
    this.package_fid = "";
    this.homeUrl = "";
    this.type = "";
    this.extend_type = "";
    this.android_awake = "";
  }

  @NotNull
  public final String getAppName() {
    return appName;
  }

  public final long getAppId() {
    return appId;
  }

  @NotNull
  public final String getFid() {
    return fid;
  }

  @NotNull
  public final String getPackage_fid() {
    return package_fid;
  }

  @NotNull
  public final String getHomeUrl() {
    return homeUrl;
  }

  @NotNull
  public final String getType() {
    return type;
  }

  @NotNull
  public final String getExtend_type() {
    return extend_type;
  }

  @NotNull
  public final String getAndroid_awake() {
    return android_awake;
  }


}
