/*
 * Creates chooser options and turns a list of conversations into DataItem rows.
 * buildConversationItems sorts the input in place and keeps only group and single conversations.
 * For each, it compares the target's cloud id with the local cloud id: targets in another cloud
 * become pinned PrioritizedDataItems with group id 1 and the foreign cloud id as priority, and all
 * others become plain DataItems.
 */
package app.choose.list;

import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;

import app.chat.data.DataItem;
import app.chat.data.PrioritizedDataItem;
import app.choose.command.ConversationItem;
import app.choose2.ChooseOptions;
import app.cloud.service.CloudService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ConversationListBuilder {

    /**
     * Allows calls and messages, disallows external contacts, finishes automatically, and caps the
     * selection at 9 under the given title; buildParamsAlt makes the same calls in another order.
     */
    public static ChooseOptions buildParams(String content) {
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(true);
        builder.setAllowExternal(false);
        builder.setAutoFinish(true);
        builder.setAllowMessage(true);
//        设置标题和可以选择的人的数量
        builder.setMaxCountAndTitle(9, content);
        ChooseOptions options = builder.build();
        return options;
    }

    public static ChooseOptions buildParamsAlt(String content) {
        ChooseOptions.Builder builder = new ChooseOptions.Builder();
        builder.setAllowCall(true);
        builder.setAutoFinish(true);
        builder.setAllowExternal(false);
        builder.setAllowMessage(true);
//        设置标题和可以选择的人的数量
        builder.setMaxCountAndTitle(9, content);
        ChooseOptions options = builder.build();
        return options;
    }

    public static List<DataItem> buildConversationItems(List<ConversationItem> conversationItems, boolean hideGroup, boolean hideCrossGroup, DataFilter filter) {
        List<DataItem> result = new ArrayList<>();
        // Sorts the caller's list in place by ConversationItem's natural order, and rows are
        // emitted in that order.
        Collections.sort(conversationItems);
        long localCloudId = KKClient.getService(CloudService.class).getCloudId();
        for (ConversationItem item : conversationItems) {
            KKConversation conversation = item.getConversation();
            item.getType();
            switch (conversation.getConvType()) {
                case ECONV_TYPE_GROUP:
                    // hideGroup drops every group conversation, including those in another cloud.
                    if (hideGroup) continue;
                    long targetUid = conversation.getmTargetUid();
                    List<Integer> clouds = KKClient.getService(CloudService.class).GetLocalPeerCloudIds(targetUid);
                    // The first positive id wins. For example, clouds [0, 7] with local cloud 3
                    // give a pinned row with priority 7, while [0] or a null list falls through to
                    // a plain row.
                    if (clouds != null && clouds.size() > 0) {
                        // 取第一个有效的云 id
                        int cloudId = 0;
                        for (int _cloudId : clouds) {
                            if (_cloudId > 0) {
                                cloudId = _cloudId;
                                break;
                            }
                        }
                        if (cloudId > 0 && cloudId != localCloudId) {
                            PrioritizedDataItem dataItem = new PrioritizedDataItem(conversation.getName(), targetUid, 5, 10008);
                            dataItem.setGroupId(1);
                            dataItem.setPriority(cloudId);
                            dataItem.setPinned(true);
                            result.add(dataItem);
                            continue;
                        }
                    }
                    // Plain group rows use the constructor with the extra argument 1, keeping the
                    // same 5 and 10008 values as the pinned group row.
                    DataItem dataItem = new DataItem(conversation.getName(), targetUid, 1, 5, 10008);
                    result.add(dataItem);
                    break;
                case ECONV_TYPE_SINGLE:
                    // The filter applies only to single conversations; a true result skips the
                    // row.
                    if (filter != null && filter.accept(item)) {
                        continue;
                    }
                    targetUid = conversation.getmTargetUid();
                    int cloudId = KKClient.getService(CloudService.class).GetLocalUserCloudId(targetUid);
                    // A cloud id of 0 or less counts as local. hideCrossGroup drops foreign-cloud
                    // single chats outright rather than listing them as plain rows, and it has no
                    // effect on group conversations.
                    if (cloudId > 0 && localCloudId != cloudId) {
                        if (!hideCrossGroup) {
                            PrioritizedDataItem item1 = new PrioritizedDataItem(conversation.getName(), targetUid, 3, 10001);
                            item1.setGroupId(1);
                            item1.setPriority(cloudId);
                            item1.setPinned(true);
                            result.add(item1);
                        }
                        continue;
                    }
                    dataItem = new DataItem(conversation.getName(), targetUid, 1, 3, 10001);
                    result.add(dataItem);
                    break;
                default:
                    continue;
            }
        }
        return result;
    }
}
