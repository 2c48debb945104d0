/*
 * Parses the JSON once as a plain ConvEvent to read its event code, then parses it again into the
 * matching subclass. Code 1 maps to SrvMsgEvent, and any other code yields null.
 */
package app.event.conv;

/**
 * 会话事件工厂类
 *
 */
public class ConvEventFactory {
    public static ConvEvent parse(String json, long currentUid) {

        ConvEvent basic = new ConvEvent();
        if (!basic.parse(json, currentUid)) {
            return null;
        }
        ConvEvent event = null;

        switch (basic.getEventType()) {
            case 1:
                event = new SrvMsgEvent();


            default:
                break;
        }

        if (event != null && !event.parse(json, currentUid)) {
            return null;
        }

        return event;
    }
}
