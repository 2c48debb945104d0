/*
 * Wraps an inflated bottom-sheet layout whose root is a LinearLayout. bind finds the bar, bottom
 * and rv_menu_list children by ID and stores them in final fields. If any child cannot be found,
 * it throws with the resource name of the first missing one.
 */
package app.ec.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;

public final class BottomSheetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View bar;

  @NonNull
  public final View bottom;

  @NonNull
  public final RecyclerView rvMenuList;

  public BottomSheetBinding(@NonNull LinearLayout rootView, @NonNull View bar,
      @NonNull View bottom, @NonNull RecyclerView rvMenuList) {
    this.rootView = rootView;
    this.bar = bar;
    this.bottom = bottom;
    this.rvMenuList = rvMenuList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in order, and a null result breaks out with id still holding the ID just
    // searched, so the exception names that view.
    missingId: {
      id = R.id.bar;
      View bar = rootView.findViewById(id);
      if (bar == null) {
        break missingId;
      }

      id = R.id.bottom;
      View bottom = rootView.findViewById(id);
      if (bottom == null) {
        break missingId;
      }

      id = R.id.rv_menu_list;
      RecyclerView rvMenuList = rootView.findViewById(id);
      if (rvMenuList == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new BottomSheetBinding((LinearLayout) rootView, bar, bottom, rvMenuList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
