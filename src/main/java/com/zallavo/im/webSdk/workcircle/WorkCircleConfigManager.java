/*
 * Connects the extension-service lifecycle to FriendCircleManager: loading data starts polling,
 * the end of login pulls the unread state from the network, and logout stops polling. Incoming
 * messages with the work-circle protocol are parsed as a CommonEventInfo. Each one that parses
 * triggers an unread refresh. Comment and like events, both adds and deletes, are then turned into
 * a MomentUpdateInfo and applied to the manager. One shared instance is exposed through
 * getInstance.
 */
package com.zallavo.im.webSdk.workcircle;

import com.zallavo.friendcircle.model.CommentInfo;
import com.zallavo.friendcircle.model.LikesInfo;
import com.zallavo.friendcircle.model.MomentUpdateInfo;
import com.zallavo.friendcircle.model.RelatedCommentMsgInfo;
import com.zallavo.friendcircle.net.response.MomentData;
import com.zallavo.sdk.wrapper.function.model.CommonEventInfo;
import com.zallavo.sdk.wrapper.function.model.FunctionInfo;
import com.zallavo.sdk.wrapper.outExt.ExtService;

import app.circle.bridge.FriendCircleManager;
import app.common.JsonUtil;

public class WorkCircleConfigManager extends ExtService {


    /**
     * 工作圈协议
     */
    public static final int PROTOCOL_WORK_CIRCLE = 3001;

    public static final int PROTOCOL_WORK_CIRCLE_EVENT_COMMENT = 30012;  //添加评论
    public static final int PROTOCOL_WORK_CIRCLE_EVENT_LIKE = 30013;  //点赞
    public static final int PROTOCOL_WORK_CIRCLE_EVENT_COMMENT_DELETE = 30014;  //删除评论
    public static final int PROTOCOL_WORK_CIRCLE_EVENT_LIKE_DELETE = 30015;  //取消点赞


    /**
     * Created eagerly when the class loads; getInstance returns this same object.
     */
    public static WorkCircleConfigManager instance = new WorkCircleConfigManager();

    public static WorkCircleConfigManager getInstance() {
        return instance;
    }


    @Override
    public void bindMPEvent() {

    }

    @Override
    public void onLoadData() {
        FriendCircleManager.getInstance().startPolling();
    }

    @Override
    public void onLoginOver(boolean isSuccess) {
        // Runs whether or not login succeeded, because isSuccess is never checked.
        FriendCircleManager.getInstance().loadUnreadFromNet();
    }

    @Override
    public void onTransMsg(FunctionInfo infoInfo) {

        // Only PROTOCOL_WORK_CIRCLE is handled; messages with any other protocol are ignored.
        switch (infoInfo.getProtocol()) {
            case PROTOCOL_WORK_CIRCLE:
                CommonEventInfo commonEventInfo = new CommonEventInfo();
                // Content that fails to parse ends handling here, before the unread refresh.
                if (!commonEventInfo.fromJson(infoInfo.getContent())) {
                    return;
                }
                // The refresh is issued for every parsed event, including event codes that match
                // no case below, and it happens before the event-specific update.
                FriendCircleManager.getInstance().loadUnreadFromNet();
                try {
                    switch (commonEventInfo.getEvent()) {
                        case PROTOCOL_WORK_CIRCLE_EVENT_COMMENT:
                        case PROTOCOL_WORK_CIRCLE_EVENT_COMMENT_DELETE:

                            // The same datas JSON is parsed twice, once as a Comment and once as a
                            // RelatedComment. The add and delete cases share this path, so the
                            // flag given to both setters comes from the payload's delete status,
                            // not from the event code.
                            CommentInfo commentInfo = MomentData.getCommentInfo(JsonUtil.gson.fromJson(commonEventInfo.getDatas(), MomentData.Comment.class));
                            RelatedCommentMsgInfo relatedCommentMsgInfo = MomentData.getRelatedCommentMsgInfo(JsonUtil.gson.fromJson(commonEventInfo.getDatas(), MomentData.RelatedComment.class));
                            MomentUpdateInfo momentUpdateInfo = MomentUpdateInfo.newBuilder().setMomentId(commentInfo.getMomentId())
                                    .setRelatedCommentMsgInfo(relatedCommentMsgInfo, !relatedCommentMsgInfo.isDeleteStatu())
                                    .setCommentInfo(commentInfo, !relatedCommentMsgInfo.isDeleteStatu()).build();
                            FriendCircleManager.getInstance().applyMomentUpdate(momentUpdateInfo);
                            break;
                        case PROTOCOL_WORK_CIRCLE_EVENT_LIKE:
                        case PROTOCOL_WORK_CIRCLE_EVENT_LIKE_DELETE:
                            // Same two-shape parse as the comment case, with a Like in place of
                            // the Comment; the moment id comes from the like's getMomentsid.
                            LikesInfo likesInfo = MomentData.getLikesInfo(JsonUtil.gson.fromJson(commonEventInfo.getDatas(), MomentData.Like.class));
                            relatedCommentMsgInfo = MomentData.getRelatedCommentMsgInfo(JsonUtil.gson.fromJson(commonEventInfo.getDatas(), MomentData.RelatedComment.class));
                            momentUpdateInfo = MomentUpdateInfo.newBuilder().setMomentId(likesInfo.getMomentsid())
                                    .setRelatedCommentMsgInfo(relatedCommentMsgInfo, !relatedCommentMsgInfo.isDeleteStatu())
                                    .setLikesInfo(likesInfo, !relatedCommentMsgInfo.isDeleteStatu()).build();
                            FriendCircleManager.getInstance().applyMomentUpdate(momentUpdateInfo);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onLogout() {
        FriendCircleManager.getInstance().stopPolling();
    }

}
