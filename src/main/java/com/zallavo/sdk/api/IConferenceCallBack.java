/*
 * Listener for conference results. A subclass must implement seven handlers, one per operation,
 * and each receives a conference id, a success flag, a code and a message. An instance is
 * registered through IApiFacade.SetConferenceCallBack.
 */
package com.zallavo.sdk.api;

public abstract class IConferenceCallBack {

    abstract public void OnConferenceCreate(String conference_id,boolean success,int code,String msg);

    abstract public void OnConferenceAction(String conference_id,boolean success,int code,String msg);

    abstract public void OnConferencePing(String conference_id,boolean success,int code,String msg);

    abstract public void OnConferenceInvite(String conference_id,boolean success,int code,String msg);

    abstract public void OnConferenceGet(String conference_id,boolean success,int code,String msg);

    abstract public void OnConferenceGetMyConference(String conference_id,boolean success,int code,String msg);

    abstract public void OnConferenceGetToken(String conference_id,boolean success,int code,String msg);
}
