package app.config;

import android.app.Application;

import com.zallavo.sdk.api.EConvType;

import lib.sdk.launch.PluginLaunchHook;

/**
 * How the IM module's chat is set up by the app that hosts it: which conversation types the
 * conversation list and the unread count take in, whether system conversations count only from the
 * whitelisted senders, whether chat is on, and the host's launch hook that takes over opening links.
 * The host builds it once at start (the ccim plugin's ApplicationLogic) and hands it to the chat
 * kit, which keeps it in instance.
 */
public class ChatConfig {

    public static volatile ChatConfig instance;

    public final Application application;
    public final EConvType[] convTypes;
    public final boolean enabled;
    public final boolean systemWhitelistEnabled;
    public final PluginLaunchHook interruptLaunch;

    public ChatConfig(Builder builder) {
        this.application = builder.application;
        this.convTypes = builder.convTypes;
        this.enabled = builder.enabled;
        this.systemWhitelistEnabled = builder.systemWhitelistEnabled;
        this.interruptLaunch = builder.interruptLaunch;
    }

    /** The host's configuration; before the host has set one, the defaults of the builder. */
    public static ChatConfig getInstance() {
        ChatConfig config = instance;
        if (config == null) {
            config = builder().build();
            instance = config;
        }
        return config;
    }

    public static Builder builder() {
        return new Builder();
    }

    public EConvType[] getConvTypes() {
        return convTypes;
    }

    public boolean isSystemWhitelistEnabled() {
        return systemWhitelistEnabled;
    }

    /** Opens web links before the chat kit's own page does (handleUrl); null when the host set no hook. */
    public PluginLaunchHook getHandler() {
        return interruptLaunch;
    }

    /** The same hook, as the message cards' link buttons ask for it. */
    public PluginLaunchHook getUrlHandler() {
        return interruptLaunch;
    }

    public static class Builder {
        public Application application;
        // Single and group chats, as the ccim plugin sets them.
        public EConvType[] convTypes = {EConvType.ECONV_TYPE_SINGLE, EConvType.ECONV_TYPE_GROUP};
        public boolean enabled = true;
        public boolean systemWhitelistEnabled;
        public PluginLaunchHook interruptLaunch;

        public Builder setApplication(Application application) {
            this.application = application;
            return this;
        }

        public Builder setConvTypes(EConvType[] convTypes) {
            this.convTypes = convTypes;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setSystemWhitelistEnabled(boolean systemWhitelistEnabled) {
            this.systemWhitelistEnabled = systemWhitelistEnabled;
            return this;
        }

        public Builder setInterruptLaunch(PluginLaunchHook interruptLaunch) {
            this.interruptLaunch = interruptLaunch;
            return this;
        }

        public ChatConfig build() {
            return new ChatConfig(this);
        }
    }
}
