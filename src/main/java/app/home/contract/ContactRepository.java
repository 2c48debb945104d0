/*
 * Contact data contract that mixes asynchronous loads, searches, adds, selections, refreshes and
 * updates, reported through a raw ApiCallback, with synchronous getters for the contact, group
 * member and selected lists. deleteContact takes no callback, so its caller gets no completion
 * signal through this interface.
 */
package app.home.contract;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;

public interface ContactRepository {

    void loadContacts(String key, ApiCallback callback);

    List<Map<String, String>> getContactList();

    void loadAllContacts(ApiCallback callback);

    void searchContacts(String keyword, ApiCallback callback);

    void addContact(String phone, String status, ApiCallback callback);

    void selectContact(String status, ApiCallback callback);

    void refreshContacts(ApiCallback callback);

    void deleteContact(String status);

    void updateContact(String phone, String email, ApiCallback callback);

    List<List<Map<String, String>>> getPublicGroupMemberList();

    List<List<Map<String, String>>> getGroupMembers();

    List<Map<String, String>> getSelectedContacts();
}
