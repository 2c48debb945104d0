/*
 * Fills the atlas with 24 activity routes. Each put keys the entry by its path and builds it with
 * RouteType.ACTIVITY, the target class, that same path and the group "activity", the key under
 * which routes.PageRouter_Root_oa lists this group class. Some targets are imported and others
 * written fully qualified, and both forms name the class the same way at runtime.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.dzt.view.EpointAboutActivity;
import com.quaralia.dzt.view.EpointLoginDeviceCodeActivity;
import com.quaralia.dzt.view.EpointMainActivity;
import com.quaralia.dzt.view.EpointMessageSetActivity;
import com.quaralia.dzt.view.EpointSearchActivity;
import com.quaralia.dzt.widget.chooseperson.view.EpointChoosePersonActivity;
import com.quaralia.dzt.widget.robot.view.EpointWakeupActivity;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

/**
 * 路由组
 */
public class PageRouter_Group_oa_activity implements IRouteGroup {


    /**
     * All 24 keys differ, so no put here replaces another; if a path were repeated, Map.put would
     * keep only the last entry for it.
     */
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        atlas.put("/activity/aboutActivity", RouteMeta.build(RouteType.ACTIVITY, EpointAboutActivity.class, "/activity/aboutActivity", "activity"));
        atlas.put("/activity/changepwd", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointChangePwdActivity.class, "/activity/changepwd", "activity"));
        atlas.put("/activity/commingcallsetting", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointComingCallActivity.class, "/activity/commingcallsetting", "activity"));
        // The "/new" suffix is part of the key, so "/activity/contact" without it is a different
        // key that this group does not register.
        atlas.put("/activity/contact/new", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointContactActivity.class, "/activity/contact/new", "activity"));
        // Keys are compared with String.equals, so callers must use this exact capitalisation;
        // "/activity/contactdetailactivity/new" would not match this key.
        atlas.put("/activity/ContactDetailActivity/new", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointContactDetailActivity.class, "/activity/ContactDetailActivity/new", "activity"));
        atlas.put("/activity/epointguid", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointGuideActivity.class, "/activity/epointguid", "activity"));
        atlas.put("/activity/loginaccount/new", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointLoginAccountActivity.class, "/activity/loginaccount/new", "activity"));
        atlas.put("/activity/logindevicecheck/new", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointLoginDeviceCheckActivity.class, "/activity/logindevicecheck/new", "activity"));
        atlas.put("/activity/logindevicecode", RouteMeta.build(RouteType.ACTIVITY, EpointLoginDeviceCodeActivity.class, "/activity/logindevicecode", "activity"));
        atlas.put("/activity/loginpassword", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointLoginPasswordActivity.class, "/activity/loginpassword", "activity"));
        atlas.put("/activity/loginsetnewpwd/new", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointLoginSetNewPwdActivity.class, "/activity/loginsetnewpwd/new", "activity"));
        atlas.put("/activity/loginsmsvalidate", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointLoginSmsValidateActivity.class, "/activity/loginsmsvalidate", "activity"));
        // The capital A in "mainActivity" is part of the key and must be matched exactly, like
        // every other key here.
        atlas.put("/activity/mainActivity/new", RouteMeta.build(RouteType.ACTIVITY, EpointMainActivity.class, "/activity/mainActivity/new", "activity"));
        atlas.put("/activity/messagehistory/new", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointMessageHistoryActivity.class, "/activity/messagehistory/new", "activity"));
        atlas.put("/activity/messageset", RouteMeta.build(RouteType.ACTIVITY, EpointMessageSetActivity.class, "/activity/messageset", "activity"));
        atlas.put("/activity/notice_setting/new", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointNotificationSettingActivity.class, "/activity/notice_setting/new", "activity"));
        // This activity search path and the "/func/search/new" function path are different
        // strings, so they are separate keys with their own target classes.
        atlas.put("/activity/search/new", RouteMeta.build(RouteType.ACTIVITY, EpointSearchActivity.class, "/activity/search/new", "activity"));
        atlas.put("/activity/securitysetting/new", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointSecuritySettingActivity.class, "/activity/securitysetting/new", "activity"));
        atlas.put("/activity/systemsetting", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointSystemSettingActivity.class, "/activity/systemsetting", "activity"));
        // Targets from the widget packages (chooseperson here, then share and robot below) are
        // registered in this same group, alongside the view package's screens.
        atlas.put("/activity/chooseperson/new", RouteMeta.build(RouteType.ACTIVITY, EpointChoosePersonActivity.class, "/activity/chooseperson/new", "activity"));
        atlas.put("/activity/ccimshare", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.widget.share.view.EpointShareMiddleActivity.class, "/activity/ccimshare", "activity"));
        atlas.put("/activity/forgetloginid", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointForgetLoginIdActivity.class, "/activity/forgetloginid", "activity"));
        atlas.put("/activity/loginwaystip/new", RouteMeta.build(RouteType.ACTIVITY, com.quaralia.dzt.view.EpointLoginWaysTipActivity.class, "/activity/loginwaystip/new", "activity"));
        // Adding a screen takes one more put here with matching key and path and the "activity"
        // group; the root needs no change, because it lists the group class, not the individual
        // entries.
        atlas.put("/activity/wakeup", RouteMeta.build(RouteType.ACTIVITY, EpointWakeupActivity.class, "/activity/wakeup", "activity"));
    }
}
