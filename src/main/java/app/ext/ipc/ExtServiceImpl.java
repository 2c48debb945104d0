/*
 * Creating this binder runs InitRegistry's init notification for registered listeners.
 */
package app.ext.ipc;

public class ExtServiceImpl extends ExtAidl.Stub {

    public ExtServiceImpl() {
        //Notify for init..
        InitRegistry.getInstance().notifyInit();
    }

}
