/*
 * Holds one receiver's contact type, numeric id and display text. The display text is used only in
 * the dialog's name summary. Both constructors leave the text non-null, defaulting to the empty
 * string.
 */
package app.miniapp;

import app.chat.model.ContactType;

public class ReceiverItem  {
    public ContactType user;
    public long userId;
    public String text = "";

    public ReceiverItem(ContactType user, long userId) {
        this.user = user;
        this.userId = userId;
    }

    public ContactType getUser() {
        return user;
    }

    public String getText() {
        return text;
    }

    public long getUserId() {
        return userId;
    }

    public ReceiverItem(ContactType user, long userId, String text) {
        this.user = user;
        this.userId = userId;
        this.text = text;
        // A null argument is turned into an empty string so the summary builder never appends
        // "null".
        if (this.text == null) {
            this.text = "";
        }
    }
}
