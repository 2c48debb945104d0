/*
 * Inflates the oa_robot_answer_item layout and binds its single content LinearLayout, found
 * through com.quaralia.sm.R. inflate always finishes in bind, which either returns the binding or
 * throws naming the missing id.
 */
package app.valvirio.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.sm.R;

public final class RobotAnswerItemBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final LinearLayout content;

  /**
   * Takes the root and its content child as given, with no lookup or check.
   */
  public RobotAnswerItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RobotAnswerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotAnswerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from the oa module's R, while the content id comes from the imported
    // com.quaralia.sm.R.
    View root = inflater.inflate(com.quaralia.valvirio.epoint.oa.R.layout.oa_robot_answer_item, parent, false);
    // attachToParent true needs a non-null parent; the view is added here because the inflater was
    // told not to attach it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotAnswerItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.content;
      LinearLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      // Casts the root, so the layout's top element must be a LinearLayout.
      return new RobotAnswerItemBinding((LinearLayout) rootView, content);
    }
    // Reached only when content was not found, so id then still holds R.id.content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
