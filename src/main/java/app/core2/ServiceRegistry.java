/*
 * Builds a table of local service implementations and dispatches reflective method calls to them.
 * The constructor creates each implementation once with its no-argument constructor and stores it
 * under the simple name of its interface. invokeService finds the target by the simple name of the
 * called method's declaring class, so a call is routed only if that name matches a registered key.
 * Failures are absorbed in both steps: registration stores null, and invocation logs the error and
 * returns null.
 */
package app.core2;

import com.zallavo.sdk.wrapper.BaseService;
import com.zallavo.sdk.wrapper.auth.AuthService;
import com.zallavo.sdk.wrapper.auth.AuthServiceImpl;
import com.zallavo.sdk.wrapper.corp.CorpService;
import com.zallavo.sdk.wrapper.corp.CorpServiceImp;
import com.zallavo.sdk.wrapper.file.UserFileService;
import com.zallavo.sdk.wrapper.file.UserFileServiceImpl;
import com.zallavo.sdk.wrapper.function.FunctionService;
import com.zallavo.sdk.wrapper.function.FunctionServiceImpl;
import com.zallavo.sdk.wrapper.misc.MiscServiceImp;
import com.zallavo.sdk.wrapper.msg.MsgService;
import com.zallavo.sdk.wrapper.msg.MsgServiceImpl;
import com.zallavo.sdk.wrapper.org.OrgService;
import com.zallavo.sdk.wrapper.org.OrgServiceImpl;
import com.zallavo.sdk.wrapper.outExt.ExtMultiServiceImpl;
import com.zallavo.sdk.wrapper.ring.RingService;
import com.zallavo.sdk.wrapper.ring.RingServiceImpl;
import com.zallavo.sdk.wrapper.schedule.ReminderService;
import com.zallavo.sdk.wrapper.schedule.ReminderServiceImpl;
import com.zallavo.sdk.wrapper.search.SearchService;
import com.zallavo.sdk.wrapper.search.SearchServiceImpl;
import com.zallavo.sdk.wrapper.uinfo.UserService;
import com.zallavo.sdk.wrapper.uinfo.UserServiceImpl;
import com.zallavo.sdk.wrapper.webapp.AppInfoService;
import com.zallavo.sdk.wrapper.webapp.AppInfoServiceImpl;
import com.zallavo.webSdk.group.GroupService;
import com.zallavo.webSdk.group.GroupServiceImpl;

import app.cloud.service.CloudService;
import app.common.AuthLogger;
import app.ext.ipc.ExtMarker;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServiceRegistry {

    /**
     * Keyed by interface simple name, in registration order; two interfaces with the same simple
     * name in different packages would share one key, and the later registration would replace the
     * earlier.
     */
    public final Map<String, BaseService> services = new LinkedHashMap<>();

    public ServiceRegistry() {
        registerService(AuthService.class, AuthServiceImpl.class);
        registerService(UserService.class, UserServiceImpl.class);
        registerService(FunctionService.class, FunctionServiceImpl.class);
        registerService(GroupService.class, GroupServiceImpl.class);
        registerService(MsgService.class, MsgServiceImpl.class);
        registerService(OrgService.class, OrgServiceImpl.class);
        registerService(UserFileService.class, UserFileServiceImpl.class);
        registerService(CorpService.class, CorpServiceImp.class);
        registerService(RingService.class, RingServiceImpl.class);
        registerService(SearchService.class, SearchServiceImpl.class);
        registerService(AppInfoService.class, AppInfoServiceImpl.class);
        // The key is the marker's simple name, so only methods declared on that type reach this
        // implementation; the CloudService key backed by MiscServiceImp works the same way.
        registerService(ExtMarker.class, ExtMultiServiceImpl.class);
        registerService(CloudService.class, MiscServiceImp.class);
        registerService(ReminderService.class, ReminderServiceImpl.class);
    }

    public Object invokeService(Method method, Object[] args) {
        // Methods declared on Object, such as toString or hashCode, are never dispatched and yield
        // null.
        if (method.getDeclaringClass() == Object.class) {
            return null;
        }
        String serviceName = method.getDeclaringClass().getSimpleName();
        // A method declared on UserService resolves to the UserServiceImpl instance; an unknown
        // name gives null here, and invoking an instance method on null then throws into the catch
        // below.
        BaseService service = services.get(serviceName);
        Object result = null;
        try {
            result = method.invoke(service, args);
        } catch (Exception e) {
            // Any reflective failure is logged here and null is returned instead of rethrowing;
            // when the service itself threw, getCause holds its real exception.
            AuthLogger.errorRaw("TransExec invoke err -> method:" + method.getName()
                    + " args:" + describeArgs(args)
                    + "service:" + service
                    + " cause:" + e.getCause()
                    + " msg:" + e.getMessage()
                    + " Exception:" + e);
        }
        return result;
    }

    /**
     * Lists argument types, not values: {"a", null, 3} gives "[String, null, Integer]", an empty
     * array gives "[]", and a null array gives "[null" because the opening bracket is already
     * written.
     */
    public final String describeArgs(Object[] args) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (args != null) {
            for (Object arg : args) {
                sb.append(arg == null ? "null" : arg.getClass().getSimpleName());
                sb.append(", ");
            }
            // Removes the ", " after the last element; skipped for an empty array, where no
            // separator was appended.
            if (args.length > 0) {
                sb.delete(sb.length() - 2, sb.length());
            }
            sb.append("]");
        } else {
            sb.append("null");
        }
        return sb.toString();
    }

    /**
     * If the constructor throws, the trace is printed and null is still stored under the key, so
     * later calls to that interface end in invokeService's catch.
     */
    public final void registerService(Class type, Class<? extends BaseService> implType) {
        BaseService instance = null;
        try {
            instance = implType.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        services.put(type.getSimpleName(), instance);
    }
}
