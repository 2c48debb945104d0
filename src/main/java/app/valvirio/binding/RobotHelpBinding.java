/*
 * Inflates the oa_robot_help layout, whose LinearLayout root holds one WebView, and exposes both
 * as final fields. The one-argument inflate delegates to the three-argument one with no parent,
 * and both end in bind.
 */
package app.valvirio.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.valvirio.epoint.oa.R;

public final class RobotHelpBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final WebView helpView;

  public RobotHelpBinding(@NonNull LinearLayout rootView, @NonNull WebView helpView) {
    this.rootView = rootView;
    this.helpView = helpView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RobotHelpBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no container layout params and is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.oa_robot_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotHelpBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // If help_view is absent, the block is left with id set to it and the code after the block
    // throws.
    missingId: {
      id = R.id.help_view;
      WebView helpView = rootView.findViewById(id);
      if (helpView == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new RobotHelpBinding((LinearLayout) rootView, helpView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
