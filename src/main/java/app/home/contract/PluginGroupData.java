/*
 * Plugin group data contract that returns recent, group, favorite and member lists synchronously,
 * with members held as lists of lists. setPluginEnabled is the only asynchronous call and reports
 * through ApiCallback.
 */
package app.home.contract;

import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;

public interface PluginGroupData {
    List<Map<String, String>> getRecentList();

    List<Map<String, String>> getGroupList();

    List<List<Map<String, String>>> getMemberList();

    List<List<Map<String, String>>> getPublicGroupMemberList();

    void setPluginEnabled(boolean enabled, ApiCallback apiCallback);

    String getPluginName();

    List<Map<String, String>> getFavoriteList();
}
