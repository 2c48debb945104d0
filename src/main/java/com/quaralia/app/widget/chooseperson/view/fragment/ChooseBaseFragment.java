/*
 * Base for the picker's tab fragments, giving them the hosting activity's selection sets, builder
 * and disabled ids through the ChooseView host. host is set in initView only when the activity
 * implements ChooseView, so until then every getter returns null and every mode flag returns
 * false. viewReady is set in onResume and gates onShow, which subclasses override to refresh when
 * the fragment is shown again.
 */
package com.quaralia.app.widget.chooseperson.view.fragment;

import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;

import com.quaralia.app.widget.chooseperson.bean.ChatGroupBean;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.ui.baseactivity.FrmBaseFragment;

import app.chooseperson.contract.ChooseBuilder;
import app.chooseperson.contract.ChooseView;
import lib.core.app.widget.chooseperson.contract.ChooseContract;
import app.platform.main.widget.chooseperson.presenter.ChoosePresenter;

import java.util.LinkedHashSet;
import java.util.List;

public abstract class ChooseBaseFragment extends FrmBaseFragment implements ChooseContract.IView {
	@Nullable
	public ChooseView host;
	public boolean viewReady = false;
	public Handler handler = new Handler();

	/**
	 * Mode flags map to builder switches: multi-select reads isShowDimension, single-select reads
	 * isShowChatGroup, sequence check reads isShowUser.
	 */
	public boolean isMultiSelect() {
		ChooseBuilder builder = getBuilder();
		if (builder != null) {
			return builder.isShowDimension();
		}
		return false;
	}

	public boolean isSingleSelect() {
		ChooseBuilder builder = getBuilder();
		if (builder != null) {
			return builder.isShowChatGroup();
		}
		return false;
	}

	public boolean isSequenceCheck() {
		ChooseBuilder builder = getBuilder();
		if (builder != null) {
			return builder.isShowUser();
		}
		return false;
	}

	public boolean isSearchEnabled() {
		return false;
	}

	public boolean isForceRefresh() {
		return false;
	}

	/**
	 * Subclasses call this after editing a selection set so the host can react through confirm.
	 */
	public void notifyHostChanged() {
		if (host != null) {
			host.confirm();
		}
	}

	@Nullable
	public ChoosePresenter getHelper() {
		if (host != null) {
			return host.getPresenter();
		}
		return null;
	}

	@Nullable
	public LinkedHashSet<ChatGroupBean> getChoosedChatGroups() {
		if (host != null) {
			return host.getChoosedChatGroup();
		}
		return null;
	}

	@Nullable
	public LinkedHashSet<OUBean> getChoosedOus() {
		if (host != null) {
			return host.getChoosedOuBean();
		}
		return null;
	}

	@Nullable
	public LinkedHashSet<UserBean> getChoosedUsers() {
		if (host != null) {
			return host.getChoosedUser();
		}
		return null;
	}

	@Nullable
	public ChooseBuilder getBuilder() {
		return host == null ? null : host.getBuilder();
	}

	@Nullable
	public List<String> getUnableUserGuids() {
		if (host != null) {
			return host.getUnableUserGuids();
		}
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (getView() != null) {
			viewReady = true;
		}
	}

	public void onVisibilityChanged(boolean visible) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// onShow runs only when a fragment that has already resumed with a view is unhidden, not
		// on its first display.
		if (viewReady && !hidden) {
			onShow();
		}
	}

	public void onShow() {
	}

	public boolean onBackPressed() {
		return false;
	}

	public void initView() {
		if (getActivity() instanceof ChooseView) {
			host = (ChooseView) getActivity();
		}

		getNbViewHolder().searchLayout.setVisibility(View.GONE);
	}

	/**
	 * Pending posts are dropped and handler is nulled, so code posting after the view is destroyed
	 * must check it for null.
	 */
	@Override
	public void onDestroyView() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		super.onDestroyView();
	}
}
