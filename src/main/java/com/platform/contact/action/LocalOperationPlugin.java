package com.platform.contact.action;

import android.content.Context;

import com.app.plugin.BasePlugin;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

import app.common.PreferenceStore;
import app.net.api.ApiCallback;

/**
 * "contact.provider.localOperation": keeps the recent contacts on the device, newest first, one per
 * userguid: getRecentContacts ("infolist"), addRecentContact (the person's fields), deleteRecentContact
 * (userguid); searchContactsWithKeyword finds people of the synced organisation (ContactProvider's
 * synOrganization) whose name or phone number holds the keyword, a page of them ("infolist").
 */
public class LocalOperationPlugin extends BasePlugin {

    public static final String RECENT_CONTACTS = "contact_recent_contacts";
    public static final String ORGANIZATION_USERS = "contact_organization_users";

    public static void saveOrganization(JsonArray users) {
        PreferenceStore.putString(ORGANIZATION_USERS, users.toString());
    }

    @Override
    public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
        String method = params.get("method");
        if ("searchContactsWithKeyword".equalsIgnoreCase(method)) {
            searchOrganization(params, callback);
            return;
        }
        JsonArray recent = PreferenceStore.getString(RECENT_CONTACTS).isEmpty() ? new JsonArray()
                : JsonParser.parseString(PreferenceStore.getString(RECENT_CONTACTS)).getAsJsonArray();
        if ("addRecentContact".equalsIgnoreCase(method) || "deleteRecentContact".equalsIgnoreCase(method)) {
            JsonArray kept = new JsonArray();
            if ("addRecentContact".equalsIgnoreCase(method)) {
                JsonObject person = new JsonObject();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!"method".equals(entry.getKey())) {
                        person.addProperty(entry.getKey(), entry.getValue());
                    }
                }
                kept.add(person);
            }
            for (JsonElement item : recent) {
                if (!String.valueOf(params.get("userguid")).equals(item.getAsJsonObject().has("userguid") ? item.getAsJsonObject().get("userguid").getAsString() : null)) {
                    kept.add(item);
                }
            }
            PreferenceStore.putString(RECENT_CONTACTS, kept.toString());
            recent = kept;
        } else if (!"getRecentContacts".equalsIgnoreCase(method)) {
            dataError(callback);
            return;
        }
        if (callback != null) {
            JsonObject data = new JsonObject();
            data.add("infolist", recent);
            callback.onResponse(data);
        }
    }

    private static void searchOrganization(Map<String, String> params, ApiCallback<JsonObject> callback) {
        String keyword = String.valueOf(params.get("keyword"));
        String stored = PreferenceStore.getString(ORGANIZATION_USERS);
        JsonArray found = new JsonArray();
        for (JsonElement item : stored.isEmpty() ? new JsonArray() : JsonParser.parseString(stored).getAsJsonArray()) {
            for (String field : new String[]{"displayname", "mobile", "telephone"}) {
                JsonElement value = item.getAsJsonObject().get(field);
                if (value != null && value.isJsonPrimitive() && !keyword.isEmpty() && value.getAsString().contains(keyword)) {
                    found.add(item);
                    break;
                }
            }
        }
        int pageSize = parse(params.get("pagesize"), found.size());
        int from = (Math.max(parse(params.get("currentpageindex"), 1), 1) - 1) * pageSize;
        JsonArray page = new JsonArray();
        for (int i = from; i < found.size() && i < from + pageSize; i++) {
            page.add(found.get(i));
        }
        if (callback != null) {
            JsonObject data = new JsonObject();
            data.add("infolist", page);
            callback.onResponse(data);
        }
    }

    private static int parse(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
