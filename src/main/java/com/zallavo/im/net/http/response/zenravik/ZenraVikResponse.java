package com.zallavo.im.net.http.response.zenravik;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;
import com.zallavo.im.model.zenravik.data.PortalCard;
import com.zallavo.im.model.zenravik.data.PortalHide;
import com.zallavo.im.model.zenravik.data.PortalTab;

import app.common.JsonHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the portal request: the tab-bar shortcuts, the cards and the hidden cards. Each entry
 * is kept as its raw JSON (stored as is in the portal tables) and, after initCards, as its model.
 */
public class ZenraVikResponse extends BaseResponse {

    @SerializedName("datas")
    public Result datas;

    public Result getDatas() {
        return datas;
    }

    public static class Result {
        @SerializedName("shortcuts")
        public List<JsonObject> shortcutJson;
        @SerializedName("cards")
        public List<JsonObject> cardJson;
        @SerializedName("hides")
        public List<JsonObject> hideJson;

        public transient List<PortalTab> shortcutList = new ArrayList<>();
        public transient List<PortalCard> cardList = new ArrayList<>();
        public transient List<PortalHide> hideList = new ArrayList<>();

        /**
         * Builds the models from the raw entries; an absent list gives an empty one.
         */
        public void initCards() {
            shortcutList = parse(shortcutJson, PortalTab.class);
            cardList = parse(cardJson, PortalCard.class);
            hideList = parse(hideJson, PortalHide.class);
        }

        private static <T> List<T> parse(List<JsonObject> json, Class<T> type) {
            List<T> list = new ArrayList<>();
            if (json != null) {
                for (JsonElement element : json) {
                    list.add(JsonHelper.gson.fromJson(element, type));
                }
            }
            return list;
        }

        public List<JsonObject> getShortcutJson() {
            return shortcutJson;
        }

        public List<JsonObject> getCardJson() {
            return cardJson;
        }

        public List<JsonObject> getHideJson() {
            return hideJson;
        }

        public List<PortalTab> getShortcutList() {
            return shortcutList;
        }

        public List<PortalCard> getCardList() {
            return cardList;
        }

        public List<PortalHide> getHideList() {
            return hideList;
        }
    }
}
