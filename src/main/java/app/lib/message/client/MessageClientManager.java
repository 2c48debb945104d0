package app.lib.message.client;

import android.text.TextUtils;

import com.quaralia.message.service.MessageMqttService;
import com.quaralia.platform.service.providers.ICommonInfoProvider;

import app.common.AppContext;
import app.lib.mqtt.MqttConfig;
import app.provider.ServiceLocator;

/**
 * 通用消息通道：启动参数下发的渠道 id 和 MQTT 地址（消息接口地址由消息接口自己读取）。已登录时据此建立 MQTT 配置
 * （客户端 id 和订阅主题都含当前用户的 userguid）并启动 MessageMqttService 接收消息。
 */
public final class MessageClientManager {
    private static final MessageClientManager INSTANCE = new MessageClientManager();

    private volatile MqttConfig mqttConfig;
    private volatile ClientInfo clientInfo = new ClientInfo("", "", "");

    /** The channel the start parameters gave: its id, message REST URL and MQTT address. */
    public static final class ClientInfo {
        public final String channelid;
        public final String resturl;
        public final String mqtturi;

        public ClientInfo(String channelid, String resturl, String mqtturi) {
            this.channelid = channelid;
            this.resturl = resturl;
            this.mqtturi = mqtturi;
        }
    }

    private MessageClientManager() {
    }

    public static MessageClientManager getInstance() {
        return INSTANCE;
    }

    public void setConfig(String channelId, String restUrl, String mqttUri) {
        clientInfo = new ClientInfo(channelId, restUrl, mqttUri);
        ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        String userguid = infoProvider.isLogin() ? infoProvider.getUserInfo().optString("userguid") : "";
        if (TextUtils.isEmpty(mqttUri) || TextUtils.isEmpty(userguid)) {
            return;
        }
        String clientId = channelId + "_" + userguid + "_android";
        setMqttConfig(new MqttConfig(mqttUri, clientId, "topic-common-message-" + channelId + "-" + userguid));
        MessageMqttService.start2(AppContext.getApplication());
    }

    /**
     * The channel of the cached start params (cacheStartParams hands over only params that changed), started
     * again when signed in.
     */
    public void start() {
        ICommonInfoProvider infoProvider = ServiceLocator.getService(ICommonInfoProvider.class);
        setConfig(infoProvider.getAppStringValue("message-channel-id"), infoProvider.getAppStringValue("message-rest-url"),
                infoProvider.getAppStringValue("message-mqtt-uri"));
    }

    public ClientInfo getClientInfo() {
        return clientInfo;
    }

    public MqttConfig getMqttConfig() {
        return mqttConfig;
    }

    public void setMqttConfig(MqttConfig mqttConfig) {
        this.mqttConfig = mqttConfig;
    }
}
