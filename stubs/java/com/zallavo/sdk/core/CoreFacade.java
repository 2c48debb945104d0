/*
 * Java stand-in for the native IM core (libkook-sdk behind IApiFacade.create): the facade that hands out
 * the core's services and takes the app's callbacks. IApiFacade.create is native; the tiny JNI library
 * that the build compiles (build/jni/sdkjni.c, loaded by app.core2.NativeApi as "sdkjni") implements it by
 * calling create below.
 */
package com.zallavo.sdk.core;

import com.zallavo.sdk.api.IApiFacade;
import com.zallavo.sdk.api.IAppInfoCallBack;
import com.zallavo.sdk.api.IAppInfoService;
import com.zallavo.sdk.api.ICmdMsgCallBack;
import com.zallavo.sdk.api.IConferenceCallBack;
import com.zallavo.sdk.api.IConferenceService;
import com.zallavo.sdk.api.IConvCallBack;
import com.zallavo.sdk.api.IConvService;
import com.zallavo.sdk.api.ICorpCallBack;
import com.zallavo.sdk.api.ICorpService;
import com.zallavo.sdk.api.IGroupCallBack;
import com.zallavo.sdk.api.IGroupService;
import com.zallavo.sdk.api.IHttpTransCallBack;
import com.zallavo.sdk.api.IHttpTransService;
import com.zallavo.sdk.api.ILoggerService;
import com.zallavo.sdk.api.ILoginCallBack;
import com.zallavo.sdk.api.ILoginService;
import com.zallavo.sdk.api.IMiscCallBack;
import com.zallavo.sdk.api.IMiscService;
import com.zallavo.sdk.api.IMsgCallBack;
import com.zallavo.sdk.api.IMsgService;
import com.zallavo.sdk.api.IOrgCallBack;
import com.zallavo.sdk.api.IOrgStructService;
import com.zallavo.sdk.api.IReminderCallBack;
import com.zallavo.sdk.api.IReminderService;
import com.zallavo.sdk.api.ISearchCallBack;
import com.zallavo.sdk.api.ISearchService;
import com.zallavo.sdk.api.IUserCallBack;
import com.zallavo.sdk.api.IUserService;

public final class CoreFacade extends IApiFacade {

    private final Core core;
    private final CoreLoginService login;
    private final CoreUserService user;
    private final CoreCorpService corp;
    private final CoreConvService conv;
    private final CoreMsgService msg;
    private final CoreGroupService group;
    private final CoreOrgService org;
    private final CoreMiscService misc;
    private final CoreReminderService reminder;
    private final CoreConferenceService conference;
    private final CoreHttpTransService httpTrans;
    private final CoreLoggerService logger;
    private final CoreSearchService search;
    private final CoreAppInfoService appInfo;

    /**
     * The core on the given directories: its database directory, the root of the user's files, the
     * resource directory and the client version.
     */
    public static IApiFacade create(String databaseDir, String fileRoot, String resourceDir, String version) {
        return new CoreFacade(new Core(databaseDir, fileRoot, resourceDir, version));
    }

    private CoreFacade(Core core) {
        this.core = core;
        login = new CoreLoginService(core);
        user = new CoreUserService(core);
        corp = new CoreCorpService(core);
        conv = new CoreConvService(core);
        msg = new CoreMsgService(core);
        group = new CoreGroupService(core);
        org = new CoreOrgService(core);
        misc = new CoreMiscService(core);
        reminder = new CoreReminderService(core);
        conference = new CoreConferenceService(core);
        httpTrans = new CoreHttpTransService(core);
        logger = new CoreLoggerService(core);
        search = new CoreSearchService(core);
        appInfo = new CoreAppInfoService(core);
    }

    /**
     * Drops the signed-in user's session and data, as after a logout.
     */
    @Override
    public void Reset() {
        core.resetSession();
    }

    /**
     * Stops the core's network work; the callbacks and caches stay.
     */
    @Override
    public void UnInit() {
        core.session++;
        core.online = false;
    }

    @Override
    public IUserService GetUserService() {
        return user;
    }

    @Override
    public ICorpService GetCorpService() {
        return corp;
    }

    @Override
    public ILoginService GetAuthService() {
        return login;
    }

    @Override
    public IConvService GetConvService() {
        return conv;
    }

    @Override
    public IHttpTransService GetHttpTransService() {
        return httpTrans;
    }

    @Override
    public ISearchService GetSearchService() {
        return search;
    }

    @Override
    public IAppInfoService GetAppInfoService() {
        return appInfo;
    }

    @Override
    public ILoggerService GetLoggerService() {
        return logger;
    }

    @Override
    public IGroupService GetGroupService() {
        return group;
    }

    @Override
    public IOrgStructService GetOrgService() {
        return org;
    }

    @Override
    public IMsgService GetMsgService() {
        return msg;
    }

    @Override
    public IMiscService GetMiscService() {
        return misc;
    }

    @Override
    public IReminderService GetReminderService() {
        return reminder;
    }

    @Override
    public IConferenceService GetConferenceService() {
        return conference;
    }

    @Override
    public void SetHttpTransCallBack(IHttpTransCallBack back) {
        core.httpTransCallBack = back;
    }

    @Override
    public void SetUserCallBack(IUserCallBack back) {
        core.userCallBack = back;
    }

    @Override
    public void SetCorpCallBack(ICorpCallBack back) {
        core.corpCallBack = back;
    }

    @Override
    public void SetAuthCallBack(ILoginCallBack back) {
        core.loginCallBack = back;
    }

    @Override
    public void SetConvCallBack(IConvCallBack back) {
        core.convCallBack = back;
    }

    @Override
    public void SetAppInfoCallBack(IAppInfoCallBack back) {
        core.appInfoCallBack = back;
    }

    @Override
    public void SetGroupCallBack(IGroupCallBack back) {
        core.groupCallBack = back;
    }

    @Override
    public void SetSearchCallBack(ISearchCallBack back) {
        core.searchCallBack = back;
    }

    @Override
    public void SetOrgCallBack(IOrgCallBack back) {
        core.orgCallBack = back;
    }

    @Override
    public void SetMsgCallBack(IMsgCallBack back) {
        core.msgCallBack = back;
    }

    @Override
    public void SetReminderCallBack(IReminderCallBack back) {
        core.reminderCallBack = back;
    }

    @Override
    public void SetConferenceCallBack(IConferenceCallBack back) {
        core.conferenceCallBack = back;
    }

    @Override
    public void SetCmdMsgCallBack(ICmdMsgCallBack back) {
        core.cmdMsgCallBack = back;
    }

    @Override
    public void SetMiscCallBack(IMiscCallBack back) {
        core.miscCallBack = back;
    }
}
