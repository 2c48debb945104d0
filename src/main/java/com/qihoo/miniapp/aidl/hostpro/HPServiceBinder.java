/*
 * Host-side binder that receives calls from mini app processes. onTransact checks the interface
 * token and reads each call's arguments in the order BinderHPSWrapper writes them. It then passes
 * them to handleEvent, setMiniAppBinder or restoreMiniAppProcess, which a subclass supplies, and
 * answers each handled call with a zero int. The binder a mini app sends is wrapped in a
 * BinderMiniAppWrapper so the host can call back through IMiniApp.
 */
package com.qihoo.miniapp.aidl.hostpro;

import android.os.IBinder;

import com.qihoo.miniapp.aidl.IMiniApp;

import java.util.ArrayList;

/**
 *MiniApp 调用 HostApps
 */

public abstract class HPServiceBinder extends android.os.Binder {

    /**
     * This takes the name of HPServiceBinder itself, not of a subclass, so every subclass and
     * BinderHPSWrapper share one interface token.
     */
    public static final String DESCRIPTOR = HPServiceBinder.class.getName();;
    public HPServiceBinder() {
    }

    /**
     * This is written as the reply status of every handled call. The callers' readException and
     * readInt checks take zero as success.
     */
    public static final int TRANSACTION_CODE_NO_EXCEPTION = 0;
    /**
     * These are values for handleEvent's eventType. They overlap the status code above but travel
     * in a different field.
     */
    public static final int TRANSACTION_EVENT_TASK_REMOVED = 0;
    public static final int TRANSACTION_EVENT_TO_FOREGROUND = 1;
    public static final int TRANSACTION_EVENT_TO_BACKGROUND = 2;
    public static final int TRANSACTION_EVENT_DESTROY_MINI = 3;
    public static final int TRANSACTION_EVENT_ERROR_TO_HOST = 4;
    public static final int TRANSACTION_EVENT_MA_REMOVED_TO_HOST = 5;
    public static final int TRANSACTION_EVENT_NAVIGATE_TO_MA_TO_HOST = 6;

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) {
        switch (code) {
            case INTERFACE_TRANSACTION: {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            case TRANSACTION_handleEvent: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                int _arg1;
                _arg1 = data.readInt();
                String _arg2;
                _arg2 = data.readString();
                // This is null when the sender passed null, as the three-argument
                // BinderHPSWrapper.handleEvent does.
                String _arg3 = null;
                _arg3 = data.readString();
                handleEvent(_arg0, _arg1, _arg2, _arg3);
                reply.writeInt(0);
                return true;
            }
            case TRANSACTION_setMiniAppBinder: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0;
                _arg0 = data.readInt();
                IBinder _arg1 = null;
                _arg1 = data.readStrongBinder();
                BinderMiniAppWrapper binderMiniAppWrapper= null;
                // A null binder from the sender reaches setMiniAppBinder as a null IMiniApp.
                if(_arg1!=null) {
                    binderMiniAppWrapper = new BinderMiniAppWrapper(_arg1);
                }
                setMiniAppBinder(_arg0,binderMiniAppWrapper);
                reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                return true;
            }
            case TRANSACTION_handleCompletedCallHost: {
                data.enforceInterface(DESCRIPTOR);
                int _arg0 = data.readInt();
                ArrayList<String> _args1 = new ArrayList<>();
                data.readStringList(_args1);
                // The parcel carries the index before the list, while restoreMiniAppProcess takes
                // the list first.
                restoreMiniAppProcess(_args1,_arg0);
                reply.writeInt(TRANSACTION_CODE_NO_EXCEPTION);
                return true;
            }
        }
        // Unmatched codes return false without reaching the superclass.
        return false;
    }

    /**
     * 从指定的MiniApp进程索引传递事件
     * @param eventType
     * @param ext
     */
    public abstract void handleEvent(int processIndex,int eventType, String maId, String ext);

    public abstract void setMiniAppBinder(int processIndex, IMiniApp IMiniApp);

    /**
     * 恢复列表中的小程序
     * 小程序进程XX正在运行(当前正在运行的Activity)
     * 小程序进程OO准备取消托管
     * @param appList 重启小程序列表,不需要恢复就传空
     * @param handledProcessIndex 上一个处理过的小程序进程的索引
     */
    public abstract void restoreMiniAppProcess(ArrayList<String> appList ,int handledProcessIndex);

    /**
     * FIRST_CALL_TRANSACTION is 1, so these codes are 1, 2 and 3.
     */
    public static final int TRANSACTION_handleEvent = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    public static final int TRANSACTION_setMiniAppBinder = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    public static final int TRANSACTION_handleCompletedCallHost = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
}
