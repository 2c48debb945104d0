package app.manager;

import org.junit.Test;

import java.io.InputStream;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

/**
 * The current user's store (background url, cross-cloud flag) is one shared instance, whichever of
 * SelfInfoStore and ObserverHolder the app reaches first.
 */
public class SelfInfoStoreTest {

    @Test
    public void holderFirstStillGivesTheSharedStore() throws Exception {
        ClassLoader parent = getClass().getClassLoader();
        // A loader of its own, so both classes are set up afresh, the holder first.
        ClassLoader fresh = new ClassLoader(parent) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                if (!name.startsWith("app.manager.")) {
                    return super.loadClass(name, resolve);
                }
                synchronized (getClassLoadingLock(name)) {
                    Class<?> c = findLoadedClass(name);
                    if (c == null) {
                        try (InputStream in = parent.getResourceAsStream(name.replace('.', '/') + ".class")) {
                            byte[] b = in.readAllBytes();
                            c = defineClass(name, b, 0, b.length);
                        } catch (java.io.IOException e) {
                            throw new ClassNotFoundException(name, e);
                        }
                    }
                    return c;
                }
            }
        };
        Object held = Class.forName("app.manager.ObserverHolder", true, fresh).getMethod("getInstance").invoke(null);
        Object store = Class.forName("app.manager.SelfInfoStore", true, fresh).getField("instance").get(null);
        assertNotNull(store);
        assertSame(held, store);
    }
}
