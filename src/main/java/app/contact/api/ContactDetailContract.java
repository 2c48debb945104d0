/*
 * Contract for the contact detail page, built on UserInfoProvider: beyond the OU-name map it adds
 * only default methods, each forwarding to one inherited member, so an implementer supplies the
 * behavior through the UserInfoProvider methods.
 */
package app.contact.api;

import app.home.contract.UserInfoProvider;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.net.api.ApiCallback;

public interface ContactDetailContract extends UserInfoProvider {

	HashMap<String, String> getOuNameMap();

	// the detail page's names for what the model (ContactDetailPresenter2) keeps under UserInfoProvider's
	default String getImProviderName() {
		return getAvatarUrl();
	}

	default void refreshRecentContacts() {
		clearCache();
	}

	default String getMailServerUrl() {
		return getUserId();
	}

	default List<Map<String, String>> getSecondOuList() {
		return getUserOrgs();
	}

	default void requestServerData(ApiCallback<JsonObject> callback) {
		loadUserInfo(callback);
	}

	/**
	 * Delegates to refreshToken, which in ContactDetailPresenter2 reads the contact from local
	 * storage.
	 */
	default void loadLocalData(ApiCallback<JsonObject> callback) {
		refreshToken(callback);
	}

	default boolean hasServerData() {
		return isLoggedIn();
	}
}
