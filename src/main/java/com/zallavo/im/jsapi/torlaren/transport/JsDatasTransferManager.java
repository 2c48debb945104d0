/*
 * Process-wide registry that relays data between web pages. Listeners are added once, since
 * duplicates are ignored, and sendDatas delivers a string to every listener except the one whose
 * jsWebId equals sendId, so the sender does not receive its own data.
 */
package com.zallavo.im.jsapi.torlaren.transport;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class JsDatasTransferManager  {

    public static JsDatasTransferManager instance = new JsDatasTransferManager();

    public List<JsDatasTransListener> datasTransListeners = new ArrayList<>();

    public static JsDatasTransferManager getInstance() {
        return instance;
    }

    /**
     * 添加监听
     */
    public void addJsDatasTransListener(JsDatasTransListener listener) {
        if (!datasTransListeners.contains(listener)) {
            datasTransListeners.add(listener);
        }
    }

    /**
     * 移除监听
     */
    public void removeJsDatasTransListener(JsDatasTransListener listener){
        datasTransListeners.remove(listener);
    }

    public void sendDatas(String data,String sendId){
        for(JsDatasTransListener transListener : datasTransListeners){
            // Null entries are skipped; TextUtils.equals treats two nulls as equal.
            if(transListener!=null && !TextUtils.equals(transListener.getJsWebId(),sendId)){
                transListener.onDataTrans(data);
            }
        }
    }
}
