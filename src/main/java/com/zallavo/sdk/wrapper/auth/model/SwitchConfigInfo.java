/*
 * Holds server switches parsed from a JSON object, where each key maps to an integer string that
 * is converted to an ESrvSwitchProduct. It also holds a separate map of plain string values filled
 * only by putConfigValue. Lookups for absent switch keys return NO_VALUE.
 */
package com.zallavo.sdk.wrapper.auth.model;

import app.common.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SwitchConfigInfo {

    public Map<String, ESrvSwitchProduct> switchMap = new HashMap<>();

    public Map<String,String> valuesMap = new HashMap<>();

    public SwitchConfigInfo(String configjson){
        fromJson(configjson);
    }

    public final static String SWITCH_CONFIG_KEY = "switch_config_key";

    public final static String WORK_CIRCLE_MOMENTS = "moments";//朋友圈

    /**
     * The default is put first, so "moments" reads NOT_PULL unless the JSON sets it. The map is
     * never cleared, so a second call merges into earlier entries. A bad JSON string or a
     * non-numeric value is logged and stops the loop. Entries put before the failure are kept.
     */
    public void fromJson(String json){
        try {
            initDefult();
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()){
                String key = keys.next();
                // For example, {"moments":"1"} replaces the default with valueFrom(1). A value
                // such as "x" makes parseInt throw.
                ESrvSwitchProduct srvProductInfo = ESrvSwitchProduct.valueFrom(Integer.parseInt(jsonObject.optString(key)));
                switchMap.put(key, srvProductInfo);
            }
        }catch (Exception e){
            Logger.errorWithTag(SWITCH_CONFIG_KEY," paser fail "+json);
        }
    }

    private void initDefult(){
        switchMap.put(WORK_CIRCLE_MOMENTS,ESrvSwitchProduct.NOT_PULL);
    }

    public String getConfigValue(String key){
        return valuesMap.get(key);
    }


    /**
     * A missing key gives NO_VALUE, which is distinct from the NOT_PULL default set for "moments".
     */
    public ESrvSwitchProduct getValue(String key){
        ESrvSwitchProduct swProductInfos = switchMap.get(key);
        if(swProductInfos == null){
            return ESrvSwitchProduct.NO_VALUE;
        }
        return swProductInfos;
    }

    public void putConfigValue(String key,String value){
        valuesMap.put(key, value);
    }

    @Override
    public String toString() {
        JSONObject jsonObject = new JSONObject();
        try {
            for(String key : switchMap.keySet()){
                jsonObject.put(key,switchMap.get(key));
            }
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }
}
