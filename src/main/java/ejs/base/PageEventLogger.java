package ejs.base;

import core.modules.web.bridge.JsEventHandler;

/**
 * Reports the applet page's own state events (created, resumed, the capsule's close button) to the
 * page through its event channel: an event goes out only to a page that registered for it, and a
 * state event that comes before the page registers is kept and sent when it does.
 */
public class PageEventLogger {

    public final JsEventHandler channel;

    public PageEventLogger(JsEventHandler channel) {
        this.channel = channel;
    }

    /** Whether the page listens for this event. */
    public boolean isEnabled(String key) {
        return channel.hasListener(key);
    }

    public void reportPageCreated() {
        channel.firePageEvent("OnPageCreated");
    }

    public void reportMiniPageResume() {
        channel.firePageEvent("OnMiniPageResume");
    }

    /** The close button of the applet's capsule was pressed; the page decides what closing means. */
    public void reportCloseClicked() {
        channel.fireEvent("OnClickMiniH5Close", null);
    }
}
