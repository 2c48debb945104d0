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
 * groups ("groupData") as JSON lists, read as ChoosePersonUtil reads the picker's result. The share relay reads an
 * item's data type as the chat type it sends to (EpointShareMiddleActivity: 2 a group chat, else a single chat), so
 * a picked group (data type 5 in the picker's answer) is handed on as 2.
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
                    for (final Identifiable item : items) {
                        result.add(item.getDataType() != 5 ? item : new Identifiable() {
                            @Override
                            public long getId() {
                                return item.getId();
                            }

                            @Override
                            public String getName() {
                                return item.getName();
                            }

                            @Override
                            public int getDataType() {
                                return 2;
                            }

                            @Override
                            public long getCid() {
                                return item.getCid();
                            }

                            @Override
                            public void setCid(long cid) {
                                item.setCid(cid);
                            }
                        });
                    }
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
