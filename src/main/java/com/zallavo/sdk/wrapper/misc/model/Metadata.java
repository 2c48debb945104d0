/*
 * Holds a flat table of string codes, each tied by its trailing comment to one user action such as
 * a login, a task or schedule being created, a chat action or an app-center entry. The codes live
 * in public static fields, and each field has an instance getter that reads that field at call
 * time; INSTANCE is the shared object to call those getters on. Because the fields are not final,
 * any code can reassign one, and every later getter call then returns the new value. No two fields
 * hold the same code, so a code leads back to one action.
 */
package com.zallavo.sdk.wrapper.misc.model;

import org.jetbrains.annotations.NotNull;

public final class Metadata {

    /**
     * Any instance would work, because the getters only read static fields; this shared one spares
     * callers from constructing their own. The class still has the implicit public constructor, so
     * other instances can exist, and they all see the same values.
     */
    public static final Metadata INSTANCE = new Metadata();

    //登录退出
    public static String LoginSucceed = "ls";//登录成功
    public static String Logout = "lo";//退出登录
    public static String Online = "ol";//上线

    //待办任务
    public static String DashboardCreateTaskViaCard = "dctvc";//在待办任务创建任务
    /**
     * Unlike the fields around it, this value is the full field name rather than a short code, so
     * anything that matches on this code must use the long string.
     */
    public static String WorkTableViewDetailOfTaskViaCard = "WorkTableViewDetailOfTaskViaCard";//进入任务详情
    public static String TaskPublished = "tp";//任务发布成功
    public static String TaskAddSubTask = "tast";//添加二级任务发布成功

    //待办日程
    public static String WorkTableCreateScheduleViaCard = "wtcsvc";//待办日程主页创建日程
    public static String ScheduleSave = "ss";//在添加与编辑中保存

    //待办快捷
    public static String WorkTableEnterEnterpriseEmailViaCard = "wteeevc";//待办日工作快捷进入企业邮箱
    /**
     * This code and the one in WorkTableEnterTODOViaShortcut differ only in their last character,
     * so a slip in that character silently yields the other field's code.
     */
    public static String WorkTableEnterTODOViaCard = "wtetdvc";//待办日日程快捷进入代办日程
    public static String WorkTableEnterScheduleViaShortcut = "wtesvs";//快捷进入日程

    //待办日程-我的日程
    public static String CreateNewScheduleViaMyScheduleList = "cnsvmsl";//我的日程界面创建日程

    //待办-我的待办
    public static String WorkTableEnterMytaskViaShortcut = "wtemvs";//待办－快捷进入我的待办
    public static String CreateNewTaskViaMyTaskList = "cntvmtl";//我的待办界面创建待办成功

    //待办邮箱
    public static String WorkTableEnterTODOViaShortcut = "wtetdvs";//快捷进入待办日程
    public static String WorkTableEnterEnterpriseEmailViaShortcut = "wteeevs";//快捷进入企业邮箱

    //聊天
    public static String MessageCenterPressSend = "mcps";//聊天按下发送按钮
    public static String ChatSendCalls = "csc";//通话成功
    public static String ChatCreateTask = "cct";//发布任务
    public static String ChatCreateToDo = "cctd";//发布日程
    /**
     * This is the only field in the class without a trailing label. Its code is still distinct
     * from every other code, so it can be told apart wherever codes are compared.
     */
    public static String ChatMessageTranstoCall = "cmtc";
    public static String ChatMessageTranstoTask = "cmtt";//信息转任务
    public static String ChatMessageForward = "cmf";//聊天消息转发成功
    public static String CreateAnnouncement = "ca";//发布公告

    //应用中心
    public static String AppCenterEnterEnterpriseEmail = "aceee";//进入企业邮箱
    public static String AppCenterEnterVideoConference = "acevc";//进入视频会议
    public static String AppCenterEnterTask = "acet";//进入任务
    public static String AppCenterEnterAnnouncement = "acea";//进入公告

    //日程
    public static String ScheduleCreateSchedule = "scs";//创建日程
    public static String ScheduleAddAMemberSchedule = "saams";//群内添加成员日程发送成功

    //导航栏
    public static String NavigationBarSearch = "nbs";//顶部搜索
    public static String NavigationBarCreateTask = "nbct";//创建任务
    public static String NavigationBarCreateSchedule = "nvcs";//创建日程
    public static String NavigationBarAddContacts = "nbac";//添加朋友

    //朋友圈
    public static String MomentsPublish = "mp";//发表朋友圈

    /**
     * Each getter returns the current static value rather than a copy made at construction, so a
     * call through INSTANCE after a reassignment sees the new code. The annotation is not checked
     * here; the result is whatever the field holds.
     */
    @NotNull
    public final String getLoginSucceed() {
        return LoginSucceed;
    }

    @NotNull
    public final String getLogout() {
        return Logout;
    }

    @NotNull
    public final String getOnline() {
        return Online;
    }

    @NotNull
    public final String getDashboardCreateTaskViaCard() {
        return DashboardCreateTaskViaCard;
    }

    @NotNull
    public final String getWorkTableViewDetailOfTaskViaCard() {
        return WorkTableViewDetailOfTaskViaCard;
    }

    @NotNull
    public final String getTaskPublished() {
        return TaskPublished;
    }

    @NotNull
    public final String getTaskAddSubTask() {
        return TaskAddSubTask;
    }

    @NotNull
    public final String getWorkTableCreateScheduleViaCard() {
        return WorkTableCreateScheduleViaCard;
    }

    @NotNull
    public final String getScheduleSave() {
        return ScheduleSave;
    }

    @NotNull
    public final String getWorkTableEnterEnterpriseEmailViaCard() {
        return WorkTableEnterEnterpriseEmailViaCard;
    }

    @NotNull
    public final String getWorkTableEnterTODOViaCard() {
        return WorkTableEnterTODOViaCard;
    }

    @NotNull
    public final String getWorkTableEnterScheduleViaShortcut() {
        return WorkTableEnterScheduleViaShortcut;
    }

    @NotNull
    public final String getCreateNewScheduleViaMyScheduleList() {
        return CreateNewScheduleViaMyScheduleList;
    }

    @NotNull
    public final String getWorkTableEnterMytaskViaShortcut() {
        return WorkTableEnterMytaskViaShortcut;
    }

    @NotNull
    public final String getCreateNewTaskViaMyTaskList() {
        return CreateNewTaskViaMyTaskList;
    }

    @NotNull
    public final String getWorkTableEnterTODOViaShortcut() {
        return WorkTableEnterTODOViaShortcut;
    }

    @NotNull
    public final String getWorkTableEnterEnterpriseEmailViaShortcut() {
        return WorkTableEnterEnterpriseEmailViaShortcut;
    }

    @NotNull
    public final String getMessageCenterPressSend() {
        return MessageCenterPressSend;
    }

    @NotNull
    public final String getChatSendCalls() {
        return ChatSendCalls;
    }

    @NotNull
    public final String getChatCreateTask() {
        return ChatCreateTask;
    }

    @NotNull
    public final String getChatCreateToDo() {
        return ChatCreateToDo;
    }

    @NotNull
    public final String getChatMessageTranstoCall() {
        return ChatMessageTranstoCall;
    }

    @NotNull
    public final String getChatMessageTranstoTask() {
        return ChatMessageTranstoTask;
    }

    @NotNull
    public final String getChatMessageForward() {
        return ChatMessageForward;
    }

    @NotNull
    public final String getCreateAnnouncement() {
        return CreateAnnouncement;
    }

    @NotNull
    public final String getAppCenterEnterEnterpriseEmail() {
        return AppCenterEnterEnterpriseEmail;
    }

    @NotNull
    public final String getAppCenterEnterVideoConference() {
        return AppCenterEnterVideoConference;
    }

    @NotNull
    public final String getAppCenterEnterTask() {
        return AppCenterEnterTask;
    }

    @NotNull
    public final String getAppCenterEnterAnnouncement() {
        return AppCenterEnterAnnouncement;
    }

    @NotNull
    public final String getScheduleCreateSchedule() {
        return ScheduleCreateSchedule;
    }

    @NotNull
    public final String getScheduleAddAMemberSchedule() {
        return ScheduleAddAMemberSchedule;
    }

    @NotNull
    public final String getNavigationBarSearch() {
        return NavigationBarSearch;
    }

    @NotNull
    public final String getNavigationBarCreateTask() {
        return NavigationBarCreateTask;
    }

    @NotNull
    public final String getNavigationBarCreateSchedule() {
        return NavigationBarCreateSchedule;
    }

    @NotNull
    public final String getNavigationBarAddContacts() {
        return NavigationBarAddContacts;
    }

    /**
     * This is the last of the getters. A new code needs both a static field and a getter like this
     * one, since callers can read codes either way.
     */
    @NotNull
    public final String getMomentsPublish() {
        return MomentsPublish;
    }


}
