/*
 * Singleton two-argument Kotlin lambda that ignores the status code and shows the message as a
 * toast; RobotSearchView passes it as the callback when a list item is tapped.
 */
package app.robot.ui.item;

import app.common.util.ToastUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.Nullable;

/**
 * 以Toast提示打开结果
 *
 */
public final class ErrorLogger extends Lambda implements Function2 {
  public static final ErrorLogger INSTANCE;

  public final void logError(int code, @Nullable String msg) {
    ToastUtil.showToast(msg);
  }

  @Override
  public Object invoke(Object o, Object o1) {
    // The first argument is taken as any Number and narrowed to int.
    logError(((Number) o).intValue(), (String) o1);
    return Unit.INSTANCE;
  }

  public ErrorLogger() {
    super(2);
  }

  static {
    ErrorLogger logger = new ErrorLogger();
    INSTANCE = logger;
  }
}
