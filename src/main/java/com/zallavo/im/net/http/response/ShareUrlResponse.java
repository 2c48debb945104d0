/*
 * Gson model for a share request whose datas holds a card url, with a helper that parses a JSON
 * array of those objects.
 */
package com.zallavo.im.net.http.response;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ShareUrlResponse extends BaseResponse {

    @SerializedName("datas")
    public Datas datas;


    public Datas getDatas() {
        return datas;
    }

    public void setDatas(Datas datas) {
        this.datas = datas;
    }

    public static class Datas {

        @SerializedName("card_url")
        public String card_url;

        /**
         * The anonymous TypeToken keeps the ArrayList<Datas> element type at runtime so Gson
         * builds Datas objects rather than maps. A new Gson is made on every call; invalid JSON
         * throws JsonSyntaxException.
         */
        public static List<Datas> arrayDatasFromData(String json) {
            Type listType = new TypeToken<ArrayList<Datas>>(){}.getType();
            return new Gson().fromJson(json, listType);
        }

        public String getCard_url() {
            return card_url;
        }

        public void setCard_url(String card_url) {
            this.card_url = card_url;
        }
    }
}
