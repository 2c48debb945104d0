/*
 * Shows a message through a Material Snackbar whose own look is replaced by an inflated toast
 * layout. The LifecycleOwner picks the root view: a fragment's or activity's root binding, or an
 * ECWeexCardView itself; any other owner, or an empty message, shows nothing. A full-size
 * CoordinatorLayout with a fixed id is added to that root, after removing one left by an earlier
 * call, and hosts the Snackbar. The status chooses the icon row, the position sets the distance
 * from the bottom, and an optional action button runs the callback.
 */
package app.location.cache;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.LifecycleOwner;

import com.quaralia.base.mvvm.view.BaseControlActivity;
import com.quaralia.base.mvvm.view.BaseControlFragment;
import com.quaralia.ec.business.R;
import com.quaralia.ec.weex.ECWeexCardView;
import com.google.android.material.snackbar.Snackbar;

import app.common.AppContext;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SnackbarHelper {


  @NotNull
  public static final SnackbarHelper instance;

  /** The same helper under the name the applet UI API calls it by. */
  @NotNull
  public static final SnackbarHelper Companion;

  static {
    instance = new SnackbarHelper();
    Companion = instance;
  }

  /**
   * Static so the click lambda can pass a possibly null callback; a null callback makes the click
   * do nothing.
   */
  public static final void invokeCallback(Function0<Unit> callback, View it) {
    if (callback != null) {
      callback.invoke();
    }
  }

  public final void showSnackbar(@NotNull LifecycleOwner lifecycleOwner, @Nullable String message, @Nullable String actionLabel, int duration, @Nullable Integer position, @Nullable Integer status, @Nullable final Function0<Unit> callback) {
    Intrinsics.checkNotNullParameter(lifecycleOwner, "lifecycleOwner");
    ViewGroup rootView = null;
    if (lifecycleOwner instanceof BaseControlFragment) {
      rootView = ((BaseControlFragment) lifecycleOwner).getRootBinding().getRoot();
    } else if (lifecycleOwner instanceof BaseControlActivity) {
      rootView = ((BaseControlActivity) lifecycleOwner).getRootBinding().getRoot();
    } else if (lifecycleOwner instanceof ECWeexCardView) {
      rootView = (ViewGroup) lifecycleOwner;
    }
    if (rootView == null || message == null || message.length() == 0) {
      return;
    }
    Context context = rootView.getContext();
    CoordinatorLayout coordinatorLayout = new CoordinatorLayout(context);
    coordinatorLayout.setId(R.id.ec_snackbar);
    // Removing the earlier container keeps repeated calls from stacking overlays on the same root;
    // the new container then covers the whole root.
    View viewById = rootView.findViewById(R.id.ec_snackbar);
    if (viewById != null) {
      rootView.removeView(viewById);
    }
    // The container covers the whole root.
    rootView.addView(coordinatorLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    // The Snackbar text stays empty because the message is shown by the inflated layout instead.
    Snackbar make = Snackbar.make(coordinatorLayout, "", duration);
    Intrinsics.checkNotNullExpressionValue(make, "make(snackbarContainer, \"\", duration)");
    View snackbarView = make.getView();
    Intrinsics.checkNotNullExpressionValue(snackbarView, "snackbar.view");
    View inflate = LayoutInflater.from(context).inflate(R.layout.ec_layout_toast, null);
    TextView tv_toast = (TextView) inflate.findViewById(R.id.tv_toast);
    View ll_status = inflate.findViewById(R.id.ll_status);
    ImageView iv_status = (ImageView) inflate.findViewById(R.id.iv_status);
    TextView tv_status = (TextView) inflate.findViewById(R.id.tv_status);
    TextView tv_btn = (TextView) inflate.findViewById(R.id.tv_btn);
    // Statuses 0, 1 and 2 hide the plain text and show the status row with the message; only 1 and
    // 2 set an icon (success or failed), while 0 keeps what the layout defines.
    if (status != null && status.intValue() == 0) {
      tv_toast.setVisibility(View.GONE);
      ll_status.setVisibility(View.VISIBLE);
      tv_status.setText(message);
    } else if (status != null && status.intValue() == 1) {
      tv_toast.setVisibility(View.GONE);
      ll_status.setVisibility(View.VISIBLE);
      tv_status.setText(message);
      iv_status.setBackgroundResource(R.drawable.ec_ic_success_light);
    } else if (status != null && status.intValue() == 2) {
      tv_toast.setVisibility(View.GONE);
      ll_status.setVisibility(View.VISIBLE);
      tv_status.setText(message);
      iv_status.setBackgroundResource(R.drawable.ec_ic_failed_light);

    }
    FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
    int i = 0;
    // The margin is measured up from the bottom of the Snackbar's parent, using the whole display
    // height: for 2000 pixels, position 2 gives 1500, position 1 gives 1000, and anything else,
    // null included, gives 500.
    if (position != null && position.intValue() == 2) {
      i = (AppContext.getContext().getResources().getDisplayMetrics().heightPixels * 3) / 4;
    } else if (position != null && position.intValue() == 1) {
      i = AppContext.getContext().getResources().getDisplayMetrics().heightPixels / 2;
    } else {
      i = AppContext.getContext().getResources().getDisplayMetrics().heightPixels / 4;
    }
    layoutParams2.bottomMargin = i;
    // The button's visibility changes only for a non-empty label; otherwise it keeps its
    // visibility from the layout.
    if (actionLabel != null && actionLabel.length() != 0) {
      tv_btn.setVisibility(View.VISIBLE);
      tv_btn.setText(actionLabel);
    }
    // The listener is set even when the button stays hidden.
    tv_btn.setOnClickListener(it -> invokeCallback(callback, it));
    // A transparent Snackbar background leaves only the inflated layout's own background visible.
    snackbarView.setBackgroundColor(Color.TRANSPARENT);
    // The custom layout and its margin apply only when the Snackbar view is a FrameLayout.
    if (snackbarView instanceof FrameLayout) {
      ((FrameLayout) snackbarView).addView(inflate, layoutParams2);
    }
    make.show();
  }
}
