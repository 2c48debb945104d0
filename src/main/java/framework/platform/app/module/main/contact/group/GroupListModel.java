package framework.platform.app.module.main.contact.group;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;
import common.platform.app.feature.main.contact.group.ContactGroupApi;

/** The user's contact groups (ContactGroupApi's list) under the names the person detail page calls. */
public class GroupListModel extends ContactGroupApi {

    public GroupListModel() {
        super(null);
    }

    public void requestGroupList(String type, ApiCallback<JsonObject> callback) {
        load(type, callback);
    }

    public List<Map<String, String>> getGroupList() {
        return getGroups();
    }
}
