/*
 * Inflates the usercenter_workstate_pop layout and binds its one RecyclerView, rvStatus, beneath a
 * LinearLayout root. Both inflate overloads end in bind, which returns the binding or throws
 * naming the missing id.
 */
package app.valvirio.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.valvirio.epoint.oa.R;

public final class WorkStatePopBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final RecyclerView rvStatus;

  public WorkStatePopBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvStatus) {
    this.rootView = rootView;
    this.rvStatus = rvStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WorkStatePopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WorkStatePopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets a given parent supply layout params while the
    // returned view stays the layout root.
    View root = inflater.inflate(R.layout.usercenter_workstate_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WorkStatePopBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Only one view is required, so the block is left early only when rvStatus is absent.
    missingId: {
      id = R.id.rvStatus;
      RecyclerView rvStatus = rootView.findViewById(id);
      if (rvStatus == null) {
        break missingId;
      }

      // The cast requires the root element to be a LinearLayout.
      return new WorkStatePopBinding((LinearLayout) rootView, rvStatus);
    }
    // Reached only when rvStatus is missing, and its name then appears in the NullPointerException
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
