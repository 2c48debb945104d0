/*
 * Global app event carrying an integer code and an optional extras map; TokenRefresher posts code
 * 258 through EventBus.
 */
package app.event;

import java.util.Map;

/**
 * @Description: app全局事件通知
 */
public class AppEvent {
    public int code;
    public Map<String, Object> extras;

    /**
     * extras stays null with this constructor.
     */
    public AppEvent(int code) {
        this.code = code;
    }

    public AppEvent(int code, Map<String, Object> extras) {
        this.code = code;
        this.extras = extras;
    }
}
