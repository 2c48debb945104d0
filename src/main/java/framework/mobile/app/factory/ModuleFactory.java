package framework.mobile.app.factory;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import app.mapinfo.MapInfoProvider;

/**
 * Creates presenters and adapters by name, so that a customised module (the Epoint* classes) can
 * stand in for the standard one without its callers knowing. Names resolve through the factory
 * pools (MapInfoProvider classes com.quaralia.valvirio.factorypool.*.*Pool_N, read in order, a later
 * pool overriding an earlier one), then through the module packages, the Epoint-prefixed class of
 * the customised packages first. The arguments choose the constructor.
 */
public final class ModuleFactory {

    private static final String TAG = "ModuleFactory";

    private static final String[] POOLS = {
            "com.quaralia.valvirio.factorypool.presenter.PresenterPool_",
            "com.quaralia.valvirio.factorypool.adapter.AdapterPool_"
    };

    /** Customised packages, searched for "Epoint" + name before the standard ones. */
    private static final String[] CUSTOM_PACKAGES = {
            "com.quaralia.dzt.presenter",
            "com.quaralia.dzt.adapter",
            "com.quaralia.dzt.widget.chooseperson.presenter",
            "com.quaralia.dzt.widget.chooseperson.adapter",
            "com.quaralia.dzt.widget.robot.presenter"
    };

    private static final String[] PACKAGES = {
            "com.quaralia.app.presenter",
            "com.quaralia.app.adapter",
            "com.quaralia.app.widget.chooseperson.presenter",
            "com.quaralia.app.widget.chooseperson.adapter",
            "com.quaralia.app.v820.main.message",
            "com.quaralia.app.v820.main.message.swiperecyclerview",
            "com.quaralia.app.v820.main.contact.address_book.address_book",
            "com.quaralia.app.v820.main.contact.address_book.common_group_members",
            "com.quaralia.app.v820.main.contact.group.my_group_management.my_common",
            "com.quaralia.app.v820.main.contact.personnel_details",
            "com.quaralia.app.v820.main.contact.personnel_details.job_information",
            "com.quaralia.app.v820.main.contact.personnel_details.personal_information",
            "com.quaralia.app.v820.openbox.privacy_auth",
            "com.quaralia.valvirio.features.helpercenter",
            "com.quaralia.valvirio.features.setting.adapter",
            "com.quaralia.dzt.widget.robot.presenter",
            "com.quaralia.dzt.presenter"
    };

    private static final Map<String, Class<?>> classes = new HashMap<>();
    private static boolean poolsRead;

    public static final Factory INSTANCE = new Factory();
    public static final Factory instance = INSTANCE;
    public static final Factory factory = INSTANCE;
    public static final Factory presenter = INSTANCE;
    public static final Factory presenters = INSTANCE;
    public static final Factory presenterFactory = INSTANCE;
    public static final Factory PRESENTER = INSTANCE;
    public static final Factory adapter = INSTANCE;
    public static final Factory adapters = INSTANCE;
    public static final Factory adapterFactory = INSTANCE;
    public static final Factory ADAPTER = INSTANCE;

    private ModuleFactory() {
    }

    public static Object create(String name, Object... args) {
        return INSTANCE.create(name, args);
    }

    /** The class a name stands for, or null. */
    public static synchronized Class<?> find(String name) {
        readPools();
        if (classes.containsKey(name)) {
            return classes.get(name);
        }
        Class<?> found = null;
        if (name.indexOf('.') > 0) {
            found = load(name);
        }
        String simple = name.substring(0, 1).toUpperCase() + name.substring(1);
        for (int i = 0; found == null && i < CUSTOM_PACKAGES.length; i++) {
            found = load(CUSTOM_PACKAGES[i] + ".Epoint" + simple);
        }
        for (int i = 0; found == null && i < PACKAGES.length; i++) {
            found = load(PACKAGES[i] + "." + simple);
        }
        classes.put(name, found);
        return found;
    }

    @SuppressWarnings("unchecked")
    private static void readPools() {
        if (poolsRead) {
            return;
        }
        poolsRead = true;
        for (String pool : POOLS) {
            for (int i = 0; ; i++) {
                Class<?> poolClass = load(pool + i);
                if (poolClass == null) {
                    break;
                }
                try {
                    MapInfoProvider provider = (MapInfoProvider) poolClass.newInstance();
                    classes.putAll((Map<String, Class<?>>) provider.getMapInfo());
                } catch (Exception e) {
                    Log.e(TAG, "pool " + poolClass.getName(), e);
                }
            }
        }
    }

    private static Class<?> load(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    /** Creates instances of named modules. */
    public static final class Factory {

        Factory() {
        }

        /**
         * A new instance of the named module, made with the first public constructor that takes
         * these arguments, or null when the name or the constructor is unknown.
         */
        public Object create(String name, Object... args) {
            Class<?> target = find(name);
            if (target == null) {
                Log.e(TAG, "no module named " + name);
                return null;
            }
            if (args == null) {
                args = new Object[]{null};
            }
            for (Constructor<?> constructor : target.getConstructors()) {
                if (accepts(constructor.getParameterTypes(), args)) {
                    try {
                        return constructor.newInstance(args);
                    } catch (Exception e) {
                        throw new IllegalStateException("cannot create " + name, e);
                    }
                }
            }
            Log.e(TAG, "no constructor of " + target.getName() + " takes these arguments");
            return null;
        }

        public Object createPresenter(String name, Object... args) {
            return create(name, args);
        }

        public Object createAdapter(String name, Object... args) {
            return create(name, args);
        }

        public Object createInstance(String name, Object... args) {
            return create(name, args);
        }

        public Object createProxyobject(String name, Object... args) {
            return create(name, args);
        }

        public Object newInstance(String name, Object... args) {
            return create(name, args);
        }

        public Object get(String name, Object... args) {
            return create(name, args);
        }

        private static boolean accepts(Class<?>[] types, Object[] args) {
            if (types.length != args.length) {
                return false;
            }
            for (int i = 0; i < types.length; i++) {
                Object arg = args[i];
                Class<?> type = wrap(types[i]);
                if (arg == null ? types[i].isPrimitive() : !type.isInstance(arg)) {
                    return false;
                }
            }
            return true;
        }

        private static Class<?> wrap(Class<?> type) {
            if (!type.isPrimitive()) {
                return type;
            }
            if (type == int.class) return Integer.class;
            if (type == boolean.class) return Boolean.class;
            if (type == long.class) return Long.class;
            if (type == float.class) return Float.class;
            if (type == double.class) return Double.class;
            if (type == short.class) return Short.class;
            if (type == byte.class) return Byte.class;
            return Character.class;
        }
    }
}
