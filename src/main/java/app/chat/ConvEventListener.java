package app.chat;

import com.zallavo.sdk.api.EConvType;

/**
 * Listener interface for conversation events.
 */
public interface ConvEventListener {
    /**
     * Receives the conversation type, the conversation id and the event type as a string.
     */
    void onConvEvent(EConvType convType, long convId, String eventType);
}
