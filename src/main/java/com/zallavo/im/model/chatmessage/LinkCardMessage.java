/*
 * Wraps a link-card chat message, built through the message factory or from an existing IMMessage.
 * It supplies "[link]"-prefixed summary and reference text. It also binds the card's title,
 * description and icon into a LinkCardViewHolder. A tap opens the card's URL in JsWebActivity and
 * a long press opens the message menu.
 */
package com.zallavo.im.model.chatmessage;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.quaralia.ccim.R;
import com.zallavo.im.jsapi.browser.JsWebActivity;
import com.zallavo.sdk.api.EConvType;
import com.zallavo.sdk.wrapper.msg.model.IMMessage;
import com.zallavo.sdk.wrapper.msg.model.KKIMMessageFactory;
import com.zallavo.sdk.wrapper.msg.model.element.KKLinkCardElement;

import app.chat.message.BaseMessageViewHolder;
import app.chat.message.LinkCardViewHolder;
import app.common.density.DensityUtil;

public class LinkCardMessage extends Message {
    public LinkCardMessage(EConvType eConvType, long destId, String iconUrl, String title, String content, String url, boolean isuuid) {
        // All card fields and the isuuid flag are passed straight to the factory.
        this.message = KKIMMessageFactory.createLinkCardMsg(eConvType, destId, iconUrl, title, content, url, isuuid);
    }

    public LinkCardMessage(EConvType eConvType, long destId, String iconUrl) {
        // Card with only an icon: title, content and URL are empty strings and isuuid is true.
        this.message = KKIMMessageFactory.createLinkCardMsg(eConvType, destId, iconUrl, "", "", "", true);
    }

    public LinkCardMessage(IMMessage content) {
        this.message = content;
    }

    @Override
    public int getMaxWidth(boolean isRight) {
        // Cards are 8dp wider than the base maximum bubble width for their side.
        if (isRight) {
            return Message.getMaxRightWidth() + DensityUtil.dpToPx(8);
        }
        return Message.getMaxLeftWidth() + DensityUtil.dpToPx(8);
    }

    @Override
    public String getReferenceInfo(Context context) {
        // Prefixes the inherited reference text with the bracketed localized "link" label.
        return "[" + context.getString(R.string.link) + "]" + super.getReferenceInfo(context);
    }

    @Override
    public boolean canStore() {
        // Unlike image messages, link cards are storable regardless of lock or send state.
        return true;
    }

    @Override
    public String getSummary(Context context) {
        // Uses the message content text, not the card's title or URL, after the label.
        return "[" + context.getString(R.string.link) + "]" + getContent(context);
    }

    @Override
    public void showMessage(IChatMsgDelegate msgApi, BaseMessageViewHolder msgHolder) {
        showBaseMsg(msgHolder, msgApi);
        LinkCardViewHolder viewHolder = (LinkCardViewHolder) msgHolder;


        KKLinkCardElement data = (KKLinkCardElement) (message.getFirstElement());
        String title = data.getTitle();
        // Missing fields fall back: an empty title shows the generic "webpage" string, and empty
        // content shows the URL. Example: a card with no title and no description shows the
        // webpage label over its URL.
        if (TextUtils.isEmpty(title)) {
            title = msgApi.getContext().getResources().getString(R.string.webpage);
        }
        String content = data.getContent();
        if (TextUtils.isEmpty(content)) {
            content = data.getUrl();
        }
        // The root width is fixed to the maximum width, so cards do not shrink to fit short text.
        viewHolder.msgRootLayout.getLayoutParams().width = getMaxWidth(isRight());
        viewHolder.titleText.setText(title);
        viewHolder.descText.setVisibility(View.VISIBLE);
        viewHolder.descText.setText(content);
        // The placeholder is set before the URI so it shows while the icon loads or when there is
        // none.
        viewHolder.iconView.getHierarchy().setPlaceholderImage(msgApi.getContext().getResources().getDrawable(R.drawable.icon_link));
        if (!TextUtils.isEmpty(data.getIconUrl())) {
            viewHolder.iconView.setImageURI(data.getIconUrl());
        } else {
            // The cast picks the String overload, since a bare null would be ambiguous between
            // setImageURI overloads. Passing null clears any icon left from an earlier bind.
            viewHolder.iconView.setImageURI((String) null);
        }

        viewHolder.msgRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the raw title, which may be empty, not the fallback title shown on the
                // card.
                JsWebActivity.Customlaunch(msgApi.getContext(), data.getTitle(), data.getUrl());
            }
        });
        viewHolder.msgRootLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showMsgLongClickDialog(msgApi, msgHolder);
                return true;
            }
        });
    }
}
