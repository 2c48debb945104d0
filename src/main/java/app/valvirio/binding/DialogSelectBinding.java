package app.valvirio.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.quaralia.app.R;

/**
 * View binding of the ec_select_single_dialog layout: its title, close button and list.
 */
public final class DialogSelectBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView btnClose;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TextView tvTitle;

  private DialogSelectBinding(@NonNull LinearLayout rootView, @NonNull TextView btnClose,
      @NonNull RecyclerView recyclerView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.recyclerView = recyclerView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectBinding bind(@NonNull View rootView) {
    TextView btnClose = rootView.findViewById(R.id.btn_close);
    RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
    TextView tvTitle = rootView.findViewById(R.id.tv_title);
    if (btnClose == null || recyclerView == null || tvTitle == null) {
      throw new NullPointerException("Missing required view in ec_select_single_dialog");
    }
    return new DialogSelectBinding((LinearLayout) rootView, btnClose, recyclerView, tvTitle);
  }
}
