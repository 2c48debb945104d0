package app.chat.view;

import com.zallavo.sdk.api.EConvType;

/**
 * The scan result page (QrResultActivity), as InviteLinkPresenter drives it: a title or subtitle
 * text, a link to open, the conversation to enter after joining a group, an error, and close.
 */
public interface ConversationView {
    void setTitle2(String title);

    void setSubtitle(String url);

    void setHint(String url);

    void setConvType(long id, EConvType type);

    void showMessage(int messageId, String error);

    void close();
}
