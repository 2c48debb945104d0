package app.lib.mqtt;

/**
 * 一次订阅或投递的结果：消息编号和相关主题。
 */
public class MqttToken {
    private final int messageId;
    private final String[] topics;

    public MqttToken(int messageId, String[] topics) {
        this.messageId = messageId;
        this.topics = topics;
    }

    public int getMessageId() {
        return messageId;
    }

    public String[] getTopics() {
        return topics;
    }
}
