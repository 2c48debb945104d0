/*
 * Gson model for a list of advertising entries returned for a single cid.
 */
package com.zallavo.im.net.http.response.advertising;

import com.google.gson.annotations.SerializedName;
import com.zallavo.im.model.advertising.AdvertisingInfo;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

public class CorpAdResponse extends BaseResponse{
  @SerializedName("cid")
  public long cid;

  @SerializedName("datas")
  public List<AdvertisingInfo> datas;

  /**
   * Returns the parsed list itself, which is null when the JSON has no datas.
   */
  public List<AdvertisingInfo> getAds(){
    return datas;
  }
}
