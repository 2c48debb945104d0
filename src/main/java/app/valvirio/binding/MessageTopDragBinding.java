/*
 * Inflates the oa_message_top_drag layout and binds its cancel row, max-height list and delete
 * text by ids from the oa module's R. Only the three-argument inflate exists, so callers always
 * state the parent and whether to attach. bind throws if any of the three views is missing.
 */
package app.valvirio.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.v820.widget.view.RecyclerViewMaxHeight;
import com.quaralia.valvirio.epoint.oa.R;

public final class MessageTopDragBinding implements ViewBinding {
  @NonNull public final ConstraintLayout rootView;

  @NonNull public final LinearLayout llCancel;

  @NonNull public final RecyclerViewMaxHeight rvContent;

  @NonNull public final TextView tvDelete;

  public MessageTopDragBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout llCancel,
      @NonNull RecyclerViewMaxHeight rvContent, @NonNull TextView tvDelete) {
    this.rootView = rootView;
    this.llCancel = llCancel;
    this.rvContent = rvContent;
    this.tvDelete = tvDelete;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageTopDragBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the returned view is the layout root; a parent, when given,
    // supplies only its layout params.
    View root = inflater.inflate(R.layout.oa_message_top_drag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MessageTopDragBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // The labeled block exits at the first null lookup, with id still holding that view's id for
    // the message below.
    missingId: {
      id = R.id.ll_cancel;
      LinearLayout llCancel = rootView.findViewById(id);
      if (llCancel == null) {
        break missingId;
      }

      id = R.id.rv_content;
      RecyclerViewMaxHeight rvContent = rootView.findViewById(id);
      if (rvContent == null) {
        break missingId;
      }

      id = R.id.tv_delete;
      TextView tvDelete = rootView.findViewById(id);
      if (tvDelete == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new MessageTopDragBinding((ConstraintLayout) rootView, llCancel, rvContent, tvDelete);
    }
    // Turns the numeric id into its resource name, so the exception says which view was absent,
    // such as the tv_delete entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
