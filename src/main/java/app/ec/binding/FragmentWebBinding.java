/*
 * Inflates and binds the web fragment layout, whose ConstraintLayout root holds a FrameLayout
 * container and a ProgressBar. inflate builds the view tree and passes it to bind, which looks up
 * both children and throws naming the first one missing.
 */
package app.ec.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;

public final class FragmentWebBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final FrameLayout flContainer;

  @NonNull
  public final ProgressBar pgContainer;

  /** The container the page's web view is put in (fl_container), as the screenshot names it. */
  @NonNull
  public final FrameLayout webContainer;

  public FragmentWebBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull FrameLayout flContainer,
      @NonNull ProgressBar pgContainer) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.flContainer = flContainer;
    this.pgContainer = pgContainer;
    // webContainer is not a separate view: it points to the same FrameLayout as flContainer, so
    // changes through either field reach one object.
    this.webContainer = flContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToParent false lets the inflater give the root the
    // parent's layout params without adding it. Attaching is done by hand below, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.ec_fragment_web, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebBinding bind(@NonNull View rootView) {
    // rootLayout and rootView end up as the same object, and the cast throws ClassCastException if
    // the root is not a ConstraintLayout.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;

    int id;
    missingId: {
      id = R.id.fl_container;
      FrameLayout flContainer = rootView.findViewById(id);
      if (flContainer == null) {
        break missingId;
      }

      id = R.id.pg_container;
      ProgressBar pgContainer = rootView.findViewById(id);
      if (pgContainer == null) {
        break missingId;
      }

      return new FragmentWebBinding((ConstraintLayout) rootView, rootLayout, flContainer,
          pgContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
