/*
 * Inflates the oa_workstatus_item layout and binds a status row and its text, whose ids come from
 * two different R classes. Only the three-argument inflate exists, and it always ends in bind.
 * bind checks llStatus first and tvStatus second, and throws at the first one missing.
 */
package app.valvirio.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.valvirio.epoint.oa.R;

public final class WorkStatusItemBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final LinearLayout llStatus;

  @NonNull public final TextView tvStatus;

  public WorkStatusItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llStatus,
      @NonNull TextView tvStatus) {
    this.rootView = rootView;
    this.llStatus = llStatus;
    this.tvStatus = tvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkStatusItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; with attachToParent true the view is added afterwards, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.oa_workstatus_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkStatusItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      // llStatus resolves through the oa module's R, while tvStatus uses com.quaralia.ui.R.
      id = R.id.llStatus;
      LinearLayout llStatus = rootView.findViewById(id);
      if (llStatus == null) {
        break missingId;
      }

      id = com.quaralia.ui.R.id.tvStatus;
      TextView tvStatus = rootView.findViewById(id);
      if (tvStatus == null) {
        break missingId;
      }

      // Succeeds only when the layout's root is a LinearLayout; otherwise the cast throws
      // ClassCastException.
      return new WorkStatusItemBinding((LinearLayout) rootView, llStatus, tvStatus);
    }
    // If llStatus was missing, tvStatus is never searched and the message names llStatus.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
