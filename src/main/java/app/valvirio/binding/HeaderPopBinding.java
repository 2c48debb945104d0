/*
 * Holds typed references to the root and the four child rows of the wpl_header_pop layout. inflate
 * creates the view without attaching it, adds it to the parent only when asked, and hands it to
 * bind. bind looks up each row by id and either returns a complete binding or throws, naming the
 * first id it could not find.
 */
package app.valvirio.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quaralia.valvirio.epoint.oa.R;

public final class HeaderPopBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout linCreatChat;

  @NonNull
  public final LinearLayout linMessageCenter;

  @NonNull
  public final LinearLayout linNoticeSetting;

  @NonNull
  public final LinearLayout linScan;

  public HeaderPopBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout linCreatChat,
      @NonNull LinearLayout linMessageCenter, @NonNull LinearLayout linNoticeSetting,
      @NonNull LinearLayout linScan) {
    this.rootView = rootView;
    this.linCreatChat = linCreatChat;
    this.linMessageCenter = linMessageCenter;
    this.linNoticeSetting = linNoticeSetting;
    this.linScan = linScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderPopBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root's XML layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderPopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and adding the view by hand sends every path through bind. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.wpl_header_pop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderPopBinding bind(@NonNull View rootView) {
    // Tracks the id of the child being looked up so a missing one can be reported
    int id;
    // Each failed lookup breaks out of the labelled block, skipping the return, with id still
    // holding the missing id. For example, if lin_notice_setting is absent, the first two lookups
    // succeed and the exception names lin_notice_setting.
    missingId: {
      id = R.id.lin_creat_chat;
      LinearLayout linCreatChat = (LinearLayout) rootView.findViewById(id);
      if (linCreatChat == null) {
        break missingId;
      }

      id = R.id.lin_message_center;
      LinearLayout linMessageCenter = (LinearLayout) rootView.findViewById(id);
      if (linMessageCenter == null) {
        break missingId;
      }

      id = R.id.lin_notice_setting;
      LinearLayout linNoticeSetting = (LinearLayout) rootView.findViewById(id);
      if (linNoticeSetting == null) {
        break missingId;
      }

      id = R.id.lin_scan;
      LinearLayout linScan = (LinearLayout) rootView.findViewById(id);
      if (linScan == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout, so bind requires the layout root to be a LinearLayout or
      // it throws ClassCastException.
      return new HeaderPopBinding((LinearLayout) rootView, linCreatChat, linMessageCenter,
          linNoticeSetting, linScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
