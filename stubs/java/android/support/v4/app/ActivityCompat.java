/*
 * Stand-in for the Android Support Library class that ARouter 1.5.2 (com.alibaba:arouter-api) was
 * compiled against: it opens every routed activity through ActivityCompat.startActivity and
 * startActivityForResult. A Gradle build rewrites that reference to AndroidX with Jetifier; this
 * build has none, so the name is mapped here onto its AndroidX class.
 */
package android.support.v4.app;

/** Static members are those of androidx.core.app.ActivityCompat. */
public class ActivityCompat extends androidx.core.app.ActivityCompat {
    protected ActivityCompat() {
    }
}
