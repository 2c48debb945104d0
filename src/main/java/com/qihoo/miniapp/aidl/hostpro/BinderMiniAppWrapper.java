/*
 * Client-side proxy for the IMiniApp binder of a mini app process. Each method packs its arguments
 * into a Parcel headed by the IMiniApp descriptor, sends it with the matching TRANSACTION code,
 * and recycles both parcels in a finally block. MiniAppBinder reads the same fields in the same
 * order, so the write order here and the read order there must change together.
 */
package com.qihoo.miniapp.aidl.hostpro;

import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo.miniapp.aidl.IMiniApp;

public class BinderMiniAppWrapper implements IMiniApp {

    public IBinder mRemote;
    public BinderMiniAppWrapper(IBinder remote) {
        mRemote = remote;
    }

    @Override
    public void destroyMiniAppProcess(boolean restore) throws RemoteException {

        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // The boolean travels as an int, 1 for true and 0 for false, and MiniAppBinder treats
            // only 1 as true.
            _data.writeInt(((restore) ? (1) : (0)));
            mRemote.transact(TRANSACTION_destroyMiniAppProcess, _data, _reply, 0);
        }finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void retainMiniAppProcessPage(String maInfoString) throws RemoteException {

        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(maInfoString);
            mRemote.transact(TRANSACTION_retainMiniAppProcessPage, _data, _reply, 0);
        }finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public void clearAllMiniAppPage(String maInfoString) throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            _data.writeString(maInfoString);
            mRemote.transact(TRANSACTION_clearAllMiniAppPage, _data, _reply, 0);
        }finally {
            _reply.recycle();
            _data.recycle();
        }
    }

    @Override
    public String monitorBinderLinking() throws RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        String _result;
        try {
            _data.writeInterfaceToken(DESCRIPTOR);
            // Flag 0 makes this a blocking call, so the reply already holds the no-exception
            // marker and then the string.
            mRemote.transact(TRANSACTION_monitorBinderLinking, _data, _reply, 0);
            // This must come before readString because MiniAppBinder writes the marker first. It
            // throws any exception recorded in the reply.
            _reply.readException();
            _result = _reply.readString();
        }finally {
            _reply.recycle();
            _data.recycle();
        }
        return _result;
    }
}
