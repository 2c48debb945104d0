/*
 * Declares an organisation-structure service as an abstract class and implements it with CppProxy.
 * CppProxy forwards each call to a private native method along with its non-zero native handle,
 * and an atomic flag ensures the handle is released at most once, by destroy or finalize. Three
 * methods take a request id string and return void. The three GetLocal methods return a DeptInfo
 * or DeptDetail straight from native code, so the calling thread waits for that result.
 */
package com.zallavo.sdk.api;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IOrgStructService {

    public abstract void GetDeptInfo(String reqId, long deptId, int flag, int deptOptions, int itemsOption);

    public abstract void GetDeptDetail(String reqId, long deptId, int flag, int deptOptions, int itemsOption);

    public abstract DeptInfo GetLocalDeptInfo(long deptId, int flag);

    public abstract DeptDetail GetLocalDeptDetail(long deptId, int flag);

    public abstract void GetVisibleDeptDetail(String reqId, int deptOptions, int itemsOption);

    public abstract DeptDetail GetLocalVisibleDeptDetail();

    /**
     * Uses the same handle and flag scheme as the message service proxy: the constructor rejects a
     * zero handle, and getAndSet limits nativeDestroy to one call.
     */
    public static final class CppProxy extends IOrgStructService
    {
        public final long nativeRef;
        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void nativeDestroy(long nativeRef);
        public void destroy()
        {
            // The first caller reads false and proceeds; any later destroy or finalize reads true
            // and skips the native call.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        @SuppressWarnings({"checkstyle:all", "varifier:all"})
        public void finalize() throws java.lang.Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void GetDeptInfo(String reqId, long deptId, int flag, int deptOptions, int itemsOption)
        {
            // flag, deptOptions and itemsOption are three adjacent ints, so swapping them would
            // pass type checking; their order must match native code.
            native_GetDeptInfo(this.nativeRef, reqId, deptId, flag, deptOptions, itemsOption);
        }
        private native void native_GetDeptInfo(long _nativeRef, String reqId, long deptId, int flag, int deptOptions, int itemsOption);

        @Override
        public void GetDeptDetail(String reqId, long deptId, int flag, int deptOptions, int itemsOption)
        {
            native_GetDeptDetail(this.nativeRef, reqId, deptId, flag, deptOptions, itemsOption);
        }
        private native void native_GetDeptDetail(long _nativeRef, String reqId, long deptId, int flag, int deptOptions, int itemsOption);

        @Override
        public DeptInfo GetLocalDeptInfo(long deptId, int flag)
        {
            return native_GetLocalDeptInfo(this.nativeRef, deptId, flag);
        }
        private native DeptInfo native_GetLocalDeptInfo(long _nativeRef, long deptId, int flag);

        @Override
        public DeptDetail GetLocalDeptDetail(long deptId, int flag)
        {
            return native_GetLocalDeptDetail(this.nativeRef, deptId, flag);
        }
        private native DeptDetail native_GetLocalDeptDetail(long _nativeRef, long deptId, int flag);

        @Override
        public void GetVisibleDeptDetail(String reqId, int deptOptions, int itemsOption)
        {
            native_GetVisibleDeptDetail(this.nativeRef, reqId, deptOptions, itemsOption);
        }
        private native void native_GetVisibleDeptDetail(long _nativeRef, String reqId, int deptOptions, int itemsOption);

        @Override
        public DeptDetail GetLocalVisibleDeptDetail()
        {
            // Takes nothing beyond the handle; a null result from native code reaches the caller
            // unchanged.
            return native_GetLocalVisibleDeptDetail(this.nativeRef);
        }
        private native DeptDetail native_GetLocalVisibleDeptDetail(long _nativeRef);
    }

}
