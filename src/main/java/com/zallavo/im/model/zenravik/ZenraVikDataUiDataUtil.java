/*
 * Turns portal card data into flat lists of UI items for a multi-type list adapter.
 * transformData2Ui walks the cards, and transformCardForm2Ui builds each card as a head item
 * followed by body items picked by card type, then switches on the last item's bottom circle. Body
 * builders share one pattern: they return a new list, which is left empty when a field is null or
 * blank, so callers can addAll without checks. Tabs are grouped separately into rows of up to
 * three.
 */
package com.zallavo.im.model.zenravik;

import android.text.TextUtils;

import com.torlaren.library.adapter.base.entity.MultiItemEntity;
import com.zallavo.im.model.zenravik.actionitem.AppItem;
import com.zallavo.im.model.zenravik.actionitem.BannerItem;
import com.zallavo.im.model.zenravik.actionitem.HeadEvent;
import com.zallavo.im.model.zenravik.actionitem.IFrameAction;
import com.zallavo.im.model.zenravik.actionitem.LongTextItem;
import com.zallavo.im.model.zenravik.actionitem.UIBannerAction;
import com.zallavo.im.model.zenravik.actionitem.UIBaseActionItem;
import com.zallavo.im.model.zenravik.actionitem.UICommonAppAction;
import com.zallavo.im.model.zenravik.actionitem.UIEmptyAction;
import com.zallavo.im.model.zenravik.actionitem.UIHeadAction;
import com.zallavo.im.model.zenravik.actionitem.UIImageAction;
import com.zallavo.im.model.zenravik.actionitem.UILineAction;
import com.zallavo.im.model.zenravik.actionitem.UILongTextAction;
import com.zallavo.im.model.zenravik.actionitem.UIShortTextAction;
import com.zallavo.im.model.zenravik.actionitem.UITimeLineAction;
import com.zallavo.im.model.zenravik.actionitem.UITitleAction;
import com.zallavo.im.model.zenravik.carditem.TabRowItem;
import com.zallavo.im.model.zenravik.data.CardForm;
import com.zallavo.im.model.zenravik.data.CardHead;
import com.zallavo.im.model.zenravik.data.DetailImage;
import com.zallavo.im.model.zenravik.data.DetailLongText;
import com.zallavo.im.model.zenravik.data.DetailShortText;
import com.zallavo.im.model.zenravik.data.PortalCard;
import com.zallavo.im.model.zenravik.data.PortalEvent;
import com.zallavo.im.model.zenravik.data.PortalTab;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.portal.provider.ActionUrls;
import f.r.j.q.card.action.CardType;
import f.r.j.q.card.action.FontSize;
import app.url.UrlUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ZenraVikDataUiDataUtil {

    /**
     * Every form becomes one BannerItem, and they are wrapped in a single banner action. The
     * result is therefore a one-element list even when cardForm is empty.
     */
    public static Collection<? extends UIBaseActionItem> createBanners(long appId, List<CardForm> cardForm, CardType cardType) {
        List<UIBaseActionItem> list = new ArrayList<>();
        List<BannerItem> bannerItems = new ArrayList<>();
        for (CardForm form : cardForm) {
            BannerItem bannerItem = new BannerItem(appId, form.getTotal(), form.getTitle(), form.getColor(), FontSize.fromValue(form.getSize()), form.getNotice(), form.getImages(), cardType);
            bannerItems.add(bannerItem);
        }
        UIBannerAction banners = new UIBannerAction(bannerItems);
        banners.setShowTopCircle(true);
        banners.setShowBottomCircle(true);
        list.add(banners);
        return list;
    }

    public static Collection<? extends UIBaseActionItem> createCommonApp(int columns, List<CardForm> forms) {
        List<UIBaseActionItem> list = new ArrayList<>();
        List<AppItem> appItems = new ArrayList<>();
        for (CardForm form : forms) {
            // The form's color string is parsed to a color value here, while the other fields pass
            // through unchanged.
            AppItem appItem = new AppItem(ActionUrls.companion.parseColor(form.getColor()), form.getApp_id(), form.getTitle(), form.getIcon_fid());
            appItems.add(appItem);
        }
        UICommonAppAction commonAppAction = new UICommonAppAction(appItems);
        commonAppAction.setColumns(columns);
        commonAppAction.setShowTopCircle(true);
        commonAppAction.setShowBottomCircle(true);
        list.add(commonAppAction);
        return list;
    }

    /**
     * For each form, the items are added in a fixed order: image, title, long texts, short texts,
     * then a divider line. Each helper may add nothing, so a form with no content still yields its
     * divider. The form's own URL is passed down as the fallback link for every item.
     */
    public static Collection<? extends UIBaseActionItem> createDefaultCard(long appId, List<CardForm> cardForm) {
        List<UIBaseActionItem> list = new ArrayList<>();
        for (int i = 0; i < cardForm.size(); i++) {
            CardForm form = cardForm.get(i);
            list.addAll(createImage(appId, cardForm.get(i).getImages(), form.getUrl(), cardForm.get(i)));
            list.addAll(createTitleTexts(appId, cardForm.get(i), form.getUrl()));     //文案
            list.addAll(createLongTexts(appId, cardForm.get(i).getLongTexts(), form.getUrl(), cardForm.get(i)));  //长文本
            list.addAll(createShortTexts(appId, cardForm.get(i).getSratio(), cardForm.get(i).getShortTexts(), form.getUrl(), cardForm.get(i)));  //短文本
            list.addAll(createLineItem()); //底部分割线
        }
        return list;
    }

    public static List<UIBaseActionItem> createEmptyView(String hint) {
        List<UIBaseActionItem> list = new ArrayList<>();
        list.add(new UIEmptyAction(hint));
        return list;
    }

    /**
     * Unlike the other builders, this returns null rather than an empty list when events is null.
     * Each event is tagged with the card id.
     */
    public static List<HeadEvent> createHeadEvent(long appId, List<PortalEvent> events, String cardId) {
        if (events == null) {
            return null;
        }
        List<HeadEvent> list = new ArrayList<>();
        for (int i = 0; i < events.size(); i++) {
            HeadEvent event = new HeadEvent(appId, events.get(i), cardId);
            list.add(event);
        }
        return list;
    }

    /**
     * Only the first form's URL is used, so forms must be non-empty; transformCardForm2Ui checks
     * this before calling. The app id is appended as a query parameter, and the URL is then passed
     * through the auth service. For example, appId 7 adds appId=7 before that step.
     */
    public static IFrameAction createIFrameAction(List<CardForm> forms, long appId) {
        String preUrl = forms.get(0).getUrl();
        String url = UrlUtils.addQueryParam(preUrl, "appId", appId + "");
        IFrameAction iFrameAction = new IFrameAction(KKClient.getService(AuthService.class).preProcessUrl(url));
        iFrameAction.setShowTopCircle(false);
        iFrameAction.setShowBottomCircle(false);
        return iFrameAction;
    }

    public static List<? extends UIBaseActionItem> createImage(long appId, DetailImage detailImage, String url, CardForm form) {
        List<UIBaseActionItem> list = new ArrayList<>();
        if (detailImage != null) {
            UIImageAction iImageAction;
            // The image links to its own URL when it has one, and otherwise to the URL handed in
            // by the caller.
            iImageAction = new UIImageAction(appId, detailImage.getSrc(), TextUtils.isEmpty(detailImage.getUrl()) ? url : detailImage.getUrl(), form.getClick_to_delete(),
                    form.getCard_msg_id(), form.getSrv_msg_id());
            list.add(iImageAction);
        }
        return list;
    }

    public static Collection<? extends UIBaseActionItem> createLineItem() {
        List<UIBaseActionItem> list = new ArrayList<>();
        list.add(new UILineAction());
        return list;
    }

    public static List<? extends UIBaseActionItem> createLongTexts(long appId, List<DetailLongText> longTexts, String url, CardForm form) {
        List<UIBaseActionItem> list = new ArrayList<>();
        if (longTexts == null) {
            return list;
        }
        // Entries whose text is null or empty are skipped, so the list can be shorter than
        // longTexts.
        for (DetailLongText longText : longTexts) {
            if (!TextUtils.isEmpty(longText.getText())) {
                UILongTextAction action = new UILongTextAction(new LongTextItem(appId, longText, url), form.getClick_to_delete(), form.getCard_msg_id(), form.getSrv_msg_id());
                list.add(action);
            }
        }
        return list;
    }

    public static List<? extends UIBaseActionItem> createShortTexts(long appId, String ratio, List<DetailShortText> shortTexts, String url, CardForm form) {
        List<UIBaseActionItem> list = new ArrayList<>();
        if (shortTexts == null) {
            return list;
        }
        // Short texts are laid out two per row. With 5 texts, i takes 0, 2 and 4, giving the pairs
        // (0,1), (2,3) and (4,null).
        for (int i = 0, size = shortTexts.size(); i < size; i += 2) {
            UIShortTextAction action;
            action = new UIShortTextAction(appId, ratio, shortTexts.get(i), (i + 1 < size ? shortTexts.get(i + 1) : null), url, form.getClick_to_delete(), form.getCard_msg_id(), form.getSrv_msg_id());
            list.add(action);
        }
        return list;
    }

    public static List<? extends UIBaseActionItem> createTimeLines(long appId, List<CardForm> cardForms) {
        List<UIBaseActionItem> list = new ArrayList<>();
        for (CardForm form : cardForms) {
            List<DetailLongText> longTexts = form.getLongTexts();
            List<DetailShortText> shortTexts = form.getShortTexts();
            DetailShortText text1, text2;
            // A form with neither list is dropped entirely, including its divider.
            if (longTexts == null && shortTexts == null) {
                continue;
            }
            // Only the first two short texts and the first long text feed a timeline entry; any
            // further entries are ignored. With empty lists, both sides become null instead of
            // failing.
            if (shortTexts != null && shortTexts.size() > 0) {
                text1 = shortTexts.get(0);
                text2 = shortTexts.size() > 1 ? shortTexts.get(1) : null;
            } else {
                text1 = null;
                text2 = null;
            }
            LongTextItem longTextItem = null;
            if (longTexts != null && longTexts.size() > 0) {
                longTextItem = new LongTextItem(appId, longTexts.get(0), form.getUrl());
            }
            // The short-text pair is wrapped in its own UIShortTextAction. The form's
            // click-to-delete and message ids are given to both that action and the timeline
            // action.
            UITimeLineAction timeLineAction = new UITimeLineAction(new UIShortTextAction(appId, form.getSratio(), text1, text2, form.getUrl(), form.getClick_to_delete(), form.getCard_msg_id(), form.getSrv_msg_id()), longTextItem, form.getClick_to_delete(), form.getCard_msg_id(), form.getSrv_msg_id());
            list.add(timeLineAction);
            list.addAll(createLineItem());
        }

        return list;
    }

    /**
     * Nothing is added when the title is blank. The link prefers form.getUrl() and falls back to
     * url; from createDefaultCard, both are the form's URL.
     */
    public static List<? extends UIBaseActionItem> createTitleTexts(long appId, CardForm form, String url) {
        List<UIBaseActionItem> list = new ArrayList<>();
        if (!TextUtils.isEmpty(form.getTitle())) {
            UITitleAction action;
            action = new UITitleAction(appId, form.getTotal(), form.getTitle(), form.getColor(),
                    FontSize.fromValue(form.getSize()), form.getNotice(), TextUtils.isEmpty(form.getUrl()) ? url : form.getUrl(), form.getClick_to_delete(), form.getCard_msg_id(), form.getSrv_msg_id());
            list.add(action);
        }
        return list;
    }

    public static List<UIBaseActionItem> transformCardForm2Ui(PortalCard card) {
        CardHead cardHead = card.getCardHead();
        // The head item, if any, is built first so that it sits above the body items.
        List<UIBaseActionItem> list = transformCardHead2Ui(card.getAppid(), cardHead, card.getIcon_fid(), card.getId());
        List<CardForm> cardForm = card.getCardActions();
        CardType type = card.getCardType();
        String hint = card.getHint();
        long appid = card.getAppid();

        // A null or empty form list skips the type switch and shows the hint in an empty view.
        if (cardForm != null && cardForm.size() > 0) {
            switch (type) {
                case iframe_card:
                    list.add(createIFrameAction(cardForm, appid));
                    break;
                case banner_card:
                case short_banner_card:
                case special_banner_card:
                    // Banner card types drop the head item, so the list holds only the banner
                    // action.
                    list.clear();
                    list.addAll(createBanners(appid, cardForm, type));
                    break;
                case timeline_card:
                    list.addAll(createTimeLines(appid, cardForm));
                    break;
                case common_app_card:
                    list.addAll(createCommonApp(card.getColumns(), cardForm));
                    break;
                default:
                    list.addAll(createDefaultCard(appid, cardForm));
            }

        } else {
            list.addAll(createEmptyView(hint));
        }
        // The list can still be empty here, for example when there is no head and every timeline
        // form was skipped, so the guard avoids indexing -1. Only the final item gets a bottom
        // circle; any earlier settings are left as they were.
        if (list.size() > 0)
            list.get(list.size() - 1).setShowBottomCircle(true);
        return list;
    }

    public static List<UIBaseActionItem> transformCardHead2Ui(long appId, CardHead cardHead, String icon_fid, String cardId) {
        List<UIBaseActionItem> list = new ArrayList<>();
        if (cardHead != null) {
            // Head events are built with createHeadEvent, so a null event list reaches the head as
            // null.
            UIHeadAction head = new UIHeadAction(cardHead.getText(),
                    cardHead.gettColor(), cardHead.getbColor(), FontSize.fromValue(cardHead.getFontSize()), createHeadEvent(appId, cardHead.getEvents(), cardId));
            // The head shows the top circle and the hole but no divider; banner cards drop it
            // later anyway.
            head.setShowDivider(false);
            head.setShowHole(true);
            head.setShowTopCircle(true);
            head.setAppId(appId);
            head.setIcon_fid(icon_fid);
            list.add(head);
        }
        return list;
    }

    /**
     * Card items are concatenated in input order with no separators between cards. A null data
     * list is not handled here.
     */
    public static List<MultiItemEntity> transformData2Ui(List<PortalCard> data) {
        List<MultiItemEntity> list = new ArrayList<>();
        for (PortalCard card : data) {
            list.addAll(transformCardForm2Ui(card));
        }
        return list;
    }

    public static List<TabRowItem> transformTabData2Ui(List<PortalTab> data) {
        List<TabRowItem> list = new ArrayList<>();
        if (data != null) {
            // i advances by three, and each row takes up to three tabs. For example, 7 tabs give
            // the rows [0,1,2], [3,4,5] and [6]. A null list gives no rows.
            for (int i = 0; i < data.size(); i += 3) {
                TabRowItem rowItem = new TabRowItem();
                rowItem.getTabs().add(data.get(i));
                if (i + 1 < data.size())
                    rowItem.getTabs().add(data.get(i + 1));
                if (i + 2 < data.size())
                    rowItem.getTabs().add(data.get(i + 2));
                list.add(rowItem);
            }
        }
        return list;
    }
}
