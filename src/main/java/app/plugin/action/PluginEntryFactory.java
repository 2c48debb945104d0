/*
 * Builds PluginEntry instances, either from a server plugin description or from a name and a local
 * listener, and adds the list of bot ids the plugin is tied to. create turns the item's useScope
 * JSON into scope flags and picks the click action from the item's type.
 */
package app.plugin.action;

import com.google.gson.JsonObject;
import com.zallavo.im.net.http.response.plugin.ImPluginResponse;

import java.util.List;

public class PluginEntryFactory extends PluginEntry {

    public List<Long> getBots() {
        return bots;
    }

    public void setBots(List<Long> bots) {
        this.bots = bots;
    }

    public List<Long> bots;

    public PluginEntryFactory() {
    }

    /**
     * A flag counts only when its key is present and equals 1; for {"group":1,"bot":1} scope
     * becomes 4 | 8 = 12. With no useScope object the default scope 6 stays and bots is left null.
     */
    public static PluginEntryFactory create(int entrance, ImPluginResponse.PluginItem pluginItem) {
        PluginEntryFactory entry = new PluginEntryFactory();
        entry.setName(pluginItem.getName());
        entry.setIconId(pluginItem.getIconId());
        JsonObject useScope = pluginItem.getUseScope();
        entry.setId(pluginItem.getId());
        if (useScope != null) {
            int scope = 0;
            if (useScope.has("group") && useScope.get("group").getAsInt() == 1) {
                scope |= PluginEntry.SCOPE_GROUP;
            }
            if (useScope.has("single") && useScope.get("single").getAsInt() == 1) {
                scope |= PluginEntry.SCOPE_SINGLE;
            }
            if (useScope.has("bot") && useScope.get("bot").getAsInt() == 1) {
                scope |= PluginEntry.SCOPE_BOT;
            }
            entry.setScope(scope);
            entry.setBots(pluginItem.getBots());
        }
        entry.setEntrance(entrance);
        // Type 1 opens a web page and type 2 calls a webhook; any other type leaves action null.
        if (pluginItem.getType() == 1) {
            entry.setAction(new WebPageAction(entry.getName(), pluginItem.getWebUrl(), pluginItem.getEncrypt(), pluginItem.getEncryptPublicKey()));
        } else if (pluginItem.getType() == 2) {
            entry.setAction(new WebhookAction(pluginItem.getId(), pluginItem.getEncrypt(), pluginItem.getEncryptPublicKey()));
        }
        return entry;
    }

    /**
     * Local entries reuse the name as their id, so two entries with the same name share an id.
     */
    public PluginEntryFactory(String name, ActionListener action) {
        setName(name);
        setAction(action);
        setId(name);
    }

    public PluginEntryFactory(String name, String iconId, ActionListener action) {
        setName(name);
        setIconId(iconId);
        setAction(action);
        setId(name);
    }

}
