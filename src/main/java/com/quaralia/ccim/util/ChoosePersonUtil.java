/*
 * Opens the person picker through the router and turns its result into Identifiable objects for
 * the caller's callback. openPersonPicker attaches a headless MyFragment under the tag "choose"
 * and stores the request code and callback on it. It then routes a goSelectPerson request with
 * that fragment passed along as the result target. When the picker finishes,
 * MyFragment.onActivityResult parses the JSON lists in the resultData and groupData extras into
 * anonymous Identifiable instances that all carry the current cid, and hands the combined list to
 * the callback, people first and groups after.
 */
package com.quaralia.ccim.util;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zallavo.sdk.wrapper.KKClient;
import com.zallavo.sdk.wrapper.auth.AuthService;

import app.chat.data.Identifiable;
import app.net.api.ApiCallback;
import app.router2.Router;
import app.common.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChoosePersonUtil {

    /**
     * Headless fragment that exists only to receive the picker result; it holds the callback and
     * the request code that openPersonPicker sets on it before routing.
     */
    public static class MyFragment extends Fragment {
        public ApiCallback<ArrayList<Identifiable>> callback;
        /**
         * The 6001 default is always overwritten by openPersonPicker with its own requestCode
         * argument, so results are matched against the code the caller passed.
         */
        private int requestCode = 6001;

        public void setCallback(ApiCallback<ArrayList<Identifiable>> callback) {
            this.callback = callback;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only the picker's request code with RESULT_OK is handled. Any other result, including a
            // cancel, never reaches the callback.
            if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
                // The cid is read once per result and captured by every Identifiable built below,
                // so all entries report the same cid, and setCid on them has no effect.
                long cid = KKClient.getService(AuthService.class).getCid();
                ArrayList<Identifiable> result = new ArrayList<>();
                if (data.hasExtra("resultData")) {
                    String json = data.getStringExtra("resultData");
                    // Each entry is a flat string-to-string map; if Gson yields null (for example
                    // for an empty string), no people are added.
                    List<Map<String, String>> infolist = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    if (infolist != null) {
                        for (int i = 0; i < infolist.size(); i++) {
                            Map<String, String> map = infolist.get(i);
                            // 未指定类型时按 3 处理
                            int type = !TextUtils.isEmpty(map.get("type")) ? NumberUtils.parseIntOrDefault(map.get("type"), 3) : 3;
                            String sequenceid = map.get("sequenceid");
                            String displayname = map.get("displayname");
                            // Entries with a missing or empty sequenceid are dropped; the
                            // sequenceid string is converted to a long only when getId is called,
                            // not while the list is built.
                            if (!TextUtils.isEmpty(sequenceid)) {
                                result.add(new Identifiable() {
                                    @Override
                                    public long getCid() {
                                        return cid;
                                    }

                                    @Override
                                    public void setCid(long cid) {

                                    }

                                    @Override
                                    public long getId() {
                                        return Long.parseLong(sequenceid);
                                    }

                                    @Override
                                    public String getName() {
                                        return displayname;
                                    }

                                    @Override
                                    public int getDataType() {
                                        return type;
                                    }
                                });
                            }
                        }
                    }
                }
                // Groups are appended after the people from resultData; every group entry is kept
                // without checking groupid, and each reports data type 5.
                if (data.hasExtra("groupData")) {
                    String json = data.getStringExtra("groupData");
                    List<Map<String, String>> infolist = new Gson().fromJson(json, new TypeToken<List<Map<String, String>>>() {
                    }.getType());
                    if (infolist != null) {
                        for (int i = 0; i < infolist.size(); i++) {
                            Map<String, String> group = infolist.get(i);
                            result.add(new Identifiable() {
                                @Override
                                public long getCid() {
                                    return cid;
                                }

                                @Override
                                public void setCid(long cid) {

                                }

                                @Override
                                public long getId() {
                                    // groupid is read from the captured map and parsed on every
                                    // getId call.
                                    return Long.parseLong(group.get("groupid"));
                                }

                                @Override
                                public String getName() {
                                    return group.get("groupname");
                                }

                                @Override
                                public int getDataType() {
                                    return 5;
                                }
                            });
                        }
                    }
                }
                // The callback also fires when neither extra is present, and then receives an
                // empty list.
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        }
    }

    /**
     * The string options are forwarded unchanged as router parameters, so their accepted values
     * are set by the picker page, not by this method.
     */
    public static void openPersonPicker(Activity activity, String singleOnly, String allowGroup, String defaultSelect, String showOnly, String max, int requestCode, ApiCallback<ArrayList<Identifiable>> callback) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        MyFragment myFragment = new MyFragment();
        // Set before the fragment is attached so that its onActivityResult compares against this
        // call's code.
        myFragment.requestCode = requestCode;
        // executePendingTransactions attaches the fragment at once, so it can be handed to the
        // router as the result target. commitAllowingStateLoss lets the add go through even after
        // the activity has saved its state. Every call replaces the earlier fragment under the tag "choose".
        Fragment oldFragment = fragmentManager.findFragmentByTag("choose");
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (oldFragment != null) {
            transaction.remove(oldFragment);
        }
        transaction.add(myFragment, "choose").commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        // With a null callback the fragment's callback stays null, so the picker result is parsed
        // and then discarded.
        if (callback != null) {
            myFragment.setCallback(callback);
        }
        HashMap<String, String> data = new HashMap<>();
        // The keys are the parameter names the picker page reads; ismsgonly is fixed to "1", and
        // requestcode goes as a decimal string, for example 6001 becomes "6001".
        data.put("method", "goSelectPerson");
        data.put("requestcode", "" + requestCode);
        data.put("ismsgonly", "1");
        data.put("issingle", singleOnly);
        data.put("selectedusers", defaultSelect);
        data.put("unableselectusers", showOnly);
        data.put("maxchoosecount", max);
        data.put("isgroupenable", allowGroup);
        // myFragment is handed to the router so that the picker result reaches
        // MyFragment.onActivityResult.
        Router.getInstance().routeByPathWithData(activity, "valvirio.provider.openNewPage", data, myFragment, null);
    }
}
