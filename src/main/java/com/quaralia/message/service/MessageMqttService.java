/*
 * Android service that keeps one MQTT client for the message plugin and turns incoming
 * common-message topics into app events and optional local notifications. start2 starts the
 * service. onStartCommand builds a PahoMqttClient from the config held by MessageClientManager,
 * replacing a missing or disconnected client. stop clears that config before stopping, so a later
 * start builds no client until a config is set again. Arriving messages are filtered by topic
 * prefix and by the user check, then posted on EventBus.
 */
package com.quaralia.message.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.base.keys.IdEncoder;
import app.common.PreferenceStore;
import app.lib.basic.data.helper.NotificationHelper;
import app.event.AppEvent;
import app.lib.message.client.MessageClientManager;
import app.lib.mqtt.MqttCallback;
import app.lib.mqtt.MqttClient;
import app.lib.mqtt.MqttConfig;
import app.lib.mqtt.MqttToken;
import app.lib.mqtt.PahoMqttClient;
import app.provider.ServiceLocator;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.greenrobot.eventbus.EventBus;

public class MessageMqttService extends Service implements MqttCallback {
    /**
     * Null until a config is available; it is replaced when found missing or disconnected and
     * released in onDestroy.
     */
    public MqttClient mqttClient;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A connected client is kept as it is, so repeated start commands do not reconnect.
        if (mqttClient == null || !mqttClient.isConnected()) {
            try {
                MqttConfig config = MessageClientManager.getInstance().getMqttConfig();
                if (config != null) {
                    // The old client is closed before it is replaced. A failure while closing is
                    // only logged, so the new client is still created.
                    if (mqttClient != null) {
                        try {
                            mqttClient.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mqttClient = new PahoMqttClient(config, this);
                    if (!mqttClient.isConnected()) {
                        mqttClient.start();
                    }
                }
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed, which runs this
        // method again.
        return START_STICKY;
    }

    public static void start2(Context context) {
        Intent intent = new Intent(context, MessageMqttService.class);
        context.startService(intent);
    }

    public static void stop(Context context){
        MessageClientManager.getInstance().setMqttConfig(null);
        Intent intent = new Intent(context, MessageMqttService.class);
        context.stopService(intent);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onConnectSuccess() {

    }

    @Override
    public void onConnecting() {
    }

    @Override
    public void connectionLost(Throwable cause) {

    }

    @Override
    public void onMessageArrived(String topic, MqttMessage message) {
        // Messages on other topics, or for a client whose id lacks the current user's guid, are
        // dropped.
        if (topic.startsWith("topic-common-message-") && isClientForCurrentUser()) {
            try {
                Map<String, Object> map = new HashMap<>();
                map.put("topic", topic);
                map.put("message", message.toString());
                // The topic and raw payload are posted as event code 4099 before any notification
                // work.
                AppEvent event = new AppEvent(4099, map);
                EventBus.getDefault().post(event);

                if(ServiceLocator.getService(ICommonInfoProvider.class).isLocalNotifyEnable()){
                    NotificationHelper helper = new NotificationHelper(this);
                    // The payload must be a JSON object with "title" and "typename". A parse
                    // failure is caught below, after the event has already been posted.
                    JsonObject jsonObject = new JsonParser().parse(message.toString()).getAsJsonObject();
                    String title = jsonObject.get("title").getAsString();
                    helper.setTypeName(jsonObject.get("typename").getAsString());
                    helper.setTitle(title);
                    // The notification uses the MQTT message id and a stored value looked up by
                    // the encoded login id.
                    helper.show(message.getId(), PreferenceStore.INSTANCE.getValue(IdEncoder.encode(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("loginid"))));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onDeliveryComplete(MqttToken token) {
    }

    @Override
    public void onSubscribeSuccess(MqttToken token) {
    }

    @Override
    public void onDisconnectSuccess() {
    }

    @Override
    public void onConnectFailure(Throwable cause) {
    }

    @Override
    public void onReconnecting() {
    }

    @Override
    public void onStopped() {
    }

    /**
     * Substring match of the user guid inside the client id; mqttClient must already be set when
     * this is called.
     */
    public boolean isClientForCurrentUser() {
        return mqttClient.getClientId().contains(ServiceLocator.getService(ICommonInfoProvider.class).getUserInfo().optString("userguid"));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs on a new thread. A connected client is stopped, otherwise it is closed, and the
        // field is cleared only if that call does not throw.
        new Thread(() -> {
            if (mqttClient != null) {
                try {
                    if (mqttClient.isConnected()) {
                        mqttClient.stop();
                    } else {
                        mqttClient.close();
                    }
                    mqttClient = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }




}
