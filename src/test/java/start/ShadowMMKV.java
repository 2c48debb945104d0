package start;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric host stand-in for MMKV's native start-up: the AAR ships its engine only as Android .so
 * files, which a JVM cannot load. Every MMKV.initialize overload ends in doInitialize; here it keeps and
 * returns the root directory (which mmkvWithID requires) without loading the native libraries. An instance's strings are kept in memory,
 * one map per MMKV id.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    @Implementation
    protected static String doInitialize(String rootDir, MMKV.LibLoader loader, MMKVLogLevel logLevel) {
        ReflectionHelpers.setStaticField(MMKV.class, "rootDir", rootDir);
        return rootDir;
    }

    private static final List<String> ids = new ArrayList<>();
    private static final List<Map<String, String>> stores = new ArrayList<>();

    @Implementation
    protected static synchronized long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath) {
        if (!ids.contains(mmapID)) {
            ids.add(mmapID);
            stores.add(new HashMap<>());
        }
        return ids.indexOf(mmapID) + 1;
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        return true;
    }

    @Implementation
    protected boolean encodeString(long handle, String key, String value) {
        stores.get((int) handle - 1).put(key, value);
        return true;
    }

    @Implementation
    protected String decodeString(long handle, String key, String defaultValue) {
        return stores.get((int) handle - 1).getOrDefault(key, defaultValue);
    }
}
