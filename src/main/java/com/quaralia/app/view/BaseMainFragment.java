package com.quaralia.app.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.widget.ArrayAdapter;

import com.bumptech.glide.Glide;
import com.qmuiteam.qmui.widget.popup.QMUIPopup;
import com.qmuiteam.qmui.widget.popup.QMUIPopups;
import com.quaralia.app.bean.QuickBean;
import com.quaralia.ui.widget.NbImageView;

import java.util.ArrayList;
import java.util.List;

import app.base.page.PageControl;
import app.fragment.PageNavigator;

import com.quaralia.ui.baseactivity.FrmBaseFragment;

import app.home.contract.DrawerController;

/**
 * Base of the main screen's tab pages (messages, workbench, contacts, me): a titled page whose
 * host activity may hold a side drawer.
 */
public class BaseMainFragment extends FrmBaseFragment {

    /** Sets up the page's views; the tab pages call it once their binding is made. */
    public void initView() {
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
    }

    public void setTitle(int resId) {
        setTitle(getString(resId));
    }

    /** Shows the page's nav bar as a tab page's: no back button. */
    public void initNbBar() {
        pageControl.getNbBar().show();
        PageControl.NbViewHolder holder = getNbViewHolder();
        if (holder.backButton != null) {
            holder.backButton.setVisibility(View.GONE);
        }
    }

    /** Shows the views beside the title: the arrow that opens the title's panel. */
    public void initExtraViews() {
        View arrow = getNbViewHolder().arrowView;
        if (arrow != null) {
            arrow.setVisibility(View.VISIBLE);
        }
    }

    /** Lays the title's arrow to the right of the view with the given id. */
    public void setTitleAnchorId(int anchorId) {
        View arrow = getNbViewHolder().arrowView;
        if (arrow != null && arrow.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) arrow.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, anchorId);
        }
    }

    public void applyTitle(TextView titleView, String title) {
        titleView.setText(title);
    }

    /** The nav bar's quick-start entries (scan, new group chat, ...). */
    public void setQuickStartData(List<QuickBean> quickBeans) {
        showQuickStart(quickBeans);
    }

    /** One nav-bar icon per entry, as many as the bar has; a tap opens the entry. */
    public void showQuickStart(List<QuickBean> quickBeans) {
        NbImageView[] icons = getNbViewHolder().rightIcons;
        for (int i = 0; i < icons.length; i++) {
            NbImageView icon = icons[i];
            if (i >= quickBeans.size()) {
                icon.setVisibility(View.GONE);
                continue;
            }
            QuickBean bean = quickBeans.get(i);
            icon.setVisibility(View.VISIBLE);
            Glide.with(this).load(bean.getImgurl()).placeholder(bean.getIconRes()).into(icon);
            icon.setOnClickListener(v -> PageNavigator.openEntranceWithParams(this, bean, null));
        }
    }

    /** The popup list of the quick-start entries the nav bar has no room for; a tap opens one. */
    public QMUIPopup createMorePopup(List<QuickBean> quickBeans) {
        if (getContext() == null) {
            return null;
        }
        List<String> names = new ArrayList<>();
        for (QuickBean bean : quickBeans) {
            names.add(bean.getName());
        }
        QMUIPopup[] popup = new QMUIPopup[1];
        int width = (int) (160 * getResources().getDisplayMetrics().density);
        popup[0] = QMUIPopups.listPopup(getContext(), width, width * 2,
                new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names),
                (parent, view, position, id) -> {
                    PageNavigator.openEntranceWithParams(this, quickBeans.get(position), null);
                    popup[0].dismiss();
                });
        return popup[0];
    }

    /** The side drawer of the host activity, or null when it has none. */
    public DrawerController getDrawerController() {
        Activity activity = getActivity();
        return activity instanceof DrawerController ? (DrawerController) activity : null;
    }
}
