/*
 * Holds the data for one contact's detail page and fetches it through the router, identifying the
 * contact by user GUID, or by sequence ID when the GUID is empty. loadUserInfo asks the server
 * provider and refreshToken asks the local provider; both fill detailMap. The second-OU list comes
 * either embedded in the server reply or from a separate local query. loadOuInfo resolves OU GUIDs
 * to full names in ouNameMap, using the local or server provider according to localOnly. Callers
 * learn of completion through a null result and then read the fields.
 */
package app.contact.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.quaralia.platform.service.providers.ICommonInfoProvider;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiCallback;
import app.db.ConfigStore;
import app.ui.style.ImManager;
import app.contact.api.ContactDetailContract;
import app.home2.RouteKeys;
import app.router2.Router;
import app.provider.ServiceLocator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContactDetailPresenter2 implements ContactDetailContract {
	/**
	 * Flat string fields of the loaded contact; null until one of the loads succeeds.
	 */
	public Map<String, String> detailMap;
	public String userGuid;
	/**
	 * Returned as the user name; loadOuInfo only sends its request while this is null.
	 */
	public String currentOu;
	/**
	 * OU entries for the contact, each a string map that may carry secondouguid.
	 */
	public List<Map<String, String>> secondOuList;
	public Context context;
	public final String sequenceId;
	public final boolean localOnly;
	/**
	 * Read once in the constructor from the config store and returned by getUserId.
	 */
	public final String rootOu;
	public final Gson gson;
	/**
	 * Set false in the constructor; when true, loadUserInfo asks for the personal detail instead
	 * of one contact.
	 */
	public boolean personalDetail;
	/**
	 * Maps each short OU name to its full name and is filled by loadOuInfo replies.
	 */
	public HashMap<String, String> ouNameMap = new HashMap<>();

	public ContactDetailPresenter2(Context c, String user_id, String sequence_id, boolean localOnly) {
		this.context = c;
		this.userGuid = user_id;
		this.sequenceId = sequence_id;
		this.localOnly = localOnly;
		rootOu = ConfigStore.INSTANCE.getConfigValue(RouteKeys.mailSendUrlKey);
		this.personalDetail = false;
		gson = new Gson();
	}

	@Override
	public HashMap<String, String> getOuNameMap() {
		return ouNameMap;
	}

	@Override
	public boolean isLoggedIn() {
		return localOnly;
	}

	@Override
	public String getUserId() {
		return rootOu;
	}

	@Override
	public Map<String, String> getUserInfo() {
		return this.detailMap;
	}

	@Override
	public void clearCache() {
		// Records the contact as a recent contact by sending every detail field along with the
		// method key. detailMap must be loaded first, since putAll on a null map throws
		// NullPointerException.
		Map<String, String> param = new HashMap<>();
		param.put("method", "addRecentContact");
		param.putAll(detailMap);
		Router.getInstance().routeByPath(context, "contact.provider.localOperation", param, null);
	}

	@Override
	public String getUserName() {
		return currentOu;
	}

	@Override
	public String getAvatarUrl() {
		return ImManager.getInstance().getImPlugin();
	}

	@Override
	public void loadUserInfo(ApiCallback<JsonObject> callback) {
		Map<String, String> param_user_detail_map = new HashMap<>();

		// The personal variant carries no identifier; otherwise the GUID wins and sequenceId is
		// the fallback.
		if (personalDetail) {
			param_user_detail_map.put("method", "getPersonalDetailInfo");
		} else {
			param_user_detail_map.put("method", "getContactDetailInfo");
			if (!TextUtils.isEmpty(userGuid)) {
				param_user_detail_map.put("userguid", userGuid);
			} else {
				param_user_detail_map.put("sequenceid", sequenceId);
			}
		}
		Router.getInstance().routeByPath(context, "contact.provider.serverOperation", param_user_detail_map, new ApiCallback<JsonObject>() {

			@Override
			public void onResponse(JsonObject jsonObject) {
				// The OU list is parsed and removed first, so the rest of the reply deserializes
				// into detailMap as flat string pairs.
				if (jsonObject.has("secondoulist")) {
					secondOuList = gson.fromJson(jsonObject.get("secondoulist"), new TypeToken<List<Map<String, String>>>() {}.getType());
					jsonObject.remove("secondoulist");
					for (Map<String, String> m : secondOuList) {
						if (m.containsKey("secondouguid")) {
							loadOuInfo(m.get("secondouguid"));
						}
					}
				}
				detailMap = gson.fromJson(jsonObject, new TypeToken<Map<String, String>>() {}.getType());
				// The photo URL cache is updated only when an IM plugin is present, keyed by the
				// contact's sequenceid.
				if (ImManager.getInstance().getImPlugin() != null && detailMap != null) {
					ServiceLocator.getService(ICommonInfoProvider.class).addPhotoUrlCache(detailMap.get("sequenceid"), ServiceLocator.getService(ICommonInfoProvider.class).convertHeadUrl(detailMap.get("photourl")));
				}

				// The caller gets null instead of the reply and reads the fields afterwards; the
				// main OU lookup runs after it.
				if (callback != null) {
					callback.onResponse(null);
				}
				loadOuInfo(detailMap.get("ouguid"));
			}

			@Override
			public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorBody) {
				if (callback != null) {
					callback.onFailure(errorCode, message, errorBody);
				}
			}
		});
	}

	@Override
	public void refreshToken(ApiCallback<JsonObject> callback) {
		Map<String, String> param_user_detail_map = new HashMap<>();

		param_user_detail_map.put("method", "getContactDetailInfo");
		if (!TextUtils.isEmpty(userGuid)) {
			param_user_detail_map.put("userguid", userGuid);
		} else {
			param_user_detail_map.put("sequenceid", sequenceId);
		}
		// read the contact detail from local storage
		Router.getInstance().routeByPath(context, "contact.provider.localOperation", param_user_detail_map, new ApiCallback<JsonObject>() {

			@Override
			public void onResponse(JsonObject jsonObject) {
				detailMap = gson.fromJson(jsonObject, new TypeToken<Map<String, String>>() {}.getType());
				// A local record without userguid counts as a failure and is reported with code -1
				// through the same failure path.
				if (detailMap != null && detailMap.get("userguid") != null) {
					// The stored GUID replaces the one given, so the second-OU query that follows
					// uses it.
					userGuid = detailMap.get("userguid");
					loadSecondOuList(callback);
					// In local-only mode the OU name is resolved here, while the callback fires
					// later, from loadSecondOuList.
					if (localOnly) {
						loadOuInfo(detailMap.get("ouguid"));
					}
				} else {
					onFailure(-1, null, null);
				}

			}

			@Override
			public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorBody) {
				if (callback != null) {
					callback.onFailure(errorCode, message, errorBody);
				}
			}
		});

	}

	@Override
	public List<Map<String, String>> getUserOrgs() {
		return this.secondOuList;
	}

	public boolean isLocalMode() {
		return localOnly;
	}

	public void loadSecondOuList(ApiCallback callback) {
		Map<String, String> param = new HashMap<>();
		param.put("method", "getSecondOUList");
		param.put("userguid", userGuid);
		Router.getInstance().routeByPath(context, "contact.provider.localOperation", param, new ApiCallback<JsonObject>() {

			@Override
			public void onResponse(JsonObject jsonObject) {
				// The OU list comes from the infolist field of the local reply, and the callback
				// again receives null.
				secondOuList = ContactDetailPresenter2.this.gson.fromJson(jsonObject.get("infolist"), new TypeToken<List<Map<String, String>>>() {}.getType());
				if (callback != null) {
					callback.onResponse(null);
				}
			}

			@Override
			public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorBody) {
				if (callback != null) {
					callback.onFailure(errorCode, message, errorBody);
				}
			}
		});
	}

	public final void loadOuInfo(String ouGuid) {
		// Sends the request only while detailMap is loaded and getUserName returns null.
		if (this.getDetailMap() != null && this.getUserName() == null) {
			String key_method = "method";
			String key_ou_guid = "ouguid";
			String action_name = "getOUInfo";
			Map<String, String> params = new HashMap<>(2);
			params.put(key_method, action_name);
			params.put(key_ou_guid, ouGuid);

			// The target operation follows localOnly, matching where the contact itself was read.
			Router.getInstance().navigateWithData(context, "contact", "provider", isLocalMode() ? "localOperation" : "serverOperation", params,
					new ApiCallback<JsonObject>() {

						@Override
						public void onResponse(JsonObject jsonElement) {
							// Replies lacking either name field are ignored, and failures do
							// nothing, so ouNameMap stays without that entry.
							if (jsonElement != null && jsonElement.has("fullouname") && jsonElement.has("ouname")) {
								ouNameMap.put(jsonElement.get("ouname").getAsString(), jsonElement.get("fullouname").getAsString());
							}
						}

						@Override
						public void onFailure(int errorCode, @Nullable String message, @Nullable JsonObject errorBody) {
						}
					});
		}
	}

	public Map<String, String> getDetailMap() {
		return detailMap;
	}
}
