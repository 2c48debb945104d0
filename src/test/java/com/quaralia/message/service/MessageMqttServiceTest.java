package com.quaralia.message.service;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.quaralia.platform.service.providers.ICommonInfoProvider;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import start.PlatformRoutes;
import stubs.server.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A signed-in start connects MessageMqttService to the broker of the start params ("message-mqtt-uri": Debian's
 * mosquitto, started here on that loopback port), and a message on the user's common-message topic shows a
 * notification with its type name and title.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageMqttServiceTest {
    private Process broker;

    @Test
    public void aMessageOnTheUsersTopicShowsANotification() throws Exception {
        StubServer.start();
        ICommonInfoProvider provider = PlatformRoutes.start();
        URI uri = URI.create(provider.getAppStringValue("message-mqtt-uri"));
        File conf = File.createTempFile("mosquitto", ".conf");
        conf.deleteOnExit();
        Files.write(conf.toPath(), ("listener " + uri.getPort() + " 127.0.0.1\nallow_anonymous true\n")
                .getBytes(StandardCharsets.UTF_8));
        broker = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        waitForBroker(uri);

        PlatformRoutes.signedInStart();
        Application app = RuntimeEnvironment.getApplication();
        Intent started = null;
        for (Intent next; started == null && (next = shadowOf(app).getNextStartedService()) != null; ) {
            if (MessageMqttService.class.getName().equals(next.getComponent().getClassName())) {
                started = next;
            }
        }
        assertNotNull("the signed-in start starts the message channel", started);
        ServiceController<MessageMqttService> controller = Robolectric.buildService(MessageMqttService.class, started);
        MessageMqttService service = controller.create().startCommand(0, 1).get();
        assertTrue(service.mqttClient.isConnected());

        MqttClient publisher = new MqttClient(uri.toString(), "test-publisher", new MemoryPersistence());
        publisher.connect();
        publisher.publish("topic-common-message-" + provider.getAppStringValue("message-channel-id") + "-"
                + provider.getUserInfo().optString("userguid"),
                "{\"title\":\"Leave request approved\",\"typename\":\"Workflow\"}".getBytes(StandardCharsets.UTF_8), 1, false);
        publisher.disconnect();
        publisher.close();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        PlatformRoutes.waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty());
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("Workflow", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Leave request approved", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
        controller.destroy();
    }

    /** Waits, ImSession.WAITS turns at the most, until the broker takes connections. */
    private static void waitForBroker(URI uri) throws InterruptedException {
        for (int i = 0; i < start.ImSession.WAITS; i++) {
            try (Socket socket = new Socket(uri.getHost(), uri.getPort())) {
                return;
            } catch (java.io.IOException e) {
                Thread.sleep(25);
            }
        }
        throw new AssertionError("mosquitto listens on " + uri);
    }

    @After
    public void stopBroker() throws InterruptedException {
        if (broker != null) {
            broker.destroy();
            broker.waitFor();
        }
    }
}
