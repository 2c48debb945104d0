/*
 * Service-side registry that maps binder interface names to the objects implementing them. The
 * constructor registers each pair once. It stores the instance under the interface's fully
 * qualified name, which is the same string form that BinderPool.getBinder sends. It also records a
 * reverse entry from the implementation class name to the interface name. getBinder serves lookups
 * by interface name, and getBinderByClass fetches an instance by its implementation class.
 */
package app.ipc;

import android.os.Binder;
import android.os.IInterface;

import com.zallavo.sdk.wrapper.function.RemoteFunctionService;
import com.zallavo.sdk.wrapper.msg.RemoteMsgService;

import app.auth5.AuthRemote;
import app.auth5.RemoteAuthService;
import app.bus.bradge.BusBradgeImpl;
import app.bus.bradge.IBusBradge;
import app.chat.session.MsgAidl;
import app.cloud.service.MiscAidl;
import app.cloud.service.MiscServiceImpl;
import app.common.AuthLogger;
import app.ext.ipc.ExtAidl;
import app.ext.ipc.ExtServiceImpl;
import app.extra.ExtraServiceImpl;
import app.extra.aidl.ExtraService;
import app.file.transfer2.UserFileService2;
import app.file.transfer2.UserFileServiceImpl2;
import app.function.service.FunctionService2;
import app.group.cache.GroupAidl;
import app.group.cache.GroupServiceImpl2;
import app.org.ipc.OrgAidl;
import app.org.ipc.OrgServiceImpl2;
import app.recall.IAppSettings;
import app.recall.NotifySettings;
import app.remote.corp.CorpAidl;
import app.remote.corp.RemoteCorpService;
import app.remote.search.RemoteSearchService;
import app.remote.search.SearchService2;
import app.ring.ipc.RingServiceAidl;
import app.ring.ipc.RingServiceImpl2;
import app.user.remote.RemoteUserService;
import app.user.remote.UserService2;
import app.webapp.RemoteWebAppService;
import app.webapp.WebAppService;
import remote.schedule.RemoteScheduleService;
import remote.schedule.ScheduleService;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class RemoteServicePresenter {

    /**
     * Maps the interface name to the service instance created in registerBinder.
     */
    public Map<String, Object> binders;
    /**
     * Maps the implementation class name to the interface name; read only by getBinderByClass.
     */
    public Map<String, String> binderNames;

    public RemoteServicePresenter() {
        binders = new HashMap<>();
        binderNames = new HashMap<>();
        registerBinder(AuthRemote.class, RemoteAuthService.class);
        registerBinder(UserService2.class, RemoteUserService.class);
        registerBinder(IBusBradge.class, BusBradgeImpl.class);
        registerBinder(MsgAidl.class, RemoteMsgService.class);
        registerBinder(OrgAidl.class, OrgServiceImpl2.class);
        registerBinder(CorpAidl.class, RemoteCorpService.class);
        registerBinder(UserFileService2.class, UserFileServiceImpl2.class);
        registerBinder(RingServiceAidl.class, RingServiceImpl2.class);
        registerBinder(GroupAidl.class, GroupServiceImpl2.class);
        registerBinder(SearchService2.class, RemoteSearchService.class);
        registerBinder(WebAppService.class, RemoteWebAppService.class);
        registerBinder(FunctionService2.class, RemoteFunctionService.class);
        registerBinder(ExtraService.class, ExtraServiceImpl.class);
        registerBinder(ExtAidl.class, ExtServiceImpl.class);
        registerBinder(IAppSettings.class, NotifySettings.class);
        registerBinder(MiscAidl.class, MiscServiceImpl.class);
        registerBinder(ScheduleService.class, RemoteScheduleService.class);
    }

    public void registerBinder(Class<? extends IInterface> binderName, Class<? extends Binder> binderClass) {
        try {
            AuthLogger.debugWithTag("RemoteServicePresenter", "add binder#" + binderName.getName() + " remote:" + binderClass.getName());
            // getMethods includes inherited public methods. The first one found with @RemoteMethod
            // is invoked with a null target and no arguments, so it must be static and take no
            // parameters; otherwise invoke throws and the pair is not registered. If no method is
            // marked, the no-argument constructor is used.
            Method[] declaredMethods = binderClass.getMethods();
            Object subject = null;
            for (Method method : declaredMethods) {
                if (method.isAnnotationPresent(RemoteMethod.class)) {
                    subject = method.invoke(null);
                    break;
                }
            }
            if (subject == null) {
                subject = binderClass.newInstance();
            }
            binders.put(binderName.getName(), subject);
            binderNames.put(binderClass.getName(), binderName.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Binder getBinder(String binderName) {
        AuthLogger.debugWithTag("RemoteServicePresenter", "getBinder Binder Name#" + binderName);
        Binder subject = null;
        try {
            // If a registered object is not a Binder, the cast throws; the exception is caught and
            // the call then reports the service as not registered.
            subject = (Binder) binders.get(binderName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (subject == null) {
            throw new IllegalStateException(String.format("Error! Service #%s  == null service not register!", binderName));
        }
        return subject;
    }

    /**
     * Looks up by implementation class: RemoteAuthService.class resolves to the AuthRemote name
     * and then to its instance; a class that was never registered throws IllegalArgumentException.
     */
    public <T> T getBinderByClass(Class<T> binderClazz) {
        String binderName = binderNames.get(binderClazz.getName());
        if (binderName == null) {
            throw new IllegalArgumentException("RemoteServicePresenter getBinder's name can't be null");
        }
        try {
            return (T) binders.get(binderName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        throw new IllegalStateException(String.format("Error! Service #%s not register!", binderName));
    }
}
