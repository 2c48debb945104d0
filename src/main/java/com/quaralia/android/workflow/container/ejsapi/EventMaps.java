package com.quaralia.android.workflow.container.ejsapi;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide registry from event key to the Handlers added by registerEvent. A page's Handlers
 * leave their lists when the page is destroyed; the keys stay.
 */
public class EventMaps {
    
    public static EventMaps instance;
    
    public Map<Object, List<Handler>> map = new HashMap<>();
    
    public static EventMaps getInstance() {
        if (instance == null) {
            synchronized (EventMaps.class) {
                if (instance == null) {
                    instance = new EventMaps();
                }
            }
        }
        return instance;
    }
    
}
