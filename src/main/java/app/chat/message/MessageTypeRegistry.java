/*
 * Maps chat messages to their model classes, view holders and item layouts. Each MessageType
 * subclass declares a type id, which is matched against the message's type number, and a left and
 * a right raw type, which index layoutIds and act as view types. register files each type under
 * all three. Message-based calls go through getMsgType, which sends received locked messages in
 * single chats to id 23, and then through getTypeById; calls that start from a view type go
 * through getTypeByRaw. createItemView nests the content layout inside the left or right base
 * bubble.
 */
package app.chat.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.AudioMessage;
import com.zallavo.im.model.chatmessage.ChatHistoryMessage;
import com.zallavo.im.model.chatmessage.FileMessage;
import com.zallavo.im.model.chatmessage.ForceMessage;
import com.zallavo.im.model.chatmessage.ImageMessage;
import com.zallavo.im.model.chatmessage.ItMixMessage;
import com.zallavo.im.model.chatmessage.LinkCardMessage;
import com.zallavo.im.model.chatmessage.LocalLockedMsgMessage;
import com.zallavo.im.model.chatmessage.LocationMessage;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.MessageButtonMessage;
import com.zallavo.im.model.chatmessage.MiniAppMessage;
import com.zallavo.im.model.chatmessage.NameCardMessage;
import com.zallavo.im.model.chatmessage.RedPacketMessage;
import com.zallavo.im.model.chatmessage.ReferenceMessage;
import com.zallavo.im.model.chatmessage.RitMixMessage;
import com.zallavo.im.model.chatmessage.TextMessage;
import com.zallavo.im.model.chatmessage.TipsMessage;
import com.zallavo.im.model.chatmessage.VideoMessage;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public class MessageTypeRegistry {

  /**
   * These fields are not final, so the base bubble layouts can be replaced; getBaseLayoutRes reads
   * them again on each call.
   */
  public static int leftLayoutRes = R.layout.item_message_base_left;

  public static int rightLayoutRes = R.layout.item_message_base_right;

  public static int getBaseLayoutRes(boolean right) {
    return right ? rightLayoutRes : leftLayoutRes;
  }

  /**
   * Maps type id to MessageType. Type ids and raw types are separate number spaces: type id 23 is
   * LockedMsgType, while raw 23 is the left location layout.
   */
  public static Map<Integer, MessageType> typeById = new HashMap<>();

  /**
   * Maps raw type to MessageType and holds both sides of every registered type. A type whose left
   * and right raw types are equal, such as tips, takes a single entry.
   */
  public static Map<Integer, MessageType> typeByRaw = new HashMap<>();

  /**
   * Indexed by raw type: entry n is the content layout for raw type n, so the order must follow
   * the getLeftRawType and getRightRawType values. Image, red packet, message button and video use
   * one layout for both sides, and tips has a single entry, at 12.
   */
  public static int[] layoutIds =
      new int[] {
        R.layout.item_message_content_text_left,
        R.layout.item_message_content_text_right,
        R.layout.item_message_content_image,
        R.layout.item_message_content_image,
        R.layout.item_message_content_audio_left,
        R.layout.item_message_content_audio_right,
        R.layout.item_message_content_redpacket,
        R.layout.item_message_content_redpacket,
        R.layout.item_message_content_msg_btn,
        R.layout.item_message_content_msg_btn,
        R.layout.item_message_content_card_left,
        R.layout.item_message_content_card_right,
        R.layout.item_message_content_tips,
        R.layout.item_message_content_reference_text_left, // 13/14 Reference
        R.layout.item_message_content_reference_text_right,
        R.layout.item_message_content_force_left, // 15/16
        R.layout.item_message_content_force_right,
        R.layout.item_message_content_link_card_left, // 17/18
        R.layout.item_message_content_link_card_right,
        R.layout.item_message_content_video, // 19
        R.layout.item_message_content_video,
        R.layout.item_message_content_file_card_left,
        R.layout.item_message_content_file_card_right,
        R.layout.item_message_content_location_left,
        R.layout.item_message_content_location_right,
        R.layout.item_message_content_itmix_text_left,
        R.layout.item_message_content_itmix_text_right,
        R.layout.item_message_content_rit_mix_text_left, // 27/28
        R.layout.item_message_content_rit_mix_text_right,
        R.layout.item_message_content_history_left, // 29/30 消息记录
        R.layout.item_message_content_history_right,
        R.layout.item_message_content_miniapp_left, // 31/32 小程序
        R.layout.item_message_content_miniapp_right,
        R.layout.item_message_content_locked_left, // 33 本地加密消息
      };

  static {
    // Runs once, when the class is first loaded, so the maps are filled before any static lookup.
    register(new TextType());
    register(new ImageType());
    register(new VideoType());
    register(new AudioType());
    register(new RedPacketType());
    register(new NameCardType());
    register(new MessageButtonType());
    register(new FileType());
    register(new LinkCardType());
    register(new TipsType());
    register(new LocationType());
    register(new ReferenceType());
    register(new ForceType());
    register(new ItMixType());
    register(new RitMixType());
    register(new HistoryType());
    register(new MiniAppType());
    register(new LockedMsgType());
  }

  /**
   * HashMap.put overwrites, so a type registered later with an id or raw type that is already
   * taken replaces the earlier type under that key.
   */
  public static void register(MessageType type) {
    typeById.put(type.getTypeId(), type);
    typeByRaw.put(type.getLeftRawType(), type);
    typeByRaw.put(type.getRightRawType(), type);
  }

  public static MessageType getTypeById(int type) {

    MessageType messageType = typeById.get(type);

    // Unknown ids fall back to id 1, TextType, so every message resolves to a type; a message of
    // type 99, for example, is shown as text.
    if (messageType == null) {
      messageType = typeById.get(1);
    }

    return messageType;
  }

  /**
   * Goes through getMsgType, so the locked-message redirect applies here too.
   */
  public static MessageType getType(final IMMessage message) {
    return getTypeById(getMsgType(message));
  }

  public static MessageType getTypeByRaw(int type) {
    // Returns null for a raw type that no registered type declares.
    return typeByRaw.get(type);
  }

  /**
   * One message kind: factories for the model and the holder, plus its type id and its left and
   * right raw types. Subclasses override createItemView only when they need a different view tree,
   * as TipsType does.
   */
  public static abstract class MessageType {
    public abstract Message createMessage(IMMessage message);

    public abstract BaseMessageViewHolder createViewHolder(View itemView);

    public abstract int getLeftRawType();

    public abstract int getTypeId();

    public abstract int getRightRawType();

    /**
     * Builds the bubble. The side's base layout is inflated with no parent. The content layout is
     * then inflated against ll_content without attaching, so it takes ll_content's layout params
     * before addView. The base layout must contain ll_content.
     */
    public View createItemView(Context context, boolean isRight) {
      View itemView =
          LayoutInflater.from(context).inflate(getBaseLayoutRes(isRight), null);
      LinearLayout contentLayout = itemView.findViewById(R.id.ll_content);
      View contentView =
          LayoutInflater.from(context)
              .inflate(getContentLayoutRes(isRight), contentLayout, false);
      // On the left, the content goes before any views already in ll_content; on the right, it
      // goes after them.
      if (!isRight) {
        contentLayout.addView(contentView, 0);
      } else {
        contentLayout.addView(contentView);
      }
      return itemView;
    }

    public int getLayoutKey(boolean isRight) {
      // Gives the raw type for a side, which is also the index into layoutIds; ImageType, for
      // example, gives 2 for left and 3 for right.
      return isRight ? getRightRawType() : getLeftRawType();
    }

    /**
     * True only for the right raw type. createHolder(int, Context) uses it to recover the side
     * from a raw type. When left and right are equal, as for tips, the key counts as right.
     */
    public boolean matchesKey(int key) {
      return getRightRawType() == key;
    }

    public int getContentLayoutRes(boolean isRight) {
      // Example: TextType on the right gives raw type 1, so the result is layoutIds[1], the right
      // text layout.
      return layoutIds[getLayoutKey(isRight)];
    }
  }

  public static int getLayoutCount() {
    return layoutIds.length;
  }

  public static int getLayoutRes(int type, boolean rightSide) {
    // Returns the raw type for a type id and side, not a layout resource; unknown ids get
    // TextType's 0 or 1.
    return getTypeById(type).getLayoutKey(rightSide);
  }

  public static int getMsgType(IMMessage message) {
    short type = message.getMsg().getmMsgType();
    final EConvType convType = message.getConvType();
    // All five conditions must hold: a single chat, sent by the other party, not a local secret,
    // locked, and not recalled. A message that fails any one of them keeps its own type.
    final boolean b =
        convType == EConvType.ECONV_TYPE_SINGLE
            && !message.isFromSelf()
            && !message.getMsg().isLocalSecret()
            && message.isLockedMsg()
            && !message.isRecallMsg();
    // 23 is LockedMsgType's type id. Example: a received, locked, unrecalled text of type 1 in a
    // single chat yields 23; the same message sent by self keeps 1.
    if (b) {
      // 单聊中收到的未撤回锁定消息按本地锁定消息展示
      return 23;
    }
    return type;
  }

  public static int getLayoutRes(Message message) {
    // Combines the type id, after the redirect, with the message's side to give the raw type that
    // serves as view type.
    return getLayoutRes(getMsgType(message.getMessage()), message.isRight());
  }

  public static Message createMessage(IMMessage message) {
    // Builds the model class of the resolved type, so a redirected locked message becomes a
    // LocalLockedMsgMessage.
    return getType(message).createMessage(message);
  }

  /**
   * layoutType is a raw type, and matchesKey recovers the side from it. It must be registered in
   * typeByRaw, because the lookup returns null otherwise.
   */
  public static BaseMessageViewHolder createHolder(int layoutType, Context context) {
    MessageType messageType = getTypeByRaw(layoutType);
    return messageType.createViewHolder(
        messageType.createItemView(context, messageType.matchesKey(layoutType)));
  }

  public static BaseMessageViewHolder createHolder(
      int rawType, boolean isRight, Context context) {
    // rawType is looked up as a type id, so unknown values fall back to TextType.
    MessageType messageType = getTypeById(rawType);
    return messageType.createViewHolder(messageType.createItemView(context, isRight));
  }

  public static BaseMessageViewHolder createHolder(Message message, Context context) {
    IMMessage iMMessage = message.getMessage();
    // Goes through getMsgType, so the holder matches the model that createMessage builds for the
    // same message.
    return createHolder(getMsgType(iMMessage), message.isRight(), context);
  }

  /**
   * Type id 1 is the fallback for unknown ids; raw types 0 and 1 select the text layouts with a
   * TextWithOpHolder.
   */
  public static class TextType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new TextMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new TextWithOpHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 0;
    }

    @Override
    public int getTypeId() {
      return 1;
    }

    @Override
    public int getRightRawType() {
      return 1;
    }
  }

  /**
   * Raw types 2 and 3 both point at the shared image layout, so the two sides differ only in the
   * base bubble.
   */
  public static class ImageType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new ImageMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new ImageViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 2;
    }

    @Override
    public int getTypeId() {
      return 4;
    }

    @Override
    public int getRightRawType() {
      return 3;
    }
  }

  /**
   * Raw types 19 and 20 share one video layout, as images do.
   */
  public static class VideoType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new VideoMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new VideoMessageHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 19;
    }

    @Override
    public int getTypeId() {
      return 6;
    }

    @Override
    public int getRightRawType() {
      return 20;
    }
  }

  public static class AudioType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new AudioMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new AudioViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 4;
    }

    @Override
    public int getTypeId() {
      return 5;
    }

    @Override
    public int getRightRawType() {
      return 5;
    }
  }

  public static class RedPacketType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new RedPacketMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new TitleTextHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 6;
    }

    @Override
    public int getTypeId() {
      return 9;
    }

    @Override
    public int getRightRawType() {
      return 7;
    }
  }

  public static class NameCardType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new NameCardMessage(message);
    }

    /**
     * Name cards reuse FileMessageViewHolder, with the card layouts at raw types 10 and 11.
     */
    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new FileMessageViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 10;
    }

    @Override
    public int getTypeId() {
      return 10;
    }

    @Override
    public int getRightRawType() {
      return 11;
    }
  }

  public static class MessageButtonType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new MessageButtonMessage(message);
    }

    /**
     * Message buttons get the plain BaseMessageViewHolder over the shared msg_btn layout.
     */
    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new BaseMessageViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 8;
    }

    @Override
    public int getTypeId() {
      return 12;
    }

    @Override
    public int getRightRawType() {
      return 9;
    }
  }

  public static class FileType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new FileMessage(message);
    }

    /**
     * File messages get the progress-aware holder; raw types 21 and 22 select the left and right
     * file card layouts.
     */
    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new FileProgressViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 21;
    }

    @Override
    public int getTypeId() {
      return 13;
    }

    @Override
    public int getRightRawType() {
      return 22;
    }
  }

  public static class LinkCardType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new LinkCardMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new LinkCardViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 17;
    }

    @Override
    public int getTypeId() {
      return 8;
    }

    @Override
    public int getRightRawType() {
      return 18;
    }
  }

  public static class TipsType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new TipsMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new TipsHolder(itemView);
    }

    /**
     * Tips skip the base bubble and inflate the tips layout alone, with no parent; both sides
     * resolve to layoutIds[12].
     */
    @Override
    public View createItemView(Context context, boolean isRight) {
      View itemView =
          LayoutInflater.from(context).inflate(getContentLayoutRes(isRight), null);
      return itemView;
    }

    @Override
    public int getLeftRawType() {
      return 12;
    }

    @Override
    public int getTypeId() {
      return 11;
    }

    /**
     * Equal to the left raw type, so a tip has one view type, and matchesKey treats it as right.
     */
    @Override
    public int getRightRawType() {
      return 12;
    }
  }

  public static class LocationType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new LocationMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new LocationViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 23;
    }

    @Override
    public int getTypeId() {
      return 7;
    }

    @Override
    public int getRightRawType() {
      return 24;
    }
  }

  public static class ReferenceType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new ReferenceMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new ReferenceTextHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 13;
    }

    @Override
    public int getTypeId() {
      return 14;
    }

    @Override
    public int getRightRawType() {
      return 14;
    }
  }

  public static class ForceType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new ForceMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new ForceViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 15;
    }

    @Override
    public int getTypeId() {
      return 15;
    }

    @Override
    public int getRightRawType() {
      return 16;
    }
  }

  public static class ItMixType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new ItMixMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new ItMixViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 25;
    }

    @Override
    public int getTypeId() {
      return 19;
    }

    @Override
    public int getRightRawType() {
      return 26;
    }
  }

  public static class RitMixType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new RitMixMessage(message);
    }

    /**
     * RitMix messages use ReferenceQuoteHolder over the rit_mix layouts at raw types 27 and 28.
     */
    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new ReferenceQuoteHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 27;
    }

    @Override
    public int getTypeId() {
      return 20;
    }

    @Override
    public int getRightRawType() {
      return 28;
    }
  }

  public static class HistoryType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new ChatHistoryMessage(message);
    }

    /**
     * Chat history records use SummaryMessageViewHolder, with layouts at raw types 29 and 30.
     */
    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new SummaryMessageViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 29;
    }

    @Override
    public int getTypeId() {
      return 17;
    }

    @Override
    public int getRightRawType() {
      return 30;
    }
  }

  public static class MiniAppType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new MiniAppMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new MiniAppCardHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 31;
    }

    @Override
    public int getTypeId() {
      return 18;
    }

    @Override
    public int getRightRawType() {
      return 32;
    }
  }

  /**
   * Target of getMsgType's redirect, type id 23. It keeps the base bubble and puts a
   * TipsViewHolder over the locked layout at raw type 33.
   */
  public static class LockedMsgType extends MessageType {

    @Override
    public Message createMessage(IMMessage message) {
      return new LocalLockedMsgMessage(message);
    }

    @Override
    public BaseMessageViewHolder createViewHolder(View itemView) {
      return new TipsViewHolder(itemView);
    }

    @Override
    public int getLeftRawType() {
      return 33;
    }

    @Override
    public int getTypeId() {
      return 23;
    }

    @Override
    public int getRightRawType() {
      return 34;
    }
  }
}
