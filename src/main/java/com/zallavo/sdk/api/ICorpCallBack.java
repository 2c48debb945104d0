/*
 * Declares six abstract handlers a subclass must implement. Each receives an ro string and an
 * is_local flag first, then its corp result: info, config, positions, roles, a lock result or type
 * values.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;

public abstract class ICorpCallBack {

    public abstract void OnGetCorpInfo(String ro, boolean is_local, CorpInfo struct);

    public abstract void OnGetCorpCfg(String ro, boolean is_local, CorpCfg corpCfgStruct);

    public abstract void OnGetCorpPos(String ro, boolean is_local, ArrayList<CorpPos> struct);

    public abstract void OnGetCorpRole(String ro, boolean is_local, ArrayList<CorpRole> struct);

    public abstract void OnLockLicense(String ro, boolean is_local, int result);

    public abstract void OnGetCorpType(String ro, boolean is_local, int type, int info);
}
