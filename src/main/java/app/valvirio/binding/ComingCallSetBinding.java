/*
 * Inflates the oa module's incoming-call settings layout and gathers its nine required child views
 * into public final fields. The ids come from both com.quaralia.ui.R and the oa module's R.
 * Callers either use inflate, which always ends in bind, or call bind on a view tree they already
 * have. Either way, a binding is returned only after every lookup has succeeded. Otherwise bind
 * throws, naming the first id that was not found.
 */
package app.valvirio.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ui.R;
import com.quaralia.ui.widget.SwitchButton;

/**
 * Unqualified R in this file is com.quaralia.ui.R. The oa module's R is always written out in full.
 */
public final class ComingCallSetBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;

  @NonNull public final ImageView ivRight;

  @NonNull public final RelativeLayout rlCommingCallNotificationItem;

  @NonNull public final RelativeLayout rlSynOrg;

  @NonNull public final SwitchButton tb;

  /**
   * Typed only as View, so bind accepts a view of any class under this id.
   */
  @NonNull public final View tbBtn;

  @NonNull public final SwitchButton tbNotification;

  @NonNull public final TextView tvCommingCallNotificationTip;

  @NonNull public final TextView tvSynTime;

  @NonNull public final TextView tvTips;

  /**
   * Stores the given views with no checks; bind calls this only after it has found every one of
   * them.
   */
  public ComingCallSetBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivRight,
      @NonNull RelativeLayout rlCommingCallNotificationItem, @NonNull RelativeLayout rlSynOrg,
      @NonNull SwitchButton tb, @NonNull View tbBtn, @NonNull SwitchButton tbNotification,
      @NonNull TextView tvCommingCallNotificationTip, @NonNull TextView tvSynTime,
      @NonNull TextView tvTips) {
    this.rootView = rootView;
    this.ivRight = ivRight;
    this.rlCommingCallNotificationItem = rlCommingCallNotificationItem;
    this.rlSynOrg = rlSynOrg;
    this.tb = tb;
    this.tbBtn = tbBtn;
    this.tbNotification = tbNotification;
    this.tvCommingCallNotificationTip = tvCommingCallNotificationTip;
    this.tvSynTime = tvSynTime;
    this.tvTips = tvTips;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container and is returned detached.
   */
  @NonNull
  public static ComingCallSetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ComingCallSetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout root rather than the parent; a
    // non-null parent still lets the inflater build layout params for the root.
    View root = inflater.inflate(com.quaralia.valvirio.epoint.oa.R.layout.oa_comingcallset_activity, parent, false);
    // When attachToParent is true the parent must be non-null, since it is dereferenced here; the
    // view is added only after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ComingCallSetBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each lookup below sets id before searching, so breaking out of this block leaves id at the
    // missing view's id; lookups run in field order and only the first miss is reported.
    missingId: {
      // This id resolves through com.quaralia.ui.R, unlike the ids that follow.
      id = R.id.iv_right;
      // findViewById returns the declared type unchecked, so a view with this id but of another
      // class throws ClassCastException here instead of taking the missing-id path.
      ImageView ivRight = rootView.findViewById(id);
      if (ivRight == null) {
        break missingId;
      }

      id = com.quaralia.valvirio.epoint.oa.R.id.rl_comming_call_notification_item;
      RelativeLayout rlCommingCallNotificationItem = rootView.findViewById(id);
      if (rlCommingCallNotificationItem == null) {
        break missingId;
      }

      id = com.quaralia.valvirio.epoint.oa.R.id.rl_syn_org;
      RelativeLayout rlSynOrg = rootView.findViewById(id);
      if (rlSynOrg == null) {
        break missingId;
      }

      id = com.quaralia.valvirio.epoint.oa.R.id.tb;
      SwitchButton tb = rootView.findViewById(id);
      if (tb == null) {
        break missingId;
      }

      id = com.quaralia.valvirio.epoint.oa.R.id.tb_btn;
      View tbBtn = rootView.findViewById(id);
      if (tbBtn == null) {
        break missingId;
      }

      id = com.quaralia.valvirio.epoint.oa.R.id.tb_notification;
      SwitchButton tbNotification = rootView.findViewById(id);
      if (tbNotification == null) {
        break missingId;
      }

      id = com.quaralia.valvirio.epoint.oa.R.id.tv_comming_call_notification_tip;
      TextView tvCommingCallNotificationTip = rootView.findViewById(id);
      if (tvCommingCallNotificationTip == null) {
        break missingId;
      }

      id = com.quaralia.valvirio.epoint.oa.R.id.tv_syn_time;
      TextView tvSynTime = rootView.findViewById(id);
      if (tvSynTime == null) {
        break missingId;
      }

      id = com.quaralia.valvirio.epoint.oa.R.id.tv_tips;
      TextView tvTips = rootView.findViewById(id);
      if (tvTips == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type
      // throws ClassCastException.
      return new ComingCallSetBinding((LinearLayout) rootView, ivRight, rlCommingCallNotificationItem,
          rlSynOrg, tb, tbBtn, tbNotification, tvCommingCallNotificationTip, tvSynTime, tvTips);
    }
    // getResourceName gives the id's full package:type/entry name, for example the oa module's
    // rl_syn_org entry when that view was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
