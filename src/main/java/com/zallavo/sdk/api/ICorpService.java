/*
 * Declares corp lookups abstractly and provides CppProxy, which wraps a native handle and forwards
 * each call, handle first, to a private native method. The proxy frees its native object at most
 * once, through destroy or finalize. The six void requests are the five GetCorp calls and
 * LockLicense. The five GetLocal reads return a CorpInfo, a CorpCfg, a list of CorpPos, a CorpRole
 * or an int directly from native code.
 */
package com.zallavo.sdk.api;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ICorpService {

    public static final class CppProxy extends ICorpService
    {
        /**
         * Native handle; the constructor guarantees it is nonzero, and every native call receives
         * it first.
         */
        public final long nativeRef;
        /**
         * Set to true by the first destroy, so later calls skip nativeDestroy.
         */
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            // Zero throws RuntimeException before assignment, so new CppProxy(0) fails while new
            // CppProxy(3) stores 3.
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // getAndSet reads and sets atomically, so only one caller, whether a direct destroy or
            // the one from finalize, ever sees false and releases the native object.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws java.lang.Throwable
        {
            // Covers proxies never destroyed explicitly; after destroy, this call only reaches
            // super.finalize.
            destroy();
            super.finalize();
        }

        @Override
        public void GetCorpInfo(String ro, long corpId, int last_version, int page_version)
        {
            // The five GetCorp requests share one shape: ro, corpId, last_version and
            // page_version, passed in that order with no range checks. For example, a zero or
            // negative version reaches native code unchanged.
            native_GetCorpInfo(this.nativeRef, ro, corpId, last_version, page_version);
        }
        private native void native_GetCorpInfo(long _nativeRef, String ro, long corpId, int last_version, int page_version);

        @Override
        public void GetCorpCfg(String ro, long corpId, int last_version, int page_version)
        {
            native_GetCorpCfg(this.nativeRef, ro, corpId, last_version, page_version);
        }
        private native void native_GetCorpCfg(long _nativeRef, String ro, long corpId, int last_version, int page_version);

        @Override
        public void GetCorpRole(String ro, long corpId, int last_version, int page_version)
        {
            native_GetCorpRole(this.nativeRef, ro, corpId, last_version, page_version);
        }
        private native void native_GetCorpRole(long _nativeRef, String ro, long corpId, int last_version, int page_version);

        @Override
        public void GetCorpPos(String ro, long corpId, int last_version, int page_version)
        {
            native_GetCorpPos(this.nativeRef, ro, corpId, last_version, page_version);
        }
        private native void native_GetCorpPos(long _nativeRef, String ro, long corpId, int last_version, int page_version);

        @Override
        public void GetCorpType(String ro, long corpId, int last_version, int page_version)
        {
            native_GetCorpType(this.nativeRef, ro, corpId, last_version, page_version);
        }
        private native void native_GetCorpType(long _nativeRef, String ro, long corpId, int last_version, int page_version);

        @Override
        public void LockLicense(String ro, int type, String reason, int mask)
        {
            // LockLicense takes ro, an int type, a reason string and an int mask, forwarded as
            // given.
            native_LockLicense(this.nativeRef, ro, type, reason, mask);
        }
        private native void native_LockLicense(long _nativeRef, String ro, int type, String reason, int mask);

        @Override
        public CorpInfo GetLocalCorpInfo(long corp_id)
        {
            return native_GetLocalCorpInfo(this.nativeRef, corp_id);
        }
        private native CorpInfo native_GetLocalCorpInfo(long _nativeRef, long corp_id);

        @Override
        public CorpCfg GetLocalCorpCfg(long corp_id)
        {
            return native_GetLocalCorpCfg(this.nativeRef, corp_id);
        }
        private native CorpCfg native_GetLocalCorpCfg(long _nativeRef, long corp_id);

        @Override
        public ArrayList<CorpPos> GetLocalCorpPos(long corp_id)
        {
            return native_GetLocalCorpPos(this.nativeRef, corp_id);
        }
        private native ArrayList<CorpPos> native_GetLocalCorpPos(long _nativeRef, long corp_id);

        @Override
        public CorpRole GetLocalCorpRole(long corp_id, long role_id)
        {
            // Needs a role_id besides corp_id, unlike the other local reads, which take corp_id
            // alone; the returned CorpRole is not null-checked here.
            return native_GetLocalCorpRole(this.nativeRef, corp_id, role_id);
        }
        private native CorpRole native_GetLocalCorpRole(long _nativeRef, long corp_id, long role_id);

        @Override
        public int GetLocalCorpType(long corp_id)
        {
            // Returns a primitive int straight from native code, so there is no object to
            // null-check.
            return native_GetLocalCorpType(this.nativeRef, corp_id);
        }
        private native int native_GetLocalCorpType(long _nativeRef, long corp_id);
    }

    public abstract void GetCorpInfo(String token, long corp_id, int force_update, int need_cb);

    public abstract void GetCorpCfg(String token, long corp_id, int force_update, int need_cb);

    public abstract void GetCorpRole(String token, long corp_id, int force_update, int need_cb);

    public abstract void GetCorpPos(String token, long corp_id, int force_update, int need_cb);

    public abstract void GetCorpType(String token, long corp_id, int force_update, int need_cb);

    public abstract void LockLicense(String token, int result, String method, int need_cb);

    public abstract CorpInfo GetLocalCorpInfo(long corp_id);

    public abstract CorpCfg GetLocalCorpCfg(long corp_id);

    public abstract ArrayList<CorpPos> GetLocalCorpPos(long corp_id);

    public abstract CorpRole GetLocalCorpRole(long corp_id, long role_id);

    public abstract int GetLocalCorpType(long corp_id);
}
