/*
 * Root of all message elements. Each subclass reports a fixed type, converts itself to and from
 * JSON, and supplies a summary text; it may also offer an AttachmentToSend.
 */
package com.zallavo.sdk.wrapper.msg.model.element;

import com.zallavo.sdk.api.AttachmentToSend;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class KKElement implements Serializable {
    public transient KKElemType type;

    public KKElement(){
        // This calls the subclass's getType before the subclass's own constructor runs, so getType
        // must return a constant and not rely on subclass fields.
        type=getType();
        if(type==null){
            throw new RuntimeException("type must not null!");
        }
    }

    public void setType(KKElemType type) {
        this.type = type;
    }

    public abstract void fromJson(JSONObject json) throws JSONException ;
    public void setContent(String content){}
    public abstract JSONObject toJson() throws JSONException;

    public abstract String getSummary();
    public abstract KKElemType getType();

    public AttachmentToSend toAttachment(){
        return null;
    }
}
