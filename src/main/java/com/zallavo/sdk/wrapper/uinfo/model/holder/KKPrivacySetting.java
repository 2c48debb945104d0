/*
 * Holds a privacy setting that Gson decodes from JSON, with the keys chat_flag and datas mapped
 * onto chatFlag and datas by the SerializedName annotations.
 */
package com.zallavo.sdk.wrapper.uinfo.model.holder;

import com.google.gson.annotations.SerializedName;
import com.zallavo.sdk.wrapper.uinfo.model.KKCustomItem;

import java.util.List;

public class KKPrivacySetting {

    /**
     * The JSON key comes from the annotation, not the field name, so the field can be renamed as
     * long as the annotation stays.
     */
    @SerializedName("chat_flag")
    public int chatFlag;
    @SerializedName("datas")
    public List<KKCustomItem> datas;

    public int getChatFlag() {
        return chatFlag;
    }

    public void setChatFlag(int chatFlag) {
        this.chatFlag = chatFlag;
    }

    public List<KKCustomItem> getDatas() {
        return datas;
    }

    public void setDatas(List<KKCustomItem> datas) {
        this.datas = datas;
    }
}
