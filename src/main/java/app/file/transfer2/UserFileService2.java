/*
 * Cross-process Binder contract for a file service: log path lookup, download, upload, cancel and
 * a log flush. UserFileServiceStub is the receiving side: onTransact checks the interface token,
 * reads the arguments in a fixed order and calls the abstract method. UserFileServiceProxy is the
 * calling side: it writes the token and the same arguments in the same order into a Parcel and
 * sends it with transact under a shared code. It then reads back the exception status and any
 * result. asInterface chooses between the local object and a new proxy.
 */
package app.file.transfer2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 用户文件服务的跨进程接口。
 */
public interface UserFileService2 extends IInterface {

   String getLogPath() throws RemoteException;
   /**
    * 用户文件下载的操作；
    */
   void download(String url, String localFilePath, String taskId, long sliceSize, boolean isAttch) throws RemoteException;


   /**
    * 用户进行的upload操作
    */
   void upload(String fid, String s1, String s2, String s3, String s4, String s5) throws RemoteException;

   /**
    * 取消指定的上传或者是下载；
    */
   void cancel(String s) throws RemoteException;

   void notifyLogFileFlaush() throws RemoteException;

   /**
    * Subclasses implement the five interface methods; this class turns incoming Binder
    * transactions into calls on them.
    */
   abstract class UserFileServiceStub extends Binder implements UserFileService2{

      public UserFileServiceStub(){
         // Registering this object under DESCRIPTOR lets queryLocalInterface in the same process
         // return it directly.
         this.attachInterface(this, DESCRIPTOR);
      }

      public static UserFileService2 getDefaultImpl() {
         return UserFileServiceProxy.defaultImpl;
      }

      /**
       * 用来将服务端的Binder对象转换成客户端所需要的Service类型的对象。
       */
      public static UserFileService2 asInterface(IBinder obj){
         if(obj == null){
            return null;
         }
         // In the service's own process the binder yields the local stub, and calls skip
         // parceling. A binder from another process yields null here, and a proxy is built around
         // it.
         IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
         if((iin!=null)&&(iin instanceof UserFileService2)){
            return (UserFileService2)iin;
         }

         return  new UserFileServiceProxy(obj);
      }

      /**
       * Each case must read arguments in exactly the order the proxy wrote them; a mismatch shifts
       * every later value.
       */
      @Override
      public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
         switch (code){
            // Answers Binder's interface descriptor query with DESCRIPTOR.
            case INTERFACE_TRANSACTION:
            {
              reply.writeString(DESCRIPTOR);
               return true;
            }

            case TRANSACTION_notifyLogFileFlaush :
            {
               // enforceInterface reads the token written by writeInterfaceToken and throws
               // SecurityException if it differs from DESCRIPTOR.
               data.enforceInterface(DESCRIPTOR);
               this.notifyLogFileFlaush();
               reply.writeNoException();
               return true;
            }

            case TRANSACTION_download :
            {
               data.enforceInterface(DESCRIPTOR);
               String arg0 = data.readString();
               String arg1 = data.readString();
               String arg2 = data.readString();
               long arg3 = data.readLong();
               // The boolean travels as an int, 1 for true and 0 for false; any nonzero value
               // reads as true.
               boolean arg4 = (0!=data.readInt());
               this.download(arg0, arg1, arg2, arg3, arg4);
               reply.writeNoException();
               return true;
            }

            case TRANSACTION_upload :
            {
               data.enforceInterface(DESCRIPTOR);
               String arg0 = data.readString();
               String arg1 = data.readString();
               String arg2 = data.readString();
               String arg3 = data.readString();
               String arg4 = data.readString();
               String arg5 = data.readString();
               this.upload(arg0, arg1, arg2, arg3, arg4, arg5);
               reply.writeNoException();
               return true;
            }

            case TRANSACTION_cancel :
            {
               data.enforceInterface(DESCRIPTOR);
               String arg0 = data.readString();
               this.cancel(arg0);
               reply.writeNoException();
               return true;
            }

            case TRANSACTION_getLogPath :
            {
               data.enforceInterface(DESCRIPTOR);
               // The result is written after writeNoException, matching the proxy's readException
               // followed by readString.
               String arg0 = this.getLogPath();
               reply.writeNoException();
               reply.writeString(arg0);
               return true;
            }


         }
         // Unknown codes go to Binder's own handling, which returns false for codes it does not
         // recognise.
         return super.onTransact(code, data, reply, flags);
      }

      @Override
      public IBinder asBinder() {
         return this;
      }


      /**
       * Wraps a remote binder. Each method packs its arguments and blocks in transact with flags
       * 0. readException then turns a remote exception written by the stub into a local one.
       */
      public static class UserFileServiceProxy implements UserFileService2{
         public IBinder remote;

         public UserFileServiceProxy(IBinder obj){
            this.remote = obj;
         }

         /**
          * Fallback target: when transact returns false and this is non-null, the call is repeated
          * on it instead.
          */
         public static UserFileService2 defaultImpl;

         @Override
         public IBinder asBinder() {
            return remote;
         }

         @Override public void download(String url, String localFilePath, String fid, long sliceSize, boolean isAttch) throws RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(url);
               _data.writeString(localFilePath);
               _data.writeString(fid);
               _data.writeLong(sliceSize);
               _data.writeInt(((isAttch)?(1):(0)));
               // transact returns false when the receiving onTransact reports the code as
               // unhandled.
               boolean _status = remote.transact(UserFileServiceStub.TRANSACTION_download, _data, _reply, 0);
               if (!_status && getDefaultImpl() != null) {
                  getDefaultImpl().download(url, localFilePath, fid, sliceSize, isAttch);
                  return;
               }
               // Rethrows any exception the remote method wrote into the reply; after
               // writeNoException it only consumes that marker.
               _reply.readException();
            }
            finally {
               // Recycling in finally returns both parcels to the pool on every path, including
               // the early fallback return and thrown exceptions.
               _reply.recycle();
               _data.recycle();
            }
         }


         @Override
         public void upload(String s, String s1, String s2, String s3, String s4, String s5)
                 throws RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(s);
               _data.writeString(s1);
               _data.writeString(s2);
               _data.writeString(s3);
               _data.writeString(s4);
               _data.writeString(s5);

               boolean haveReslut = remote.transact(UserFileServiceStub.TRANSACTION_upload, _data, _reply, 0);
               if (!haveReslut && getDefaultImpl() != null) {
                  getDefaultImpl().upload(s, s1, s2, s3, s4, s5);
                  return;
               }
               _reply.readException();
            }
            finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void cancel(String s) throws RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               _data.writeString(s);
               boolean haveReslut = remote.transact(UserFileServiceStub.TRANSACTION_cancel, _data, _reply, 0);
               if (!haveReslut && getDefaultImpl() != null) {
                  getDefaultImpl().cancel(s);
                  return;
               }
               _reply.readException();
            }
            finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override
         public void notifyLogFileFlaush() throws RemoteException {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               boolean _status = remote.transact(UserFileServiceStub.TRANSACTION_notifyLogFileFlaush, _data, _reply, 0);
               if (!_status && getDefaultImpl() != null) {
                  getDefaultImpl().notifyLogFileFlaush();
                  return;
               }
               _reply.readException();
            }
            finally {
               _reply.recycle();
               _data.recycle();
            }
         }

         @Override public java.lang.String getLogPath() throws android.os.RemoteException
         {
            android.os.Parcel _data = android.os.Parcel.obtain();
            android.os.Parcel _reply = android.os.Parcel.obtain();
            java.lang.String _result;
            try {
               _data.writeInterfaceToken(DESCRIPTOR);
               boolean _status = remote.transact(UserFileServiceStub.TRANSACTION_getLogPath, _data, _reply, 0);
               if (!_status && getDefaultImpl() != null) {
                  // The fallback's result is returned directly; the finally block still recycles
                  // both parcels.
                  return getDefaultImpl().getLogPath();
               }
               _reply.readException();
               _result = _reply.readString();
            }
            finally {
               _reply.recycle();
               _data.recycle();
            }
            return _result;
         }
      }

      /**
       * The proxy sends these codes and the stub switches on them, so they must stay distinct.
       * With FIRST_CALL_TRANSACTION equal to 1, notifyLogFileFlaush is 1, download 2, upload 3,
       * cancel 4 and getLogPath 5.
       */
      static final int TRANSACTION_download  = 2;
      static final int TRANSACTION_getLogPath  = android.os.IBinder.FIRST_CALL_TRANSACTION+4;
      static final int TRANSACTION_cancel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
      static final int TRANSACTION_upload  = 3;
      static final int TRANSACTION_notifyLogFileFlaush  = android.os.IBinder.FIRST_CALL_TRANSACTION;
      /**
       * Interface token written by every proxy call and checked by the stub; both sides must use
       * the identical string.
       */
      public static final String DESCRIPTOR = "com.zallavo.sdk.wrapper.file.UserFileServiceAidl";
   }
}
