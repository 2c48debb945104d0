/*
 * Holds one entry of the deal list as Gson maps it from JSON, with the conversation it belongs to,
 * its timestamps, an order value, a status, a user id and an optional nested message. All fields
 * are public and boxed, and plain getters and setters wrap them. The initializers supply zero or
 * empty defaults, which remain when a key is absent from the JSON. An explicit JSON null still
 * stores null, which is why every accessor is @Nullable.
 */
package com.zallavo.im.ui.ztc.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

@Keep
public final class ZTCDEalListBaseBean {
    @SerializedName("cid")
    @Nullable
    public Long cid = 0L;

    @Nullable
    public final Long getCid() {
        return this.cid;
    }

    public final void setCid(@Nullable Long cid) {
        this.cid = cid;
    }

    /**
     * conv_id and conv_type are read together to identify which conversation the entry belongs to.
     */
    @SerializedName("conv_id")
    @Nullable
    public Long conv_id = 0L;

    @Nullable
    public final Long getConv_id() {
        return this.conv_id;
    }

    public final void setConv_id(@Nullable Long conv_id) {
        this.conv_id = conv_id;
    }

    @SerializedName("conv_type")
    @Nullable
    public Integer conv_type = 0;

    @Nullable
    public final Integer getConv_type() {
        return this.conv_type;
    }

    public final void setConv_type(@Nullable Integer conv_type) {
        this.conv_type = conv_type;
    }

    /**
     * create_at and update_at are kept as the raw numbers from the JSON, with no unit conversion
     * in this class.
     */
    @SerializedName("create_at")
    @Nullable
    public Long create_at = 0L;

    @Nullable
    public final Long getCreate_at() {
        return this.create_at;
    }

    public final void setCreate_at(@Nullable Long create_at) {
        this.create_at = create_at;
    }

    @SerializedName("deal_id")
    @Nullable
    public String deal_id = "";

    @Nullable
    public final String getDeal_id() {
        return this.deal_id;
    }

    public final void setDeal_id(@Nullable String deal_id) {
        this.deal_id = deal_id;
    }

    /**
     * The only field without a default, so it is null whenever the JSON has no "msg" object.
     */
    @SerializedName("msg")
    @Nullable
    public ZTCDealLaterMessageBean msg;

    @Nullable
    public final ZTCDealLaterMessageBean getMsg() {
        return this.msg;
    }

    public final void setMsg(@Nullable ZTCDealLaterMessageBean msg) {
        this.msg = msg;
    }

    /**
     * Holds the order value as a string, with "0" as its default, rather than as a number.
     */
    @SerializedName("order")
    @Nullable
    public String order = "0";

    @Nullable
    public final String getOrder() {
        return this.order;
    }

    public final void setOrder(@Nullable String order) {
        this.order = order;
    }

    /**
     * Holds the raw integer status from the JSON and defaults to 0.
     */
    @SerializedName("status")
    @Nullable
    public Integer status = 0;

    @Nullable
    public final Integer getStatus() {
        return this.status;
    }

    public final void setStatus(@Nullable Integer status) {
        this.status = status;
    }

    @SerializedName("uid")
    @Nullable
    public Long uid = 0L;

    @Nullable
    public final Long getUid() {
        return this.uid;
    }

    public final void setUid(@Nullable Long uid) {
        this.uid = uid;
    }

    @SerializedName("update_at")
    @Nullable
    public Long update_at = 0L;

    @Nullable
    public final Long getUpdate_at() {
        return this.update_at;
    }

    public final void setUpdate_at(@Nullable Long update_at) {
        this.update_at = update_at;
    }
}
