/*
 * Declares a search request and a cancel, plus a CppProxy that forwards both to native methods
 * using its stored nonzero handle, which it releases at most once through destroy() or finalize().
 */
package com.zallavo.sdk.api;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class ISearchService {
    public abstract void Search(String account, long msgId, String info, int type);
    public abstract void Cancel();


    public static final class CppProxy extends ISearchService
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
            // Only the first caller gets false back from getAndSet, so nativeDestroy runs at most
            // once.
            boolean destroyed = this.destroyed.getAndSet(true);
            if (!destroyed) nativeDestroy(this.nativeRef);
        }
        @Override
        public void finalize() throws Throwable
        {
            destroy();
            super.finalize();
        }

        @Override
        public void Search(String account, long msgId, String info, int type)
        {
            native_Search(this.nativeRef, account, msgId, info, type);
        }

        private native void native_Search(long _nativeRef, String account, long msgId, String info, int type);

        @Override
        public void Cancel()
        {
            // Passes only the handle; no argument names which Search call is to stop.
            native_Cancel(this.nativeRef);
        }
        private native void native_Cancel(long _nativeRef);
    }
}
