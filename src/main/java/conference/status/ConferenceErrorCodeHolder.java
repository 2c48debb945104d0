/*
 * Classifies a failure by a server code, a local code and an event number. Each starts at -1
 * meaning unset. The constructor and setThrowable fill the server code and HTTP flag from the
 * throwable. The is methods compare single values, and the mark methods set the local code or
 * event.
 */
package conference.status;

import app.net.error.ErrorHelper;

public class ConferenceErrorCodeHolder {
    public Throwable throwable;
    public boolean isHttpError = false;

    public int serverCode = -1;

    public int localCode = -1;

    public int event = -1;

    public ConferenceErrorCodeHolder( Throwable throwable) {
        setThrowable(throwable);
    }

    /**
     * A ResponseThrowable supplies the server code and HTTP flag. Any other non-null throwable
     * only sets the HTTP flag to true, leaving the server code at -1. A null throwable leaves
     * every field as it was.
     */
    public final void setThrowable(Throwable throwable) {
        this.throwable = throwable;
        if (throwable == null){

        } else {
            if(throwable instanceof  ErrorHelper.ResponseThrowable){
                ErrorHelper.ResponseThrowable error = (ErrorHelper.ResponseThrowable) throwable;
                serverCode = error.code;
                isHttpError = error.httpErr;
            } else {
                isHttpError = true;

            }
        }

    }

    public int getServerCode(){

        return serverCode;
    }

    public boolean isServerCode10004304(){
        boolean result = false;
        if(serverCode == 10004304){
            result = true;
        }

        return result;
    }

    public boolean isServerCode10004305(){
        boolean result = false;
        if(serverCode == 10004305){
            result = true;
        }

        return result;
    }

    public boolean isInOtherMeeting(){
        boolean result = false;
        if(localCode == 1001){
            result = true;
        }

        return result;
    }

    /**
     * True while the server code is still -1 or the HTTP flag is set. Example: a ResponseThrowable
     * with code 10004300 and httpErr false gives false.
     */
    public boolean isUnknownOrHttpError(){
        if(serverCode == -1){
            return true;
        } else {
            if(isHttpError){
                return true;
            } else {
                return false;
            }
        }
    }

    public boolean isLocalCode1002(){
        boolean result = false;
        if(localCode == 1002){
            result = true;
        }


        return result;
    }

    public boolean isServerCode10004300(){
        boolean result = false;
        if(serverCode == 10004300){
            result = true;
        }

        return result;
    }


    public boolean isServerCode10004301(){
        boolean result = false;
        if(serverCode == 10004301){
            result = true;
        }

        return result;
    }


    /**
     * Sets the value that isInOtherMeeting checks, and overwrites any local code set by
     * markLocalCode1002.
     */
    public void markInOtherMeeting(){
        localCode = 1001;
    }

    /**
     * The three markEvent methods share one field, so the last call wins.
     */
    public void markEvent101(){
        event = 101;
    }

    public void markEvent102(){
        event = 102;
    }

    public void markEvent103(){
        event = 103;
    }

    public void markLocalCode1002(){
        localCode = 1002;
    }

    public void setServerCode(int serverCode) {
        this.serverCode = serverCode;
    }

    @Override
    public String toString() {
        return "ConferenceErrorCodeHolder{" +
                "throwable=" + throwable +
                ", isHttpErr=" + isHttpError +
                ", srvCode=" + serverCode +
                ", localCode=" + localCode +
                ", event=" + event +
                '}';
    }
}
