package start;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric host stand-in for what a device's VM tells Retrofit: Retrofit picks its platform by the VM's name
 * ("Dalvik" on a device), which the JVM doesn't give; on its Android platform a call's answer reaches its callback
 * on the main looper, as on a device. The VM's name itself stays the JVM's, as OkHttp picks its TLS platform by it
 * too, and OkHttp's Android one reads the device's own TLS provider, which the JVM doesn't have.
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {
    @Implementation
    protected static Object findPlatform() throws ClassNotFoundException {
        return ReflectionHelpers.callConstructor(
                Class.forName("retrofit2.Platform$Android", true, ShadowRetrofitPlatform.class.getClassLoader()));
    }
}
