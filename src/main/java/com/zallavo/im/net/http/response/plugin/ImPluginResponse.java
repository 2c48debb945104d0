/*
 * Models a plugin list reply: "datas" maps to a list of PluginItem entries and "entrance" maps to
 * a plain int. Unlike the other responses it does not extend BaseResponse, so it carries only
 * these two keys. PluginItem has getters for every field but setters only for name and webUrl.
 */
package com.zallavo.im.net.http.response.plugin;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ImPluginResponse {

    /**
     * The JSON key is "datas" although the field is named pluginItem. The field can be renamed
     * freely, but changing the annotation breaks decoding.
     */
    @SerializedName("datas")
    public List<PluginItem> pluginItem;
    @SerializedName("entrance")
    public int entrance;

    public int getEntrance() {
        return entrance;
    }

    public List<PluginItem> getPluginItem() {
        return pluginItem;
    }

    public static class PluginItem {

        @SerializedName("bots")
        public List<Long> bots;

        @SerializedName("encrypt")
        public int encrypt;
        @SerializedName("encrypt_public_key")
        public String encryptPublicKey;
        @SerializedName("icon_id")
        public String iconId;
        @SerializedName("id")
        public String id;
        @SerializedName("name")
        public String name;
        /**
         * order is a string, so sorting items by it compares text, where "10" comes before "9".
         */
        @SerializedName("order")
        public String order;
        @SerializedName("platform")
        public String platform;
        @SerializedName("type")
        public int type;
        /**
         * use_scope stays a raw JsonObject; its keys are not modeled here.
         */
        @SerializedName("use_scope")
        public JsonObject useScope;
        @SerializedName("web_url")
        public String webUrl;

        public List<Long> getBots() {
            return bots;
        }

        public int getEncrypt() {
            return encrypt;
        }

        public String getEncryptPublicKey() {
            return encryptPublicKey;
        }

        public String getIconId() {
            return iconId;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getOrder() {
            return order;
        }

        public String getPlatform() {
            return platform;
        }

        public int getType() {
            return type;
        }

        public JsonObject getUseScope() {
            return useScope;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }
    }

}
