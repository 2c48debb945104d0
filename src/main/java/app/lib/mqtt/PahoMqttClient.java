package app.lib.mqtt;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.util.Arrays;

/**
 * Eclipse Paho 实现的 MqttClient：自动重连，连上（含重连）后订阅配置的主题。
 */
public class PahoMqttClient extends MqttClient {
    private final org.eclipse.paho.client.mqttv3.MqttClient client;

    public PahoMqttClient(MqttConfig config, MqttCallback callback) throws MqttException {
        super(config, callback);
        client = new org.eclipse.paho.client.mqttv3.MqttClient(config.getServerUri(), config.getClientId(), new MemoryPersistence());
        client.setCallback(new MqttCallbackExtended() {
            @Override
            public void connectComplete(boolean reconnect, String serverURI) {
                if (reconnect) {
                    subscribeTopics();
                }
            }

            @Override
            public void connectionLost(Throwable cause) {
                PahoMqttClient.this.callback.connectionLost(cause);
                PahoMqttClient.this.callback.onReconnecting();
            }

            @Override
            public void messageArrived(String topic, MqttMessage message) {
                PahoMqttClient.this.callback.onMessageArrived(topic, message);
            }

            @Override
            public void deliveryComplete(IMqttDeliveryToken token) {
                PahoMqttClient.this.callback.onDeliveryComplete(new MqttToken(token.getMessageId(), token.getTopics()));
            }
        });
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public void start() throws MqttException {
        MqttConnectOptions options = new MqttConnectOptions();
        options.setAutomaticReconnect(true);
        options.setCleanSession(true);
        options.setKeepAliveInterval(config.getKeepAliveSeconds());
        callback.onConnecting();
        try {
            client.connect(options);
        } catch (MqttException e) {
            callback.onConnectFailure(e);
            throw e;
        }
        callback.onConnectSuccess();
        subscribeTopics();
    }

    private void subscribeTopics() {
        String[] topics = config.getTopics();
        if (topics == null || topics.length == 0) {
            return;
        }
        int[] qos = new int[topics.length];
        Arrays.fill(qos, config.getQos());
        try {
            client.subscribe(topics, qos);
            callback.onSubscribeSuccess(new MqttToken(0, topics));
        } catch (MqttException e) {
            callback.onConnectFailure(e);
        }
    }

    @Override
    public void stop() throws MqttException {
        client.disconnect();
        callback.onDisconnectSuccess();
        close();
    }

    @Override
    public void close() throws MqttException {
        client.close();
        callback.onStopped();
    }
}
