package start;

import com.alibaba.android.arouter.launcher.ARouter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import dalvik.system.DexFile;

/**
 * Robolectric host stand-in for the APK's dex file: on a device ARouter.init lists the class names of the
 * installed APK through DexFile to find the route tables that its annotation processor wrote
 * (com.alibaba.android.arouter.routes.*). A JVM has no dex, so the dex here is the app's compiled classes
 * (target/classes, where the build also unpacks the AAR classes), found by where ARouter's own class lies.
 */
@Implements(DexFile.class)
public class ShadowDexFile {

    @Implementation
    protected void __constructor__(String fileName) {
    }

    @Implementation
    protected Enumeration<String> entries() {
        List<String> names = new ArrayList<>();
        String self = ARouter.class.getName().replace('.', '/') + ".class";
        URL url = ARouter.class.getClassLoader().getResource(self);
        try {
            if (url == null) {
                return Collections.emptyEnumeration();
            }
            if ("jar".equals(url.getProtocol())) {
                try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                    for (JarEntry entry : Collections.list(jar.entries())) {
                        addClass(entry.getName(), names);
                    }
                }
            } else {
                String path = new File(url.toURI()).getPath();
                File root = new File(path.substring(0, path.length() - self.length()));
                walk(root, root.getPath().length() + 1, names);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("cannot list the app's classes at " + url, e);
        }
        return Collections.enumeration(names);
    }

    @Implementation
    protected void close() {
    }

    private static void walk(File dir, int rootLength, List<String> names) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                walk(file, rootLength, names);
            } else {
                addClass(file.getPath().substring(rootLength).replace(File.separatorChar, '/'), names);
            }
        }
    }

    private static void addClass(String entry, List<String> names) {
        if (entry.endsWith(".class")) {
            names.add(entry.substring(0, entry.length() - ".class".length()).replace('/', '.'));
        }
    }
}
