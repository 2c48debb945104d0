/*
 * Models the workbench app-list reply: the BaseResponse envelope plus one Data payload holding
 * column metadata, the app catalogue, notices and grouping lists. Gson builds each nested type
 * through its no-argument constructor, which seeds every @NotNull string with an empty value, then
 * overwrites the fields whose JSON keys are present. Keys come from @SerializedName or, where that
 * is absent, from the Java field name. Lists stay null when their keys are missing.
 * NoticeBannerInfo wraps single NoticeListItem entries, and AppAdConcatResponse pairs this
 * response with the ad response.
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
public final class AppListResponse extends BaseResponse{
    /**
     * Nullable: a reply whose body lacks the payload object leaves this null, so readers must
     * check it before touching any Data field.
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
        public String id;
        @NotNull
        public String cid;
        @NotNull
        public String column;
        /**
         * Only strings are stored here; nothing in this class ties them to entries of appList, so
         * any lookup between the two is the caller's job.
         */
        @Nullable
        @SerializedName("common_apps")
        public List<String> commonApps;
        /**
         * Stays null when the app_list key is missing, which is different from an empty list;
         * callers should handle both.
         */
        @Nullable
        @SerializedName("app_list")
        public List<AppListItem> appList;
        /**
         * Kept as raw text, not as a structured object, so whatever it encodes must be interpreted
         * by the reader.
         */
        @NotNull
        @SerializedName("notice_carousel")
        public String noticeCarousel;
        /**
         * Also kept as raw text; an absent key leaves the empty default from the constructor.
         */
        @NotNull
        @SerializedName("mission_card")
        public String missionCard;
        @NotNull
        public String created;
        @NotNull
        public String updated;
        /**
         * Stays null when notice_list is missing; each parsed entry becomes a NoticeListItem.
         */
        @Nullable
        @SerializedName("notice_list")
        public List<NoticeListItem> noticeList;
        /**
         * The JSON key is the singular item_sort while the field is plural; each entry pairs a
         * name with a list of strings.
         */
        @Nullable
        @SerializedName("item_sort")
        public List<ItemSort> itemSorts;
    
        /**
         * Returns the stored list itself, not a copy, so changes made by the caller show up in
         * this Data object.
         */
        @Nullable
        public final List<AppListItem> getAppList() {
            return appList;
        }
    
        @NotNull
        public final String getCid() {
            return cid;
        }
    
        @NotNull
        public final String getColumn() {
            return column;
        }
    
        @Nullable
        public final List<String> getCommonApps() {
            return commonApps;
        }
    
        @NotNull
        public final String getCreated() {
            return created;
        }
    
        @NotNull
        public final String getId() {
            return id;
        }
    
        @Nullable
        public final List<ItemSort> getItemSorts() {
            return itemSorts;
        }
    
        @NotNull
        public final String getMissionCard() {
            return missionCard;
        }
    
        @NotNull
        public final String getNoticeCarousel() {
            return noticeCarousel;
        }
    
        @Nullable
        public final List<NoticeListItem> getNoticeList() {
            return noticeList;
        }
    
        @NotNull
        public final String getUpdated() {
            return updated;
        }
    
        /**
         * Setters for the nullable list fields accept null without any check, unlike the string
         * setters below, which reject it.
         */
        public final void setAppList(@Nullable List<AppListItem> appList) {
            this.appList = appList;
        }
    
        public final void setCid(@NotNull String cid) {
            // Rejects null with the Kotlin runtime's exception, whose message names the parameter
            // by the placeholder shown in the string; this keeps the @NotNull getter promise.
            Intrinsics.checkNotNullParameter(cid, "<set-?>");
            this.cid = cid;
        }
    
        public final void setColumn(@NotNull String column) {
            Intrinsics.checkNotNullParameter(column, "<set-?>");
            this.column = column;
        }
    
        public final void setCommonApps(@Nullable List<String> commonApps) {
            this.commonApps = commonApps;
        }
    
        public final void setCreated(@NotNull String created) {
            Intrinsics.checkNotNullParameter(created, "<set-?>");
            this.created = created;
        }
    
        public final void setId(@NotNull String id) {
            Intrinsics.checkNotNullParameter(id, "<set-?>");
            this.id = id;
        }
    
        public final void setItemSorts(@Nullable List<ItemSort> itemSorts) {
            this.itemSorts = itemSorts;
        }
    
        public final void setMissionCard(@NotNull String missionCard) {
            Intrinsics.checkNotNullParameter(missionCard, "<set-?>");
            this.missionCard = missionCard;
        }
    
        public final void setNoticeCarousel(@NotNull String noticeCarousel) {
            Intrinsics.checkNotNullParameter(noticeCarousel, "<set-?>");
            this.noticeCarousel = noticeCarousel;
        }
    
        public final void setNoticeList(@Nullable List<NoticeListItem> noticeList) {
            this.noticeList = noticeList;
        }
    
        public final void setUpdated(@NotNull String updated) {
            Intrinsics.checkNotNullParameter(updated, "<set-?>");
            this.updated = updated;
        }
    
        public Data() {
            this.id = "";
            this.cid = "";
            this.column = "";
            this.noticeCarousel = "";
            this.missionCard = "";
            this.created = "";
            this.updated = "";
        }
        
    }
    
    /**
     * One notice entry; all six fields are strings, including the created_at and updated_at
     * timestamps, which are kept as text with no parsing.
     */
    public static final class NoticeListItem{
        @NotNull
        @SerializedName("notice_id")
        public String noticeId;
        @NotNull
        public String subject;
        @NotNull
        @SerializedName("created_at")
        public String createdAt;
        @NotNull
        @SerializedName("updated_at")
        public String updatedAt;
        /**
         * The JSON key is msg_url; stored as given, with no URL validation here.
         */
        @NotNull
        @SerializedName("msg_url")
        public String msgUrl;
        @NotNull
        @SerializedName("app_id")
        public String appId;
    
        @NotNull
        public final String getAppId() {
            return appId;
        }
    
        @NotNull
        public final String getCreatedAt() {
            return createdAt;
        }
    
        @NotNull
        public final String getMsgUrl() {
            return msgUrl;
        }
    
        @NotNull
        public final String getNoticeId() {
            return noticeId;
        }
    
        @NotNull
        public final String getSubject() {
            return subject;
        }
    
        @NotNull
        public final String getUpdatedAt() {
            return updatedAt;
        }
    
        public final void setAppId(@NotNull String appId) {
            Intrinsics.checkNotNullParameter(appId, "<set-?>");
            this.appId = appId;
        }
    
        public final void setCreatedAt(@NotNull String createdAt) {
            Intrinsics.checkNotNullParameter(createdAt, "<set-?>");
            this.createdAt = createdAt;
        }
    
        public final void setMsgUrl(@NotNull String msgUrl) {
            Intrinsics.checkNotNullParameter(msgUrl, "<set-?>");
            this.msgUrl = msgUrl;
        }
    
        public final void setNoticeId(@NotNull String noticeId) {
            Intrinsics.checkNotNullParameter(noticeId, "<set-?>");
            this.noticeId = noticeId;
        }
    
        public final void setSubject(@NotNull String subject) {
            Intrinsics.checkNotNullParameter(subject, "<set-?>");
            this.subject = subject;
        }
    
        public final void setUpdatedAt(@NotNull String updatedAt) {
            Intrinsics.checkNotNullParameter(updatedAt, "<set-?>");
            this.updatedAt = updatedAt;
        }
    
        public NoticeListItem() {
            this.noticeId = "";
            this.subject = "";
            this.createdAt = "";
            this.updatedAt = "";
            this.msgUrl = "";
            this.appId = "";
        }
        
    }
    
    /**
     * One app in the catalogue, with twenty string fields. Values such as unread, new_window,
     * need_awake, offline and is_common_app also arrive as strings, so callers must interpret the
     * text themselves; an empty string means the key was absent.
     */
    public static final class AppListItem{
        @NotNull
        public String id;
        @NotNull
        public String name;
        @NotNull
        @SerializedName("logo_url")
        public String logoUrl;
        @NotNull
        @SerializedName("logo_media_id")
        public String logoMediaId;
        /**
         * Carried as a string even though its name suggests a count; no numeric parsing happens
         * here.
         */
        @NotNull
        public String unread;
        @NotNull
        @SerializedName("created_at")
        public String createdAt;
        @NotNull
        @SerializedName("callback_url")
        public String callbackUrl;
        @NotNull
        @SerializedName("new_window")
        public String newWindow;
        @NotNull
        @SerializedName("need_awake")
        public String needAwake;
        @NotNull
        public String desc;
        @NotNull
        @SerializedName("channel_id")
        public String channelId;
        @NotNull
        public String type;
        @NotNull
        @SerializedName("extend_type")
        public String extendType;
        @NotNull
        public String offline;
        @NotNull
        @SerializedName("home_url")
        public String homeUrl;
        @NotNull
        @SerializedName("app_download_url")
        public String appDownloadUrl;
        @NotNull
        @SerializedName("visible_type")
        public String visibleType;
        @NotNull
        @SerializedName("add_type")
        public String addType;
        /**
         * The field and its getter share the name isCommonApp, yet the getter returns a String
         * rather than a boolean and the setter is named setCommonApp; the annotation keeps the
         * JSON key is_common_app whatever the Java name.
         */
        @NotNull
        @SerializedName("is_common_app")
        public String isCommonApp;
        @NotNull
        @SerializedName("app_id")
        public String appId;
    
        @NotNull
        public final String getAddType() {
            return addType;
        }
    
        @NotNull
        public final String getAppDownloadUrl() {
            return appDownloadUrl;
        }
    
        @NotNull
        public final String getAppId() {
            return appId;
        }
    
        @NotNull
        public final String getCallbackUrl() {
            return callbackUrl;
        }
    
        @NotNull
        public final String getChannelId() {
            return channelId;
        }
    
        @NotNull
        public final String getCreatedAt() {
            return createdAt;
        }
    
        @NotNull
        public final String getDesc() {
            return desc;
        }
    
        @NotNull
        public final String getExtendType() {
            return extendType;
        }
    
        @NotNull
        public final String getHomeUrl() {
            return homeUrl;
        }
    
        @NotNull
        public final String getId() {
            return id;
        }
    
        @NotNull
        public final String getLogoMediaId() {
            return logoMediaId;
        }
    
        @NotNull
        public final String getLogoUrl() {
            return logoUrl;
        }
    
        @NotNull
        public final String getName() {
            return name;
        }
    
        @NotNull
        public final String getNeedAwake() {
            return needAwake;
        }
    
        @NotNull
        public final String getNewWindow() {
            return newWindow;
        }
    
        @NotNull
        public final String getOffline() {
            return offline;
        }
    
        @NotNull
        public final String getType() {
            return type;
        }
    
        @NotNull
        public final String getUnread() {
            return unread;
        }
    
        @NotNull
        public final String getVisibleType() {
            return visibleType;
        }
    
        /**
         * Returns the raw text from the reply, not a boolean; compare it as a string.
         */
        @NotNull
        public final String isCommonApp() {
            return isCommonApp;
        }
    
        public final void setAddType(@NotNull String addType) {
            Intrinsics.checkNotNullParameter(addType, "<set-?>");
            this.addType = addType;
        }
    
        public final void setAppDownloadUrl(@NotNull String appDownloadUrl) {
            Intrinsics.checkNotNullParameter(appDownloadUrl, "<set-?>");
            this.appDownloadUrl = appDownloadUrl;
        }
    
        public final void setAppId(@NotNull String appId) {
            Intrinsics.checkNotNullParameter(appId, "<set-?>");
            this.appId = appId;
        }
    
        public final void setCallbackUrl(@NotNull String callbackUrl) {
            Intrinsics.checkNotNullParameter(callbackUrl, "<set-?>");
            this.callbackUrl = callbackUrl;
        }
    
        public final void setChannelId(@NotNull String channelId) {
            Intrinsics.checkNotNullParameter(channelId, "<set-?>");
            this.channelId = channelId;
        }
    
        /**
         * The setter for isCommonApp; it follows the boolean-style naming even though it takes a
         * String.
         */
        public final void setCommonApp(@NotNull String isCommonApp) {
            Intrinsics.checkNotNullParameter(isCommonApp, "<set-?>");
            this.isCommonApp = isCommonApp;
        }
    
        public final void setCreatedAt(@NotNull String createdAt) {
            Intrinsics.checkNotNullParameter(createdAt, "<set-?>");
            this.createdAt = createdAt;
        }
    
        public final void setDesc(@NotNull String desc) {
            Intrinsics.checkNotNullParameter(desc, "<set-?>");
            this.desc = desc;
        }
    
        public final void setExtendType(@NotNull String extendType) {
            Intrinsics.checkNotNullParameter(extendType, "<set-?>");
            this.extendType = extendType;
        }
    
        public final void setHomeUrl(@NotNull String homeUrl) {
            Intrinsics.checkNotNullParameter(homeUrl, "<set-?>");
            this.homeUrl = homeUrl;
        }
    
        public final void setId(@NotNull String id) {
            Intrinsics.checkNotNullParameter(id, "<set-?>");
            this.id = id;
        }
    
        public final void setLogoMediaId(@NotNull String logoMediaId) {
            Intrinsics.checkNotNullParameter(logoMediaId, "<set-?>");
            this.logoMediaId = logoMediaId;
        }
    
        public final void setLogoUrl(@NotNull String logoUrl) {
            Intrinsics.checkNotNullParameter(logoUrl, "<set-?>");
            this.logoUrl = logoUrl;
        }
    
        public final void setName(@NotNull String name) {
            Intrinsics.checkNotNullParameter(name, "<set-?>");
            this.name = name;
        }
    
        public final void setNeedAwake(@NotNull String needAwake) {
            Intrinsics.checkNotNullParameter(needAwake, "<set-?>");
            this.needAwake = needAwake;
        }
    
        public final void setNewWindow(@NotNull String newWindow) {
            Intrinsics.checkNotNullParameter(newWindow, "<set-?>");
            this.newWindow = newWindow;
        }
    
        public final void setOffline(@NotNull String offline) {
            Intrinsics.checkNotNullParameter(offline, "<set-?>");
            this.offline = offline;
        }
    
        public final void setType(@NotNull String type) {
            Intrinsics.checkNotNullParameter(type, "<set-?>");
            this.type = type;
        }
    
        public final void setUnread(@NotNull String unread) {
            Intrinsics.checkNotNullParameter(unread, "<set-?>");
            this.unread = unread;
        }
    
        public final void setVisibleType(@NotNull String visibleType) {
            Intrinsics.checkNotNullParameter(visibleType, "<set-?>");
            this.visibleType = visibleType;
        }
    
        public AppListItem() {
            this.id = "";
            this.name = "";
            this.logoUrl = "";
            this.logoMediaId = "";
            this.unread = "";
            this.createdAt = "";
            this.callbackUrl = "";
            this.newWindow = "";
            this.needAwake = "";
            this.desc = "";
            this.channelId = "";
            this.type = "";
            this.extendType = "";
            this.offline = "";
            this.homeUrl = "";
            this.appDownloadUrl = "";
            this.visibleType = "";
            this.addType = "";
            this.isCommonApp = "";
            this.appId = "";
        }
        
    }
    
    /**
     * One grouping entry: a name plus a list of strings. Nothing here ties those strings to
     * entries of appList.
     */
    public static final class ItemSort{
        @NotNull
        public String name;
        /**
         * Stays null when the key is missing; check it before iterating.
         */
        @Nullable
        public List<String> apps;
    
        @Nullable
        public final List<String> getApps() {
            return apps;
        }
    
        @NotNull
        public final String getName() {
            return name;
        }
    
        public final void setApps(@Nullable List<String> apps) {
            this.apps = apps;
        }
    
        public final void setName(@NotNull String name) {
            Intrinsics.checkNotNullParameter(name, "<set-?>");
            this.name = name;
        }
    
        /**
         * Only name gets a default; apps keeps null until Gson or setApps fills it.
         */
        public ItemSort() {
            this.name = "";
        }
        
    }
    
}
