/*
 * Reads the system partition's build.prop into a Properties object once, through a lazily created
 * shared instance, and answers key lookups against it.
 */
package app.common.density;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BuildProperties {

    public final Properties properties;

    public BuildProperties() throws IOException {
        properties = new Properties();
        try (FileInputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"))) {
            properties.load(in);
        } catch (Exception e) {
            // A failed read is only printed, leaving properties empty or partial, so lookups for
            // unread keys miss.
            e.printStackTrace();
        }
    }

    public static BuildProperties instance;

    public static BuildProperties getInstance() throws IOException {
        if (instance == null) {
            instance = new BuildProperties();
        }
        return instance;
    }

    public boolean hasKey(Object key) {
        return properties.containsKey(key);
    }

    public String getProperty(String key) {
        return properties.getProperty(key);
    }
}
