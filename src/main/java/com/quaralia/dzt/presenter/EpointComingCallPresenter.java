/*
 * Shows caller details when a phone rings. On a ringing state it reuses a cached result for that
 * number, or else routes a one-result keyword search to the local contact provider. It caches any
 * nonempty "displayname\nouname" text in the map and passes it, with the state, to PhoneService.
 * An idle state sends PhoneService only the state. The private startService starts nothing unless
 * the first login flag is true, and makes a foreground start on Android 8.0 and later when the
 * second flag is set.
 */
package com.quaralia.dzt.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;

import com.quaralia.app.presenter.ComingCallPresenter;
import com.quaralia.app.service.PhoneService;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import app.net.api.ApiCallback;
import app.home2.LoginFlagsHelper;
import app.router2.Router;
import app.net.common.util.StringChecker;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EpointComingCallPresenter extends ComingCallPresenter {
    public static final String TAG = "EpointComingCallPresent";
    // Caches the caller info found for each incoming number
    public final HashMap<String, String> data = new HashMap<>();

    public EpointComingCallPresenter(Context context) {
        super(context);
    }

    @Override

    public void onCallStateChanged(int state, String incomingNumber) {
        try {
            if (!StringChecker.check(incomingNumber)) {
                return;
            }
            if (state == TelephonyManager.CALL_STATE_RINGING) {
                // Numbers shorter than 11 characters are skipped, so a 5-digit service number is
                // never looked up or shown.
                if (TextUtils.isEmpty(incomingNumber) || incomingNumber.length() < 11) {
                    return;
                }
                // A cached number returns here without a new request, even when its text is empty
                // and nothing is shown.
                if (data.containsKey(incomingNumber)) {
                    String msg = data.get(incomingNumber);
                    if (!TextUtils.isEmpty(msg)) {
                        startService(getContext(), msg, state);
                    }

                    return;
                }
                // Page 1 with a page size of 1 means only the first matching contact is used.
                Map<String, String> requestParam = new HashMap<>();
                requestParam.put("method", "searchContactsWithKeyword");
                requestParam.put("keyword", incomingNumber);
                requestParam.put("currentpageindex", "1");
                requestParam.put("pagesize", "1");

                // The callback runs after the lookup and passes the state value captured here,
                // which is RINGING, to startService.
                Router.getInstance().routeByPath(getContext(), "contact.provider.localOperation", requestParam, new ApiCallback<JsonObject>() {
                    @Override
                    public void onResponse(JsonObject object) {
                        // The null and empty checks below cover a response with no matching
                        // contacts.
                        List<Map<String, String>> listData = (new Gson()).fromJson(object.getAsJsonArray("infolist"), (new TypeToken<List<Map<String, String>>>() {
                        }).getType());

                        String msg = "";
                        if (listData != null && !listData.isEmpty()) {
                            // Builds "displayname\nouname"; a missing key contributes an empty part.
                            String displayName = listData.get(0).get("displayname");
                            String ouName = listData.get(0).get("ouname");
                            // If both keys are missing, msg stays empty, so nothing is cached or
                            // shown. A displayname of "Li" with no ouname gives "Li\n".
                            if (displayName != null || ouName != null) {
                                msg = (displayName == null ? "" : displayName) + "\n" + (ouName == null ? "" : ouName);
                            }
                        }
                        if (!TextUtils.isEmpty(msg)) {
                            // Only nonempty results are cached, so a number with no match is
                            // searched again on every ring.
                            data.put(incomingNumber, msg);
                            startService(getContext(), msg, state);
                        }
                    }

                    // Failures are ignored and nothing is cached, so the next ring for the same
                    // number retries the search.
                    @Override
                    public void onFailure(int errorCode, @Nullable String errorMsg, @Nullable JsonObject errorObject) {
                    }
                });
            } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                // The idle state goes to PhoneService without info and without the login-flag
                // check in startService.
                Intent intent = new Intent(getContext(), PhoneService.class);
                intent.putExtra("phoneState", state);
                getContext().startService(intent);
            }

        } catch (Exception e) {
            // Any exception while handling a state change is printed and swallowed, so the
            // listener keeps running.
            e.printStackTrace();
        }
    }

    /**
     * Builds the PhoneService intent carrying the caller info and call state, and starts it
     * according to the two login flags.
     */
    private void startService(Context context, String info, int state) {
        Pair<Boolean, Boolean> loginFlags = LoginFlagsHelper.getLoginFlags();
        // When the first login flag is false, no service is started and the caller info is not
        // shown.
        if (loginFlags.first == false) return;

        Intent intent = new Intent(context, PhoneService.class);
        intent.putExtra("info", info);
        intent.putExtra("phoneState", state);
        // The second flag asks for a notification; from Android 8.0 a service meant to show one
        // must be started with startForegroundService.
        if (loginFlags.second) {
            intent.putExtra("showNotification", true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent); //android 8.0以上需要新方法启动前台service
            } else {
                context.startService(intent);
            }
        } else {
            // A plain startService can throw IllegalStateException when background service starts
            // are not allowed; the error is printed and the caller info is not shown.
            try {
                context.startService(intent);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }
}
