package app.choose.command;

import com.quaralia.ccim.R;
import com.zallavo.im.model.contact.ContactItemEntity;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.KKConversation;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.model.KKGroupInfo;

import app.chat.data.DataItem;
import app.chat.data.GroupNames;
import app.choose.list.ConversationListBuilder;
import app.choose.list.DataFilter;
import app.choose.list.DataListSource;
import app.choose2.ChooseOptions;
import app.common.AppGlobals;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies recent conversations as a chooser data source. getSourceDataList flattens the cached
 * conversations and tags each one with a type. Single chats get their contact status and groups
 * get their group type, and then everything is collected into one list. getResultDataList turns
 * that list into at most 20 filtered rows, headed by a locked header row.
 */
public class ContactChooseList extends DataListSource<ConversationItem> {

    public boolean filterEnabled = true;
    public boolean resultVisible = true;

    public void setResultVisible(boolean resultVisible) {
        this.resultVisible = resultVisible;
    }

    /**
     * The argument is not stored or used.
     */
    public void setPlaceholder(boolean placeholder) {
    }


    public void setFilterEnabled(boolean filterEnabled) {
        this.filterEnabled = filterEnabled;
    }

    @Override
    public GroupNames getGroupEntity(long mark) {
        return null;
    }

    @Override
    public List<DataItem> getResultDataList(List<ConversationItem> sources, final ChooseOptions options) {
        // When results are hidden, nothing is returned, not even the header row.
        if (!resultVisible) {
            return new ArrayList<>();
        }
        List<DataItem> dataItems = ConversationListBuilder.buildConversationItems(sources, filterEnabled, resultVisible, new DataFilter() {
            @Override
            public boolean accept(Object object) {
                return checkFilter(ContactChooseList.this, object, options);
            }
        });



        // The cap applies before the header is inserted, so the result holds at most 21 items; 35
        // built rows become 20 rows plus the header.
        if (dataItems.size() > 20) {
            dataItems = dataItems.subList(0, 20);
        }
        // The header uses id -1L and is locked, with the history icon set through setRowIndex.
        DataItem dataItem = new DataItem(AppGlobals.appContext.getString(R.string.kk_current_contact), -1L, 1, 10006);

        dataItem.setLocked(true);
        dataItem.setRowIndex(R.drawable.icon_history);

        dataItems.add(0, dataItem);
        return dataItems;
    }

    /**
     * Static bridge used by the anonymous DataFilter; it applies checkDataIsFilter3 of the given
     * list to each object.
     */
    public static boolean checkFilter(ContactChooseList conversationChooseList, Object object, ChooseOptions options) {
        return conversationChooseList.checkDataIsFilter3(object, options);
    }

    @Override
    public List<ContactItemEntity> getHeaderItems() {
        return null;
    }

    @Override
    public Observable<List<ConversationItem>> getSourceDataList(ChooseOptions options) {

        // Observable.just evaluates its argument now, so the conversation cache is read when this
        // method is called, not when the result is subscribed.
        return Observable.just(KKClient.getService(MsgService.class).getCacheAllConversation())

                .flatMap(new Function<List<KKConversation>, ObservableSource<KKConversation>>() {
                    @Override
                    public ObservableSource<KKConversation> apply(List<KKConversation> kkConversations) throws Exception {
                        return Observable.fromIterable(kkConversations);
                    }
                }).flatMap(new Function<KKConversation, ObservableSource<ConversationItem>>() {
                    @Override
                    public ObservableSource<ConversationItem> apply(KKConversation conversation) throws Exception {
                        // Single chats wait on the contact-status lookup, groups use the cached
                        // group type, and every other conversation type gets 0.
                        switch (conversation.getConvType()) {
                            case ECONV_TYPE_SINGLE:
                                return KKClient.getService(UserService.class).getExtContactStatus(conversation.getmTargetUid()).map((Function<Integer, ConversationItem>) integer -> ConversationItem.of(conversation, integer));

                            case ECONV_TYPE_GROUP:

                                KKGroupInfo groupInfo = KKClient.getService(GroupService.class).getCacheGroupInfo(conversation.getmTargetUid());
                                // Groups missing from the cache are tagged 0 instead of being
                                // dropped.
                                if (groupInfo == null)
                                    return Observable.just(ConversationItem.of(conversation, 0));

                                return Observable.just(ConversationItem.of(conversation, groupInfo.getmGroupType()));

                        }
                        return Observable.just(ConversationItem.of(conversation, 0));
                    }
                }).toList().toObservable();
    }
}
