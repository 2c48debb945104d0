package app.contact.api;

import app.home.contract.UserInfoProvider;

import java.util.HashMap;

/**
 * Adds access to the OU name map on top of user info.
 */
public interface ContactDetailContract extends UserInfoProvider {

	/**
	 * Keys are OU short names; values are full OU names.
	 */
	HashMap<String, String> getOuNameMap();
}
