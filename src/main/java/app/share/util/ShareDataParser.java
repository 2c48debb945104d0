package app.share.util;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.quaralia.ccim.util.ChoosePersonUtil;

import java.util.ArrayList;

import app.chat.data.Identifiable;
import app.net.api.ApiCallback;

/**
 * The receivers of a share into the app, from the person picker's answer: its users ("resultData") and
 * groups ("groupData") as JSON lists, read as ChoosePersonUtil reads the picker's result.
 */
public class ShareDataParser {

    /**
     * A JS page hands the picker's lists itself: the users as imageUrl and the groups as url.
     */
    public static ArrayList<Identifiable> parseShareData(String users, String groups) {
        Intent data = new Intent();
        if (users != null) {
            data.putExtra("resultData", users);
        }
        if (groups != null) {
            data.putExtra("groupData", groups);
        }
        return parseIntent(data);
    }

    public static ArrayList<Identifiable> parseIntent(Intent data) {
        final ArrayList<Identifiable> result = new ArrayList<>();
        ChoosePersonUtil.MyFragment reader = new ChoosePersonUtil.MyFragment();
        reader.setCallback(new ApiCallback<ArrayList<Identifiable>>() {
            @Override
            public void onResponse(@Nullable ArrayList<Identifiable> items) {
                if (items != null) {
                    result.addAll(items);
                }
            }

            @Override
            public void onFailure(int code, @Nullable String msg, @Nullable JsonObject errorBody) {
            }
        });
        reader.onActivityResult(6001, Activity.RESULT_OK, data);
        return result;
    }
}
