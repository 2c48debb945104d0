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
 * (userguid).
 */
public class LocalOperationPlugin extends BasePlugin {

    public static final String RECENT_CONTACTS = "contact_recent_contacts";

    @Override
    public void invoke(Context context, Map<String, String> params, ApiCallback<JsonObject> callback) {
        String method = params.get("method");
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
}
