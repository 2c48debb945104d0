/*
 * Base for collection rows that each wrap a single IMMessage, plus helpers that turn stored
 * collection records into messages. create picks a concrete item class from the message type code.
 * parseItems rebuilds messages from their stored JSON and prepares their attachments, then syncs
 * file status for the whole batch. Every subclass shares the base layout, the header binding of
 * sender avatar, name and time, and the click and long-click wiring; subclasses add their own
 * extra layout, item type and content binding.
 */
package app.collection.item;

import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.model.collection.CollectionItem;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;

import app.chat.collection.item.OnItemClickListener2;
import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter.CollectionEntry;
import app.collection2.CollectionManager;
import app.common.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class CollectionItemBase implements CollectionEntry {

    public CollectionItemBase(long id, long userId, ContactType dataType,long timestamp) {
        this.id = id;
        this.userId = userId;
        this.timestamp = timestamp;
        this.dataType = dataType;
    }

    /**
     * Codes 1 and 14, and any code not listed, produce a TextItem, so unrecognised message types
     * still show as text.
     */
    public static CollectionItemBase create(long id, IMMessage message) {

        List<IMMessage> list = new ArrayList<>();

        list.add(message);
        short msgType = message.getMsg().getmMsgType();

        switch (msgType) {

            case 8:
                 return new LinkCardItem(id,message);
            case 14:
                return new TextItem(id, message);
            case 4:
                return new PhotoItem(id, message);
            case 5:
                return new VoiceItem(id, message);

            case 6:
                return new VideoItem(id, message);
            case 13:
                return new FileCardItem(id,message);
            case 1:
                return new TextItem(id, message);
                default:
                return new TextItem(id, message);
        }
    }


    public long timestamp;
    public ContactType dataType;
    public long id; //收藏ID
    public long userId;

    public static List<IMMessage> parseItems(List<CollectionItem> collections, long uid, long cid, String token) {
        List<IMMessage> list = new ArrayList<>();
        for (CollectionItem collection : collections) {
            // The stored server message id and time are strings; a non-numeric value throws
            // NumberFormatException and aborts the whole batch.
            long srvMsgId = Long.valueOf(collection.getMsg_srv_id());
            IMMessage kkImMessage = IMMessage.fromJson(collection.getMsg_content());
            // Each message is marked as a collection conversation targeted at the given uid. Its
            // client and server ids are both set to the stored server id, and its sending flag is
            // cleared.
            kkImMessage.setConvType(EConvType.ECONV_TYPE_COLLECTION);
            kkImMessage.setChatTargetId(uid);
            kkImMessage.getMsg().setmSendTime(Long.parseLong(collection.getMsg_time()));
            kkImMessage.getMsg().setmClientMsgId(srvMsgId);
            kkImMessage.getMsg().setmSrvMsgId(srvMsgId);
            kkImMessage.setSendingStatus(false);


            // Attachments are initialised with the caller's credentials before the batch
            // file-status sync below runs.
            KKIMMessageFactory.initAttachment(kkImMessage, uid, cid, token);
            list.add(kkImMessage);
        }
        CollectionManager.getInstance().syncFileStatus(list);
        return list;
    }

    public static List<IMMessage> parseItemsWithAuth(List<CollectionItem> collections) {
        // Reads the current user's uid, cid and token from the auth service and delegates to
        // parseItems.
        long uid = KKClient.getService(AuthService.class).getUid();
        long cid = KKClient.getService(AuthService.class).getCid();
        String token = KKClient.getService(AuthService.class).getToken();
        return parseItems(collections, uid, cid, token);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_collection_detail_base;
    }

    @Override
    public ContactType getDataType() {
        return dataType;
    }

    @Override
    public long getId() {
        return id;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionEntry item, OnItemClickListener2 listener) {
        bindHeader(holder, item);
        // Returning true consumes the long press, so the plain click handler does not also fire.
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null)
                    listener.onItemLongClick(item);
                return true;
            }
        });
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onItemClick(item);
            }
        });
    }

    public abstract IMMessage getMessage();

    /**
     * Takes the sender from this item's userId but the data type from the passed entry, and the
     * time from timestamp.
     */
    public final void bindHeader(HandsomeViewHolder holder, CollectionEntry item) {
        bindUser(holder, userId, item.getDataType());
        holder.setText(R.id.tv_time, (TimeFormatUtils.formatChatTime(timestamp)));
    }

    public final void bindUser(HandsomeViewHolder holder, long userId, ContactType dataType) {
        holder.setAvatarId(R.id.avatar_user);
        holder.setNameId(R.id.tv_user_name);
        holder.setData(dataType, userId);
    }

    @Override
    public List<IMMessage> getMessages() {
        ArrayList<IMMessage> list = new ArrayList<>();
        list.add(getMessage());
        return list;
    }
}
