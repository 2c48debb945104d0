/*
 * Part of the Java stand-in for the native IM core (libkook-sdk): turns the backend's JSON (see CoreHttp)
 * into the core's records of com.zallavo.sdk.api and back.
 */
package com.zallavo.sdk.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zallavo.sdk.api.DeptInfo;
import com.zallavo.sdk.api.DeptMember;
import com.zallavo.sdk.api.GroupInfoDto;
import com.zallavo.sdk.api.UserCorp;
import com.zallavo.sdk.api.UserDept;
import com.zallavo.sdk.api.UserDevStatus;
import com.zallavo.sdk.api.UserInfo;
import com.zallavo.sdk.api.UserStatus;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class CoreJson {

    private CoreJson() {
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long lng(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0L : e.getAsLong();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    static double dbl(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? 0d : e.getAsDouble();
    }

    static boolean bool(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return false;
        }
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : e.getAsInt() != 0;
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static List<JsonObject> objs(JsonObject o, String key) {
        List<JsonObject> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                if (item.isJsonObject()) {
                    list.add(item.getAsJsonObject());
                }
            }
        }
        return list;
    }

    static ArrayList<String> strs(JsonObject o, String key) {
        ArrayList<String> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsString());
            }
        }
        return list;
    }

    static ArrayList<Long> longs(JsonObject o, String key) {
        ArrayList<Long> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) {
                list.add(item.getAsLong());
            }
        }
        return list;
    }

    static JsonArray array(Collection<? extends Number> values) {
        JsonArray a = new JsonArray();
        if (values != null) {
            for (Number v : values) {
                a.add(v);
            }
        }
        return a;
    }

    static JsonArray stringArray(Collection<String> values) {
        JsonArray a = new JsonArray();
        if (values != null) {
            for (String v : values) {
                a.add(v);
            }
        }
        return a;
    }

    static UserInfo user(JsonObject u) {
        return new UserInfo(lng(u, "cid"), lng(u, "uid"), num(u, "gender"), u.has("status") ? num(u, "status") : 1,
                str(u, "name"), str(u, "shortPy"), str(u, "fullPy"), str(u, "avatar"), str(u, "mobile"),
                num(u, "birth"), str(u, "enName"), str(u, "email"), str(u, "tel"), str(u, "sign"), str(u, "desp"),
                str(u, "nation"), str(u, "province"), str(u, "city"), str(u, "county"), str(u, "addr"),
                str(u, "account"), num(u, "showMask"), str(u, "fullInfo"), str(u, "fieldShowControl"),
                num(u, "label"), num(u, "chatFlag"), u.has("contactStatus") ? num(u, "contactStatus") : 100,
                num(u, "mask"));
    }

    static JsonObject user(UserInfo u) {
        JsonObject o = new JsonObject();
        o.addProperty("cid", u.getCid());
        o.addProperty("uid", u.getUid());
        o.addProperty("gender", u.getGender());
        o.addProperty("status", u.getStatus());
        o.addProperty("name", u.getName());
        o.addProperty("shortPy", u.getNameOfShortPy());
        o.addProperty("fullPy", u.getNameOfFullPy());
        o.addProperty("avatar", u.getAvatar());
        o.addProperty("mobile", u.getMobile());
        o.addProperty("birth", u.getBirth());
        o.addProperty("enName", u.getEnName());
        o.addProperty("email", u.getEmail());
        o.addProperty("tel", u.getTel());
        o.addProperty("sign", u.getSign());
        o.addProperty("desp", u.getDesp());
        o.addProperty("nation", u.getNation());
        o.addProperty("province", u.getProvince());
        o.addProperty("city", u.getCity());
        o.addProperty("county", u.getCounty());
        o.addProperty("addr", u.getAddr());
        o.addProperty("account", u.getAccount());
        o.addProperty("showMask", u.getShowMask());
        o.addProperty("fullInfo", u.getFullInfo());
        o.addProperty("fieldShowControl", u.getFieldShowControl());
        o.addProperty("label", u.getLabel());
        o.addProperty("chatFlag", u.getChatFlag());
        o.addProperty("contactStatus", u.getContactStatus());
        o.addProperty("mask", u.getMask());
        return o;
    }

    static UserStatus status(JsonObject s) {
        ArrayList<UserDevStatus> devs = new ArrayList<>();
        for (JsonObject d : objs(s, "devs")) {
            devs.add(new UserDevStatus(num(d, "dev"), num(d, "status")));
        }
        return new UserStatus(lng(s, "uid"), lng(s, "lastLoginTime"), devs);
    }

    static UserCorp corp(long uid, JsonObject c) {
        return new UserCorp(lng(c, "cid"), uid, num(c, "roleId"), str(c, "staffId"), num(c, "hideFlag"));
    }

    static UserDept dept(long uid, JsonObject d) {
        return new UserDept(lng(d, "cid"), uid, num(d, "deptId"), str(d, "deptName"), str(d, "deptChain"),
                num(d, "posId"), num(d, "posOrder"), str(d, "posName"));
    }

    static DeptInfo deptInfo(long cid, JsonObject d) {
        return new DeptInfo(str(d, "name"), str(d, "shortPy"), str(d, "fullPy"), cid, num(d, "pid"),
                num(d, "deptId"), num(d, "hideFlag"), dbl(d, "order"), num(d, "memberCount"));
    }

    static DeptMember deptMember(long cid, int deptId, JsonObject m) {
        return new DeptMember(cid, m.has("deptId") ? num(m, "deptId") : deptId, lng(m, "uid"), num(m, "hideFlag"),
                num(m, "posId"), dbl(m, "order"));
    }

    static GroupInfoDto group(JsonObject g) {
        return new GroupInfoDto(lng(g, "groupId"), num(g, "type"), str(g, "name"), str(g, "announcement"),
                str(g, "icon"), lng(g, "hostUid"), lng(g, "hostCid"), num(g, "memNumLimit"),
                num(g, "historySetting"), num(g, "inviteSetting"), num(g, "validateSetting"), num(g, "stickLimit"),
                num(g, "stickySetting"), lng(g, "createTime"), lng(g, "updateTime"), num(g, "muteNotify"),
                str(g, "nickName"), num(g, "did"), str(g, "fullPy"), str(g, "shortPy"), num(g, "memberCount"),
                num(g, "userType"));
    }
}
