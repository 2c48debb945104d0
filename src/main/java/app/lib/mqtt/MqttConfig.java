package app.lib.mqtt;

/**
 * MQTT 连接参数：服务器地址、客户端 id（含当前用户的 userguid）、订阅的主题。
 */
public class MqttConfig {
    private final String serverUri;
    private final String clientId;
    private final String[] topics;
    private int qos = 1;
    private int keepAliveSeconds = 60;

    public MqttConfig(String serverUri, String clientId, String... topics) {
        this.serverUri = serverUri;
        this.clientId = clientId;
        this.topics = topics;
    }

    public String getServerUri() {
        return serverUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String[] getTopics() {
        return topics;
    }

    public int getQos() {
        return qos;
    }

    public int getKeepAliveSeconds() {
        return keepAliveSeconds;
    }
}
