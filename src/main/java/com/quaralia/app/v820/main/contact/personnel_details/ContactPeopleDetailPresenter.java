/*
 * Presenter for a contact person's detail page. It fetches the person's detail and group list
 * through two model objects and hands the results to the activity (showPersonDetail,
 * showGroupList). Star add/remove and add-to-group requests go through the Router path
 * "contact.provider.serverOperation", with a "method" key in a string map choosing the operation.
 * Errors are shown as toasts on the PageControl. view and activity are shared state that release()
 * clears, and several callbacks check them before use so late replies do nothing.
 */
package com.quaralia.app.v820.main.contact.personnel_details;

import android.content.Intent;

import androidx.annotation.Nullable;

import com.quaralia.app.R;
import com.google.gson.JsonObject;

import framework.platform.app.module.main.contact.group.GroupListModel;
import framework.platform.app.module.main.contact.detail.PersonDetailModel;
import app.net.api.ApiCallback;
import app.base.page.PageControl;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import app.event.AppEvent;
import app.router2.Router;
import app.common.AppContext;

public class ContactPeopleDetailPresenter {
	
	/**
	 * Page control used for toasts, the loading indicator and reaching the hosting Android
	 * activity; set to null by release().
	 */
	public PageControl view;
	public ContactPeopleDetailActivity activity;
	
	/**
	 * The models keep the last fetched data; callbacks read it back through getPersonDetail and
	 * getGroupList instead of using the response argument.
	 */
	public final PersonDetailModel detailModel;
	public final GroupListModel groupModel;
	
	
	public ContactPeopleDetailPresenter(PageControl view, ContactPeopleDetailActivity activity) {
		this.view = view;
		this.activity = activity;
		
		detailModel = new PersonDetailModel();
		groupModel = new GroupListModel();
	}
	
	/**
	 * Stars the user with the given guid; the request is only sent while view is set, so after
	 * release() nothing goes out.
	 */
	public void addStar(String staruserguid) {
		Map<String, String> routeMap = new HashMap<>();
		routeMap.put("method", "starUserAdd");
		routeMap.put("objectguid", staruserguid);
		
		if (view != null) {
			Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", routeMap, new ApiCallback<JsonObject>() {
				@Override
				public void onResponse(JsonObject response) {
					if (activity != null) {
						activity.onStarAdded();
						// On success the activity updates first, then AppEvent 3131 is posted
						// through EventBus.
						EventBus.getDefault().post(new AppEvent(3131));
					}
				}
				
				@Override
				public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject customData) {
					if (view != null)
						view.toast(errorMsg);
				}
			});
		}
	}
	
	/**
	 * Adds the user to the chosen group; on success it toasts and then reloads the full detail
	 * from the intent extras, so the page is rebound with fresh data that includes the group list.
	 */
	public void addUserToGroup(String groupguid, String userguid) {
		Map<String, String> routerMap = new HashMap<>();
		routerMap.put("method", "addOrDelUserToGroup");
		routerMap.put("selectactivegroupguid", groupguid);
		routerMap.put("userguid", userguid);
		if (view != null) {
			Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", routerMap, new ApiCallback<JsonObject>() {
				@Override
				public void onResponse(JsonObject response) {
					if (view != null)
						view.toast(view.getActivity().getString(R.string.add_group_success));
					loadDetailFromIntent();
				}
				
				@Override
				public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject customData) {
					view.toast(errorMsg);
				}
			});
		}
	}
	
	/**
	 * Mirror of addStar with method starUserDelete: on success the activity's onStarDeleted runs
	 * and the same event 3131 is posted.
	 */
	public void deleteStar(String objectguid) {
		Map<String, String> routeMap = new HashMap<>();
		routeMap.put("method", "starUserDelete");
		routeMap.put("objectguid", objectguid);
		
		if (view != null) {
			Router.getInstance().routeByPath(AppContext.getContext(), "contact.provider.serverOperation", routeMap, new ApiCallback<JsonObject>() {
				@Override
				public void onResponse(JsonObject response) {
					if (activity != null) {
						activity.onStarDeleted();
						EventBus.getDefault().post(new AppEvent(3131));
					}
				}
				
				@Override
				public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject customData) {
					if (view != null)
						view.toast(errorMsg);
				}
			});
		}
	}
	
	/**
	 * Shows the loading indicator and requests the detail; success passes the model's parsed
	 * detail to the activity, failure hides the indicator and toasts the message.
	 */
	public final void loadPersonDetail(String userguid, String seqid, String dimensionguid) {
		if (view != null)
			view.showLoading();
		
		detailModel.requestPersonDetail(userguid, seqid, dimensionguid, new ApiCallback<JsonObject>() {
			@Override
			public void onResponse(@Nullable JsonObject response) {
				if (activity != null) {
					activity.showPersonDetail(detailModel.getPersonDetail());
				}
			}
			
			@Override
			public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject customData) {
				if (view != null) {
					view.hideLoading();
					view.toast(errorMsg);
				}
			}
		});
	}
	
	/**
	 * Requests the group list with an empty string argument; both success and failure hide the
	 * loading indicator.
	 */
	public void loadGroupList() {
		groupModel.requestGroupList("", new ApiCallback<JsonObject>() {
			@Override
			public void onResponse(@Nullable JsonObject response) {
				if (activity != null)
					activity.showGroupList(groupModel.getGroupList());
				if (view != null)
					view.hideLoading();
			}
			
			@Override
			public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject customData) {
				if (view != null) {
					view.toast(errorMsg);
					view.hideLoading();
				}
			}
		});
	}
	
	/**
	 * Drops the view and activity references so callbacks that arrive after the page is gone stop
	 * reaching it.
	 */
	public void release() {
		if (view != null)
			view = null;
		if (activity != null)
			activity = null;
	}
	
	/**
	 * Reads userguid, sequenceid and dimensionguid from the hosting activity's intent; a missing
	 * extra is passed on as null, and nothing is loaded when view is released or the intent is
	 * null.
	 */
	public void loadDetailFromIntent() {
		if (view != null) {
			Intent intent = view.getActivity().getIntent();
			if (intent != null) {
				String userguid = intent.getStringExtra("userguid");
				String sequenceid = intent.getStringExtra("sequenceid");
				String dimensionguid = intent.getStringExtra("dimensionguid");
				loadPersonDetail(userguid, sequenceid, dimensionguid);
			}
		}
	}
}
