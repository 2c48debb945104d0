/*
 * Singleton entry point for incoming message text. The registry parses the text into a typed
 * message and finds its handler, which is then run with the sender's uid as target. The mute-audio
 * and screen-share handlers are registered on creation, and any exception inside dispatchMessage
 * is caught and printed.
 */
package app.message;

import app.message.handler.MessageHandler;
import app.message.handler.MuteAudioHandler;
import app.message.handler.ScreenShareHandler;

public class MessageDispatcher {

    private static MessageDispatcher instance;

    public static MessageDispatcher getInstance() {
        if(instance == null){
            instance = new MessageDispatcher();
        }

        return instance;
    }

    private MessageRegistry registry;

    public MessageDispatcher(){
        registry = new MessageRegistry();

        registry.registerHandler(MuteAudioHandler.class);
        registry.registerHandler(ScreenShareHandler.class);
    }

    public void registerListener(MessageListener listener,  Class... types){
        registry.registerListener(listener, types);
    }

    public void dispatchMessage(String message, String uid, String sessionId){
        try {
            // The cast holds because parseMessage yields either DefaultMessage or one of the
            // registered message classes, all of which extend BaseMessage2.
            BaseMessage2 messageBase = (BaseMessage2) registry.parseMessage(message);

            MessageHandler messageHandler = registry.obtainHandler(messageBase);
            messageHandler.setTarget(uid);
            messageHandler.setText(sessionId);

            messageHandler.run();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener(Class... types){
        registry.unregisterListener(types);
    }

    public void sendToClass(Class clazz){

        // Builds a fresh message of the given class and sends it with a null session id and no
        // callback.
        MessageHandler messageHandler = registry.createMessage(clazz, null);
        messageHandler.send(null);
    }
}
