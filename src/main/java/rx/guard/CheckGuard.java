/*
 * Lets a process-wide override replace a caller's default boolean check, as MainThreadChecker does
 * for its main-thread test.
 */
package rx.guard;

import androidx.annotation.Nullable;

import io.reactivex.exceptions.Exceptions;
import io.reactivex.functions.BooleanSupplier;

/**
 * 运行时校验确认类
 */
public final class CheckGuard {

  /** 保存用于替代默认校验器的静态引用 为空时使用默认校验器 */
  @Nullable public static volatile BooleanSupplier checker;

  /**
   * 核心方法 调用赋值的校验器的校验方法,或{@code 默认校验器}的校验方法
   *
   * @param defaultChecker 默认的校验器
   */
  public static boolean runWithFallback(BooleanSupplier defaultChecker) {
    if (defaultChecker == null) {
      throw new NullPointerException("defaultChecker == null");
    }

    // The field is copied once so that a concurrent reassignment cannot change which checker runs
    // between the null test and the call.
    BooleanSupplier checkerActual = checker; // 只读取一次volatile字段
    try {
      if (checkerActual == null) {
        return defaultChecker.getAsBoolean();
      }
      return checkerActual.getAsBoolean();
    } catch (Exception e) {
      // Checked exceptions from getAsBoolean are rethrown unchecked through Exceptions.propagate.
      throw Exceptions.propagate(e); // 出错时抛出异常
    }
  }
}
