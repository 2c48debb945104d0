/*
 * Binds an inflated loading view: under a LinearLayout root it finds the iv_loading image and the
 * tv_wait_message text, and throws naming the first ID it cannot find.
 */
package app.ec.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;

public final class LoadingViewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivLoading;

  @NonNull
  public final TextView tvWaitMessage;

  public LoadingViewBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivLoading,
      @NonNull TextView tvWaitMessage) {
    this.rootView = rootView;
    this.ivLoading = ivLoading;
    this.tvWaitMessage = tvWaitMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingViewBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup breaks out with id set to that view's ID, so later lookups are
    // skipped and the message reports the right resource name.
    missingId: {
      id = R.id.iv_loading;
      ImageView ivLoading = rootView.findViewById(id);
      if (ivLoading == null) {
        break missingId;
      }

      id = R.id.tv_wait_message;
      TextView tvWaitMessage = rootView.findViewById(id);
      if (tvWaitMessage == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws.
      return new LoadingViewBinding((LinearLayout) rootView, ivLoading, tvWaitMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
