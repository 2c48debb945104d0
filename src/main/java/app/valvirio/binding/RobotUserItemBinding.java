/*
 * Inflates the oa_robot_user_item layout and binds six child views whose ids come from five R
 * classes: com.quaralia.sm, the oa module, com.quaralia.ejs, com.quaralia.ccim and
 * com.quaralia.ui. bind checks them in field order and throws at the first one not found. A
 * binding returned by bind therefore holds only views that were found.
 */
package app.valvirio.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.sm.R;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;

public final class RobotUserItemBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final EditText content;

  @NonNull public final ImageView edit;

  @NonNull public final QMUIRadiusImageView ivHead;

  @NonNull public final LinearLayout llUser;

  @NonNull public final TextView tvHead;

  @NonNull public final TextView tvTime;

  /**
   * Public and unchecked: a caller that builds the binding directly must supply the views itself,
   * while bind passes views it has already found.
   */
  public RobotUserItemBinding(@NonNull LinearLayout rootView, @NonNull EditText content,
      @NonNull ImageView edit, @NonNull QMUIRadiusImageView ivHead, @NonNull LinearLayout llUser,
      @NonNull TextView tvHead, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.content = content;
    this.edit = edit;
    this.ivHead = ivHead;
    this.llUser = llUser;
    this.tvHead = tvHead;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RobotUserItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RobotUserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout comes from the oa module even though the content id below does not; attachToRoot
    // is false, so the layout root is what gets bound.
    View root = inflater.inflate(com.quaralia.valvirio.epoint.oa.R.layout.oa_robot_user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RobotUserItemBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    missingId: {
      // This uses the same com.quaralia.sm.R id as RobotAnswerItemBinding, but here the view must be
      // an EditText.
      id = R.id.content;
      EditText content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = com.quaralia.valvirio.epoint.oa.R.id.edit;
      ImageView edit = rootView.findViewById(id);
      if (edit == null) {
        break missingId;
      }

      // ivHead and tvHead both resolve through com.quaralia.ejs.R and llUser through
      // com.quaralia.ccim.R; each must be present in the inflated tree under that id.
      id = com.quaralia.ejs.R.id.iv_head;
      QMUIRadiusImageView ivHead = rootView.findViewById(id);
      if (ivHead == null) {
        break missingId;
      }

      id = com.quaralia.ccim.R.id.ll_user;
      LinearLayout llUser = rootView.findViewById(id);
      if (llUser == null) {
        break missingId;
      }

      id = com.quaralia.ejs.R.id.tv_head;
      TextView tvHead = rootView.findViewById(id);
      if (tvHead == null) {
        break missingId;
      }

      id = com.quaralia.ui.R.id.tv_time;
      TextView tvTime = rootView.findViewById(id);
      if (tvTime == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout at the top of the tree.
      return new RobotUserItemBinding((LinearLayout) rootView, content, edit, ivHead, llUser, tvHead,
          tvTime);
    }
    // id is the last id tried, such as com.quaralia.ui.R.id.tv_time when only the time text was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
