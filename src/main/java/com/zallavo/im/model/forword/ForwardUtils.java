/*
 * Turns chat messages into ForwardItem lists and opens ChooseActivity so the user can pick
 * destinations; it also builds the per-destination ForwardInfo and IMMessage once a target is
 * known. The many start overloads fill in defaults (empty tip text, no close after send) and
 * funnel into a few full variants. Context overloads call startChoose, while Activity overloads
 * with a resultCode call startChooseForResult. Normal forwarding uses ForwardChooseSource with
 * ConversationListBuilder.buildParams, the cross-cloud path uses MessageForwardChooser with
 * buildParamsAlt, and combined forwarding hands raw IMMessages to CombineForwardChooser.
 */
package com.zallavo.im.model.forword;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.quaralia.ccim.R;
import com.zallavo.im.model.chatmessage.Message;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.ui.choose.ChooseActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.file.UserFile;
import com.zallavo.sdk.wrapper.msg.model.ForwardInfo;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKAttachment;
import com.zallavo.sdk.wrapper.msg.model.element.KKImageElement;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.model.KKUserInfo;

import app.choose.list.ConversationListBuilder;
import app.chat.forward.CombineForwardChooser;
import app.chat.forward.ForwardChooseSource;
import app.chat.forward.MessageForwardChooser;
import app.common.AppGlobals;
import app.common.FileCopier;
import app.common.image.ImageCompressor;
import app.media3.FrescoUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ForwardUtils {

    /**
     * Same as buidForward(message, false): the item is not marked as a new message, so buildNewMsg
     * reuses the original image path.
     */
    public static ForwardItem buidForward(IMMessage message) {
        return buidForward(message, false);
    }

    public static ForwardItem buidForward(IMMessage message, boolean isNew) {
        ForwardItem forwardItem = new ForwardItem();
        forwardItem.init(message, isNew);
        return forwardItem;
    }

    /**
     * Builds one item per message in the same order, each with isNew false. A null list throws on
     * iteration, and an empty one gives an empty list.
     */
    public static List<ForwardItem> buidForwards(List<IMMessage> messages) {
        List<ForwardItem> res = new ArrayList<>();
        for (IMMessage item : messages) {
            res.add(ForwardUtils.buidForward(item));
        }
        return res;
    }

    /**
     * Single-message shortcut that sets no tip text and leaves closeAfterSend at whatever
     * ForwardChooseSource starts with.
     */
    public static void startForword(Context context, IMMessage message) {
        ForwardChooseSource forwardChooseSource = new ForwardChooseSource();
        forwardChooseSource.setForwardItems(buidForward(message));

        ChooseActivity.startChoose(context, forwardChooseSource, ConversationListBuilder.buildParams(context.getString(R.string.forword_choose_out_msg)));

    }

    public static void startForwordList(Context context, List<ForwardItem> items) {
        startForwordList(context, items, "");
    }

    /**
     * The shorter overloads default tipText to "" and isCloseAfterSend to false, then land in the
     * four-argument version below.
     */
    public static void startForwordList(Context context, List<ForwardItem> items, String tipText) {
        startForwordList(context, items, tipText, false);
    }

    /**
     * Context variant: opens the chooser with startChoose, so no result comes back to the caller.
     */
    public static void startForwordList(Context context, List<ForwardItem> items, String tipText, boolean isCloseAfterSend) {
        ForwardChooseSource forwardChooseSource = new ForwardChooseSource();
        forwardChooseSource.setForwardItems(items);
        forwardChooseSource.setTipText(tipText);
        forwardChooseSource.setCloseAfterSend(isCloseAfterSend);
        ChooseActivity.startChoose(context, forwardChooseSource, ConversationListBuilder.buildParams(context.getString(R.string.forword_choose_out_msg)));

    }

    /**
     * Lets the caller mark the item as a new message, which enables image compression or copying
     * in buildNewMsg.
     */
    public static void startForword(Context context, IMMessage message, boolean isNew) {
        ForwardChooseSource forwardChooseSource = new ForwardChooseSource();
        forwardChooseSource.setForwardItems(buidForward(message, isNew));
        ChooseActivity.startChoose(context, forwardChooseSource, ConversationListBuilder.buildParams(context.getString(R.string.forword_choose_out_msg)));
    }

    public static void startForword(Context context, List<IMMessage> messages) {
        startForwordList(context, buidForwards(messages));
    }

    /**
     * Activity plus resultCode routes through the for-result overloads, with empty tip text and
     * isCloseAfterSend false.
     */
    public static void startForword(Activity activity, List<IMMessage> messages, int resultCode) {
        startForwordList(activity, buidForwards(messages), resultCode);
    }

    public static void startForword(Context context, List<IMMessage> messages, String tipText) {
        startForwordList(context, buidForwards(messages), tipText);
    }

    /**
     * 根据ForwardItem列表以及提示语  启动转发框架
     * 带返回值功能
     */
    public static void startForwordList(Activity activity, List<ForwardItem> items, String tipText, int resultCode) {
        startForwordList(activity, items, tipText, false, resultCode);
    }


    /**
     * 根据ForwardItem列表  启动转发框架
     * 带返回值功能
     */
    public static void startForwordList(Activity activity, List<ForwardItem> items, int resultCode) {
        startForwordList(activity, items, "", resultCode);
    }


    /**
     *  根据ForwardItem列表以及提示语  启动转发框架
     *  带返回值功能
     */
    public static void startForwordList(Activity activity, List<ForwardItem> items, String tipText , boolean isCloseAfterSend, int resultCode) {
        // Full for-result variant: the choice comes back to activity under resultCode through
        // startChooseForResult.
        ForwardChooseSource forwardChooseSource = new ForwardChooseSource();
        forwardChooseSource.setForwardItems(items);
        forwardChooseSource.setTipText(tipText);
        forwardChooseSource.setCloseAfterSend(isCloseAfterSend);
        ChooseActivity.startChooseForResult(activity, forwardChooseSource, ConversationListBuilder.buildParams(activity.getString(R.string.forword_choose_out_msg)),resultCode);
    }

    /**
     * Takes the ForwardInfo of forwardItemSource.clone(), points it at convType and targetId, and
     * replaces its forward message with the one from buildNewMsg.
     */
    public static ForwardInfo buildNewForwardInfo(ForwardItem forwardItemSource, EConvType convType, long targetId) {
        ForwardInfo sizeNetFileForwardResult = forwardItemSource.clone().getForwardInfo();
        sizeNetFileForwardResult.setDestConvType(convType);
        sizeNetFileForwardResult.setlDestTargetId(targetId);
        IMMessage newMsg = buildNewMsg(forwardItemSource, convType, targetId);
        sizeNetFileForwardResult.setForwardMsg(newMsg);
        return sizeNetFileForwardResult;
    }

    public static IMMessage buildNewMsg(ForwardItem forwardItemSource, EConvType convType, long targetId) {

        // Works on a clone of the item's message. The single guid generated here becomes the
        // message guid below and is also passed into the local attachment path.
        IMMessage newMsg = forwardItemSource.getNewMsg().clone();
        String guid = UUID.randomUUID().toString();
        // Attachment handling runs only when the first element is a KKAttachment whose local file
        // exists and whose media id is empty. Any exception inside is caught and dropped, which
        // skips the remaining steps, including setLocalPath, while the message is still built.
        if (newMsg.getFirstElement() instanceof KKAttachment) {
            try {
                KKAttachment firstElement = (KKAttachment) newMsg.getFirstElement();
                File originFile = new File(firstElement.getLocalPath());
                if (originFile.exists() && TextUtils.isEmpty(firstElement.getMediaId())) {
                    // Target path for a new local copy, derived from the conversation type,
                    // message type, target id and the new guid. Message types not listed in the
                    // switch keep this path.
                    String localAttachMentFilePath = UserFile.getInstance().getlocalAttachMentFilePath(convType, newMsg.getMsg().getmMsgType(), targetId, guid);
                    switch (newMsg.getMsg().getmMsgType()) {
                        // Image case. With isSendNewMsg true the flags are tried in order:
                        // compress, else copy, else reuse. Example: with isSendNewMsg true,
                        // isCompressImge false and isCopyFile true, the file is copied to the
                        // generated path and the image element is re-initialized from it. With
                        // isSendNewMsg false, the original local path is kept.
                        case 4: // 图片
                            if (forwardItemSource.isSendNewMsg()) {//发新消息时判断是否需要压缩或复制到本地

                                // If compression returns null, the element keeps the original file
                                // path; otherwise the image element is re-initialized from the
                                // compressed file.
                                if (forwardItemSource.isCompressImge()) {
                                    File compressImage = ImageCompressor.compressImage(originFile, localAttachMentFilePath, AppGlobals.appContext);
                                    if (compressImage != null) {
                                        KKImageElement firstElement1 = (KKImageElement) newMsg.getFirstElement();
                                        KKIMMessageFactory.initImageElementFromPath(firstElement1, compressImage.getAbsolutePath());

                                    } else {
                                        localAttachMentFilePath = firstElement.getLocalPath();
                                    }
                                } else if (forwardItemSource.isCopyFile()) {
                                    FileCopier.copy(originFile, new File(localAttachMentFilePath));

                                    KKImageElement firstElement1 = (KKImageElement) newMsg.getFirstElement();
                                    KKIMMessageFactory.initImageElementFromPath(firstElement1, localAttachMentFilePath);
                                } else {
                                    localAttachMentFilePath = firstElement.getLocalPath();
                                }

                            } else {
                                localAttachMentFilePath = firstElement.getLocalPath();
                            }
                            // When the image has a web URL not yet in the Fresco cache, the
                            // original file is written into the cache under that URL. A failure
                            // here is only printed and does not stop the build.
                            if (!TextUtils.isEmpty(firstElement.getWebUrl())) {
                                if (!FrescoUtils2.isCached(firstElement.getWebUrl())) {
                                    try {
                                        FrescoUtils2.writeFileToCache(originFile, firstElement.getWebUrl());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        case 6:
                            localAttachMentFilePath = originFile.getAbsolutePath();
                            break;
                        // Voice files are copied into the voice directory, named by the
                        // attachment's md5 plus ".amr".
                        case 5: // 语音
                            localAttachMentFilePath = UserFile.getInstance().getVoicePath() + firstElement.getMd5() + ".amr";
                            FileCopier.copy(originFile, new File(localAttachMentFilePath));
                            break;
                        // Keeps the element's own local path whether or not isSendNewMsg is set.
                        case 13:
                            if (forwardItemSource.isSendNewMsg()) {
                                localAttachMentFilePath = firstElement.getLocalPath();
                            } else {
                                localAttachMentFilePath = firstElement.getLocalPath();
                            }
                            break;
                    }
                    // Reached only when no exception was thrown; stores the path chosen by the
                    // switch on the cloned element.
                    firstElement.setLocalPath(localAttachMentFilePath);
                }

            } catch (Exception e) {
            }

        }

        // Calls initData, then stamps the new guid, the destination conversation and target, and
        // the current user's uid as sender.
        newMsg.getMsg().initData();
        newMsg.getMsg().setGuid(guid);
        newMsg.setConvType(convType);
        newMsg.setChatTargetId(targetId);
        newMsg.setFromUid(newMsg.getMsg().getSelfUid());
        // Sender name and avatar media id come from the local user profile. When that profile is
        // null, both are set to empty strings rather than left as cloned.
        KKUserInfo userInfoSelf = KKClient.getService(UserService.class).getSelfUserInfo();
        if (userInfoSelf != null) {
            newMsg.getMsg().setSender_name(userInfoSelf.getmSName());
            newMsg.getMsg().setSender_mediaId(userInfoSelf.getmSAvatar());
        } else {
            newMsg.getMsg().setSender_name("");
            newMsg.getMsg().setSender_mediaId("");
        }
        newMsg.toJson();
        return newMsg;
    }


    /**
     * Maps each message through MessageFactory.getMessage(item).getForwardMsg(). The result keeps
     * the input's size and order, and whatever getForwardMsg returns is added as is.
     */
    public static List<IMMessage> filterForward(List<IMMessage> messages) {
        List<IMMessage> result = new ArrayList<>();

        for (IMMessage item : messages) {
            result.add(MessageFactory.getMessage(item).getForwardMsg());
        }
        return result;
    }

    /**
     * 过滤不可以转发的消息
     *
     * @param context
     * @param messages
     */
    public static void startForwordAndFilter(Context context, List<IMMessage> messages, String tipText) {
        // Passes the messages through filterForward before building items, so the chooser receives
        // the forward form of each message.
        startForwordList(context, buidForwards(filterForward(messages)), tipText);
    }


    /**
     * Cross-cloud single message: uses MessageForwardChooser with buildParamsAlt instead of
     * buildParams, and starts without a result.
     */
    public static void startForwordCrossCloud(Context context, IMMessage message) {
        MessageForwardChooser forwardChooseSource = new MessageForwardChooser();
        forwardChooseSource.addForwardItem(buidForward(message));
        ChooseActivity.startChoose(context, forwardChooseSource, ConversationListBuilder.buildParamsAlt(context.getString(R.string.forword_choose_out_msg)));

    }

    public static void startForwordCrossCloud(Activity activity, List<IMMessage> messages, int resultCode) {
        startForwordListCrossCloud(activity, buidForwards(messages), resultCode);
    }

    public static void startForwordListCrossCloud(Activity activity, List<ForwardItem> items, int resultCode) {
        startForwordListCrossCloud(activity, items, "", resultCode);
    }

    public static void startForwordListCrossCloud(Activity activity, List<ForwardItem> items, String tipText, int resultCode) {
        startForwordListCrossCloud(activity, items, tipText, false, resultCode);
    }

    /**
     * Cross-cloud counterpart of the full for-result variant; the tip text is passed as the
     * chooser's remark.
     */
    public static void startForwordListCrossCloud(Activity activity, List<ForwardItem> items, String tipText, boolean isCloseAfterSend, int resultCode) {
        MessageForwardChooser messageForwardChooser = new MessageForwardChooser();
        messageForwardChooser.setForwardItems(items);
        messageForwardChooser.setRemark(tipText);
        messageForwardChooser.setCloseAfterSend(isCloseAfterSend);
        ChooseActivity.startChooseForResult(activity, messageForwardChooser, ConversationListBuilder.buildParamsAlt(activity.getString(R.string.forword_choose_out_msg)), resultCode);
    }

    // 内部消息 -  逐条转发
    public static void startForward2(Context context, List<Message> messages) {
        // Converts each Message with getForwardMsg, then follows the Context path, so the items
        // are built with isNew false.
        List<IMMessage> msgs = new ArrayList<>();

        for (Message msg : messages) {
            msgs.add(msg.getForwardMsg());
        }
        startForword(context, msgs);
    }

    public static void startForward2(Activity activity, List<Message> messages,int resultCode) {
        // Same conversion, but the choice returns to activity under resultCode.
        List<IMMessage> msgs = new ArrayList<>();

        for (Message msg : messages) {
            msgs.add(msg.getForwardMsg());
        }
        startForword(activity, msgs,resultCode);
    }

    // 跨云信息 - 逐条转发
    public static void startForwardInCrossCloud(Activity activity, List<Message> selMsgList, int resultCode) {
        // Cross-cloud one-by-one forwarding: same conversion, then the MessageForwardChooser
        // for-result path.
        List<IMMessage> msgs = new ArrayList<>();

        for (Message msg : selMsgList) {
            msgs.add(msg.getForwardMsg());
        }
        startForwordCrossCloud(activity, msgs, resultCode);
    }

    /**
     * 合并转发（组建）
     * @param activity
     * @param selMsgList
     * @param remark
     * @param resultCode
     */
    public static void startCombineForward(Activity activity, List<Message> selMsgList, String remark, int resultCode) {
        // Unlike the other paths, this collects message.getMessage() rather than getForwardMsg()
        // and passes raw IMMessages to CombineForwardChooser without building ForwardItems. The
        // remark becomes the summary, and buildParams is used.
        List<IMMessage> messages = new ArrayList<>();
        for (Message message : selMsgList) {
            messages.add(message.getMessage());
        }
        CombineForwardChooser combineForwardChooser = new CombineForwardChooser();
        combineForwardChooser.setForwardMessages(messages);
        combineForwardChooser.setSummary(remark);
        ChooseActivity.startChooseForResult(activity, combineForwardChooser, ConversationListBuilder.buildParams(activity.getString(R.string.forword_choose_out_msg)),resultCode);
    }
}
