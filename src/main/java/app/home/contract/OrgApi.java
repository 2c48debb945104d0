/*
 * Organization data contract: loading, searching, deleting and moving orgs, plus fetching or
 * deleting recent contacts, run asynchronously through ApiCallback. The org, parent OU and recent
 * contact lists are read synchronously. Only moveOrg types its callback as JsonObject; the other
 * calls use a raw ApiCallback.
 */
package app.home.contract;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;

public interface OrgApi {

    void loadOrgTree(ApiCallback callback);

    List<Map<String, String>> getOrgList();

    void searchOrg(String keyword, ApiCallback callback);

    void deleteOrg(int startOU, ApiCallback callback);

    void moveOrg(int startOU, Map<String, String> orgData, ApiCallback<JsonObject> callback);

    List<Map<String, String>> getParentOUList();

    void requestRecentContacts(ApiCallback callback);

    List<Map<String, String>> getRecentContacts();

    void deleteRecentContact(int position, ApiCallback callback);
}
