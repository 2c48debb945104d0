/*
 * Mini-app-side binder that serves IMiniApp calls from the host. onTransact checks the IMiniApp
 * descriptor, decodes the arguments BinderMiniAppWrapper wrote and forwards them to the
 * IMiniAppImpl given at construction. It then writes the no-exception marker to the reply.
 */
package com.qihoo.miniapp.aidl.minipro;

import android.os.Parcel;

import com.qihoo.miniapp.aidl.IMiniApp;
import com.qihoo.miniapp.aidl.IMiniAppImpl;

public class MiniAppBinder extends android.os.Binder  {

    public final IMiniAppImpl mMA;
    public MiniAppBinder(IMiniAppImpl MA) {
        this.mMA = MA;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(IMiniApp.DESCRIPTOR);
                return true;
            }
            case IMiniApp.TRANSACTION_destroyMiniAppProcess: {
                data.enforceInterface(IMiniApp.DESCRIPTOR);
                boolean _arg0;
                // Only 1 gives true. Any other int, including 0, gives false.
                _arg0 = (data.readInt() == 1);
                this.mMA.destroyMiniAppProcess(_arg0);
                reply.writeNoException();
                return true;
            }
            case IMiniApp.TRANSACTION_retainMiniAppProcessPage: {
                data.enforceInterface(IMiniApp.DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                // The string is passed on as read, so a null sent by the host arrives as null.
                this.mMA.retainMiniAppProcessPage(_arg0);
                reply.writeNoException();
                return true;
            }
            case IMiniApp.TRANSACTION_clearAllMiniAppPage: {
                data.enforceInterface(IMiniApp.DESCRIPTOR);
                String _arg0;
                _arg0 = data.readString();
                this.mMA.clearAllMiniAppPage(_arg0);
                reply.writeNoException();
                return true;
            }
            case IMiniApp.TRANSACTION_monitorBinderLinking: {
                data.enforceInterface(IMiniApp.DESCRIPTOR);
                String _result = this.mMA.monitorBinderLinking();
                // The marker goes before the string because BinderMiniAppWrapper calls
                // readException before readString.
                reply.writeNoException();
                reply.writeString(_result);
                return true;
            }
        }
        // Unmatched codes return false without reaching the superclass.
        return false;
    }

}
