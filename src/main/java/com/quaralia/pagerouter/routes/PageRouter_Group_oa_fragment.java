/*
 * Fills the atlas with 10 fragment routes, each keyed by its path and built with
 * RouteType.FRAGMENT, the target class, the same path and the group "fragment", which is the key
 * under which routes.PageRouter_Root_oa lists this group class.
 */
package com.quaralia.pagerouter.routes;

import com.quaralia.dzt.view.EpointMainContactFragment;
import com.quaralia.dzt.view.EpointMainModuleFragment;
import com.quaralia.dzt.view.EpointMessageCenterFragment;
import com.quaralia.dzt.view.EpointRefactorMessageCenterFragment;
import com.quaralia.dzt.view.EpointRefactorMessageImFragment;
import com.quaralia.dzt.view.EpointRefactorMessageNoticeFragment;
import com.quaralia.dzt.view.EpointUserCenter;
import com.quaralia.dzt.widget.chooseperson.view.EpointChooseChatGroupFragment;
import com.quaralia.dzt.widget.chooseperson.view.EpointChooseGroupFragment;
import com.quaralia.dzt.widget.robot.view.HelpFragment;
import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

/**
 * 路由组
 */
public class PageRouter_Group_oa_fragment implements IRouteGroup {


    /**
     * All 10 keys are distinct, so every put adds a new entry rather than replacing one written
     * earlier in this method.
     */
    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        atlas.put("/fragment/maincontact/new", RouteMeta.build(RouteType.FRAGMENT, EpointMainContactFragment.class, "/fragment/maincontact/new", "fragment"));
        atlas.put("/fragment/mainmodule/new", RouteMeta.build(RouteType.FRAGMENT, EpointMainModuleFragment.class, "/fragment/mainmodule/new", "fragment"));
        atlas.put("/fragment/choosechatgroup/new", RouteMeta.build(RouteType.FRAGMENT, EpointChooseChatGroupFragment.class, "/fragment/choosechatgroup/new", "fragment"));
        atlas.put("/fragment/choosegroup", RouteMeta.build(RouteType.FRAGMENT, EpointChooseGroupFragment.class, "/fragment/choosegroup", "fragment"));
        // The two separateMessage paths name different classes: "/fragment/separateMessageCustom"
        // gives EpointMessageCenterFragment, while "/fragment/separateMessage/new" gives
        // EpointRefactorMessageCenterFragment.
        atlas.put("/fragment/separateMessageCustom", RouteMeta.build(RouteType.FRAGMENT, EpointMessageCenterFragment.class, "/fragment/separateMessageCustom", "fragment"));
        atlas.put("/fragment/separateMessage/new", RouteMeta.build(RouteType.FRAGMENT, EpointRefactorMessageCenterFragment.class, "/fragment/separateMessage/new", "fragment"));
        // The refactor_msg_im and refactor_msg_notice entries are separate routes from the
        // refactored message center above, each with its own target class.
        atlas.put("/fragment/refactor_msg_im/new", RouteMeta.build(RouteType.FRAGMENT, EpointRefactorMessageImFragment.class, "/fragment/refactor_msg_im/new", "fragment"));
        atlas.put("/fragment/refactor_msg_notice/new", RouteMeta.build(RouteType.FRAGMENT, EpointRefactorMessageNoticeFragment.class, "/fragment/refactor_msg_notice/new", "fragment"));
        atlas.put("/fragment/usercenter/new", RouteMeta.build(RouteType.FRAGMENT, EpointUserCenter.class, "/fragment/usercenter/new", "fragment"));
        // Its target comes from the widget.robot package, like the wakeup activity in the activity
        // group, but the two have separate keys in separate groups.
        atlas.put("/fragment/helpfragment", RouteMeta.build(RouteType.FRAGMENT, HelpFragment.class, "/fragment/helpfragment", "fragment"));
    }
}
