/*
 * Tests for the Android main thread by comparing loopers, routed through CheckGuard so that a
 * CheckGuard.checker, when set, answers instead.
 */
package rx.guard.main;

import android.os.Looper;

import androidx.annotation.RestrictTo;

import io.reactivex.functions.BooleanSupplier;

import rx.guard.CheckGuard;

/**
 * 联合{@link rx.guard.CheckGuard}使用的校验器 校验是否为Android主线程
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class MainThreadChecker {

  /**
   * java8 lambda写法,声明一个静态常量,用于感知当前线程是否为主线程 核心是比较{@link Looper#myLooper()}与{@link Looper#getMainLooper()}
   */
  public static final BooleanSupplier MAIN_THREAD_CHECK = () -> Looper.myLooper() == Looper.getMainLooper();

  /** 静态方法 判断当前线程是否是主线程 */
  public static boolean isOnMainThread() {
    // Returns the override's answer whenever CheckGuard.checker is set.
    return CheckGuard.runWithFallback(MAIN_THREAD_CHECK);
  }
}
