/*
 * Declares user, contact, follow, status and custom-setting operations as an abstract class, with
 * the nested subclass CppProxy forwarding each override to a private native method, passing its
 * stored handle first and the other arguments unchanged. Methods that take an account string
 * return void, so no result comes back on the Java side. The GetLocal methods, IsMyFollow,
 * GetContactCloudId and GetContactStatus return their value straight from the native call.
 * IUserCallBack declares handlers whose names echo several of these requests, such as
 * OnGetUserInfo and OnSetFollow. The proxy's handle must be nonzero at construction and is
 * released at most once.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IUserService {

    /**
     * hasDetail and notify are ints rather than booleans and are forwarded as given, with no value
     * range enforced in Java.
     */
    public abstract void UpdateUserInfo(String account, UserInfo info, int hasDetail, int notify);

    /**
     * uid_list is passed as the same ArrayList reference, so a null or empty list reaches the
     * native call unchecked; isStorage is an int flag forwarded unchanged.
     */
    public abstract void GetUserInfo(String account, ArrayList<Long> uid_list, int result, int isStorage);

    public abstract void GetUserInfoByAccount(String account, ArrayList<String> account_list, int result, int isStorage);

    /**
     * Takes a list of Integer ids; the handler with the closest name in IUserCallBack,
     * OnUpdateUserPostList, reports only a status.
     */
    public abstract void UpdateUserPosList(String account, ArrayList<Integer> pos_id, int result);

    /**
     * pub and pri are separate StringPair lists, and op is forwarded with no check;
     * OnUpdateUserCustomInfo reports pub and pri as two separate booleans.
     */
    public abstract void UpdateUserCustomInfo(String account, ArrayList<StringPair> pub, ArrayList<StringPair> pri, int result, int op);

    public abstract void GetUserCfg(String account, long uid, long src, int result, int op);

    /**
     * Shares its parameter list with GetUserDetail; in Java the two differ only in which native
     * method they reach.
     */
    public abstract void GetUserDetailWithCustomData(String account, long uid, long src, int result, int op);

    public abstract void GetUserDetail(String account, long uid, long src, int result, int op);

    public abstract void SyncContact(String account, int result);

    /**
     * label and publicType are forwarded unchanged; OnAddContact hands back the userId along with
     * an int result.
     */
    public abstract void AddContact(String account, long uid, String label, int publicType);

    public abstract void RemoveContact(String account, long contact, int op);

    /**
     * SetFollow and CancelFollow take identical parameters, and IUserCallBack pairs each with a
     * result handler and a token-free notice handler.
     */
    public abstract void SetFollow(String account, long follow, long how, int result);

    public abstract void CancelFollow(String account, long follow, long how, int result);

    public abstract void GetFollows(String account, int result);

    /**
     * Unlike the other follow calls, this takes no account, names both user ids explicitly and
     * returns its boolean synchronously.
     */
    public abstract boolean IsMyFollow(long me, long follow);

    public abstract void GetUserCorp(String account, long uid, ArrayList<Long> corp, int result, int assist);

    public abstract void SetUserStatus(String account, int status, int result);

    /**
     * Void and without an account, only the id list; the matching OnUserStatusNotify likewise
     * carries no token.
     */
    public abstract void RegisterUserStatusNotify(ArrayList<Long> lst);

    public abstract void GetUserStatus(String account, ArrayList<Long> uid_list, int result, int isStorage);

    /**
     * Takes an account and returns void, while SetLocalMyCustomSetting and GetLocalMyCustomSetting
     * take or return a single String and no account.
     */
    public abstract void GetMyCustomSetting(String account, int result);

    public abstract void SetLocalMyCustomSetting(String json);

    public abstract String GetLocalMyCustomSetting();

    public abstract UserInfo GetLocalUserInfo(long uid);

    public abstract ArrayList<UserInfo> GetLocalUserInfoByAccount(ArrayList<String> account_list);

    public abstract ArrayList<UserCorp> GetLocalUserCorp(long src, ArrayList<Long> corpid);

    /**
     * GetLocalUserCfg and GetLocalUserDetail take src before uid, the reverse of GetUserCfg and
     * GetUserDetail, which take uid then src; both are longs, so a swapped call still compiles.
     */
    public abstract UserCfg GetLocalUserCfg(long src, long uid);

    public abstract ArrayList<Contact> GetLocalContact();

    public abstract ArrayList<Follow> GetLocalFollows();

    public abstract UserDetail GetLocalUserDetail(long src, long uid);

    public abstract void SetLocalContactReaded();

    /**
     * GetContactCloudId and GetContactStatus return plain ints, and no constant in Java defines
     * what any returned value means.
     */
    public abstract int GetContactCloudId(long uid);

    public abstract int GetContactStatus(long uid);

    public abstract ArrayList<UserStatus> GetLocalUserStatus(ArrayList<Long> uid_list);

    /**
     * revoke is an int flag forwarded as given; OnResetPwd reports only a status and an int
     * result.
     */
    public abstract void ResetPwd(String account, String old_pwd, String new_pwd, int result, int revoke);

    public abstract void KickUser(String account, int result, int flag);


    public static final class CppProxy extends IUserService
    {
        /**
         * Passed first to every native call; final, and nonzero because of the constructor's
         * check.
         */
        public final long nativeRef;
        /**
         * Flipped to true by the first destroy(); atomic so that destroy() from user code and from
         * finalize() cannot both release the handle.
         */
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // A zero handle is refused with a RuntimeException before the field is set, so no
            // proxy is built around it.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet yields the old flag; only the call that saw false invokes nativeDestroy,
            // so repeated destroy() calls are no-ops.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            // Finalization falls back to destroy(), so a proxy that was never released frees its
            // native object when collected; after an explicit destroy() nothing native happens.
            destroy();
            super.finalize();
        }

        @Override
        public void UpdateUserInfo(String account, UserInfo info, int hasDetail, int notify)
        {
            // Every override in this proxy follows this pattern: prepend nativeRef and pass the
            // arguments straight through to the matching private native method.
            native_UpdateUserInfo(this.nativeRef, account, info, hasDetail, notify);
        }
        private native void native_UpdateUserInfo(long _nativeRef, String account, UserInfo info, int hasDetail, int notify);

        @Override
        public void GetUserInfo(String account, ArrayList<Long> uid_list, int result, int isStorage)
        {
            native_GetUserInfo(this.nativeRef, account, uid_list, result, isStorage);
        }
        private native void native_GetUserInfo(long _nativeRef, String account, ArrayList<Long> uid_list, int result, int isStorage);

        @Override
        public void GetUserInfoByAccount(String account, ArrayList<String> account_list, int result, int isStorage)
        {
            native_GetUserInfoByAccount(this.nativeRef, account, account_list, result, isStorage);
        }
        private native void native_GetUserInfoByAccount(long _nativeRef, String account, ArrayList<String> account_list, int result, int isStorage);

        @Override
        public void UpdateUserPosList(String account, ArrayList<Integer> pos_id, int result)
        {
            native_UpdateUserPosList(this.nativeRef, account, pos_id, result);
        }
        private native void native_UpdateUserPosList(long _nativeRef, String account, ArrayList<Integer> pos_id, int result);

        @Override
        public void UpdateUserCustomInfo(String account, ArrayList<StringPair> pub, ArrayList<StringPair> pri, int result, int op)
        {
            native_UpdateUserCustomInfo(this.nativeRef, account, pub, pri, result, op);
        }
        private native void native_UpdateUserCustomInfo(long _nativeRef, String account, ArrayList<StringPair> pub, ArrayList<StringPair> pri, int result, int op);

        @Override
        public void GetUserCfg(String account, long uid, long src, int result, int op)
        {
            native_GetUserCfg(this.nativeRef, account, uid, src, result, op);
        }
        private native void native_GetUserCfg(long _nativeRef, String account, long uid, long src, int result, int op);

        @Override
        public void GetUserDetailWithCustomData(String account, long uid, long src, int result, int op)
        {
            native_GetUserDetailWithCustomData(this.nativeRef, account, uid, src, result, op);
        }
        private native void native_GetUserDetailWithCustomData(long _nativeRef, String account, long uid, long src, int result, int op);

        @Override
        public void GetUserDetail(String account, long uid, long src, int result, int op)
        {
            native_GetUserDetail(this.nativeRef, account, uid, src, result, op);
        }
        private native void native_GetUserDetail(long _nativeRef, String account, long uid, long src, int result, int op);

        @Override
        public void SyncContact(String account, int result)
        {
            native_SyncContact(this.nativeRef, account, result);
        }
        private native void native_SyncContact(long _nativeRef, String account, int result);

        @Override
        public void AddContact(String account, long uid, String label, int publicType)
        {
            native_AddContact(this.nativeRef, account, uid, label, publicType);
        }
        private native void native_AddContact(long _nativeRef, String account, long uid, String label, int publicType);

        @Override
        public void RemoveContact(String account, long contact, int op)
        {
            native_RemoveContact(this.nativeRef, account, contact, op);
        }
        private native void native_RemoveContact(long _nativeRef, String account, long contact, int op);

        @Override
        public void SetFollow(String account, long follow, long how, int result)
        {
            native_SetFollow(this.nativeRef, account, follow, how, result);
        }
        private native void native_SetFollow(long _nativeRef, String account, long follow, long how, int result);

        @Override
        public void CancelFollow(String account, long follow, long how, int result)
        {
            native_CancelFollow(this.nativeRef, account, follow, how, result);
        }
        private native void native_CancelFollow(long _nativeRef, String account, long follow, long how, int result);

        @Override
        public void GetFollows(String account, int result)
        {
            native_GetFollows(this.nativeRef, account, result);
        }
        private native void native_GetFollows(long _nativeRef, String account, int result);

        @Override
        public boolean IsMyFollow(long me, long follow)
        {
            // One of the few proxy methods returning a value; the boolean comes straight from
            // native_IsMyFollow.
            return native_IsMyFollow(this.nativeRef, me, follow);
        }
        private native boolean native_IsMyFollow(long _nativeRef, long me, long follow);

        @Override
        public void GetUserCorp(String account, long uid, ArrayList<Long> corp, int result, int assist)
        {
            native_GetUserCorp(this.nativeRef, account, uid, corp, result, assist);
        }
        private native void native_GetUserCorp(long _nativeRef, String account, long uid, ArrayList<Long> corp, int result, int assist);

        @Override
        public void SetUserStatus(String account, int status, int result)
        {
            native_SetUserStatus(this.nativeRef, account, status, result);
        }
        private native void native_SetUserStatus(long _nativeRef, String account, int status, int result);

        @Override
        public void RegisterUserStatusNotify(ArrayList<Long> lst)
        {
            native_RegisterUserStatusNotify(this.nativeRef, lst);
        }
        private native void native_RegisterUserStatusNotify(long _nativeRef, ArrayList<Long> lst);

        @Override
        public void GetUserStatus(String account, ArrayList<Long> uid_list, int result, int isStorage)
        {
            native_GetUserStatus(this.nativeRef, account, uid_list, result, isStorage);
        }
        private native void native_GetUserStatus(long _nativeRef, String account, ArrayList<Long> uid_list, int result, int isStorage);

        @Override
        public void GetMyCustomSetting(String account, int result)
        {
            native_GetMyCustomSetting(this.nativeRef, account, result);
        }
        private native void native_GetMyCustomSetting(long _nativeRef, String account, int result);

        @Override
        public void SetLocalMyCustomSetting(String json)
        {
            native_SetLocalMyCustomSetting(this.nativeRef, json);
        }
        private native void native_SetLocalMyCustomSetting(long _nativeRef, String json);

        @Override
        public String GetLocalMyCustomSetting()
        {
            // The String comes straight from the native call, and Java adds no default, so a null
            // returned by native code would reach the caller as is.
            return native_GetLocalMyCustomSetting(this.nativeRef);
        }
        private native String native_GetLocalMyCustomSetting(long _nativeRef);

        @Override
        public UserInfo GetLocalUserInfo(long uid)
        {
            // Returns the UserInfo the native call produces, with no copy or check in Java.
            return native_GetLocalUserInfo(this.nativeRef, uid);
        }
        private native UserInfo native_GetLocalUserInfo(long _nativeRef, long uid);

        @Override
        public ArrayList<UserInfo> GetLocalUserInfoByAccount(ArrayList<String> account_list)
        {
            return native_GetLocalUserInfoByAccount(this.nativeRef, account_list);
        }
        private native ArrayList<UserInfo> native_GetLocalUserInfoByAccount(long _nativeRef, ArrayList<String> account_list);

        @Override
        public ArrayList<UserCorp> GetLocalUserCorp(long src, ArrayList<Long> corpid)
        {
            return native_GetLocalUserCorp(this.nativeRef, src, corpid);
        }
        private native ArrayList<UserCorp> native_GetLocalUserCorp(long _nativeRef, long src, ArrayList<Long> corpid);

        @Override
        public UserCfg GetLocalUserCfg(long src, long uid)
        {
            return native_GetLocalUserCfg(this.nativeRef, src, uid);
        }
        private native UserCfg native_GetLocalUserCfg(long _nativeRef, long src, long uid);

        @Override
        public ArrayList<Contact> GetLocalContact()
        {
            return native_GetLocalContact(this.nativeRef);
        }
        private native ArrayList<Contact> native_GetLocalContact(long _nativeRef);

        @Override
        public ArrayList<Follow> GetLocalFollows()
        {
            return native_GetLocalFollows(this.nativeRef);
        }
        private native ArrayList<Follow> native_GetLocalFollows(long _nativeRef);

        @Override
        public UserDetail GetLocalUserDetail(long src, long uid)
        {
            return native_GetLocalUserDetail(this.nativeRef, src, uid);
        }
        private native UserDetail native_GetLocalUserDetail(long _nativeRef, long src, long uid);

        @Override
        public void SetLocalContactReaded()
        {
            // Passes only the handle; no contact id is given.
            native_SetLocalContactReaded(this.nativeRef);
        }
        private native void native_SetLocalContactReaded(long _nativeRef);

        @Override
        public int GetContactCloudId(long uid)
        {
            return native_GetContactCloudId(this.nativeRef, uid);
        }
        private native int native_GetContactCloudId(long _nativeRef, long uid);

        @Override
        public int GetContactStatus(long uid)
        {
            return native_GetContactStatus(this.nativeRef, uid);
        }
        private native int native_GetContactStatus(long _nativeRef, long uid);

        @Override
        public ArrayList<UserStatus> GetLocalUserStatus(ArrayList<Long> uid_list)
        {
            return native_GetLocalUserStatus(this.nativeRef, uid_list);
        }
        private native ArrayList<UserStatus> native_GetLocalUserStatus(long _nativeRef, ArrayList<Long> uid_list);

        @Override
        public void ResetPwd(String account, String old_pwd, String new_pwd, int result, int revoke)
        {
            // old_pwd and new_pwd go to native_ResetPwd in that order; both are Strings, so
            // swapping them would still compile.
            native_ResetPwd(this.nativeRef, account, old_pwd, new_pwd, result, revoke);
        }
        private native void native_ResetPwd(long _nativeRef, String account, String old_pwd, String new_pwd, int result, int revoke);

        @Override
        public void KickUser(String account, int result, int flag)
        {
            // result and flag are forwarded as raw ints; OnKickUser reports just a token and a
            // status.
            native_KickUser(this.nativeRef, account, result, flag);
        }
        private native void native_KickUser(long _nativeRef, String account, int result, int flag);
    }
}
