/*
 * A Disposable whose cleanup, onDisposeOnMain, runs once and on the main thread. The first dispose
 * call wins the compare-and-set, then runs the cleanup directly or schedules it.
 */
package rx.guard.main;

import androidx.annotation.RestrictTo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 在主线程上执行释放逻辑的可丢弃对象
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public abstract class MainThreadDisposable implements Disposable {
  public final AtomicBoolean disposed = new AtomicBoolean();

  @Override
  public final void dispose() {
    // 仅在首次调用时把disposed从false(未释放)改为true(已释放)
    if (disposed.compareAndSet(false, true)) {
      // Uses MainThreadChecker, so a CheckGuard override decides which branch runs.
      if (MainThreadChecker.isOnMainThread()) {
        onDisposeOnMain();
      } else {
        // 不在主线程时交给主线程执行
        AndroidSchedulers.mainThread().scheduleDirect(this::onDisposeOnMain);
      }
    }
  }

  @Override
  public final boolean isDisposed() {
    // Returns true as soon as dispose is called, even while the cleanup is still queued for the
    // main thread.
    return disposed.get();
  }

  public abstract void onDisposeOnMain();
}
