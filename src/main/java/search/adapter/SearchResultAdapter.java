/*
 * Binds a mixed list of search results into a RecyclerView. The constructor maps each item type to
 * a layout, and convert switches on the type to fill labels, more rows, contacts, groups,
 * messages, aggregated messages, apps, schedules, group applications and cross-cloud contacts,
 * most of them through bindNodeCommon. Highlighting runs through highMessage, which caches one
 * IndexItem per text in highHashMap and marks matches with hi tags, and through ellipsizeText,
 * which builds spans from the tagged text and clips them to the row width. Schedule rows without
 * full reminder data call syncReminder, which fetches once and rebinds the row; detaching cancels
 * pending fetches.
 */
package search.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.torlaren.library.adapter.base.BaseMultiItemQuickAdapter;
import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.MsgUIUtils;
import com.zallavo.im.net.http.response.search.SearchUserDept;
import com.zallavo.im.ui.cacheView.ItemViewTagRHolder;
import com.zallavo.im.ui.search.model.BaseSearchNode;
import com.zallavo.im.ui.search.model.HasMoreEntity;
import com.zallavo.im.ui.search.model.LabelEntity;
import com.zallavo.im.ui.search.model.SearchAggsNode;
import com.zallavo.im.ui.search.model.SearchAppNode;
import com.zallavo.im.ui.search.model.SearchApplyGroupNode;
import com.zallavo.im.ui.search.model.SearchCrossCloudUserNode;
import com.zallavo.im.ui.search.model.SearchGroupNode;
import com.zallavo.im.ui.search.model.SearchMessageNode;
import com.zallavo.im.ui.search.model.SearchScheduleNode;
import com.zallavo.im.ui.search.model.SearchUserNode;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.schedule.KKReminder;
import com.zallavo.sdk.wrapper.schedule.ReminderService;
import com.zallavo.view.avatar.AvatarImageView;

import app.index.model.IndexItem;
import app.index.util.IndexUtil;
import app.match.engine.IndexMatcher;
import io.reactivex.functions.Consumer;

import app.common.Logger;
import app.common.TimeFormatUtils;
import app.common.density.DensityUtil;
import app.hash.TextMeasureUtils;
import app.cloud.service.CloudService;
import app.chat.model.ContactType;
import app.calendar.search.highlight.HighlightUtils;
import app.schedule.ui.ScheduleItemBinder;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, ItemViewTagRHolder> {
    public final Context context;
    /**
     * Cache of built IndexItems keyed by the text they index; department strings and message or
     * title texts share it. IndexUtil.buildIndex therefore runs once per distinct string, and this
     * class never removes entries.
     */
    public Map<String, IndexItem> highHashMap = new HashMap<>();
    /**
     * Current search keyword, set via setKeyword. When it is empty, highMessage returns text
     * unmarked, and rows already bound only change when they are rebound.
     */
    public String keyword = "";
    /**
     * 选择模式
     */
    public boolean selectMode;
    /**
     * Row content widths in pixels, computed lazily in convert as screen width minus 140dp in
     * select mode or minus 100dp otherwise. 0 means not yet computed, and once set a width is not
     * recomputed. Example: a 1080px screen at 3x density gives 1080 - 420 = 660 in select mode.
     */
    public int selectContentWidth;
    public int normalContentWidth;
    /**
     * Fixed "now" captured when the adapter is created and passed to every reminderLoader.bind
     * call.
     */
    public DateTime textHelper = DateTime.now();
    /**
     * Holds the reminder fetches and is cleared when the adapter leaves the RecyclerView.
     */
    public io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    /**
     * Current user's cloud id, read once in the constructor and handed to each holder at the start
     * of convert.
     */
    public int selfCloudId;
    public ScheduleItemBinder reminderLoader;
    /**
     * Rids already requested, so each reminder is fetched at most once while attached.
     */
    public List<Long> syncedReminderIds = new ArrayList<>();

    @Override
    public void addData(@NonNull MultiItemEntity data) {
        super.addData(data);
    }

    /**
     * Starts with no data, since null is passed to the base adapter. The uid and cloud id are read
     * once here from KKClient services, so this instance does not see later changes to them.
     */
    public SearchResultAdapter(Context context) {
        super(null);
        this.context = context;
        long selfUid = KKClient.getService(AuthService.class).getUid();
        selfCloudId = KKClient.getService(CloudService.class).getCloudId();
        reminderLoader = new ScheduleItemBinder(context, selfUid);

        // 条目类型 0:标签 1:更多 2:联系人 3:跨云联系人 4:消息 5:群组 6:聚合消息 7:日程 8:应用 10:申请入群
        addItemType(0, R.layout.search_label);
        // All node rows except labels, more rows and schedules share the common node layout. Type
        // 11 is registered here, but convert has no case for it, so only the code before the
        // switch touches it.
        addItemType(2, R.layout.layout_search_common_node);
        addItemType(4, R.layout.layout_search_common_node);
        addItemType(5, R.layout.layout_search_common_node);
        addItemType(6, R.layout.layout_search_common_node);
        addItemType(8, R.layout.layout_search_common_node);
        addItemType(7, ScheduleItemBinder.getLayoutId());
        addItemType(1, R.layout.search_search_more);
        addItemType(10, R.layout.layout_search_common_node);
        addItemType(11, R.layout.layout_search_common_node);
        addItemType(3, R.layout.layout_search_common_node);
    }

    /**
     * Builds the department subtitle. It is empty for a null or empty list, the only department's
     * name for a single entry, and otherwise the on_mulit_dept string formatted with the count; 3
     * departments format it with 3. convert also uses the result as the highHashMap key.
     */
    public String getDeptNames(List<SearchUserDept> depts) {
        if (depts == null || depts.isEmpty()) {
            return "";
        }
        if (depts.size() > 1) {
            return context.getString(R.string.on_mulit_dept, depts.size());
        } else {
            return depts.get(0).getName();
        }
    }

    /**
     * Binds one row in order: it pushes selfCloudId to the holder, works out first/last and the
     * content width for the current mode, applies checkbox and enabled state for selectable nodes,
     * and then fills the views by item type.
     */
    @Override
    public void convert(ItemViewTagRHolder helper, final MultiItemEntity item) {

        helper.setSelfCloudId(selfCloudId);

        boolean last;
        int position = helper.getAdapterPosition();
        boolean first = position == 0;
        if (selectMode && selectContentWidth == 0) {
            selectContentWidth = DensityUtil.screenWidth - DensityUtil.dp2px(140);
        }
        if (!selectMode && normalContentWidth == 0) {
            normalContentWidth = DensityUtil.screenWidth - DensityUtil.dp2px(100);
        }
        int width = selectMode ? selectContentWidth : normalContentWidth;

        // last is only computed for nodes whose layout has conversation_root, and it is true just
        // for the final row of the whole data list; every other item gets false, so its bottom
        // divider shows.
        if (item instanceof BaseSearchNode && helper.getView(R.id.conversation_root) != null) {
            last = (getData().size() - 1 == position);
            if (item.getItemType() != 0 && item.getItemType() != 1) {
                BaseSearchNode node = (BaseSearchNode) item;
                boolean selected = node.isSelected();
                boolean canSelect = node.isCanSelected();
                ImageView checkbockView = helper.getView(R.id.checkbox);
                if (checkbockView != null) {
                    // The setGone flag means visible here, so the checkbox shows only in select
                    // mode. Its selected state is only refreshed while it is shown.
                    helper.setGone(R.id.checkbox, selectMode);
                    if (selectMode) {
                        checkbockView.setSelected(selected);
                    }
                }
                LinearLayout conversationRoot = helper.getView(R.id.conversation_root);
                conversationRoot.setEnabled(!canSelect);
            }
        } else {
            last = false;
        }

        switch (item.getItemType()) {
            case 0:
                String name = ((LabelEntity) item).getLabel();
                // An empty label hides the label block and returns early. Otherwise the top spacer
                // is shown for every label except the one in row 0.
                if (TextUtils.isEmpty(name)) {
                    helper.setGone(R.id.search_label_root, false);
                    return;
                } else {
                    helper.setGone(R.id.search_label_root, true);
                }
                helper.setText(R.id.text_search_label, name).setGone(R.id.search_label_root, true).setGone(R.id.space_margin_top, !first);
                break;
            case 6:
                SearchAggsNode node = (SearchAggsNode) item;
                int total = node.getTotalSame();
                TextView lastMessage = helper.getView(R.id.last_message);
                CharSequence finalContent;
                // Several identical hits collapse into a count string, using the app variant for
                // system chats; for example, a total of 4 formats muilt_record with 4. A single
                // hit shows its content highlighted and clipped, with the sender name and a colon
                // in front for group chats.
                if (total > 1) {
                    if (node.getChatType() == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
                        finalContent = context.getString(R.string.app_muilt_record, total);
                    } else {
                        finalContent = context.getString(R.string.muilt_record, total);
                    }
                } else {
                    String msgPrifx = node.getChatType() == EConvType.ECONV_TYPE_GROUP.ordinal() ? node.getHit().getFrom_name() + ":" : "";
                    String message = node.getHit().getContent();
                    String highMessage = highMessage(message);
                    finalContent = ellipsizeText(width, lastMessage.getTextSize(), highMessage, message, msgPrifx);
                }
                bindNodeCommon(helper, last, node, finalContent);
                break;
            case 7:
                SearchScheduleNode reminderNode = (SearchScheduleNode) item;
                KKReminder reminder = reminderNode.getReminder();
                Logger.verbose("showReminder:%s, position:%s", reminderNode.getReminder().isFullData(), position);
                // With full data the whole schedule row is bound; otherwise syncReminder starts a
                // one-time fetch that later rebinds this position. The highlighted, clipped title
                // is set afterwards in both cases, so it replaces any title that bind may have
                // written.
                if (reminder.isFullData()) {
                    reminderLoader.bind(helper, reminder, textHelper);
                } else {
                    syncReminder(reminder.getRid(), position);
                }
                String reminderName = reminder.getTitle();
                String highTitle = highMessage(reminderName);
                TextView messageView = helper.getView(R.id.text_schedule_title);
                CharSequence reminderTitle = ellipsizeText(width, messageView.getTextSize(), highTitle, reminderName, "");
                helper.setText(R.id.text_schedule_title, reminderTitle);
                break;
            case 8:
                // App rows hide the second line and the target label. The name comes already
                // highlighted from the node, and the avatar falls back to the default web-app
                // icon.
                helper.setGone(R.id.llLine2, false)
                        .setGone(R.id.tv_target_label, false).setBackgroundRes(R.id.conversation_root, R.drawable.item_default_bg)
                        .setGone(R.id.bottomLine, !last);
                SearchAppNode appNode = (SearchAppNode) item;
                CharSequence appName = appNode.getHighlightName();
                helper.setText(R.id.name, appName);
                helper.setAvatarId(R.id.avatar).setAppDefaultIcon(R.drawable.kk_web_app_default).setData(ContactType.app, appNode.getId()).setDefultData(appNode.getName(), appNode.getAvatar());
                break;
            case 2:
                SearchUserNode contactNode = (SearchUserNode) item;
                String depts = getDeptNames(contactNode.getDepts());
                // Department strings are indexed once and cached in highHashMap, and on a match
                // only the text the matcher reports is highlighted. Unlike highMessage, this path
                // runs the matcher even when the keyword is empty.
                IndexItem indexItem = highHashMap.get(depts);
                if (indexItem == null) {
                    indexItem = new IndexItem(depts);
                    IndexUtil.buildIndex(indexItem);
                    highHashMap.put(depts, indexItem);
                }
                // Highlights only when IndexMatcher.matches matches the keyword against the cached index.
                CharSequence highDept = IndexMatcher.matches(indexItem, keyword) ? HighlightUtils.highlightPattern(depts, indexItem.getMatchKeyword().toString()) : depts;
                ((TextView) helper.getView(R.id.last_message)).setEllipsize(TextUtils.TruncateAt.MIDDLE);
                bindNodeCommon(helper, last, contactNode, highDept);
                break;
            case 5:
                SearchGroupNode groupNode = (SearchGroupNode) item;
                bindNodeCommon(helper, last, groupNode, context.getString(R.string.group_count, groupNode.getMemberCount()));
                break;
            case 10:
                SearchApplyGroupNode applyGroupNode = (SearchApplyGroupNode) item;
                bindNodeCommon(helper, last, applyGroupNode, context.getString(R.string.group_owner, applyGroupNode.getGroupOwner()));
                break;
            case 3:
                // Cross-cloud contacts show the cloud name as their subtitle, cut in the middle
                // when it is too long.
                SearchCrossCloudUserNode node1 = (SearchCrossCloudUserNode) item;
                ((TextView) helper.getView(R.id.last_message)).setEllipsize(TextUtils.TruncateAt.MIDDLE);
                bindNodeCommon(helper, last, node1, node1.getCrossCloudName());
                break;
            case 4:
                TextView msgView = helper.getView(R.id.last_message);
                SearchMessageNode msgNode = (SearchMessageNode) item;
                // The subtitle is the message-type prefix from MsgUIUtils plus the content,
                // highlighted and clipped to width. In group conversations the sender name and a
                // colon go first and stay unhighlighted. Here getConvType returns the enum itself,
                // unlike the int chat type of aggregated nodes.
                String messageName = MsgUIUtils.getMsgPrefixByType((short) msgNode.getMsgHit().getMsg_type()) + msgNode.getMsgHit().getContent();
                String msgPrefix = msgNode.getConvType() == EConvType.ECONV_TYPE_GROUP ? msgNode.getMsgHit().getFrom_name() + ":" : "";
                String highlightName = highMessage(messageName);
                CharSequence finalMessage = ellipsizeText(width, msgView.getTextSize(), highlightName, messageName, msgPrefix);
                bindNodeCommon(helper, last, msgNode, finalMessage);
                break;
            case 1:
                helper.setText(R.id.text_search_more, ((HasMoreEntity) item).getName());
                break;
            default:
                break;
        }
    }

    /**
     * Fits highlighted text into width pixels by first subtracting the measured width of the
     * prefix plus one ellipsis. It then builds spans from the hi-tagged input and the raw text,
     * with a two-slot tags array shared with clipRange, keeps only the [start, end) range that
     * clipRange returns, and adds an ellipsis at each cut end. Any exception falls back to the
     * prefix plus the raw text, unclipped and unhighlighted.
     */
    public final CharSequence ellipsizeText(int width, float size, String input, String originInput, String msgPrifx) {
        String ellipsize = "…";
        try {
            int msgPrefixSize = TextMeasureUtils.measureWidth(msgPrifx + ellipsize, size);
            int msgLimitWidth = width - msgPrefixSize;
            int[] tags = new int[2];
            SpannableStringBuilder spans = HighlightUtils.buildHighlightSpans(tags, originInput, input);
            int[] range = TextMeasureUtils.clipRange(originInput, tags, msgLimitWidth, size);
            // Whether the tail is cut has to be decided before anything is deleted. The tail is
            // removed first so that range[0] still indexes the same characters. Example: 50 spans
            // with range [10, 30] keep 20 characters, shown with an ellipsis on both sides.
            boolean hit = range[1] < spans.length();
            spans.delete(range[1], spans.length());
            spans.delete(0, range[0]);
            if (range[0] > 0) {
                spans.insert(0, ellipsize);
            }
            return TextUtils.concat(msgPrifx, spans, hit ? ellipsize : "");
        } catch (Exception e) {
            e.printStackTrace();
            return TextUtils.concat(msgPrifx, originInput);
        }
    }

    /**
     * Returns the text with every occurrence of the matched text wrapped in hi tags, or unchanged
     * when the keyword is empty or does not match; the IndexItem for each text is built once and
     * cached. Example: for "weekly report" where the matcher reports "report", the result is
     * "weekly <hi>report</hi>".
     */
    public final String highMessage(String messageName) {
        String highMessage;
        if (TextUtils.isEmpty(keyword)) {
            return messageName;
        }
        IndexItem msgHighItem = highHashMap.get(messageName);
        if (msgHighItem == null) {
            msgHighItem = new IndexItem(messageName);
            highHashMap.put(messageName, msgHighItem);
            IndexUtil.buildIndex(msgHighItem);
        }

        if (IndexMatcher.matches(msgHighItem, keyword)) {
            //用<hi>标签标记命中的关键词
            highMessage = messageName.replace(msgHighItem.getMatchKeyword().toString(), "<hi>" + msgHighItem.getMatchKeyword() + "</hi>");
        } else {
            highMessage = messageName;
        }
        return highMessage;
    }

    /**
     * Only stores the keyword; rows already bound keep their old highlights until they are
     * rebound.
     */
    public void setKeyword(String input) {
        keyword = input;
    }

    /**
     * Only stores the mode; rows pick up checkbox visibility and content width on their next bind.
     */
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    /**
     * Fills the shared node layout. It derives the send time, the chat type as an EConvType
     * ordinal and the target id from the node's class, then sets subtitle, name, time and bottom
     * divider, and finally configures avatar and target label by chat type. Only message and
     * aggregated nodes set a send time, and node classes not listed leave send time and target id
     * at 0.
     */
    public final void bindNodeCommon(ItemViewTagRHolder helper, boolean last, BaseSearchNode nodeSource, CharSequence text) {
        long sendTime = 0;
        int asChatType = 0;
        long targetId = 0;
        if (nodeSource instanceof SearchUserNode) {
            SearchUserNode contactNode = (SearchUserNode) nodeSource;
            asChatType = EConvType.ECONV_TYPE_SINGLE.ordinal();
            targetId = contactNode.getUid();
        } else if (nodeSource instanceof SearchGroupNode) {
            SearchGroupNode groupNode = (SearchGroupNode) nodeSource;
            asChatType = EConvType.ECONV_TYPE_GROUP.ordinal();
            targetId = groupNode.getGroupId();
        } else if (nodeSource instanceof SearchMessageNode) {
            SearchMessageNode messageNode = (SearchMessageNode) nodeSource;
            sendTime = messageNode.getMsgHit().getSend_time();
            asChatType = messageNode.getConvType().ordinal();
            targetId = messageNode.getTargetId();

        } else if (nodeSource instanceof SearchAggsNode) {
            SearchAggsNode node = (SearchAggsNode) nodeSource;
            sendTime = node.getHit().getSend_time();
            asChatType = node.getChatType();
            targetId = node.getId();
        } else if (nodeSource instanceof SearchApplyGroupNode) {
            SearchApplyGroupNode groupNode = (SearchApplyGroupNode) nodeSource;
            asChatType = EConvType.ECONV_TYPE_GROUP.ordinal();
            targetId = groupNode.getGroupId();
        } else if (nodeSource instanceof SearchCrossCloudUserNode) {
            SearchCrossCloudUserNode userNode = (SearchCrossCloudUserNode) nodeSource;
            asChatType = EConvType.ECONV_TYPE_SINGLE.ordinal();
            targetId = userNode.getUid();
        }
        CharSequence name = nodeSource.getHighlightName();
        // The time view is visible only when sendTime is nonzero. The send-status, draft and @-me
        // markers of the shared layout are always hidden.
        helper.setText(R.id.last_message, text)
                .setGone(R.id.iv_sendstatus, false)
                .setGone(R.id.tv_draft, false).setGone(R.id.tv_atme, false)
                .setText(R.id.name, name)
                .setGone(R.id.message_time, sendTime != 0).setText(R.id.message_time, TimeFormatUtils.formatRelativeDay(sendTime))
                .setBackgroundRes(R.id.conversation_root, R.drawable.item_default_bg)
                .setGone(R.id.bottomLine, !last);
        // An empty highlighted name hands the name view to the holder via setNameId; single chats
        // do this below regardless.
        if (TextUtils.isEmpty(name)) {
            helper.setNameId(R.id.name);
        }
        String searchUrl = "";
        // Group rows show the node's own avatar by node id and bind group data by group id. Single
        // chats pass an empty avatar URL as the default and bind user data, and system chats use
        // the default app icon. Other chat types get no avatar setup here.
        if (asChatType == EConvType.ECONV_TYPE_GROUP.ordinal()) {
            ((AvatarImageView) helper.getView(R.id.avatar)).setAvatarOnly(nodeSource.getAvatar(), nodeSource.getId());
            helper.setTagId(R.id.tv_target_label)
                    .setAvatarId(R.id.avatar).setDefultData(nodeSource.getName(), nodeSource.getAvatar()).setData(ContactType.group, targetId);

        } else if (asChatType == EConvType.ECONV_TYPE_SINGLE.ordinal()) {
            helper.setNameId(R.id.name);
            helper.setTagId(R.id.tv_target_label).
                    setAvatarId(R.id.avatar).setDefultData(nodeSource.getName(), searchUrl).setData(ContactType.user, targetId);
        } else if (asChatType == EConvType.ECONV_TYPE_SYSTEM.ordinal()) {
            helper.setTagId(R.id.tv_target_label)
                    .setAppDefaultIcon(R.drawable.kk_web_app_default)
                    .setAvatarId(R.id.avatar).setDefultData(nodeSource.getName(), nodeSource.getAvatar()).setData(ContactType.app, targetId);

        }
    }

    /**
     * Requests one reminder by rid for the current uid, using only the first emission. The rid is
     * recorded before the request, so a failing or empty reply is not retried until
     * onDetachedFromRecyclerView clears the list.
     */
    public final void syncReminder(long rid, int position) {
        long selfUid = KKClient.getService(AuthService.class).getUid();
        Logger.verbose("syncReminder:%s, position:%s", rid, position);
        if (syncedReminderIds.contains(rid)) {
            return;
        }
        syncedReminderIds.add(rid);
        ArrayList<Long> rids = new ArrayList<>();
        rids.add(rid);
        io.reactivex.disposables.Disposable reminderDisposable = KKClient.getService(ReminderService.class).getReminder(selfUid, rids).take(1).subscribe(new Consumer<List<KKReminder>>() {
            @Override
            public void accept(List<KKReminder> kkReminders) throws Exception {
                Logger.verbose("onSyncReminder, size:%s, id:%s", kkReminders.size(), rid);
                // Only a reply with exactly one reminder is used. It is applied only if the row at
                // the original position is still a schedule node with the same rid, since the list
                // may have changed meanwhile; the rebind in convert then uses the new reminder.
                if (kkReminders.size() != 1) {
                    return;
                }
                KKReminder reminder = kkReminders.get(0);
                MultiItemEntity nodeSource = getData().get(position);
                if (nodeSource instanceof SearchScheduleNode) {
                    SearchScheduleNode node = (SearchScheduleNode) nodeSource;
                    if (node.getReminder().getRid() == reminder.getRid()) {
                        node.setReminder(reminder);
                        notifyItemChanged(position);
                    }
                }
            }
        });
        // Kept so that detaching can cancel the request.
        disposables.add(reminderDisposable);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Ends pending fetches but keeps the container usable, so rids can be requested again after reattach.
        if (!disposables.isDisposed()) {
            disposables.clear();
            syncedReminderIds.clear();
        }
    }

    /**
     * Delegates to the base adapter; highHashMap and syncedReminderIds keep their entries from
     * earlier data.
     */
    @Override
    public void setNewData(@Nullable List<MultiItemEntity> data) {
        super.setNewData(data);
    }
}
