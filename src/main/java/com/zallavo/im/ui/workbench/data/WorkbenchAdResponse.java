/*
 * Models the workbench ad reply: the BaseResponse envelope plus a Data object holding an ad count
 * and a list of AdListItem entries. Gson fills the fields through the @SerializedName keys and the
 * no-argument constructors, which seed every @NotNull string with an empty value, so absent keys
 * leave empty strings rather than nulls. AdBannerInfo wraps single AdListItem entries and reads
 * showImageUrl as the banner image.
 */
package com.zallavo.im.ui.workbench.data;

import android.annotation.SuppressLint;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.qihoo.miniapp.http.respose.BaseResponse;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Keep
@SuppressLint("ParcelCreator")
public final class WorkbenchAdResponse extends BaseResponse{
    /**
     * Nullable: stays null when the reply lacks the payload, so check it before reading advNum or
     * advList.
     */
    @Nullable
    public Data datas;
    
    @Nullable
    public final Data getDatas() {
        return datas;
    }
    
    public final void setDatas(@Nullable Data datas) {
        this.datas = datas;
    }
    
    public static final class Data{
        @NotNull
        @SerializedName("adv_num")
        public String advNum;
        /**
         * Stays null when the adv_list key is missing; each parsed element becomes an AdListItem.
         */
        @Nullable
        @SerializedName("adv_list")
        public List<AdListItem> advList;
    
        /**
         * Returns the stored list itself, so caller changes affect this object.
         */
        @Nullable
        public final List<AdListItem> getAdvList() {
            return advList;
        }
    
        @NotNull
        public final String getAdvNum() {
            return advNum;
        }
    
        public final void setAdvList(@Nullable List<AdListItem> advList) {
            this.advList = advList;
        }
    
        public final void setAdvNum(@NotNull String advNum) {
            Intrinsics.checkNotNullParameter(advNum, "<set-?>");
            this.advNum = advNum;
        }
    
        public Data() {
            this.advNum = "";
        }
        
    }
    
    public static final class AdListItem{
        @NotNull
        @SerializedName("show_image_url")
        public String showImageUrl;
        @NotNull
        @SerializedName("redirect_url")
        public String redirectUrl;
        @NotNull
        public String name;
        @NotNull
        @SerializedName("created_at")
        public String createdAt;
        @NotNull
        public String id;
    
        @NotNull
        public final String getCreatedAt() {
            return createdAt;
        }
    
        @NotNull
        public final String getId() {
            return id;
        }
    
        @NotNull
        public final String getName() {
            return name;
        }
    
        @NotNull
        public final String getRedirectUrl() {
            return redirectUrl;
        }
    
        @NotNull
        public final String getShowImageUrl() {
            return showImageUrl;
        }
    
        public final void setCreatedAt(@NotNull String createdAt) {
            Intrinsics.checkNotNullParameter(createdAt, "<set-?>");
            this.createdAt = createdAt;
        }
    
        public final void setId(@NotNull String id) {
            Intrinsics.checkNotNullParameter(id, "<set-?>");
            this.id = id;
        }
    
        public final void setName(@NotNull String name) {
            Intrinsics.checkNotNullParameter(name, "<set-?>");
            this.name = name;
        }
    
        public final void setRedirectUrl(@NotNull String redirectUrl) {
            Intrinsics.checkNotNullParameter(redirectUrl, "<set-?>");
            this.redirectUrl = redirectUrl;
        }
    
        public final void setShowImageUrl(@NotNull String showImageUrl) {
            Intrinsics.checkNotNullParameter(showImageUrl, "<set-?>");
            this.showImageUrl = showImageUrl;
        }
    
        public AdListItem() {
            this.showImageUrl = "";
            this.redirectUrl = "";
            this.name = "";
            this.createdAt = "";
            this.id = "";
        }
        
    }
    
}
