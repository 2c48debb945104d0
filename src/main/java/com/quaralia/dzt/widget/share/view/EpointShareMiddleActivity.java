/*
 * Relays a share payload from another screen into chat messages, from a page that stays invisible
 * the whole time. onCreate reads the serializable payload into shareBuilder, which every later
 * step reads, and finishes at once if it is missing. pickShareTarget then takes recipients either
 * straight from the payload's URL or image URL, or from a person picker whose result returns
 * through onActivityResult. shareItems then takes one of two paths. Image payloads are sent at
 * once and a chat is opened. Link-card payloads are wrapped as forward items and confirmed through
 * a receiver dialog, whose ShareClickListener does the sending and finishes this page.
 */
package com.quaralia.dzt.widget.share.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.app.widget.chooseperson.view.activity.ChoosePersonActivity;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.baseactivity.FrmBaseActivity;
import com.quaralia.valvirio.epoint.oa.R;
import com.zallavo.im.model.chatmessage.MessageFactory;
import com.zallavo.im.model.fileShare.FileShareIntoForward;
import com.zallavo.im.model.forword.ForwardItem;
import com.zallavo.im.model.forword.ForwardUtils;
import com.zallavo.im.ui.chat.ChatActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKLinkCardElement;
import com.zallavo.webbase.link.LinkResult;

import app.share.model.ShareType;
import app.share.util.ShareContent;
import app.share.util.ShareDataParser;
import app.chat.PostBanChecker;
import app.chat.data.Identifiable;
import app.choose.command.ChooseResultLogic;
import app.miniapp.ReceiverDialog;
import app.core.link.preview.LinkPreviewFetcher;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 功能介绍：该类主要是做一个中转的Activity
 * </p>
 */
@Route(path = "/activity/ccimshare")
public class EpointShareMiddleActivity extends FrmBaseActivity {
    /**
     * Stays null when the "builder" extra is absent or of another type; all later steps
     * dereference it, so onCreate must stop before pickShareTarget when it is null.
     */
    public ShareContent shareBuilder;

    /**
     * Static entry point used by ShareMessageMapper on the io scheduler to enrich link cards
     * before messages are built.
     */
    public static void refreshLinkCards(EpointShareMiddleActivity activity, List listForwardItem) {
        activity.fillLinkCards(listForwardItem);
    }

    /**
     * Does nothing, and leaves this page open, when PostBanChecker refuses posting. The list is
     * never empty here, because shareItems returns early on an empty selection and then builds one
     * item per recipient.
     */
    public final void showForwardDialog(Activity activity, final ArrayList<Identifiable> listChoosePerson, List<ForwardItem> listForwardItem) {
        if (PostBanChecker.checkCanPost(activity)) {
            String desc;
            // Two or more items show the formatted multi-count text, e.g. 3 items gives that
            // string with 3; a single item shows its own message summary instead.
            if (listForwardItem.size() > 1) {
                desc = String.format(activity.getResources().getString(R.string.chat_msg_multi_count), listForwardItem.size());
            } else {
                desc = MessageFactory.getMessage(listForwardItem.get(0).getNewMsg()).getSummary(activity);
            }
            ChooseResultLogic resultLogic = new ChooseResultLogic(listChoosePerson);
            ReceiverDialog dialog = resultLogic.createMiniAppViewByUrl(activity, resultLogic.getContactItems(), desc);
            // The listener keeps this activity and the items so that the send pipeline can both
            // send them and finish this page.
            dialog.setListener(new ShareClickListener(this, activity, listForwardItem));
            dialog.show();
        }
    }

    /**
     * Maps type codes: "2" gives GROUP, "10" gives SYSTEM and "11" gives COLLECTION; any other
     * string, null included, falls back to SINGLE.
     */
    public final EConvType makeConvType(String _type) {
        EConvType convType = EConvType.ECONV_TYPE_SINGLE;
        if (TextUtils.equals(_type, "2")) {
            convType = EConvType.ECONV_TYPE_GROUP;
        } else if (TextUtils.equals(_type, "10")) {
            convType = EConvType.ECONV_TYPE_SYSTEM;
        } else if (TextUtils.equals(_type, "11")) {
            convType = EConvType.ECONV_TYPE_COLLECTION;
        }
        return convType;
    }


    public final void openChat(Context mContext, String chatID, String convType, String chatType, String chatName) {
        // A chatID that is not numeric throws NumberFormatException out of this method.
        long mChatId = Long.parseLong(chatID);
        EConvType mConvType = makeConvType(convType);
        // An empty chatType opens a plain chat; otherwise chatType is read as a group id, and it
        // falls back to 0 if it does not parse.
        if (TextUtils.isEmpty(chatType)) {
            ChatActivity.startChat(mContext, mChatId, mConvType, chatName);
        } else {
            long groupId = 0;
            try {
                groupId = Long.parseLong(chatType);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ChatActivity.startAtMessage(mContext, mChatId, mConvType, chatName, groupId, 0, 0, 20);
        }
    }

    /**
     * 从Intent中解析传递的参数
     */
    public final void readBuilderFromIntent() {
        Serializable shareDataObj = getIntent().getSerializableExtra("builder");
        // instanceof is false for null as well, so a missing extra leaves shareBuilder unset.
        if (shareDataObj instanceof ShareContent) {
            shareBuilder = (ShareContent) shareDataObj;
        }
    }

    public final void shareFromResult(Object data) {
        // A payload with a URL or image URL yields its recipients from parseShareData and ignores
        // data, which is why pickShareTarget may pass null. Otherwise data must be the picker's
        // result Intent.
        if (shareBuilder.getUrl() != null || shareBuilder.getImageUrl() != null) {
            String url = shareBuilder.getUrl();
            shareItems(ShareDataParser.parseShareData(shareBuilder.getImageUrl(), url));
        } else {
            ArrayList<Identifiable> data1 = ShareDataParser.parseIntent((Intent) data);
            shareItems(data1);
        }
    }

    /**
     * Fills empty icon, content and title fields of each link card from one batch preview fetch,
     * changing the elements in place so later sends carry them. The first item whose message type
     * is not 8 ends the method with nothing changed.
     */
    public final void fillLinkCards(List<ForwardItem> listForwardItem) {
        List<String> urls = new ArrayList<>();
        List<IMMessage> listMsg = new ArrayList<>();
        for (ForwardItem forwardItem : listForwardItem) {
            // 8 为链接卡片消息类型
            if (forwardItem.getNewMsg().getMsg().getmMsgType() != 8) {
                return;
            }
            KKLinkCardElement element = (KKLinkCardElement) forwardItem.getNewMsg().getFirstElement();
            listMsg.add(forwardItem.getNewMsg());
            urls.add(element.getUrl());
        }
        Map<String, LinkResult> linkResults = LinkPreviewFetcher.fetchLinkResults(urls);
        for (IMMessage imMessage : listMsg) {
            KKLinkCardElement linkCardEle = (KKLinkCardElement) imMessage.getFirstElement();
            // Results are keyed by URL, so cards sharing a URL get the same preview and cards
            // without a result stay as they are.
            LinkResult linkResult = linkResults.get(linkCardEle.getUrl());
            if (linkResult != null) {
                // A preview value only fills a field that is empty on the card, so values the card
                // already has are never overwritten.
                if (!TextUtils.isEmpty(linkResult.getPicUrl()) && TextUtils.isEmpty(linkCardEle.getIconUrl())) {
                    linkCardEle.setIconUrl(linkResult.getPicUrl());
                }
                if (!TextUtils.isEmpty(linkResult.getContent()) && TextUtils.isEmpty(linkCardEle.getContent())) {
                    linkCardEle.setContent(linkResult.getContent());
                }
                if (!TextUtils.isEmpty(linkResult.getTitle()) && TextUtils.isEmpty(linkCardEle.getTitle())) {
                    linkCardEle.setTitle(linkResult.getTitle());
                }
            }
        }
    }

    @SuppressLint({"AutoDispose", "CheckResult"})
    public final void shareItems(ArrayList<Identifiable> selectedItems) {
        if (selectedItems.size() <= 0) {
            finish();
            return;
        }
        // The image path sends immediately, with no confirmation dialog. Each recipient gets its
        // own forward item built from the single file path.
        if (shareBuilder.getType() == ShareType.IMAGE) {
            for (Identifiable info : selectedItems) {
                List<String> list = new ArrayList<>();
                list.add(shareBuilder.getFilePath());
                List<IMMessage> listMsg = new ArrayList<>();
                ForwardItem forwardItem;
                // The check is case-insensitive: "a.PNG" goes as an image, while other extensions
                // such as ".gif" go as a file.
                if (shareBuilder.getFilePath().toLowerCase().endsWith(".jpg") || shareBuilder.getFilePath().toLowerCase().endsWith(".png")) {
                    forwardItem = FileShareIntoForward.getImageForwardItem(list).get(0);
                } else {
                    forwardItem = FileShareIntoForward.getFileForwardItem(list).get(0);
                }
                // Data type 2 means a group, which matches makeConvType mapping "2" to GROUP;
                // every other value is sent as a single chat.
                if (info.getDataType() == 2) {
                    //创建的需要发的消息
                    listMsg.add(ForwardUtils.buildNewMsg(forwardItem, EConvType.ECONV_TYPE_GROUP, info.getId()));
                }else {
                    listMsg.add(ForwardUtils.buildNewMsg(forwardItem, EConvType.ECONV_TYPE_SINGLE, info.getId()));
                }

                for (IMMessage info1 : listMsg) {
                    KKClient.getService(MsgService.class).sendMessage(info1);
                }
            }
            // Only the first selected recipient's chat is opened. The empty chatType selects the
            // plain startChat branch.
            Identifiable info2 = selectedItems.get(0);
            openChat(this, Long.toString(info2.getId()), String.valueOf(info2.getDataType()), "", info2.getName());
            finish();
        } else if (shareBuilder.getType() == ShareType.LINK_CARD) {
            List<ForwardItem> listForwardItem = new ArrayList<>();
            for (Identifiable dataTypeItem : selectedItems) {
                IMMessage message;
                if (dataTypeItem.getDataType() == 2) {
                    //组
                    message = KKIMMessageFactory.createLinkCardMsg(EConvType.ECONV_TYPE_GROUP,
                            1L,
                            shareBuilder.getIcon(),
                            shareBuilder.getTitle(),
                            shareBuilder.getActionText(),
                            shareBuilder.getDescription(),
                            false);
                } else {
                    message = KKIMMessageFactory.createLinkCardMsg(EConvType.ECONV_TYPE_SINGLE,
                            1L,
                            shareBuilder.getIcon(),
                            shareBuilder.getTitle(),
                            shareBuilder.getActionText(),
                            shareBuilder.getDescription(),
                            false);
                }
                listForwardItem.add(ForwardUtils.buidForward(message));
            }

            // Since there is one item per recipient, the dialog's description count equals the
            // number of selected recipients.
            showForwardDialog(this, selectedItems, listForwardItem);
        }
    }

    public final void pickShareTarget() {
        if (shareBuilder.getUrl() != null || shareBuilder.getImageUrl() != null) {
            shareFromResult(null);
        } else {
            // Groups are enabled in the picker. Request code 21321 must match the check in
            // onActivityResult.
            ChoosePersonActivity.ChoosePersonBuilder builder = ChoosePersonActivity.ChoosePersonBuilder.forActivity(pageControl.getActivity());
            builder.setGroupEnable(true);
            builder.normalize();
            builder.navigateForResult(21321);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data, such as a cancelled picker, closes this relay page.
        if (requestCode == 21321 && data != null) {
            shareFromResult(data);
        } else if (requestCode == 21321) {
            finish();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageControl.getNavBar().hide();
        // Alpha 0 plus the hidden nav bar keep this relay page invisible while the picker or
        // dialog is in front.
        pageControl.getRootLayout().setAlpha(0f);
        readBuilderFromIntent();
        //异常情况处理
        if (shareBuilder == null) {
            // The toast is shown before finishing, so the user learns why the share screen closed
            // at once.
            toast("数据解析失败,分享失败！");
            finish();
            return;
        }
        pickShareTarget();
    }


}
