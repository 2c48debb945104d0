/*
 * Inflates the oa_activity_wake_up layout, a DrawerLayout tree that holds the chat list, title
 * bar, three Lottie animation views, an LrcView, a scroll view, an option list and a help
 * container, and binds them to final fields. Most ids come from the oa module's R; iv_back comes
 * from com.quaralia.ejs.R and iv_voice from com.quaralia.ui.R. bind looks the views up in field
 * order and either returns a fully populated binding or throws, naming the first missing id.
 * Because the root is itself the drawer, rootView and drawerLayout refer to the same object.
 */
package app.valvirio.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.quaralia.dzt.widget.robot.widget.LrcView;
import com.quaralia.valvirio.epoint.oa.R;

public final class WakeUpActivityBinding implements ViewBinding {
  @NonNull public final DrawerLayout rootView;

  @NonNull public final LinearLayout chatlist;

  /**
   * Set to the root view itself, so it is the same object as rootView rather than a separate
   * child.
   */
  @NonNull public final DrawerLayout drawerLayout;

  @NonNull public final LinearLayout drawerLayoutLeft;

  @NonNull public final ImageView help;

  @NonNull public final ImageView ivBack;

  @NonNull public final ImageView ivMore;

  @NonNull public final ImageView ivVoice;

  @NonNull public final ImageView keyboard;

  @NonNull public final FrameLayout llLottie;

  @NonNull public final LinearLayout llLrcview;

  @NonNull public final FrameLayout llTitlebar;

  @NonNull public final LottieAnimationView lottieViewHello;

  @NonNull public final LottieAnimationView lottieViewZhayan;

  @NonNull public final LottieAnimationView lottieVoice;

  @NonNull public final LrcView lrcview;

  @NonNull public final RelativeLayout rlOptionList;

  @NonNull public final FrameLayout robotHelpContainer;

  @NonNull public final NestedScrollView scrollView;

  @NonNull public final TextView titlebar;

  /**
   * Assigns the twenty views as given; bind checks each looked-up view before calling this and
   * passes the root as drawerLayout.
   */
  public WakeUpActivityBinding(@NonNull DrawerLayout rootView, @NonNull LinearLayout chatlist,
      @NonNull DrawerLayout drawerLayout, @NonNull LinearLayout drawerLayoutLeft,
      @NonNull ImageView help, @NonNull ImageView ivBack, @NonNull ImageView ivMore,
      @NonNull ImageView ivVoice, @NonNull ImageView keyboard, @NonNull FrameLayout llLottie,
      @NonNull LinearLayout llLrcview, @NonNull FrameLayout llTitlebar,
      @NonNull LottieAnimationView lottieViewHello, @NonNull LottieAnimationView lottieViewZhayan,
      @NonNull LottieAnimationView lottieVoice, @NonNull LrcView lrcview,
      @NonNull RelativeLayout rlOptionList, @NonNull FrameLayout robotHelpContainer,
      @NonNull NestedScrollView scrollView, @NonNull TextView titlebar) {
    this.rootView = rootView;
    this.chatlist = chatlist;
    this.drawerLayout = drawerLayout;
    this.drawerLayoutLeft = drawerLayoutLeft;
    this.help = help;
    this.ivBack = ivBack;
    this.ivMore = ivMore;
    this.ivVoice = ivVoice;
    this.keyboard = keyboard;
    this.llLottie = llLottie;
    this.llLrcview = llLrcview;
    this.llTitlebar = llTitlebar;
    this.lottieViewHello = lottieViewHello;
    this.lottieViewZhayan = lottieViewZhayan;
    this.lottieVoice = lottieVoice;
    this.lrcview = lrcview;
    this.rlOptionList = rlOptionList;
    this.robotHelpContainer = robotHelpContainer;
    this.scrollView = scrollView;
    this.titlebar = titlebar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WakeUpActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without container layout params and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WakeUpActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the returned view is the DrawerLayout root itself, which bind then
    // casts.
    View root = inflater.inflate(R.layout.oa_activity_wake_up, parent, false);
    // Requires a non-null parent when true; addView runs only after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WakeUpActivityBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the exception.
    int id;
    // Each step records its id before searching, so when a lookup returns null the break leaves id
    // at that view's id and later views are not searched.
    missingId: {
      id = R.id.chatlist;
      LinearLayout chatlist = rootView.findViewById(id);
      if (chatlist == null) {
        break missingId;
      }

      // The drawer is not looked up by id; the root is cast directly, which throws
      // ClassCastException if the layout's top element is not a DrawerLayout.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.drawer_layout_left;
      LinearLayout drawerLayoutLeft = rootView.findViewById(id);
      if (drawerLayoutLeft == null) {
        break missingId;
      }

      id = R.id.help;
      ImageView help = rootView.findViewById(id);
      if (help == null) {
        break missingId;
      }

      // The back icon id resolves through com.quaralia.ejs.R, and iv_voice below through
      // com.quaralia.ui.R, unlike the oa module ids around them.
      id = com.quaralia.ejs.R.id.iv_back;
      ImageView ivBack = rootView.findViewById(id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_more;
      ImageView ivMore = rootView.findViewById(id);
      if (ivMore == null) {
        break missingId;
      }

      id = com.quaralia.ui.R.id.iv_voice;
      ImageView ivVoice = rootView.findViewById(id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.keyboard;
      ImageView keyboard = rootView.findViewById(id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.ll_lottie;
      FrameLayout llLottie = rootView.findViewById(id);
      if (llLottie == null) {
        break missingId;
      }

      id = R.id.ll_lrcview;
      LinearLayout llLrcview = rootView.findViewById(id);
      if (llLrcview == null) {
        break missingId;
      }

      id = R.id.ll_titlebar;
      FrameLayout llTitlebar = rootView.findViewById(id);
      if (llTitlebar == null) {
        break missingId;
      }

      id = R.id.lottie_view_hello;
      // findViewById returns its result unchecked, so a view with this id that is not a
      // LottieAnimationView throws ClassCastException at this assignment rather than taking the
      // missing-id path.
      LottieAnimationView lottieViewHello = rootView.findViewById(id);
      if (lottieViewHello == null) {
        break missingId;
      }

      id = R.id.lottie_view_zhayan;
      LottieAnimationView lottieViewZhayan = rootView.findViewById(id);
      if (lottieViewZhayan == null) {
        break missingId;
      }

      id = R.id.lottie_voice;
      LottieAnimationView lottieVoice = rootView.findViewById(id);
      if (lottieVoice == null) {
        break missingId;
      }

      id = R.id.lrcview;
      LrcView lrcview = rootView.findViewById(id);
      if (lrcview == null) {
        break missingId;
      }

      id = R.id.rl_option_list;
      RelativeLayout rlOptionList = rootView.findViewById(id);
      if (rlOptionList == null) {
        break missingId;
      }

      id = R.id.robot_help_container;
      FrameLayout robotHelpContainer = rootView.findViewById(id);
      if (robotHelpContainer == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      NestedScrollView scrollView = rootView.findViewById(id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.titlebar;
      TextView titlebar = rootView.findViewById(id);
      if (titlebar == null) {
        break missingId;
      }

      // The root is cast again here and also passed as drawerLayout, so both fields refer to one
      // DrawerLayout.
      return new WakeUpActivityBinding((DrawerLayout) rootView, chatlist, drawerLayout,
          drawerLayoutLeft, help, ivBack, ivMore, ivVoice, keyboard, llLottie, llLrcview,
          llTitlebar, lottieViewHello, lottieViewZhayan, lottieVoice, lrcview, rlOptionList,
          robotHelpContainer, scrollView, titlebar);
    }
    // Resolves the recorded id to its package:type/entry name; a missing titlebar, for example,
    // puts the oa module's titlebar entry in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
