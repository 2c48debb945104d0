/*
 * Binds the wpl_message_adapter_line layout, whose root LinearLayout is also exposed as
 * messageLine, so both fields point at the same view. inflate inflates without attaching,
 * optionally adds the view to the parent, then passes it to bind, which only checks for a null
 * root before casting.
 */
package app.valvirio.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.valvirio.epoint.oa.R;

public final class MessageLineBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout messageLine;

  public MessageLineBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout messageLine) {
    this.rootView = rootView;
    this.messageLine = messageLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.wpl_message_adapter_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageLineBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here, because the root itself is the line view. A root that is not a
    // LinearLayout fails on this cast.
    LinearLayout messageLine = (LinearLayout) rootView;

    return new MessageLineBinding((LinearLayout) rootView, messageLine);
  }
}
