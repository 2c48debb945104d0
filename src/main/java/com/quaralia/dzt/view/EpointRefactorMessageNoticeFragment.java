/*
 * Shows the notice messages as the parent does, then passes the same list, which may be null,
 * together with 1 to RobotHelper.countMessagesAsync for counting.
 */
package com.quaralia.dzt.view;

import com.quaralia.app.v820.basemessage.bean.BaseMessageBean;
import com.quaralia.app.v820.main.message_refactor.notice.RefactorMessageNoticeFragment;
import com.quaralia.pagerouter.annotation.Route;

import app.robot.helper.RobotHelper;

import java.util.ArrayList;

import org.jetbrains.annotations.Nullable;

@Route(path = "/fragment/refactor_msg_notice/new")
public class EpointRefactorMessageNoticeFragment extends RefactorMessageNoticeFragment {
    @Override
    public void showMessageList(@Nullable ArrayList<BaseMessageBean> baseMessageBeans) {
        super.showMessageList(baseMessageBeans);
        //统计消息数量
        RobotHelper.INSTANCE.countMessagesAsync(baseMessageBeans,1);
    }
}
