package com.quaralia.pagerouter.routes;

import android.util.Log;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

/**
 * 路由组：valvirio 模块中标注了 @Route 的页面。
 * 目标类按类名加载，构建里还没有的类不登记。
 */
public class PageRouter_Group_valvirio_activity implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        put(atlas, "/activity/bindPhoneActivity", "com.quaralia.app.v820.main.bind_phone.BindPhoneActivity");
        put(atlas, "/activity/checkPwdActivity", "com.quaralia.app.v820.main.bind_phone.CheckPwdActivity");
        put(atlas, "/activity/contactGroupManagementActivity", "com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity");
        put(atlas, "/activity/contactMyGroupActivity", "com.quaralia.app.v820.main.contact.group.my_group_management.ContactGroupManagementActivity");
        put(atlas, "/activity/contactPeopleDetailActivity", "com.quaralia.app.v820.main.contact.personnel_details.ContactPeopleDetailActivity");
        put(atlas, "/activity/accessPermissionsActivity", "com.quaralia.app.v820.openbox.privacy_auth.AccessPermissionsActivity");
        put(atlas, "/activity/changepwd", "com.quaralia.app.view.ChangePwdActivity");
        put(atlas, "/activity/chatgroup", "com.quaralia.app.view.ChatGroupActivity");
        put(atlas, "/activity/commingcallsetting", "com.quaralia.app.view.ComingCallSettingActivity");
        put(atlas, "/activity/contact", "com.quaralia.app.view.ContactActivity");
        put(atlas, "/activity/contact/new", "com.quaralia.dzt.view.EpointContactActivity");
        put(atlas, "/activity/ContactDetailActivity", "com.quaralia.app.view.ContactDetailActivity");
        put(atlas, "/activity/ContactDetailActivity/new", "com.quaralia.dzt.view.EpointContactDetailActivity");
        put(atlas, "/activity/download", "com.quaralia.app.view.DownloadActivity");
        put(atlas, "/activity/filemanagersearch", "com.quaralia.app.view.FileManageSearchActivity");
        put(atlas, "/activity/forgetpwdinput", "com.quaralia.app.view.FrogetPwdInputActivity");
        put(atlas, "/activity/fingerLoginActivity", "com.quaralia.ui.component.fingerprint.FingerLoginActivity");
        put(atlas, "/activity/gestureLoginActivity", "com.quaralia.ui.component.lockpattern.activity.GestureLoginActivity");
        put(atlas, "/activity/initstatus", "com.quaralia.app.view.InitStatusActivity");
        put(atlas, "/activity/intro", "com.quaralia.app.view.IntroActivity");
        put(atlas, "/activity/loginaccount", "com.quaralia.app.view.LoginAccountActivity");
        put(atlas, "/activity/logindevicecheck", "com.quaralia.app.view.LoginDeviceCheckActivity");
        put(atlas, "/activity/loginsmsinput", "com.quaralia.app.view.LoginSmsInputActivity");
        put(atlas, "/activity/loginsmstip", "com.quaralia.app.view.LoginSmsTipActivity");
        put(atlas, "/activity/loginsmsvalidate", "com.quaralia.app.view.LoginSmsValidateActivity");
        put(atlas, "/activity/loginwaystip", "com.quaralia.app.view.LoginWaysTipActivity");
        put(atlas, "/activity/mainActivity", "com.quaralia.app.view.MainActivity");
        put(atlas, "/activity/mainstatus", "com.quaralia.app.view.MainStatusActivity");
        put(atlas, "/activity/messagehistory", "com.quaralia.app.view.MessageHistoryActivity");
        put(atlas, "/activity/messageset", "com.quaralia.app.view.MessageSetActivity");
        put(atlas, "/activity/notice_setting", "com.quaralia.app.view.NotificationSettingActivity");
        put(atlas, "/activity/othersetting", "com.quaralia.app.view.OtherSettingActivity");
        put(atlas, "/activity/personalinfo", "com.quaralia.app.view.PersonalInfoActivity");
        put(atlas, "/activity/personalinfoedit", "com.quaralia.app.view.PersonalInfoEditActivity");
        put(atlas, "/activity/search", "com.quaralia.app.view.SearchActivity");
        put(atlas, "/activity/securityCreateGestureActivity", "com.quaralia.app.view.SecurityCreateGestureActivity");
        put(atlas, "/activity/securityGestureLoginActivity", "com.quaralia.app.view.SecurityGestureLoginActivity");
        put(atlas, "/activity/securitysetting", "com.quaralia.app.view.SecuritySettingActivity");
        put(atlas, "/activity/chooseperson", "com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity");
        put(atlas, "/activity/choosepersonsearch", "com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonSearchActivity");
        put(atlas, "/activity/auth", "com.quaralia.valvirio.features.auth.view.AuthActivity");
        put(atlas, "/activity/multiplenotice", "com.quaralia.valvirio.features.notice.view.WplNoticeMultipleActivity");
        put(atlas, "/activity/singlenotice", "com.quaralia.valvirio.features.notice.view.WplNoticeSingleActivity");
        put(atlas, "/activity/proxyfragment", "com.quaralia.valvirio.features.proxy.WplProxyFragementRouterActivity");
        put(atlas, "/activity/languages", "com.quaralia.valvirio.features.setting.view.WplLanguageSettingActivity");
        // the send-to relay, and the password login page the start opens when a login id is stored
        put(atlas, "/activity/sendto", "com.quaralia.app.widget.sendto.SendToActivity");
        put(atlas, "/activity/ccimshare", "com.quaralia.dzt.widget.share.view.EpointShareMiddleActivity");
        put(atlas, "/activity/filemanage", "com.quaralia.app.view.FileManageActivity");
        put(atlas, "/activity/loginpassword", "com.quaralia.dzt.view.EpointLoginPasswordActivity");
        // the customised pages take the routes of the pages they extend
        put(atlas, "/activity/changepwd", "com.quaralia.dzt.view.EpointChangePwdActivity");
        put(atlas, "/activity/commingcallsetting", "com.quaralia.dzt.view.EpointComingCallActivity");
        put(atlas, "/activity/loginsmsvalidate", "com.quaralia.dzt.view.EpointLoginSmsValidateActivity");
        put(atlas, "/activity/loginaccount/new", "com.quaralia.dzt.view.EpointLoginAccountActivity");
        put(atlas, "/activity/mainActivity/new", "com.quaralia.dzt.view.EpointMainActivity");
        // the login pages of the forgot-password and new-device flows
        put(atlas, "/activity/loginsetnewpwd", "com.quaralia.app.view.LoginSetNewPwdActivity");
        put(atlas, "/activity/loginsetnewpwd/new", "com.quaralia.dzt.view.EpointLoginSetNewPwdActivity");
        put(atlas, "/activity/logindevicecheck/new", "com.quaralia.dzt.view.EpointLoginDeviceCheckActivity");
        put(atlas, "/activity/logindevicecode", "com.quaralia.dzt.view.EpointLoginDeviceCodeActivity");
        put(atlas, "/activity/loginwaystip/new", "com.quaralia.dzt.view.EpointLoginWaysTipActivity");
        put(atlas, "/activity/forgetloginid", "com.quaralia.dzt.view.EpointForgetLoginIdActivity");
        put(atlas, "/activity/epointguid", "com.quaralia.dzt.view.EpointGuideActivity");
        // the settings pages (the customised ones take the routes of the pages they extend)
        put(atlas, "/activity/messageset", "com.quaralia.dzt.view.EpointMessageSetActivity");
        put(atlas, "/activity/notice_setting", "com.quaralia.dzt.view.EpointNotificationSettingActivity");
        put(atlas, "/activity/notice_setting/new", "com.quaralia.dzt.view.EpointNotificationSettingActivity");
        put(atlas, "/activity/securitysetting", "com.quaralia.dzt.view.EpointSecuritySettingActivity");
        put(atlas, "/activity/securitysetting/new", "com.quaralia.dzt.view.EpointSecuritySettingActivity");
        // the customised history page of a message type
        put(atlas, "/activity/messagehistory/new", "com.quaralia.dzt.view.EpointMessageHistoryActivity");
        // the about and system settings pages of the user centre
        put(atlas, "/activity/aboutActivity", "com.quaralia.dzt.view.EpointAboutActivity");
        put(atlas, "/activity/systemsetting", "com.quaralia.dzt.view.EpointSystemSettingActivity");
        // the app-permissions page opens the launch and the guide under these names
        put(atlas, "/activity/initActivity", "com.quaralia.valvirio.features.init.WplInitActivity");
        put(atlas, "/activity/guideActivity", "com.quaralia.dzt.view.EpointGuideActivity");
        // the customised person chooser
        put(atlas, "/activity/chooseperson/new", "com.quaralia.dzt.widget.chooseperson.view.EpointChoosePersonActivity");
    }

    private static void put(Map<String, AbsMate> atlas, String path, String className) {
        try {
            atlas.put(path, RouteMeta.build(RouteType.ACTIVITY, Class.forName(className), path, "activity"));
        } catch (ClassNotFoundException e) {
            Log.w("PageRouter", path + ": " + className + " is not in this build");
        }
    }
}
