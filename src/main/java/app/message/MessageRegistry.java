/*
 * Maps message types to handlers and listeners. registerHandler keys each handler by an instance
 * of its message class. Messages compare by id, and BaseMessage2 sets the id to the type string,
 * so a parsed message with the same id finds that handler. Listeners are keyed by simple class
 * name, with MessageBase's name as a catch-all. parseMessage reads the id before the concrete
 * class is known, so it parses twice.
 */
package app.message;

import com.google.gson.Gson;

import app.message.handler.MessageHandler;
import app.message.handler.ReplyHandler;

import java.lang.ref.SoftReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageRegistry {

    /**
     * Holds one handler instance per message type, reused and overwritten on each obtainHandler
     * call.
     */
    private Map<MessageBase, MessageHandler> handlers = new HashMap<>();

    private Map<String, SoftReference<MessageListener>> listeners = new HashMap<>();


    public void registerListener(MessageListener listener, Class... types){
        String name;

        if(types == null || types.length == 0){
            // With no types, the listener goes under MessageBase's name and receives every message
            // type; a later registration under the same name replaces the earlier one.
            name = MessageBase.class.getSimpleName();
            listeners.put(name, new SoftReference<MessageListener>(listener));
        }else{
            for (int i = 0; i < types.length; i++) {
                name = types[i].getSimpleName();

                listeners.put(name, new SoftReference<MessageListener>(listener));
            }
        }
    }

    public MessageHandler obtainHandler(MessageBase message){
        MessageHandler handler = handlers.get(message);
        // An unmatched message gets a new ReplyHandler each time.
        if(handler == null){
            //默认
            handler = new ReplyHandler();
        }

        handler.setListeners(findListeners(message));
        handler.setMessage(message);

        return handler;
    }

    public MessageHandler createMessage(Class<MessageBase> msgClass, MessageCallback callback){
        try {
            MessageHandler messageHandler = obtainHandler(msgClass.newInstance());
            messageHandler.setCallback(callback);

            return messageHandler;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }

        return null;
    }

    private List<SoftReference<MessageListener>> findListeners(MessageBase message){
        List<SoftReference<MessageListener>> copyListeners = new ArrayList<>();
        String name;
        SoftReference<MessageListener> sr;

        // Example: a MuteAudioMessage collects the listener under its own simple name, then the
        // catch-all, so at most two are returned; cleared references are skipped.
        name = message.getClass().getSimpleName();
        sr = listeners.get(name);
        if(sr != null && sr.get()!= null){
            copyListeners.add(sr);
        }

        name = MessageBase.class.getSimpleName();
        sr = listeners.get(name);
        if(sr != null && sr.get() != null){
            copyListeners.add(sr);
        }

        return copyListeners;
    }

    public MessageBase parseMessage(String message){
        MessageBase messageBase = new Gson().fromJson(message, MessageBase.class);

        Class clazz = DefaultMessage.class;
        // Example: JSON with id mute_audio matches the registered MuteAudioMessage key and is
        // reparsed as that class; an unknown id stays DefaultMessage.
        for (MessageBase base: handlers.keySet()
        ) {
            if(base.getId().equals(messageBase.getId())){
                clazz = base.getClass();
            }
        }

        messageBase = (MessageBase) new Gson().fromJson(message, (Type) clazz);

        return messageBase;
    }

    public <E extends MessageHandler> void registerHandler(Class<E> type){
        try {
            E handler = type.newInstance();
            // Example: MuteAudioHandler yields MuteAudioMessage, whose instance has the id
            // mute_audio.
            Class<MessageBase> messageType = handler.getMessageClass();

            MessageBase messageBase = messageType.newInstance();
            handlers.put(messageBase, handler);

        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    public void unregisterListener(Class... types) {
        // Null or empty types remove nothing, not even the catch-all entry.
        if (types != null && types.length != 0) {
            for (int i = 0; i < types.length; i++) {
                String name = types[i].getSimpleName();
                if (listeners.containsKey(name)) {
                    listeners.remove(name);
                }
            }
        }
    }
}
