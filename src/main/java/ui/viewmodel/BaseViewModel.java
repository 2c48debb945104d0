package ui.viewmodel;

import androidx.annotation.CallSuper;
import androidx.lifecycle.ViewModel;

import com.uber.autodispose.ScopeProvider;

import io.reactivex.CompletableSource;
import io.reactivex.subjects.CompletableSubject;

/**
 * ViewModel 基类，也是 AutoDispose 的作用域：用 as(AutoDispose.autoDisposable(this)) 订阅的请求在
 * ViewModel 清除（页面销毁）时取消
 */
public class BaseViewModel extends ViewModel implements ScopeProvider {
    private final CompletableSubject cleared = CompletableSubject.create();

    @Override
    public CompletableSource requestScope() {
        return cleared;
    }

    @CallSuper
    @Override
    protected void onCleared() {
        cleared.onComplete();
        super.onCleared();
    }
}
