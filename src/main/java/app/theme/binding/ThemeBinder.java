/*
 * Ties a view to the theme. On construction it uses the given ThemeApplier, or builds one from the
 * view's type. When autoUpdate is set, it also subscribes to ThemeManager changes, so each change
 * reapplies the theme and requests a layout. The view's context must be an Activity, because both
 * building the applier and applying the theme cast it. dispose ends the subscription, and
 * subscribe3 can start it again afterwards.
 */
package app.theme.binding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.theme.ThemeApplier;
import app.theme.ThemeManager;
import app.theme.target.GeneralViewTarget;
import app.theme.target.ToolbarTarget;
import app.theme.target.ViewGroupTarget;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ThemeBinder {

  ThemeApplier applier;
  Disposable subscription;
  private boolean autoUpdate;
  private View view;

  /**
   * @param autoUpdate :主题色修改变化，UI是否自动更新，不用重启app
   */
  public ThemeBinder(View view, boolean autoUpdate) {
    this(view, autoUpdate, null);
  }

  public ThemeBinder(View view, boolean autoUpdate,
                     ThemeApplier applier) {
    this.view = view;
    this.autoUpdate = autoUpdate;
    this.applier = applier;
    bind();
  }

  /*应用主题*/
  public void applyTheme() {
    if (applier == null || view == null) {
      return;
    }
    ThemeManager.applyThemeTo((Activity) view.getContext(), applier);
  }

  public void dispose() {
    // Nulling the reference lets subscribe3 create a fresh subscription later.
    if (subscription != null && !subscription.isDisposed()) {
      subscription.dispose();
      subscription = null;
    }
  }
  private void bind() {
    if (applier == null) {
      initApplier();
    }
    subscribe3();
  }
  public void subscribe3() {
    // Skips subscribing while a live subscription exists, so repeated calls do not stack
    // observers; with autoUpdate false nothing is subscribed.
    if (subscription == null || subscription.isDisposed()) {
      if (autoUpdate) {
        ThemeManager.observeChanges().subscribe(new Observer<Integer>() {
          @Override
          public void onSubscribe(Disposable d) {
            // The disposable is captured here because subscribe with an Observer returns nothing.
            subscription = d;
          }
          @Override
          public void onNext(Integer integer) {
            applyTheme();
            getView(ThemeBinder.this).requestLayout();
          }
          @Override
          public void onError(Throwable e) {
          }
          @Override
          public void onComplete() {
          }
        });
      }
    }
  }

  /*根据view的类型创建applier*/
  public static ThemeApplier createApplier(View view){
    ThemeApplier applier;
    // For a layout, a ViewGroupTarget colors the group background and every TextView inside it,
    // using a GeneralViewTarget that it retargets per child. The ToolbarTarget acts only if the
    // group is itself a Toolbar.
    if (view instanceof ViewGroup){
      ViewGroupTarget groupTarget = new ViewGroupTarget((ViewGroup) view);
      groupTarget.addTarget(new GeneralViewTarget(null));
      ThemeApplier.Builder bulder = new ThemeApplier.Builder((Activity) view.getContext());
      bulder.addTarget(groupTarget);
      bulder.addTarget(new ToolbarTarget(view));
      applier = bulder.build();
    }else {
      ThemeApplier.Builder bulder = new ThemeApplier.Builder((Activity) view.getContext());
      bulder.addTarget(new GeneralViewTarget(view));
      applier = bulder.build();
    }
    return applier;
  }
  private void initApplier(){
    applier = createApplier(view);
  }

  public static View getView(ThemeBinder binder){
    return binder.view;
  }

}
