/*
 * Mini-app-side proxy for the host's HPServiceBinder. Each method writes the HPServiceBinder
 * descriptor and then its arguments in the order onTransact reads them, blocks on transact and
 * recycles both parcels. setMiniAppBinder hands the host a binder, such as a MiniAppBinder, that
 * the host calls back through IMiniApp. handleEvent reports events, and handleCompletedCallHost
 * sends the list for restoreMiniAppProcess.
 */
package com.qihoo.miniapp.aidl.minipro;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.qihoo.miniapp.aidl.hostpro.HPServiceBinder;

import java.util.ArrayList;

public class BinderHPSWrapper {

    public final IBinder mRemote;

    public BinderHPSWrapper(IBinder mRemote) {
        this.mRemote = mRemote;
    }

    public void handleCompletedCallHost(int processIndex,ArrayList<String> callHostMAIDList){
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(HPServiceBinder.DESCRIPTOR);
            _data.writeInt(processIndex);
            _data.writeStringList(callHostMAIDList);
            mRemote.transact(HPServiceBinder.TRANSACTION_handleCompletedCallHost, _data, _reply, 0);
            // This reads the zero status the host writes. A RemoteException here or from transact
            // is only printed and never reaches the caller, unlike in the other methods.
            _reply.readException();
        } catch (RemoteException e) {
            e.printStackTrace();
        }finally {
            _data.recycle();
            _reply.recycle();
        }
    }

    public void handleEvent(int processIndex,int eventType, String currentMaInfo)throws RemoteException{
        // Sends a null ext, which the host reads back as null.
        handleEvent(processIndex,eventType,currentMaInfo,null);
    }

    public void setMiniAppBinder(int processIndex, IBinder binderImpl) throws RemoteException{
        Parcel _data = Parcel.obtain();
        Parcel _reply = Parcel.obtain();
        try {
            _data.writeInterfaceToken(HPServiceBinder.DESCRIPTOR);
            _data.writeInt(processIndex);
            // A null binder is allowed and reaches the host as a null IMiniApp.
            _data.writeStrongBinder(binderImpl);
            mRemote.transact(HPServiceBinder.TRANSACTION_setMiniAppBinder, _data, _reply, 0);
            _reply.readException();
        }finally {
            _reply.recycle();
            _data.recycle();
        }

    }

    public void handleEvent(int processIndex,int eventType, String currentMaInfo , String ext)
            throws RemoteException{
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
            _data.writeInterfaceToken(HPServiceBinder.DESCRIPTOR);
            _data.writeInt(processIndex);
            _data.writeInt(eventType);
            _data.writeString(currentMaInfo);
            _data.writeString(ext);
            mRemote.transact(HPServiceBinder.TRANSACTION_handleEvent, _data, _reply, 0);
            // The host writes 0 after handleEvent returns. Any other value, such as 1, makes this
            // throw a RuntimeException.
            int _result = _reply.readInt();
            if (_result != 0){
                throw new java.lang.RuntimeException("不认识的Code==" +_result);
            }
            return;
        }finally {
            _reply.recycle();
            _data.recycle();
        }
    }

}
