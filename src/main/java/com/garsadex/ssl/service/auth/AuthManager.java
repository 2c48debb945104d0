/*
 * Java side of a native authentication engine. initAuthInfo passes the server URL and optional
 * extra settings, startAuth launches an auth of a given type with key/value parameters, and cancel
 * and quit forward to native code. Each map is flattened into parallel key and value arrays before
 * the native call. Registered listeners share one native global listener handle, which is created
 * on the first registration and destroyed when the list empties or on quit. The dispatch methods
 * deliver results to the listeners under the same lock, and encryptWithRSA reads key, exponent and
 * flag from SystemConfiguration before calling native RSA encryption.
 */
package com.garsadex.ssl.service.auth;

import android.text.TextUtils;

import com.garsadex.bugreport.logger.Log;
import com.garsadex.ssl.service.setting.SystemConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class AuthManager {
	public static final String TAG = "AuthManager";
	public static final String AUTH_TICKET_KEY = "auth.ticket.key";

	public static final AuthManager sAuthManager = new AuthManager();

	public static final String AUTH_TWFID_KEY = "auth.twfid.key";
	public static final String AUTH_URL_KEY = "auth.url.key";
	public static final String AUTH_VERSION_KEY = "auth.version.key";
	public static final String AUTH_MOBILEID_KEY = "auth.mobileid.key";
	private native boolean nativeInitAuthInfo(String str, String[] keys, String[] values);

	private native boolean nativeStartAuth(int type, String[] keys, String[] values);

	private native void nativeCancel();

	private native void nativeQuit();

	public native void nativeUpdateEFlagAndMessageDigest(String eflag, String messageDigest);

	private native String nativeRSAEncryptWithKeyAndExponet(String msg,String flag,String key,int exponet);
	
	private native long nativeCreateGlobalListener();
	
	private native void nativeDestroyGlobalListener(long globalListener);
	
	private native String nativeGetTwfid();
	
	/**
	 * Also serves as the lock for registration, unregistration, quit and every dispatch method.
	 */
	public List<AuthResultListener> mListener = new ArrayList<AuthResultListener>();
	/**
	 * Handle returned by nativeCreateGlobalListener; 0 means no native listener is currently held.
	 */
	public long mNativeListenerPtr = 0;

	public interface AuthResultListener {
		public void onAuthSuccess(AuthType authType, AuthResult result);

		public void onAuthFailed(AuthType authType, int error_code, String msg);
		
		public void onShouldNextAuth(AuthType authType, AuthType nextAuthType);
	}

	public static class AuthResult {
		public int error;
		public String twfid;
		public String time;
		public int ticketType;
		public int ticketEnable;
		public AuthType currAuth;
		public String notes;
		public int pwdPolicyMask;
		public String aWorkVer;
		public String aWorkStdVer;

		public AuthResult(int type, int error, String notes, String twfid,
				String time, int ticketEn, int ticketType, int pwdPolicyMask, 
				String aWorkVer, String aWorkStdVer) {
			// type is the native integer code, converted here with AuthType.valueOf.
			this.currAuth = AuthType.valueOf(type);
			this.error = error;
			this.notes = notes;
			this.twfid = twfid;
			this.time = time;
			this.ticketEnable = ticketEn;
			this.ticketType = ticketType;
			this.pwdPolicyMask = pwdPolicyMask;
			this.aWorkVer = aWorkVer;
			this.aWorkStdVer = aWorkStdVer;
		}

		@Override
		public String toString() {
			// twfid, error, notes and currAuth are left out of this text.
			return String
					.format(Locale.getDefault(),
							"\nPwdPolicy:%d \nTime:%s \nTicketEnable:%d \nTicketType:%d \naWorkVer:%s \naWorkStdVer:%s",
							pwdPolicyMask, time, ticketEnable, ticketType,
							aWorkVer, aWorkStdVer);
		}

	}

	public static AuthManager getInstance() {
		return sAuthManager;
	}

	public void initAuthInfo(String url){
		this.initAuthInfo(url, null);
	}

	public void initAuthInfo(String url, Map<String, String> moreInfo) {
		if (TextUtils.isEmpty(url))
			throw new IllegalArgumentException("url cannot be empty");

		if (!url.startsWith("http://") && !url.startsWith("https://"))
			throw new IllegalArgumentException(
					"url must start with https:// or http://.");
		
		if(moreInfo == null || moreInfo.isEmpty())
		{
			// Null arrays tell native code there are no extra settings.
			nativeInitAuthInfo(url, null, null);
		}else
		{
			int size = moreInfo.size();
			String[] keys = new String[size];
			String[] values = new String[size];
			Set<Map.Entry<String, String>> datas = moreInfo.entrySet();
			// The shared index keeps keys[i] and values[i] paired; their order follows the map's
			// iteration order.
			int i = 0;
			for(Map.Entry<String, String> entry : datas)
			{
				keys[i] = entry.getKey();
				values[i] = entry.getValue();
				i++;
			}
			nativeInitAuthInfo(url, keys, values);
		}
	}

	public void startAuth(AuthType authType, Map<String, String> info) {
		// Unlike initAuthInfo, a null or empty parameter map is an error here.
		if (info == null || info.size() == 0)
			throw new IllegalArgumentException("info cannot be empty, type = " + authType);

		int size = info.size();
		String[] keys = new String[size];
		String[] values = new String[size];
		Set<Map.Entry<String, String>> datas = info.entrySet();
		int i = 0;
		for (Map.Entry<String, String> entry : datas) {
			keys[i] = entry.getKey();
			values[i] = entry.getValue();
			i++;
		}

		boolean result = nativeStartAuth(authType.intValue(), keys, values);
		// A false native result is treated as bad arguments and surfaces as an
		// IllegalArgumentException with an empty message.
		if (!result) {
			Log.error(TAG, "start auth failed, invalid argumenst, type =" + authType);
			throw new IllegalArgumentException("");
		}

	}

	public void cancel() {
		nativeCancel();
	}
	
	public void registerAuthListener(AuthResultListener listener){
		synchronized (mListener)
		{
			if (mListener.contains(listener))
			{
				Log.warn(TAG, "listener:" + listener.toString() +" already register, noting to do.");
			}else {
				mListener.add(listener);
			}
			// Checked even for a duplicate listener, so after this call the native handle is
			// non-zero whenever the list is non-empty.
			if (mNativeListenerPtr == 0)
			{
				mNativeListenerPtr = nativeCreateGlobalListener();
			}
		}
	}
	
	public void unregisterAuthListener(AuthResultListener listener){
		synchronized (mListener){
			mListener.remove(listener);
			// Runs whenever the list is empty after removal, including when the removed listener
			// was never registered.
			if (mListener.size() == 0)
			{
				nativeDestroyGlobalListener(mNativeListenerPtr);
				mNativeListenerPtr = 0;
			}
		}
	}

	public void quit() {
		synchronized (mListener) {
			
			// Listeners are dropped and the native handle released under the lock, and only then
			// does nativeQuit run outside it.
			mListener.clear();//must clear
			
			if(mNativeListenerPtr != 0)
			{
				nativeDestroyGlobalListener(mNativeListenerPtr);
				mNativeListenerPtr = 0;
			}
		}
		nativeQuit();		
	}
	
	/*
	 * 本地rsa加密，加上flag
	 */
	public String encryptWithRSA(String message)
	{
		String flag = "";
		// Both values are read as strings with the first argument 2. An empty key makes the method
		// return the message unencrypted.
		String rsaStr = (String)SystemConfiguration.getInstance().get(2, "RSA_ENCRYPT_KEY", "");
		String exponet = (String)SystemConfiguration.getInstance().get(2, "RSA_ENCRYPT_EXP", "");
		if(TextUtils.isEmpty(rsaStr)){
			Log.info(TAG,"encrypt key is empty");
			return message;
		}
		flag = SystemConfiguration.getInstance().getConfigEFlag();
		// A configured flag of "close" only blanks the flag; encryption still happens.
		if(TextUtils.equals(flag, "close")){
			Log.info(TAG,"flag is close");
			flag = "";
		}
		if(TextUtils.isEmpty(exponet)){
			// An empty exponent defaults to 65537. A non-numeric value makes Integer.parseInt
			// throw NumberFormatException.
			exponet = "65537";
		}
		String result = nativeRSAEncryptWithKeyAndExponet(message, flag, rsaStr, Integer.parseInt(exponet));
		return result;
	}
	
	public static void dispatchAuthEvent(int event) {
	}

	/**
	 * Converts the native integer type with AuthType.valueOf and calls each non-null listener in
	 * registration order while holding the list lock, so registration and unregistration wait
	 * until dispatch returns.
	 */
	public void dispatchAuthFailed(int authType, int errorCode, String errorMsg) {
		synchronized(mListener)
		{
			for(AuthResultListener tmpListener : mListener){
				if(tmpListener == null)
					continue;
				tmpListener.onAuthFailed(AuthType.valueOf(authType), errorCode, errorMsg);
			}
		}
	}
	
	/**
	 * Both the current and the next type are converted from native integer codes before each
	 * listener is called.
	 */
	public void dispatchShouldNextAuth(int currAuthType, int nextAuthType){
		synchronized(mListener)
		{
			for(AuthResultListener tmpListener : mListener){
				if(tmpListener == null)
					continue;
				tmpListener.onShouldNextAuth(AuthType.valueOf(currAuthType), AuthType.valueOf(nextAuthType));
			}
		}
	}

	/**
	 * The same AuthResult instance is passed to every listener.
	 */
	public void dispatchAuthSuccess(int authType, AuthResult ar) {
		synchronized(mListener)
		{
			for(AuthResultListener tmpListener : mListener){
				if(tmpListener == null)
					continue;
				tmpListener.onAuthSuccess(AuthType.valueOf(authType), ar);
			}
		}
	}

}
