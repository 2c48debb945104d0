/*
 * Base handler for one message type. The registry fills in the message, listeners and callback,
 * and the dispatcher sets the target. Subclasses act in run and reply through sendRequest.
 * getMessageClass reads the type argument that a subclass passes to MessageHandler, which is how
 * the registry learns which message class a handler serves.
 */
package app.message.handler;

import app.conference2.ConferenceManager;

import app.message.MessageBase;
import app.message.MessageCallback;
import app.message.MessageListener;

import chat.callback.RequestError;
import chat.callback.ResultCallback;

import java.lang.ref.SoftReference;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public abstract class MessageHandler<T extends MessageBase> implements HandlerAction, MessageSender {

    private T message;

    private SoftReference<MessageCallback> callback;

    private List<SoftReference<MessageListener>> listeners;

    private String target;

    public T getMessage() {
        return message;
    }

    public List<SoftReference<MessageListener>> getListeners() {
        // An empty list is reported as null, so callers need only a null check.
        return listeners != null && listeners.size() != 0 ? listeners :null;
    }

    public MessageCallback getCallback() {
        if(callback == null || callback.get() == null){
            return null;
        }

        return callback.get();
    }

    public String getTarget() {
        return target;
    }

    public Class<T> getMessageClass(){
        // Requires a direct subclass with a concrete type argument, such as MuteAudioHandler with
        // MuteAudioMessage; otherwise the cast fails or a non-class type is returned.
        Type type = getClass().getGenericSuperclass();
        ParameterizedType parameterizedType = (ParameterizedType) type;
        Type[] typeArguments = parameterizedType.getActualTypeArguments();

        return (Class)typeArguments[0];
    }

    public void sendRequest(final String target, final String body){
        // Sends the body to the target through the conference message service; the outcome is not
        // reported to the caller.
        ConferenceManager.getInstance().getMessageService().sendMessage(target, body, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onError(RequestError error) {
            }
        });
    }

    public MessageHandler setMessage(T message) {
        this.message = message;
        this.message.setTimestamp(String.valueOf(System.currentTimeMillis()));

        return this;
    }

    public MessageHandler setListeners(List<SoftReference<MessageListener>> listeners) {
        this.listeners = listeners;
        return this;
    }

    public MessageHandler setCallback(MessageCallback callback) {
        // Wrapping null still yields a reference whose get returns null, so getCallback then
        // returns null.
        this.callback = new SoftReference<>(callback);

        return this;
    }

    public MessageHandler setTarget(String target) {
        this.target = target;

        return this;
    }

    public MessageHandler setText(String text) {

        return this;
    }
}
