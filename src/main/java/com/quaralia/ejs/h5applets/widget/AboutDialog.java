/*
 * Bottom-sheet dialog with a header (icon, title, tap area), two horizontal action rows and a
 * cancel button. initViews places the window at the bottom and binds views. It wires cancel to
 * dismissDialog and the title tap to an optional listener. It gives each row an adapter over its
 * ArrayList, and a tapped position is resolved against that same list and handed to the matching
 * ActionListener. Subclasses fill userActions and settingActions and set the listeners and title
 * callback.
 */
package com.quaralia.ejs.h5applets.widget;

import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.quaralia.ejs.R;
import com.quaralia.ejs.h5applets.bean.AboutActionBean;
import com.quaralia.ui.widget.NbImageView;
import com.quaralia.ui.widget.dialog.FrmBaseDialogFragment;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundLinearLayout;

import app.midevik.adapter.AboutActionAdapter;
import lib.shared.ui.widget.listener.ItemClickListener;

import java.util.ArrayList;

@Deprecated
public class AboutDialog extends FrmBaseDialogFragment {
    public QMUIRadiusImageView iconView;
    public TextView titleView;
    public NbImageView titleMoreView;
    public View titleClickView;
    public View titleLineView;
    public RecyclerView userActionsView;
    public View userActionsLineView;
    public RecyclerView settingActionsView;
    public View cancelLineView;
    public TextView cancelView;
    public QMUIRoundLinearLayout rightTipLayout;
    public ImageView rightIconView;
    public TextView rightTipView;

    public View.OnClickListener titleClickListener;
    /**
     * Created once and never reassigned in this class; both the adapters and the click handlers
     * take these same list objects.
     */
    public ArrayList<AboutActionBean> userActions = new ArrayList<>();
    public ArrayList<AboutActionBean> settingActions = new ArrayList<>();

    public AboutActionAdapter userActionAdapter;
    public AboutActionAdapter settingActionAdapter;

    /**
     * Either listener may be null, in which case clicks on that row are ignored.
     */
    public ActionListener userActionListener;
    public ActionListener settingActionListener;

    @Override
    public void setDefaultAttributes() {
        layoutResId = R.layout.midevik_about_dialog;
    }

    @Override
    public void initViews(@NonNull View view) {
        // Positioning needs the dialog's window; if it is null, the default placement stays.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            lp.windowAnimations = R.style.bottomSheet_animation;
            window.setAttributes(lp);
        }
        // Must run before any view field is used below.
        bindViews(view);
        Glide.with(this).load(R.drawable.img_arrows_btn).into(titleMoreView);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissDialog();
            }
        });

        titleClickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setTitleClickListener works even when it
                // is called after initViews.
                if (titleClickListener != null) {
                    titleClickListener.onClick(view);
                }
            }
        });

        userActionAdapter = new AboutActionAdapter(userActions);
        userActionAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                // Ignores RecyclerView.NO_POSITION (-1) and positions past the current list size,
                // e.g. position 3 in a list of 3.
                if (userActions.size() > position && position >= 0) {
                    if (userActionListener != null) {
                        userActionListener.onActionClick(userActions.get(position));
                    }
                }
            }
        });
        userActionsView.setAdapter(userActionAdapter);
        // Each action row scrolls horizontally.
        userActionsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));

        settingActionAdapter = new AboutActionAdapter(settingActions);
        settingActionAdapter.setClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, View view, int position) {
                if (settingActions.size() > position && position >= 0) {
                    if (settingActionListener != null) {
                        settingActionListener.onActionClick(settingActions.get(position));
                    }
                }
            }
        });
        settingActionsView.setAdapter(settingActionAdapter);
        settingActionsView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    /**
     * Looks up every view field from the inflated layout; none of the results is checked for null
     * here.
     */
    public void bindViews(@NonNull View view) {
        iconView = view.findViewById(R.id.iv_icon);
        titleView = view.findViewById(R.id.tv_title);
        titleMoreView = view.findViewById(R.id.iv_title_more);
        titleClickView = view.findViewById(R.id.v_title);
        titleLineView = view.findViewById(R.id.v_line_title);
        userActionsView = view.findViewById(R.id.rv_user_actions);
        userActionsLineView = view.findViewById(R.id.v_line_user_actions);
        settingActionsView = view.findViewById(R.id.rv_setting_actions);
        cancelLineView = view.findViewById(R.id.v_line_cancel);
        cancelView = view.findViewById(R.id.tv_cancel);
        rightTipLayout = view.findViewById(R.id.qll_right_tip);
        rightIconView = view.findViewById(R.id.iv_right);
        rightTipView = view.findViewById(R.id.tv_right_tip);
    }

    /**
     * The cancel button goes through this method, so overriding it changes what cancel does.
     */
    public void dismissDialog() {
        dismiss();
    }

    public void setTitleClickListener(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
    }

    /**
     * Callback that receives the AboutActionBean at the tapped position.
     */
    public interface ActionListener {
        void onActionClick(AboutActionBean actionBean);
    }
}
