package app.lib.mqtt;

import org.eclipse.paho.client.mqttv3.MqttException;

/**
 * 保持一条 MQTT 连接：start 连接并订阅配置的主题，stop 断开，close 释放。
 */
public abstract class MqttClient {
    protected final MqttConfig config;
    protected final MqttCallback callback;

    protected MqttClient(MqttConfig config, MqttCallback callback) {
        this.config = config;
        this.callback = callback;
    }

    public String getClientId() {
        return config.getClientId();
    }

    public abstract boolean isConnected();

    public abstract void start() throws MqttException;

    public abstract void stop() throws MqttException;

    public abstract void close() throws MqttException;
}
