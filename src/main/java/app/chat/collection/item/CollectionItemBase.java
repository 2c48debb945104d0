/*
 * Wraps one collected entry, meaning one or more IMMessage objects plus a collect id, sender,
 * source type and time, so the collection list adapter can render it. fromCollectGroup turns a
 * server CollectionGroup into messages through toMessages. It then builds a MultiMessageItem for
 * two or more messages, or hands the single message to fromMessage, which picks a subclass by
 * message type. At bind time each subclass calls bindView here first, which fills the shared
 * header and time through bindBaseView and setupHeader and wires the clicks; the subclass then
 * fills its own extra layout. getSummary and getDisplayText turn a message into a short preview
 * string.
 */
package app.chat.collection.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.model.collection.CollectionGroup;
import com.zallavo.im.model.collection.CollectionItem;
import com.zallavo.im.ui.cacheView.HandsomeViewHolder;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.element.KKElement;

import app.chat.model.ContactType;
import app.collection.CollectionDetailAdapter;
import app.common.Logger;
import app.common.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc  : 收藏页面数据封装基类
 * </pre>
 */
public abstract class CollectionItemBase implements CollectionDetailAdapter.CollectionEntry {
    /**
     * Messages shown by this entry. Subclasses read index 0 (and MultiMessageItem also index 1)
     * with no size check, while getItemCount2 treats null as empty.
     */
    public List<IMMessage> messages;
    public long collectId;
    public long senderUid;
    public ContactType sourceType;
    public long createTime;

    /**
     * Keeps the caller's list reference rather than a copy, so later changes to that list show up
     * in this item.
     */
    public CollectionItemBase(long collectId, long senderId, ContactType sourceType, long createTime, List<IMMessage> messages) {
        this.collectId = collectId;
        this.senderUid = senderId;
        this.createTime = createTime;
        this.messages = messages;
        this.sourceType = sourceType;
    }

    @Override
    public ContactType getDataType() {
        return sourceType;
    }

    @Override
    public long getId() {
        return collectId;
    }

    @Override
    public void bindView(HandsomeViewHolder holder, CollectionDetailAdapter.CollectionEntry entry, OnItemClickListener2 listener) {
        bindBaseView(holder, entry);
        // The long-press handler returns true even with no listener, which consumes the event so
        // Android does not also deliver a click for the same press.
        holder.getConvertView().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(entry);
                }
                return true;
            }
        });
        // With a null listener the row still takes taps, but they do nothing.
        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(entry);
                }
            }
        });
    }

    /**
     * Final, so subclasses cannot change how the header and time are bound; it also logs the
     * holder position and raw time on each bind.
     */
    public final void bindBaseView(HandsomeViewHolder holder, CollectionDetailAdapter.CollectionEntry entry) {
        // The sender is this item's senderUid, but the contact type comes from the entry argument
        // rather than this object's sourceType field.
        setupHeader(holder, senderUid, entry.getDataType());

        // createTime is passed as-is; its unit is whatever was parsed from the group's tm_update
        // or tm_create string.
        String timeStr = TimeFormatUtils.formatChatTime(createTime);
        Logger.errorRaw("initBaseView: position :" + holder.getPosition() + " time :" + createTime + " time String :" + timeStr);
        holder.setText(R.id.tv_time, timeStr);
    }

    //根据解析，获得展示的消息文本
    public String getDisplayText(IMMessage item, Context context) {
        String text = item.getMsg().getContentText();
        // For messages flagged unknown, the content text carries the placeholder tags <LOW_VER>,
        // <MOB_ONLY> and <UNKNOW>, and each is swapped for its localized string (the angle
        // brackets are escaped in the regex); other messages return the content text unchanged.
        if (item.getMsg().isUnKnowMsg()) {
            text = text.replaceAll("\\<LOW_VER\\>", context.getResources().getString(R.string.message_low_ver))
                    .replaceAll("\\<MOB_ONLY\\>", context.getResources().getString(R.string.message_mob_only))
                    .replaceAll("\\<UNKNOW\\>", context.getResources().getString(R.string.message_unkonw));
            return text;
        }
        return text;
    }

    //获取消息摘要
    public String getSummary(IMMessage message, Context context) {
        String summary = "";
        // Only the first element decides the preview, and any further elements are ignored.
        KKElement element = message.getFirstElement();
        // For example, an image yields "[" plus the image string plus "]", a link yields the
        // bracketed link label followed by getDisplayText, and text or any unlisted type falls
        // back to the element's own getSummary.
        switch (element.getType()) {
            case file:
                summary = "[" + context.getResources().getString(R.string.file) + "]";
                break;
            case audio:
                summary = "[" + context.getResources().getString(R.string.audio) + "]";
                break;
            case img:
                summary = "[" + context.getResources().getString(R.string.image) + "]";
                break;
            case video:
                // Video uses a full summary string with no added brackets.
                summary = context.getString(R.string.video_msg_summary);
                break;
            case link:
                summary = "[" + context.getResources().getString(R.string.link) + "]" + getDisplayText(message, context);
                break;
            default:
                summary = element.getSummary();
                break;
        }
        return summary;
    }


    /**
     * A null list counts as 0 messages.
     */
    public int getItemCount2() {
        return messages == null ? 0 : messages.size();
    }

    //数据转化
    public static CollectionItemBase fromCollectGroup(CollectionGroup collectionGroup, long currentChatId) {
        // Returns null instead of an item when the group or its message list is null or empty, so
        // callers must skip null results.
        if (collectionGroup == null || collectionGroup.getMsgs() == null || collectionGroup.getMsgs().isEmpty())
            return null;
        // object_type must be a decimal string. It is used as an ordinal into EConvType.values(),
        // so a non-numeric value throws NumberFormatException and an out-of-range value throws
        // ArrayIndexOutOfBoundsException.
        Integer tyep = Integer.valueOf(collectionGroup.getObject_type());
        List<IMMessage> kkMessages = toMessages(collectionGroup.getMsgs(), currentChatId);
        // The update time wins over the create time when it is non-empty; either one must parse as
        // a long at the Long.valueOf calls below.
        String tm = TextUtils.isEmpty(collectionGroup.getTm_update()) ? collectionGroup.getTm_create() : collectionGroup.getTm_update();

        // Two or more messages make a merged item, and exactly one goes down the single-message
        // path.
        if (kkMessages.size() >= 2) {
            int objectType = Integer.valueOf(collectionGroup.getObject_type());
            EConvType eConvType = EConvType.values()[objectType];
            // Defaults to user, so any EConvType other than the three cases below also shows as a
            // user.
            ContactType contactType = ContactType.user;
            switch (eConvType) {
                case ECONV_TYPE_SINGLE:
                    contactType = ContactType.user;
                    break;
                case ECONV_TYPE_GROUP:
                    contactType = ContactType.group;
                    break;
                case ECONV_TYPE_SYSTEM:
                    contactType = ContactType.app;
                    break;
            }

            // For merged items the group's object id, not a message sender, is stored as senderUid
            // and is paired with the contact type above in setupHeader.
            return new MultiMessageItem(Long.valueOf(collectionGroup.getCollect_id()), Long.valueOf(collectionGroup.getObject_id()), contactType,
                    Long.valueOf(tm), kkMessages);

        } else {
            // kkMessages.get(0) cannot fail on an empty list here, because the empty case returned
            // earlier.
            return fromMessage(Long.valueOf(collectionGroup.getCollect_id()), Long.valueOf(tm), EConvType.values()[tyep], kkMessages.get(0));
        }
    }


    public static CollectionItemBase fromMessage(long collectId, long createTime, EConvType convType, IMMessage message) {
        List<IMMessage> messages = new ArrayList<>();
        messages.add(message);
        // Picks the subclass by getmMsgType: 4 gives photo, 5 voice, 6 video, 8 link card and 13
        // file, while 1, 14 and any other value give text. Every branch passes ContactType.user,
        // and convType is not read.
        int convId = message.getMsg().getmMsgType();
        switch (convId) {
            case 1:
                return new TextItem(collectId, message.getMsg().sender_uid, ContactType.user, createTime, messages);
            case 4:
                return new PhotoItem(collectId, message.getMsg().sender_uid, ContactType.user, createTime, messages);
            case 6:
                return new VideoItem(collectId, message.getMsg().sender_uid, ContactType.user, createTime, messages);
            case 5:
                return new VoiceItem(collectId, message.getMsg().sender_uid, ContactType.user, createTime, messages);
            case 13:
                return new FileItem2(collectId, message.getMsg().sender_uid, ContactType.user, createTime, messages);
            case 8:
                return new LinkCardItem(collectId, message.getMsg().sender_uid, ContactType.user, createTime, messages);
            case 14:
                return new TextItem(collectId, message.getMsg().sender_uid, ContactType.user, createTime, messages);

            default:
                return new TextItem(collectId, message.getMsg().sender_uid, ContactType.user, createTime, messages);
        }

    }

    /**
     * Each CollectionItem's msg_content JSON becomes an IMMessage marked as a collection
     * conversation, with currentChatId as target and sending status false. msg_srv_id, parsed as a
     * long, becomes both its client and server id. Input order is kept.
     */
    public static List<IMMessage> toMessages(List<CollectionItem> list, long currentChatId) {
        List<IMMessage> newList = new ArrayList<>();
        for (CollectionItem c : list) {
            long id = Long.valueOf(c.getMsg_srv_id());
            IMMessage message = IMMessage.fromJson(c.getMsg_content());
            message.setConvType(EConvType.ECONV_TYPE_COLLECTION);//集合消息
            message.setChatTargetId(currentChatId);
            message.setSendingStatus(false);
            message.getMsg().setmClientMsgId(id);
            message.getMsg().setmSrvMsgId(id);
            newList.add(message);
        }
        return newList;

    }


    /**
     * Registers the avatar and name view ids on the holder and resets its defaults to empty
     * strings before setData loads the contact for uid.
     */
    public final void setupHeader(HandsomeViewHolder holder, long uid, ContactType dataType) {
        holder.setAvatarId(R.id.avatar_user);
        holder.setNameId(R.id.tv_user_name);
        holder.setDefultData("", "");
        holder.setData(dataType, uid);
    }

    /**
     * This is the shared outer layout; each subclass supplies its inner layout through
     * getExtraLayoutId and a type number through getItemType.
     */
    @Override
    public int getLayoutId() {
        return R.layout.item_collection_base;
    }

    @Override
    public List<IMMessage> getMessages() {
        return messages;
    }
}
