package start;

import com.tencent.mmkv.MMKV;
import com.tencent.mmkv.MMKVLogLevel;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric host stand-in for MMKV's native start-up: the AAR ships its engine only as Android .so
 * files, which a JVM cannot load. Every MMKV.initialize overload ends in doInitialize; here it returns
 * the root directory without loading the native libraries.
 */
@Implements(MMKV.class)
public class ShadowMMKV {
    @Implementation
    protected static String doInitialize(String rootDir, MMKV.LibLoader loader, MMKVLogLevel logLevel) {
        return rootDir;
    }
}
