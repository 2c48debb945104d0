/*
 * Shows the notice tab by wrapping the shared item layout in a pull-to-refresh container and
 * loading messages through the presenter on every resume and on every pull. The pull spinner is
 * closed in hideProgress, so a pull ends only when hideProgress is called.
 */
package com.quaralia.app.v820.main.message_refactor.notice;

import android.view.ViewGroup;

import com.quaralia.app.R;
import com.quaralia.app.databinding.RefactorMessageItemBinding;
import im.message.presenter.MessagePresenter;
import com.quaralia.app.v820.main.message_refactor.RefactorMessageItemFragment;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.ui.widget.refresh.CustomRefreshLayout;

import org.jetbrains.annotations.NotNull;

@Route(path = "/fragment/refactor_msg_notice")
public class RefactorMessageNoticeFragment extends RefactorMessageItemFragment {

    public CustomRefreshLayout customRefreshLayout;

    @Override
    public void initData() {
        setBinding(RefactorMessageItemBinding.inflate(getLayoutInflater()));
        // This local shadows the field; the field is filled only through the setter below.
        CustomRefreshLayout customRefreshLayout = new CustomRefreshLayout(this.getContext());
        customRefreshLayout.setBackgroundResource(R.color.base_bg);
        customRefreshLayout.addView(getBinding().getRoot(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A pull runs the same load as onResume.
        customRefreshLayout.setOnRefreshListener(refreshLayout -> reloadData());
        setCustomRefreshLayout(customRefreshLayout);
        setLayout(getCustomRefreshLayout());
    }


    @Override
    public int applyStatusBarPadding() {
        return 0;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        // Also runs after loads started from onResume, not only after a pull.
        getCustomRefreshLayout().finishRefresh();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, not only the first time.
        reloadData();
    }

    public void reloadData() {
        // Skips loading when there is no presenter.
        MessagePresenter presenter = getPresenter();
        if (presenter != null) {
            presenter.loadMessages();
        }
    }

    public CustomRefreshLayout getCustomRefreshLayout() {
        return customRefreshLayout;
    }

    public void setCustomRefreshLayout(@NotNull CustomRefreshLayout customRefreshLayout) {
        this.customRefreshLayout = customRefreshLayout;
    }

}
