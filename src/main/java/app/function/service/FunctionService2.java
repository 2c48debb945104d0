/*
 * Cross-process Binder contract with one call, sendFunctionMsg, which passes an optional
 * FunctionInfo and a notify flag. FunctionServiceStub checks the token and unpacks the arguments
 * before calling the abstract method. FunctionServiceProxy packs them in the same order and sends
 * them with transact, falling back to the shared default implementation when the code goes
 * unhandled.
 */
package app.function.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.zallavo.sdk.wrapper.function.model.FunctionInfo;

/**
 * 功能消息服务
 */

public interface FunctionService2 extends IInterface {

   /**
    * Local-side IPC implementation stub class.
    */
   public static abstract class FunctionServiceStub extends Binder
           implements FunctionService2 {
      /**
       * Interface token written by the proxy and checked by the stub; both must match exactly.
       */
      public static final String DESCRIPTOR = "com.zallavo.sdk.wrapper.function.FunctionAidl";

      /**
       * Construct the stub at attach it to the interface.
       */
      public FunctionServiceStub() {
         this.attachInterface(this, DESCRIPTOR);
      }

      /**
       * Cast an IBinder object into an FunctionService interface,
       * generating a proxy if needed.
       */
      public static FunctionService2 asInterface(IBinder obj) {
         if ((obj == null)) {
            return null;
         }
         // queryLocalInterface gives the stub itself only when the binder was created in this
         // process, so same-process callers skip parceling.
         IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
         if (((iin != null) && (iin instanceof FunctionService2))) {
            return ((FunctionService2) iin);
         }
         return new FunctionServiceProxy(obj);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }

      /**
       * Return the default implementation of AIDL interface methods.
       */
      public static FunctionService2 getDefaultImpl() {
         return FunctionServiceProxy.defaultImpl;
      }

      /**
       * Set the default implementation of the AIDL interface methods,
       * only if none has been set yet. The default implementation is returned by
       * {@link #getDefaultImpl}.
       */
      public static boolean setDefaultImpl(FunctionService2 impl) {
         // A null impl, or any call after the first successful one, leaves the stored
         // implementation unchanged and returns false.
         if (FunctionServiceProxy.defaultImpl == null && impl != null) {
            FunctionServiceProxy.defaultImpl = impl;
            return true;
         }
         return false;
      }

      /**
       * The only call code. With FIRST_CALL_TRANSACTION equal to 1 it is 1, and the proxy and stub
       * must agree on it.
       */
      public static final int TRANSACTION_sendFunctionMsg = (IBinder.FIRST_CALL_TRANSACTION + 0);

      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code) {
            case INTERFACE_TRANSACTION:
               reply.writeString(DESCRIPTOR);
               return true;
            case TRANSACTION_sendFunctionMsg:
               data.enforceInterface(DESCRIPTOR);
               // A leading int flags whether a FunctionInfo follows. 0 means null; otherwise
               // CREATOR rebuilds it from the next bytes, matching the proxy's writeToParcel.
               FunctionInfo functionInfo =   data.readInt() != 0 ? FunctionInfo.CREATOR.createFromParcel(data) : null;
               boolean arg1;
               // The notify flag follows the FunctionInfo data, so it can only be read after that
               // object is fully consumed.
               arg1 = (0 != data.readInt());
               this.sendFunctionMsg(functionInfo, arg1);
               reply.writeNoException();
               return true;
         }
         return super.onTransact(code, data, reply, flags);
      }


      public static class FunctionServiceProxy implements FunctionService2 {
         public IBinder remote;

         public FunctionServiceProxy(IBinder obj) {
            this.remote = obj;
         }

         @Override
         public IBinder asBinder() {
            return remote;
         }

         public static FunctionService2 defaultImpl;

         @Override
         public void sendFunctionMsg(FunctionInfo info, boolean isNotify) throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               if (info != null) {
                  _data.writeInt(1);
                  info.writeToParcel(_data, 0);
               } else {
                  _data.writeInt(0);
               }
               // Written after the FunctionInfo, in the order the stub reads it back; true travels
               // as 1 and false as 0.
               _data.writeInt(((isNotify) ? (1) : (0)));
               boolean _status = remote.transact(FunctionServiceStub.TRANSACTION_sendFunctionMsg, _data, _reply, 0);
               // A false return means the receiver did not handle the code. The call is then
               // repeated on defaultImpl instead of reading a reply.
               if (!_status && getDefaultImpl() != null) {
                  getDefaultImpl().sendFunctionMsg(info, isNotify);
                  return;
               }
               _reply.readException();
            } finally {
               _reply.recycle();
               _data.recycle();
            }
         }
      }
   }

   public void sendFunctionMsg(FunctionInfo info, boolean isNotify) throws RemoteException;

}
