package rx.guard;

import androidx.annotation.Nullable;

import h.a.e0.b;
import h.a.f0.e_2;

/**
 * 运行时校验确认类
 */
public final class CheckGuard {

  /** 保存用于替代默认校验器的静态引用 为空时使用默认校验器 */
  @Nullable public static volatile e_2 checker;

  /**
   * 核心方法 调用赋值的校验器的校验方法,或{@code 默认校验器}的校验方法
   *
   * @param defaultChecker 默认的校验器
   */
  public static boolean runWithFallback(e_2 defaultChecker) {
    // Checked before the override is read, so a null default fails even when an override is set.
    if (defaultChecker == null) {
      throw new NullPointerException("defaultChecker == null");
    }

    e_2 checkerActual = checker; // 只读取一次volatile字段
    try {
      if (checkerActual == null) {
        return defaultChecker.a();
      }
      return checkerActual.a();
    } catch (Exception e) {
      throw b.a(e); // 出错时抛出异常
    }
  }
}
