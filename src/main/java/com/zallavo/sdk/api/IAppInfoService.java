/*
 * Java face of a native app-info service. GetAppInfo passes an app key and a caller-supplied
 * request_id to native code and returns nothing, while QueryAppInfo returns an AppInfo for an app
 * id directly. The nested CppProxy forwards both through its nonzero native handle and frees that
 * handle once, through destroy or finalize, using the same pattern as the facade's proxy.
 */
package com.zallavo.sdk.api;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class IAppInfoService {
    /**
     * Returns void; app_key and request_id are handed to native code unchanged.
     */
    abstract public void GetAppInfo(String app_key, long request_id);

    /**
     * Synchronous lookup: the AppInfo comes back as the return value of the native call, with no
     * conversion in Java.
     */
    abstract public AppInfo QueryAppInfo(long app_id);


    public static final class CppProxy extends IAppInfoService
    {

        @Override
        public void GetAppInfo(String app_key, long request_id) {
            native_GetAppInfo(this.nativeRef,app_key, request_id);
        }

        @Override
        public AppInfo QueryAppInfo(long app_id) {
            return native_QueryAppInfo(this.nativeRef,app_id);
        }

        /**
         * Rejects a zero handle with a RuntimeException before assigning the field.
         */
        public CppProxy(long nativeRef)
        {
            if (nativeRef == 0) throw new RuntimeException("nativeRef is zero");
            this.nativeRef = nativeRef;
        }

        private native void native_GetAppInfo(long _nativeRef,String app_key, long request_id);

        private native AppInfo native_QueryAppInfo(long _nativeRef, long app_id);

        /**
         * getAndSet on the destroyed flag lets only the first caller, explicit or from finalize,
         * reach nativeDestroy.
         */
        public void destroy()
        {
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) this.nativeDestroy(this.nativeRef);
        }
        private native void nativeDestroy(long nativeRef);

        public final long nativeRef;

        public final AtomicBoolean destroyed = new AtomicBoolean(false);

        @Override
        public void finalize()
                throws Throwable
        {
            destroy();
            super.finalize();
        }

    }
}
