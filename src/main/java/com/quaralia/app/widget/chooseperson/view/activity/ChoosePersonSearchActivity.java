/*
 * Runs a keyword people search inside the person picker and hands the selection back to the caller
 * in the "choosedUser" result extra. startSearch packs the builder, the current selection and the
 * disabled ids into the route, and onCreate reads them back, filling defaults for any that are
 * missing. Each onNbSearch response refills the single OUBean shared with the adapter, and
 * updateSelectState sets every row's selected and canSelect flags from choosedUsers and
 * unableUserGuids. Check changes edit choosedUsers in place, and the cancel button, back press and
 * finish all call returnResult before closing.
 */
package com.quaralia.app.widget.chooseperson.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.quaralia.app.R;
import com.quaralia.app.widget.chooseperson.adapter.ChooseBaseAdapter;
import com.quaralia.app.widget.chooseperson.adapter.ChoosePersonAdapter;
import com.quaralia.app.widget.chooseperson.bean.OUBean;
import com.quaralia.app.widget.chooseperson.bean.UserBean;
import com.quaralia.pagerouter.annotation.Route;
import com.quaralia.pagerouter.core.PageRouter;
import com.quaralia.ui.component.search.CommonSearchActivity;
import com.quaralia.ui.widget.NbTextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import lib.core.app.ui.style.PageControlStyle;
import app.ui.style.DeviceConfig;
import framework.mobile.app.factory.ModuleFactory;
import app.chooseperson.contract.ChooseBuilder;
import frame.lib.app.widget.chooseperson.util.ChooseUtil;
import app.net.api.ApiCallback;
import app.router2.Router;
import app.common.util.ToastUtil;
import lib.core.ui.utils.ViewUtil;
import framework.core.ui.widget.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * 联系人选择搜索
 */
@Route(path = "/activity/choosepersonsearch")
public class ChoosePersonSearchActivity extends CommonSearchActivity implements ChooseBaseAdapter.OnCheckListener {
	public Gson gson = new Gson();

	/**
	 * 启动联系人选择搜索页
	 *
	 * @param builder       build
	 * @param choosedUsers  choosedUsers
	 * @param unableGuidPys unableGuidPys
	 * @param requestCode   requestCode
	 * @param showSpeech    showSpeech
	 */
	public static void startSearch(Activity activity, ChooseBuilder builder, LinkedHashSet<UserBean> choosedUsers, ArrayList<String> unableGuidPys, int requestCode,
	                               String showSpeech) {
		// The keys "builder", "choosedUser" and "unableUserguids" must match the ones read in
		// onCreate; "searchType" and "showSpeech" are not read by this class's own methods.
		PageRouter.getsInstance().build("/activity/choosepersonsearch").withSerializable("builder", builder).withSerializable("choosedUser", choosedUsers).withSerializable("unableUserguids", unableGuidPys).withSerializable("searchType", "").withString("showSpeech", showSpeech).navigation(activity, requestCode);
	}

	/**
	 * Bound to ouBean, whose userlist is the flat result list of the latest search.
	 */
	public ChoosePersonAdapter adapter;
	public ChooseBuilder builder;
	/**
	 * Selection shared with the caller and edited in place; the set removes duplicates by UserBean
	 * equality and keeps insertion order.
	 */
	public LinkedHashSet<UserBean> choosedUsers;
	/**
	 * Ids of users who may be listed but not checked; both userguid and sequenceid values are
	 * looked up here.
	 */
	public List<String> unableUserGuids;

	/**
	 * Reuses the launching intent, so the other launch extras go back with it; the result is
	 * RESULT_OK even when the user cancels.
	 */
	public void returnResult() {
		Intent intent = getIntent();
		intent.putExtra("choosedUser", choosedUsers);
		setResult(Activity.RESULT_OK, intent);
	}

	public OUBean ouBean;

	/**
	 * 更新选择状态
	 *
	 * @param userList
	 */
	public void updateSelectState(Collection<UserBean> userList) {
		for (UserBean user : userList) {
			user.selected = choosedUsers.contains(user);
			// In user-check mode a row needs a non-empty sequenceid and neither of its ids
			// disabled; e.g. userguid "a" with sequenceid "" stays unselectable even when
			// unableUserGuids is empty. Otherwise only userguid is checked.
			if (builder.isShowUser()) {
				boolean canSelect = !unableUserGuids.contains(user.userguid) && !unableUserGuids.contains(user.sequenceid) && !TextUtils.isEmpty(user.sequenceid);
				user.canSelect = canSelect;
			} else {
				user.canSelect = !unableUserGuids.contains(user.userguid);
			}
		}
	}

	/**
	 * Every close path goes through here, so the result is set even when finish is triggered from
	 * elsewhere.
	 */
	@Override
	public void finish() {
		returnResult();
		super.finish();
	}

	@Override
	public void onCheckChanged(int ou_position, int user_position, boolean isChecked) {
		searchRecordView.saveRecord(searchText);
		// ou_position, not user_position, indexes the flat userlist.
		UserBean user = ouBean.userlist.get(ou_position);
		user.selected = isChecked;
		// Chat-group mode is a one-tap pick: the user is added and the page closes at once,
		// without waiting for confirm.
		if (builder.isShowChatGroup()) {
			choosedUsers.add(user);
			showLoading();
			returnResult();
			finish();
		} else {
			// Once any selection changes, the right button reads confirm instead of cancel.
			getNbViewHolder().rightTextViews[0].setText(R.string.confirm);
			// Rows without a userguid only get their selected flag changed; the set stays
			// untouched.
			if (!TextUtils.isEmpty(user.userguid)) {
				// In dimension mode the set is passed to ChooseUtil.clearChoosed before the add or
				// remove below.
				if (builder.isShowDimension()) {
					ChooseUtil.clearChoosed(choosedUsers);
				}
				if (isChecked) {
					choosedUsers.add(user);
				} else {
					choosedUsers.remove(user);
				}
				// All rows are re-evaluated so their flags match the set after the change.
				updateSelectState(adapter.getOuBean().userlist);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 初始化数据
	 */
	@Override
	public void initData() {
		super.initData();

		// History setup runs only when the record view, its list and its adapter all exist.
		if (searchRecordView != null && searchRecordView.recordListView != null && searchRecordView.recordAdapter != null) {
			searchRecordView.refresh();

			searchRecordView.clearView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing history needs confirmation; the negative button does nothing.
					DialogUtil.showConfirmDialog(
							ChoosePersonSearchActivity.this,
							getString(R.string.prompt),
							getString(R.string.search_clear_all_data),
							true,
							(dialog, which) -> {
								searchRecordView.clearRecords();
							},
							(dialog, which) -> {
							}

					);
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		// The result is set before super, because super closes the activity.
		returnResult();

		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Starts as cancel; tapping it still returns the current selection.
		NbTextView tv = getNbViewHolder().rightTextViews[0];
		tv.setText(getString(R.string.cancel));
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				returnResult();
				finish();
			}
		});

		// A failed read or cast is shown as an error toast; the null checks below then supply
		// defaults.
		try {
			Intent intent = getIntent();

			if (intent.hasExtra("builder")) {
				builder = (ChooseBuilder) intent.getSerializableExtra("builder");
			}
			if (intent.hasExtra("choosedUser")) {
				choosedUsers = (LinkedHashSet<UserBean>) intent.getSerializableExtra("choosedUser");
			}
			if (intent.hasExtra("unableUserguids")) {
				unableUserGuids = (List<String>) intent.getSerializableExtra("unableUserguids");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtil.showError(e.getMessage());
		}

		if (builder == null) {
			builder = ChoosePersonActivity.ChoosePersonBuilder.forActivity(this);
		}
		if (null == choosedUsers) {
			choosedUsers = new LinkedHashSet<>();
		}
		if (null == unableUserGuids) {
			unableUserGuids = new ArrayList<>();
		}
		// Searches refill this same OUBean's userlist in place, so the adapter created next keeps
		// seeing current results.
		ouBean = new OUBean();

		adapter = (ChoosePersonAdapter) ModuleFactory.adapters.create("ChoosePersonAdapter", this, ouBean,
				"{ouname}");
		adapter.setShowOu(builder.isShowOu());
		adapter.setShowDimension(builder.isShowDimension());
		adapter.setShowChatGroup(builder.isShowChatGroup());
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);
		adapter.setOnCheckListener(this);

		PageControlStyle.apply(pageControl);
		searchRecordView.titleView.setTextSize(14);
		ViewUtil.setGravity(searchRecordView.titleView, 0, Gravity.START);
		getNbViewHolder().rightTextViews[0].setTextColor(ContextCompat.getColor(getContext(), R.color.message_tag_blue_text));
	}

	@Override
	public void onNbRight(View view, int index) {
		super.onNbRight(view, index);

		finish();
	}

	@Override
	public void onNbSearch(final String keyword) {
		super.onNbSearch(keyword);

		pageControl.getStatusPage().hide();
		loadingView.setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		searchRecordView.setVisibility(View.GONE);
		Map<String, String> parameters = new HashMap<>();

		// The contact mode selects both the server method and the array read from the response:
		// "userlist" for one method, "infolist" for the other.
		final boolean ouSearch = DeviceConfig.getContactMode() == 8;
		if (ouSearch) {
			parameters.put("method", "searchOuAndUserByCondition");
		} else {
			parameters.put("method", "searchContactsWithKeyword");
		}
		parameters.put("photourl_optimize", "1");
		parameters.put("currentpageindex", "1");
		// Only the first page of at most 50 matches is requested.
		parameters.put("pagesize", "50");
		parameters.put("keyword", keyword);
		Router.getInstance().routeByPath(getContext(), "contact.provider.serverOperation", parameters,
				new ApiCallback<JsonObject>() {
					@Override
					public void onResponse(JsonObject data) {
						// Drops stale responses: if the user searched "li" and then "lin", the
						// late "li" reply no longer matches searchText and is ignored.
						if (!TextUtils.equals(keyword, searchText)) {
							return;
						}
						recyclerView.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);

						List<UserBean> userlist = null;
						if (ouSearch) {
							userlist = gson.fromJson(data.getAsJsonArray("userlist"),
									new TypeToken<List<UserBean>>() {
									}.getType());
						} else {
							userlist = gson.fromJson(data.getAsJsonArray("infolist"),
									new TypeToken<List<UserBean>>() {
									}.getType());
						}
						// A missing array parses to null and is reported through onFailure with
						// the data-error message.
						if (userlist == null) {
							onFailure(-1, getString(R.string.wpl_warn_data_error), null);
							return;
						}
						// Flags are set before the rows are swapped in, so the first draw already
						// shows the selection.
						updateSelectState(userlist);
						ouBean.userlist.clear();
						ouBean.userlist.addAll(userlist);
						adapter.setOuBean(ouBean);
						adapter.setKeyword(searchText);
						adapter.notifyDataSetChanged();

						if (ouBean.userlist.isEmpty()) {
							pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg,
									getString(R.string.search_no_result));
						} else {
							pageControl.getStatusPage().hide();
						}
					}

					@Override
					public void onFailure(int code, @Nullable String msg, @Nullable JsonObject data) {
						// The same stale-keyword guard keeps an old failure from hiding newer
						// results.
						if (!TextUtils.equals(keyword, searchText)) {
							return;
						}
						loadingView.setVisibility(View.GONE);
						pageControl.getStatusPage().showStatus(R.mipmap.img_person_none_bg,
								getString(R.string.search_no_result));
						toast(msg);
					}
				});
	}

	@Override
	public void onNbSearchClear() {
		super.onNbSearchClear();

		// Clearing ouBean.userlist empties the adapter too, because both share that OUBean.
		loadingView.setVisibility(View.GONE);
		ouBean.userlist.clear();
		adapter.notifyDataSetChanged();
	}
}
