/*
 * Stand-in for the Android Support Library AppCompatActivity, which RxLifecycle 2.2.2's
 * RxAppCompatActivity (com.trello.rxlifecycle2:rxlifecycle-components) was compiled against. A Gradle
 * build rewrites that name to AndroidX with Jetifier; this build has none, so the name is mapped here
 * onto the AndroidX class, and the app's Rx activities are AndroidX AppCompatActivities.
 */
package android.support.v7.app;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
}
