/*
 * Base for typed messages whose id is their type string, which is what MessageRegistry matches on.
 * It adds an error code and an error message, and serializes with toJson2, which includes errcode
 * only after setErrorCode has run on this instance.
 */
package app.message;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public abstract class BaseMessage2 extends MessageBase{

    public BaseMessage2(){
        // getType is a subclass override called from this constructor, so it must not rely on
        // subclass fields, which are not yet initialized here.
        setId(getType());
    }

    /**
     * Transient, so Gson neither writes nor reads it; a parsed message keeps true even if its JSON
     * had an errcode.
     */
    private transient boolean errorHidden = true;

    private int errcode = -1;

    private String errorMessage;


    public int getErrorCode(){
        return errcode;
    }

    public String getErrorMessage(){
        return errorMessage;
    }

    public boolean hasErrorCode(){
        return errcode > -1;
    }

    public void setErrorCode(int errcode){
        this.errorHidden = false;
        this.errcode = errcode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public abstract String getType();

    public String toJson2(){
        // the error code is left out of the JSON until it has been set explicitly
        Gson gson = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                if (f.getName().equals("errcode")) {
                    return isErrorHidden(BaseMessage2.this);
                } else {
                    return false;
                }
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();

        return gson.toJson(this);
    }

    public static boolean isErrorHidden(BaseMessage2 msg){
        return msg.errorHidden;
    }
}
