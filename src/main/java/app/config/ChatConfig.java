package app.config;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.zallavo.sdk.api.EConvType;

import lib.sdk.launch.PluginLaunchHook;

/**
 * How the IM module's chat is set up by the app that hosts it: which conversation types the
 * conversation list and the unread count take in, whether system conversations count only from the
 * whitelisted senders, whether chat is on, and the host's launch hook that takes over opening links.
 * The host builds it once at start (the ccim plugin's ApplicationLogic) and hands it to the chat
 * kit, which keeps it in instance. The chat code asks for the hook under the role it plays (url
 * interceptor, choose and file-choose handlers, user detail delegate, watermark); each is the host's
 * launch hook seen through that role, or null when the host set none, so the chat kit's own page runs.
 */
public class ChatConfig {

    public static volatile ChatConfig instance;

    public final Application application;
    public final EConvType[] convTypes;
    public final boolean enabled;
    public final boolean systemWhitelistEnabled;
    public final PluginLaunchHook interruptLaunch;
    public final boolean circleAvatar;
    public final ForwardHandler forwardHandler;
    public final InviteOptions inviteOptions;
    public final ChatSession chatSession;

    public ChatConfig(Builder builder) {
        this.application = builder.application;
        this.convTypes = builder.convTypes;
        this.enabled = builder.enabled;
        this.systemWhitelistEnabled = builder.systemWhitelistEnabled;
        this.interruptLaunch = builder.interruptLaunch;
        this.circleAvatar = builder.circleAvatar;
        this.forwardHandler = builder.forwardHandler;
        this.inviteOptions = builder.inviteOptions;
        this.chatSession = builder.chatSession;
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

    /** The notice badges drop system messages of senders off the whitelist under the same setting. */
    public boolean isSystemMsgFiltered() {
        return systemWhitelistEnabled;
    }

    public boolean isCircleAvatar() {
        return circleAvatar;
    }

    /** Opens web links before the chat kit's own page does (handleUrl); null when the host set no hook. */
    public PluginLaunchHook getHandler() {
        return interruptLaunch;
    }

    /** The same hook, as the message cards' link buttons ask for it. */
    public PluginLaunchHook getUrlHandler() {
        return interruptLaunch;
    }

    /** Links that the host's hook opens itself are not opened by the chat kit's browser. */
    public UrlInterceptor getUrlInterceptor() {
        final PluginLaunchHook hook = interruptLaunch;
        return hook == null ? null : new UrlInterceptor() {
            @Override
            public boolean intercept(Context context, String url) {
                return hook.handleUrl(context, url);
            }
        };
    }

    /** The host's member picker in place of the chat kit's choose page. */
    public ChooseHandler getChooseHandler() {
        final PluginLaunchHook hook = interruptLaunch;
        return hook == null ? null : new ChooseHandler() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void startChoose(Context context, Object command, Object options) {
                hook.chooseMembers(context, command, options);
            }
        };
    }

    /** The host's file picker in place of the chat kit's file chooser. */
    public FileChooseHandler getFileChooseHandler() {
        final PluginLaunchHook hook = interruptLaunch;
        return hook == null ? null : new FileChooseHandler() {
            @Override
            public boolean isAvailable() {
                return true;
            }

            @Override
            public void launch(Context context, Object config) {
                hook.chooseFile(context, config);
            }
        };
    }

    /** The host's contact page in place of the chat kit's user detail page. */
    public UserDetailDelegate getUserDetailDelegate() {
        final PluginLaunchHook hook = interruptLaunch;
        return hook == null ? null : new UserDetailDelegate() {
            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public void openUserDetail(Context context, long uid) {
                hook.openContactDetail(context, uid);
            }
        };
    }

    /** The chat background watermark of the host (null from the hook: no watermark). */
    public WaterMarkConfig getWaterMarkConfig() {
        final PluginLaunchHook hook = interruptLaunch;
        return hook == null ? null : new WaterMarkConfig() {
            @Override
            public boolean isCustomWaterMark() {
                return true;
            }

            @Override
            public Drawable getWaterMarkDrawable(Context context) {
                return hook.getWatermark(context);
            }
        };
    }

    /** Whether a forward picker stays open after sending; null: it closes. */
    public ForwardHandler getForwardHandler() {
        return forwardHandler;
    }

    /** Whether the group invite picker stays open after an invite; null: it closes. */
    public InviteOptions getInviteOptions() {
        return inviteOptions;
    }

    /** The host's running chat session, if it embeds one; null when there is none. */
    public ChatSession getChatSession() {
        return chatSession;
    }

    public ChatSession getSession() {
        return chatSession;
    }

    public interface UrlInterceptor {
        boolean intercept(Context context, String url);
    }

    public interface ChooseHandler {
        boolean isEnabled();

        void startChoose(Context context, Object command, Object options);
    }

    public interface FileChooseHandler {
        boolean isAvailable();

        void launch(Context context, Object config);
    }

    public interface UserDetailDelegate {
        boolean isEnabled();

        void openUserDetail(Context context, long uid);
    }

    public interface WaterMarkConfig {
        boolean isCustomWaterMark();

        Drawable getWaterMarkDrawable(Context context);
    }

    public interface ForwardHandler {
        boolean keepPageOpen();
    }

    public interface InviteOptions {
        boolean isKeepOpen();
    }

    public interface ChatSession {
        boolean isSessionActive();
    }

    public static class Builder {
        public Application application;
        // Single and group chats, as the ccim plugin sets them.
        public EConvType[] convTypes = {EConvType.ECONV_TYPE_SINGLE, EConvType.ECONV_TYPE_GROUP};
        public boolean enabled = true;
        public boolean systemWhitelistEnabled;
        public PluginLaunchHook interruptLaunch;
        public boolean circleAvatar;
        public ForwardHandler forwardHandler;
        public InviteOptions inviteOptions;
        public ChatSession chatSession;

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

        public Builder setCircleAvatar(boolean circleAvatar) {
            this.circleAvatar = circleAvatar;
            return this;
        }

        public Builder setForwardHandler(ForwardHandler forwardHandler) {
            this.forwardHandler = forwardHandler;
            return this;
        }

        public Builder setInviteOptions(InviteOptions inviteOptions) {
            this.inviteOptions = inviteOptions;
            return this;
        }

        public Builder setChatSession(ChatSession chatSession) {
            this.chatSession = chatSession;
            return this;
        }

        public ChatConfig build() {
            return new ChatConfig(this);
        }
    }
}
