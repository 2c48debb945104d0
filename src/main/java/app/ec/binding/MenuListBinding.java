/*
 * Binds an inflated menu list: under a LinearLayout root it finds the rv_menu_list RecyclerView
 * and the tv_menu_cancel text, throwing with the resource name of the first one missing.
 */
package app.ec.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;

public final class MenuListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMenuList;

  @NonNull
  public final TextView tvMenuCancel;

  public MenuListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvMenuList,
      @NonNull TextView tvMenuCancel) {
    this.rootView = rootView;
    this.rvMenuList = rvMenuList;
    this.tvMenuCancel = tvMenuCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuListBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out of the block with id naming the view just searched, and the
    // remaining lookups are skipped.
    missingId: {
      id = R.id.rv_menu_list;
      RecyclerView rvMenuList = rootView.findViewById(id);
      if (rvMenuList == null) {
        break missingId;
      }

      id = R.id.tv_menu_cancel;
      TextView tvMenuCancel = rootView.findViewById(id);
      if (tvMenuCancel == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout, otherwise the cast throws ClassCastException
      // before any binding is returned.
      return new MenuListBinding((LinearLayout) rootView, rvMenuList, tvMenuCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
