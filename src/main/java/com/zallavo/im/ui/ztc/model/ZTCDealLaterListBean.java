/*
 * Carries one page of deal entries and the cursor for the next page on top of the base response
 * fields.
 */
package com.zallavo.im.ui.ztc.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ZTCDealLaterListBean extends ZTCDealLaterNormalBean {
    /**
     * Gson fills this from "datas" or "Datas", whichever key the JSON uses.
     */
    @Nullable
    @SerializedName(alternate = "Datas", value = "datas")
    public List<ZTCDEalListBaseBean> datas;

    /**
     * Defaults to an empty string when the key is absent, so the getter returns a string rather
     * than null in that case.
     */
    @NotNull
    @SerializedName("next_order_id")
    public String next_order_id = "";

    @NotNull
    public final String getNext_order_id() {
        return this.next_order_id;
    }

    public final void setNext_order_id(@NotNull String next_order_id) {
        this.next_order_id = next_order_id;
    }

    @Nullable
    public final List<ZTCDEalListBaseBean> getDatas() {
        return this.datas;
    }

    public final void setDatas(@Nullable List<ZTCDEalListBaseBean> datas) {
        this.datas = datas;
    }
}
