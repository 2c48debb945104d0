package lib.common.app.view.main.contact.book.newcontact;

import com.google.gson.JsonObject;

import lib.common.app.view.main.contact.book.commoncontact.ContactListModel;
import app.net.api.ApiCallback;

/**
 * The address book page's contacts: the user's common contacts, all in one request (no paging),
 * from the same star list as the common contacts page; getContacts holds the last answer's.
 */
public class NewContactModel extends ContactListModel {

    public void requestContacts(ApiCallback<JsonObject> callback) {
        requestContacts("", "", callback);
    }
}
