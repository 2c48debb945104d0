/*
 * Inflates and binds the search toolbar layout, whose ConstraintLayout root holds a search
 * EditText, close and speech image views and a cancel text. inflate builds the tree from
 * ec_toolbar_search_layout and hands it to bind. bind looks up all four children and throws naming
 * the first that is absent.
 */
package app.ec.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quaralia.ec.R;

public final class ToolbarSearchBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final EditText etSearch;

  @NonNull
  public final AppCompatImageView ivClose;

  @NonNull
  public final AppCompatImageView ivSpeech;

  @NonNull
  public final TextView tvCancel;

  public ToolbarSearchBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull EditText etSearch,
      @NonNull AppCompatImageView ivClose, @NonNull AppCompatImageView ivSpeech,
      @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.etSearch = etSearch;
    this.ivClose = ivClose;
    this.ivSpeech = ivSpeech;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here, and the root is added by hand afterwards, so
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.ec_toolbar_search_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarSearchBinding bind(@NonNull View rootView) {
    // The cast happens before any lookup, so a root that is not a ConstraintLayout throws
    // ClassCastException even when every child exists; rootLayout and rootView are the same
    // object.
    ConstraintLayout rootLayout = (ConstraintLayout) rootView;

    int id;
    // Lookups go et_search, iv_close, iv_speech, tv_cancel, and a null breaks out with id still
    // holding that ID for the error message.
    missingId: {
      id = R.id.et_search;
      EditText etSearch = rootView.findViewById(id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.iv_close;
      // Both image views must be AppCompatImageView in the layout, or the typed lookup throws
      // ClassCastException.
      AppCompatImageView ivClose = rootView.findViewById(id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.iv_speech;
      AppCompatImageView ivSpeech = rootView.findViewById(id);
      if (ivSpeech == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = rootView.findViewById(id);
      if (tvCancel == null) {
        break missingId;
      }

      return new ToolbarSearchBinding((ConstraintLayout) rootView, rootLayout, etSearch, ivClose,
          ivSpeech, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
