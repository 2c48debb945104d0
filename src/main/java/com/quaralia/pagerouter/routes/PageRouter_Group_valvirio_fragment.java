package com.quaralia.pagerouter.routes;

import android.util.Log;

import com.quaralia.pagerouter.annotation.bean.AbsMate;
import com.quaralia.pagerouter.annotation.bean.RouteMeta;
import com.quaralia.pagerouter.annotation.bean.RouteType;
import com.quaralia.pagerouter.core.template.IRouteGroup;

import java.util.Map;

/**
 * 路由组：valvirio 模块中标注了 @Route 的 Fragment。
 * 目标类按类名加载，构建里还没有的类不登记。
 */
public class PageRouter_Group_valvirio_fragment implements IRouteGroup {

    @Override
    public void loadInto(Map<String, AbsMate> atlas) {
        put(atlas, "/fragment/commonContactFragment", "com.quaralia.app.v820.main.contact.address_book.common_group_members.CommonContactFragment");
        put(atlas, "/fragment/contactMineGroupCommonFragment", "com.quaralia.app.v820.main.contact.group.my_group_management.my_common.ContactMineGroupCommonFragment");
        put(atlas, "/fragment/personWorkDetailFragment", "com.quaralia.app.v820.main.contact.personnel_details.job_information.PersonWorkDetailFragment");
        put(atlas, "/fragment/personalInfoFragment", "com.quaralia.app.v820.main.contact.personnel_details.personal_information.PersonalInfoFragment");
        put(atlas, "/fragment/msg_im", "com.quaralia.app.v820.main.message.im.IMMessageFragment");
        put(atlas, "/fragment/msg_notice", "com.quaralia.app.v820.main.message.notice.NoticeMessageFragment");
        put(atlas, "/fragment/refactor_msg_im", "com.quaralia.app.v820.main.message_refactor.im.RefactorMessageImFragment");
        put(atlas, "/fragment/refactor_msg_notice", "com.quaralia.app.v820.main.message_refactor.notice.RefactorMessageNoticeFragment");
        put(atlas, "/fragment/separateMessage", "com.quaralia.app.v820.main.message_refactor.RefactorMessageCenterFragment");
        put(atlas, "/fragment/separateMessage/new", "com.quaralia.dzt.view.EpointRefactorMessageCenterFragment");
        put(atlas, "/fragment/separateMessageCustom", "com.quaralia.dzt.view.EpointMessageCenterFragment");
        put(atlas, "/fragment/refactor_msg_im/new", "com.quaralia.dzt.view.EpointRefactorMessageImFragment");
        put(atlas, "/fragment/refactor_msg_notice/new", "com.quaralia.dzt.view.EpointRefactorMessageNoticeFragment");
        put(atlas, "/fragment/usercenter", "com.quaralia.app.v820.main.usercenter.UserCenterFragment");
        put(atlas, "/fragment/usercenter/new", "com.quaralia.dzt.view.EpointUserCenter");
        put(atlas, "/fragment/chatdevice", "com.quaralia.app.view.ChatDeviceFragment");
        put(atlas, "/fragment/chatgrouplist", "com.quaralia.app.view.ChatGroupListFragment");
        put(atlas, "/fragment/contact", "com.quaralia.app.view.ContactFragment");
        put(atlas, "/fragment/group", "com.quaralia.app.view.GroupFragment");
        put(atlas, "/fragment/maincontact", "com.quaralia.app.view.MainContactFragment");
        put(atlas, "/fragment/maincontact/new", "com.quaralia.dzt.view.EpointMainContactFragment");
        put(atlas, "/fragment/mainmessage", "com.quaralia.app.view.MainMessageFragment");
        put(atlas, "/fragment/mainsetting", "com.quaralia.app.view.MainMineFragment");
        put(atlas, "/fragment/mainmodule", "com.quaralia.app.view.MainModuleFragment");
        put(atlas, "/fragment/mainmodule/new", "com.quaralia.dzt.view.EpointMainModuleFragment");
        put(atlas, "/fragment/mainstatus", "com.quaralia.app.view.MainStatusFragment");
        put(atlas, "/fragment/messagehistory2", "com.quaralia.app.view.MessageHistory2Fragment");
        put(atlas, "/fragment/offlinechatgroup", "com.quaralia.app.view.OfflineChatGroupFragment");
        put(atlas, "/fragment/offlinecontacttab", "com.quaralia.app.view.OfflineContactTabFragment");
        put(atlas, "/fragment/choosechatgroup", "com.quaralia.app.widget.chooseperson.view.fragment.ChooseChatGroupFragment");
        put(atlas, "/fragment/choosegroup", "com.quaralia.app.widget.chooseperson.view.fragment.ChooseGroupFragment");
        put(atlas, "/fragment/choosemain", "com.quaralia.app.widget.chooseperson.view.fragment.ChooseMainFragment");
    }

    private static void put(Map<String, AbsMate> atlas, String path, String className) {
        try {
            atlas.put(path, RouteMeta.build(RouteType.FRAGMENT, Class.forName(className), path, "fragment"));
        } catch (ClassNotFoundException e) {
            Log.w("PageRouter", path + ": " + className + " is not in this build");
        }
    }
}
