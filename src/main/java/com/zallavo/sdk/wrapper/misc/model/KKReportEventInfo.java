/*
 * Builds one analytics report: the constructor creates an Event tagged with the metadata,
 * fullBaseData fills its user attributes from cached services, and toJson serializes only that
 * Event. The device and session attributes are captured when the Event is created. The user fields
 * are empty until fullBaseData runs, so call it before toJson. The static Login_Channel and
 * First_Visit_Time are shared by all reports, and each EventAttributes reads Login_Channel when it
 * is constructed.
 */
package com.zallavo.sdk.wrapper.misc.model;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.model.KKCorpInfo;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserCorp;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDept;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserDetailInfo;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.cloud.service.CloudService;
import app.common.JsonHelper;
import app.recall.TimeUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class KKReportEventInfo {

    @NotNull
    public String metadata;

    @NotNull
    public Event event;

    /**
     * The metadata is copied into the new Event once. A later setMetadata on this object does not
     * update the Event, and toJson only writes the Event.
     */
    public KKReportEventInfo(@NotNull String metadata) {
        this.metadata = metadata;
        Event event = new Event();
        this.event = event;
        event.setMetadata(this.metadata);
    }

    public static final Companion Companion = new Companion();

    /**
     * Shared by every report. Changing it through Companion affects only EventAttributes objects
     * constructed after the change.
     */
    @NotNull
    public static String Login_Channel = "自动登录";

    /**
     * Set once when the class is first initialized, from the server time at that moment, unless
     * Companion overrides it.
     */
    public static long First_Visit_Time = TimeUtils.getServerTimeSeconds();

    /**
     * Each source is optional and checked on its own. A missing self-detail, corp cache or cluster
     * cache just leaves those user fields at their UserAttributes defaults.
     */
    public final void fullBaseData() {
        UserAttributes uAttr = this.event.getUAttr();
        KKUserDetailInfo selfDetailInfo = KKClient.getService(UserService.class).getSelfDetailInfo();
        if (selfDetailInfo != null) {
            uAttr.setName(selfDetailInfo.getInfo().getmSName());
            uAttr.setAccount(selfDetailInfo.getInfo().getmSAccount());
            uAttr.setEmail(selfDetailInfo.getInfo().getmSEmail());
            uAttr.setAddress(selfDetailInfo.getInfo().getmSAddress());
            uAttr.setEnglish_Name(selfDetailInfo.getInfo().getmSEnName());
            uAttr.setMobile_Number(selfDetailInfo.getInfo().getmSMobile());
            uAttr.setFix_Number(selfDetailInfo.getInfo().getmSTel());
            uAttr.setGender(selfDetailInfo.getInfo().getmUGender());
            uAttr.setSignature(selfDetailInfo.getInfo().getmSSign());
            uAttr.setGroup_ID(selfDetailInfo.getInfo().getmUCid());
            KKUserInfo info = selfDetailInfo.getInfo();
            // Account_Status is only written when the user is disabled. Otherwise it keeps
            // whatever UserAttributes already holds.
            if (info.isDisable()) {
                uAttr.setAccount_Status("停用");
            }
            KKUserCorp userCorp = selfDetailInfo.getUserCorp();
            if (userCorp != null) {
                String str9 = userCorp.getmUStaffId();//工号
                uAttr.setNo(str9);
            }
            // Joins each department chain with ";". The separator follows each entry once the
            // builder is non-empty, and the last character is then removed. With chains "A/B" and
            // "C": "A/B;C;" becomes "A/B;C". An empty list gives "".
            StringBuilder sb = new StringBuilder();
            List<KKUserDept> deptList = selfDetailInfo.getDeptList();
            if (deptList != null) {
                for (KKUserDept kKUserDept : deptList) {
                    sb.append(kKUserDept.getDeptChainStr());
                    if (!(sb.length() == 0)) {
                        sb.append(";");
                    }
                }
            }
            if (!(sb.length() == 0)) {
                sb.deleteCharAt(sb.length() - 1);
            }
            uAttr.setDepartment(sb.toString());
            // Same join for position names: "Dev" and "Lead" give "Dev;Lead".
            StringBuilder sb3 = new StringBuilder();
            List<KKUserDept> deptList2 = selfDetailInfo.getDeptList();
            if (deptList2 != null) {
                for (KKUserDept kKUserDept2 : deptList2) {
                    sb3.append(kKUserDept2.getmSPosName());
                    if (!(sb3.length() == 0)) {
                        sb3.append(";");
                    }
                }
            }
            if (!(sb3.length() == 0)) {
                sb3.deleteCharAt(sb3.length() - 1);
            }
            uAttr.setPosition(sb3.toString());
        }
        KKCorpInfo cacheSelfCorpInfo = KKClient.getService(CorpService.class).getCacheSelfCorpInfo();
        if (cacheSelfCorpInfo != null) {
            uAttr.setGroup(cacheSelfCorpInfo.getmSName());
        }
        CloudService misc = KKClient.getService(CloudService.class);
        KKCluster cacheCluster = misc.getCacheCluster();
        // Cluster_ID and Cloud_ID are set only together, and only when a cluster is cached. The
        // cloud id comes from the same CloudService instance.
        if (cacheCluster != null) {
            String cluster_id = cacheCluster.getCluster_id();
            uAttr.setCluster_ID(cluster_id);
            uAttr.setCloud_ID(misc.getCloudId());
        }
    }

    @NotNull
    public final Event getEvent() {
        return this.event;
    }

    @NotNull
    public final String getMetadata() {
        return this.metadata;
    }

    public final void setEvent(@NotNull Event event) {
        this.event = event;
    }

    public final void setMetadata(@NotNull String metadata) {
        this.metadata = metadata;
    }

    /**
     * Serializes the Event with the shared Gson instance. The wrapper's own metadata field is not
     * part of the output.
     */
    @NotNull
    public final String toJson() {
        String json = JsonHelper.gson.toJson(this.event);
        return json;
    }

    /**
     * Static accessors for the two shared fields, read and written directly on KKReportEventInfo.
     */
    public static final class Companion {
        public final long getFirst_Visit_Time() {
            return KKReportEventInfo.First_Visit_Time;
        }

        @NotNull
        public final String getLogin_Channel() {
            return KKReportEventInfo.Login_Channel;
        }

        public final void setFirst_Visit_Time(long firstVisitTime) {
            KKReportEventInfo.First_Visit_Time = firstVisitTime;
        }

        public final void setLogin_Channel(@NotNull String loginChannel) {
            KKReportEventInfo.Login_Channel = loginChannel;
        }

        public Companion() {
        }
    }
}
