/*
 * Process-wide registry of listeners asked to close popup views. Adding ignores a listener already
 * present by equals, closing calls every listener in insertion order, and removing drops one.
 */
package com.zallavo.im.jsapi.tool;

import java.util.ArrayList;
import java.util.List;

public class JsViewManager {
    public static JsViewManager instance =new JsViewManager();
    public List<JsViewListener> viewListeners = new ArrayList<>();

    public static JsViewManager getInstance() {
        return instance;
    }

    public void addJsViewListener(JsViewListener listener){
        if(!viewListeners.contains(listener)){
            viewListeners.add(listener);
        }
    }
    public void closePopsupView(){
        // A listener must not add or remove listeners from inside closePopsupView, or the
        // ArrayList iterator throws ConcurrentModificationException.
        for (JsViewListener listener : viewListeners) {
            listener.closePopsupView();
        }
    }

    public void removeJsViewListener(JsViewListener listener){
        viewListeners.remove(listener);
    }



    public interface JsViewListener{
         void closePopsupView();
    }

}
