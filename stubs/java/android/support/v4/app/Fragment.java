/*
 * Stand-in for the Android Support Library Fragment. ARouter's annotation processor
 * (com.alibaba:arouter-compiler, which the build runs over the @Route classes) looks this name up to tell
 * fragment routes apart and fails when the class path has no such type. A Gradle build rewrites that name
 * to AndroidX with Jetifier; this build has none. The app's fragments are AndroidX ones, so none is of
 * this type.
 */
package android.support.v4.app;

public class Fragment {
}
