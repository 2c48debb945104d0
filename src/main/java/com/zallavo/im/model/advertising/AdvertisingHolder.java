/*
 * Keeps a list of parsed ad records but acts only on its first entry. fromJson appends one parsed
 * record, checkAdFileExists and checkShowAdvertising decide display from that entry's local file
 * and time window, and toAdvertisingJson serializes it back. The list starts null and is created
 * on the first successful parse, so every reader handles a null or empty list.
 */
package com.zallavo.im.model.advertising;

import android.text.TextUtils;

import app.common.JsonHelper;
import app.common.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AdvertisingHolder {
    public List<AdvertisingInfo> advertisingInfos;

    //检查广告文件是否存在
    public boolean checkAdFileExists() {
        // Fails on any of three checks: no entry, an empty local path, or no file at that path.
        AdvertisingInfo advertisingInfo = getSingleAdvertisingInfo();
        String path = "";
        if(advertisingInfo==null){
            return false;
        }
        path = advertisingInfo.getLocalPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (!new File(path).exists()) {
            return false;
        }
        return true;

    }

    public boolean checkShowAdvertising() {
        if (!checkAdFileExists()) {
            return false;
        }
        AdvertisingInfo advertisingInfo = getSingleAdvertisingInfo();
        // Milliseconds are divided by 1000 to compare in seconds with start_time and end_time.
        // Example: with start_time 100 and end_time 0, a current time of 150 returns true, because
        // end_time 0 is a permanent release and the end check is skipped.
        long currTime = System.currentTimeMillis() / 1000;
        Logger.infoWithTag("AdvertisingHolder"," currTime="+currTime+" adInfo="+advertisingInfo.toString());
        if (currTime < advertisingInfo.getStart_time()) {
            return false;
        }
        if (advertisingInfo.isPermanentRelease()) {
            return true;
        }
        if (currTime > advertisingInfo.getEnd_time()) {
            return false;
        }
        return true;
    }

    public void fromJson(String adJson) {
        // Parse exceptions are printed and swallowed. Input that Gson parses to null, such as an
        // empty string, leaves the list unchanged.
        try {
            AdvertisingInfo advertisingInfo = JsonHelper.gson.fromJson(adJson, AdvertisingInfo.class);
            if(advertisingInfo==null){
                return;
            }
            if (advertisingInfos == null) {
                advertisingInfos = new ArrayList<>();
            }
            advertisingInfos.add(advertisingInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AdvertisingInfo getSingleAdvertisingInfo() {
        if (advertisingInfos == null || advertisingInfos.isEmpty()) {
            return null;
        }
        return advertisingInfos.get(0);
    }

    public void setAdvertisingInfos(List<AdvertisingInfo> advertisingInfos) {
        this.advertisingInfos = advertisingInfos;
    }

    public String toAdvertisingJson() {
        AdvertisingInfo advertisingInfo = getSingleAdvertisingInfo();
        // Returns an empty string, not null, when there is no entry.
        if (advertisingInfo == null) {
            return "";
        }
        return JsonHelper.gson.toJson(advertisingInfo);
    }


}
