package app.lib.mqtt;

import org.eclipse.paho.client.mqttv3.MqttMessage;

/**
 * MqttClient 的连接、订阅、消息和关闭回调。
 */
public interface MqttCallback {
    void onConnecting();

    void onConnectSuccess();

    void onConnectFailure(Throwable cause);

    void onReconnecting();

    void connectionLost(Throwable cause);

    void onSubscribeSuccess(MqttToken token);

    void onMessageArrived(String topic, MqttMessage message);

    void onDeliveryComplete(MqttToken token);

    void onDisconnectSuccess();

    void onStopped();
}
