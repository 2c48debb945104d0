/*
 * Binds an inflated menu dialog: under a LinearLayout root it finds the menu RecyclerView, the
 * tv_close_btn ImageView and the title text, storing them in final fields. A missing child throws
 * a NullPointerException naming its resource ID.
 */
package app.ec.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;

public final class MenuDialogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvMenuList;

  @NonNull
  public final ImageView tvCloseBtn;

  @NonNull
  public final TextView tvTitle;

  public MenuDialogBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView rvMenuList,
      @NonNull ImageView tvCloseBtn, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rvMenuList = rvMenuList;
    this.tvCloseBtn = tvCloseBtn;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuDialogBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order rv_menu_list, tv_close_btn, tv_title, and the first null breaks out
    // with id still set, so the message names that one view.
    missingId: {
      id = R.id.rv_menu_list;
      RecyclerView rvMenuList = rootView.findViewById(id);
      if (rvMenuList == null) {
        break missingId;
      }

      id = R.id.tv_close_btn;
      // tv_close_btn is bound as an ImageView, so the layout must declare an ImageView or subclass
      // under that ID, or the typed lookup throws ClassCastException.
      ImageView tvCloseBtn = rootView.findViewById(id);
      if (tvCloseBtn == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = rootView.findViewById(id);
      if (tvTitle == null) {
        break missingId;
      }

      return new MenuDialogBinding((LinearLayout) rootView, rvMenuList, tvCloseBtn, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
