/*
 * Inflates or binds the card fragment layout, whose root is itself an ECWeexCardView. No children
 * are looked up, so binding only checks and casts the root.
 */
package app.ec.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;
import com.quaralia.ec.weex.ECWeexCardView;

public final class FragmentWeexBinding implements ViewBinding {
  @NonNull
  public final ECWeexCardView rootView;

  @NonNull
  public final ECWeexCardView rootLayout;

  public FragmentWeexBinding(@NonNull ECWeexCardView rootView,
      @NonNull ECWeexCardView rootLayout) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
  }

  @Override
  @NonNull
  public ECWeexCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here, and the root is added by hand when
    // attachToParent is true, which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.ec_fragment_weex, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWeexBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both fields hold the same root object, and a root of any other type throws
    // ClassCastException.
    ECWeexCardView rootLayout = (ECWeexCardView) rootView;

    return new FragmentWeexBinding((ECWeexCardView) rootView, rootLayout);
  }
}
