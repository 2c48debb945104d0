/*
 * Builds the analytics records that trackers append to disk and later upload. Each static factory
 * creates an Event with one of the reserved "$" names, or the caller's name for custom events,
 * plus a fresh properties map. Most factories stamp the map with $ts; the session factory stores a
 * session id instead. The headers map is left null here and is filled in by the tracker just
 * before the event is written. The whole object is serialized with Gson, so the field names become
 * JSON keys.
 */
package com.qihoo.miniapp.qdas;

import android.text.TextUtils;

import com.qihoo.miniapp.utils.MD5;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 此类用于封装 QDASSDK中的各个事件
 *
 */
public class Event {

    /**
     * session启动事件
     */
    public static final String EVENT_NEW_SESSION = "$new_session";
    /**
     * 页面事件
     */
    public static final String EVENT_APP_PAGE = "$page";
    /**
     * 异常日志事件
     */
    public static final String EVENT_APP_ERROR = "$class_error";

    /**
     * 启动应用事件
     */
    public static final String EVENT_APP_START = "$app_start";

    public static final String EVENT_APP_SHARE = "$page_share";

    public String eventName;

    /**
     * Key/value payload of the event. After it is read back from disk, its values are Gson
     * JsonElement objects, because EventUtils registers a deserializer for Map.
     */
    public Map properties;

    /**
     * Common device and app fields. Stays null until MiniAppTracker.writeToFile assigns it.
     */
    public Map headers;

    public static Event toStartEvent() {
        Event event = new Event();
        event.eventName = Event.EVENT_APP_START;
        Map properties = new HashMap(1);
        properties.put("$ts", System.currentTimeMillis());
        event.properties = properties;
        return event;
    }

    public static Event toSessionEvent() {
        Event event = new Event();
        event.eventName = Event.EVENT_NEW_SESSION;
        Map properties = new HashMap(1);
        // The session id is the MD5 of Date.toString, whose text has one-second resolution, so two
        // sessions started within the same second get the same id.
        properties.put("$session_id", MD5.getStringMD5(new Date().toString()));
        event.properties = properties;
        return event;
    }

    public static Event toShareEvent(String from, String title, String path, String desc, String pageName) {
        Event event = new Event();
        event.eventName = Event.EVENT_APP_SHARE;
        Map properties = new HashMap(6);
        properties.put("$ts", System.currentTimeMillis());
        properties.put("$from", from);
        properties.put("$title", title);
        properties.put("$path", path);
        properties.put("$desc", desc);
        properties.put("$pageName", pageName);
        event.properties = properties;
        return event;
    }


    public static Event toErrorEvent(String stack) {
        Event event = new Event();
        event.eventName = Event.EVENT_APP_ERROR;
        Map properties = new HashMap(2);
        try {
            properties.put("$ts", System.currentTimeMillis());
            // A null or empty stack becomes an empty string. Otherwise the trace is URL-encoded as
            // UTF-8, so a space becomes '+' and a newline becomes '%0A'.
            properties.put("$stacktrace", TextUtils.isEmpty(stack) ? "" : URLEncoder.encode(stack,"UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        event.properties = properties;
        return event;
    }

    public static Event toPageEvent(String pageName, long startTime, long endTime) {
        Event event = new Event();
        event.eventName = Event.EVENT_APP_PAGE;
        Map properties = new HashMap(5);
        properties.put("$ts", System.currentTimeMillis());
        properties.put("$pageName", pageName);
        // Duration is derived from the two arguments, not measured: start 1000 and end 3500 give
        // 2500, and a reversed pair gives a negative number.
        properties.put("$duration", endTime - startTime);
        properties.put("$startTime", startTime);
        properties.put("$endTime", endTime);
        event.properties = properties;
        return event;
    }

    public static Event toCustomEvent(String eventName, Map<String, Object> properties) {
        Event event = new Event();
        event.eventName = eventName;

        Map props = new HashMap(1);
        // Caller properties are nested under a single userProperties key rather than merged, so
        // they cannot overwrite $acc or $ts. A null or empty map is omitted entirely.
        if (properties != null && properties.size() > 0) {
            props.put("userProperties", properties);
        }
        props.put("$acc", 1);
        props.put("$ts", System.currentTimeMillis());
        event.properties = props;
        return event;
    }
}
