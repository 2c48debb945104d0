/*
 * Part of the stub backend (StubServer): how users, ous and applications look in the answers, with
 * the member names the app's beans read (UserBean, OUBean, GroupUserBean, ApplicationBean, the
 * platform's user info, the IM module's search hits).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stubs.server.Store.s;

final class Views {

    private Views() {
    }

    static String avatarUrl(JsonObject user) {
        return StubServer.url("files/avatar/" + s(user, "userguid") + ".png");
    }

    /** The platform's user info, as the login stores it (ICommonInfoProvider.setUserInfo) and the screens read it. */
    static JsonObject userInfo(Store store, JsonObject u) {
        JsonObject ou = store.ou(s(u, "ouguid"));
        JsonObject o = new JsonObject();
        o.addProperty("userguid", s(u, "userguid"));
        o.addProperty("loginid", s(u, "loginid"));
        o.addProperty("displayname", s(u, "displayname"));
        o.addProperty("username", s(u, "displayname"));
        o.addProperty("ouguid", s(u, "ouguid"));
        o.addProperty("ouname", s(ou, "ouname"));
        o.addProperty("baseouguid", s(u, "ouguid"));
        o.addProperty("baseouname", s(ou, "ouname"));
        o.addProperty("fullouname", store.fullOuName(s(u, "ouguid")));
        o.addProperty("title", s(u, "title"));
        o.addProperty("mobile", s(u, "mobile"));
        o.addProperty("telephone", s(u, "telephone"));
        o.addProperty("email", s(u, "email"));
        o.addProperty("sex", s(u, "sex"));
        o.addProperty("sequenceid", s(u, "sequenceid"));
        o.addProperty("ccworksequenceid", s(u, "sequenceid"));
        o.addProperty("uid", Store.n(u, "uid"));
        o.addProperty("cid", Store.n(u, "cid"));
        o.addProperty("photourl", avatarUrl(u));
        o.addProperty("previewurl", avatarUrl(u));
        o.addProperty("forcemodifypwd", "0");
        o.addProperty("complexpassword", "1");
        o.addProperty("oaversion", "8.2.0");
        o.addProperty("usersignpicture", "");
        o.addProperty("workstatus", s(u, "workstatus"));
        return o;
    }

    /** A user in the org lists (UserBean): the person and the ou it belongs to. */
    static JsonObject user(Store store, JsonObject u) {
        JsonObject ou = store.ou(s(u, "ouguid"));
        JsonObject o = new JsonObject();
        o.addProperty("userguid", s(u, "userguid"));
        o.addProperty("sequenceid", s(u, "sequenceid"));
        o.addProperty("ccworksequenceid", s(u, "sequenceid"));
        o.addProperty("loginid", s(u, "loginid"));
        o.addProperty("displayname", s(u, "displayname"));
        o.addProperty("username", s(u, "displayname"));
        o.addProperty("photourl", avatarUrl(u));
        o.addProperty("title", s(u, "title"));
        o.addProperty("ouguid", s(u, "ouguid"));
        o.addProperty("ouname", s(ou, "ouname"));
        o.addProperty("baseouname", s(ou, "ouname"));
        o.addProperty("mobile", s(u, "mobile"));
        o.addProperty("sex", s(u, "sex"));
        o.addProperty("ordernum", s(u, "ordernum"));
        return o;
    }

    /** A user the way the address-book groups list it (GroupUserBean, GroupListBean.UserlistBean). */
    static JsonObject member(Store store, JsonObject u, String groupguid) {
        JsonObject ou = store.ou(s(u, "ouguid"));
        JsonObject o = new JsonObject();
        o.addProperty("objectguid", s(u, "userguid"));
        o.addProperty("objectname", s(u, "displayname"));
        o.addProperty("groupguid", groupguid);
        o.addProperty("sequenceid", s(u, "sequenceid"));
        o.addProperty("ccworksequenceid", s(u, "sequenceid"));
        o.addProperty("loginid", s(u, "loginid"));
        o.addProperty("photourl", avatarUrl(u));
        o.addProperty("photoexist", "1");
        o.addProperty("title", s(u, "title"));
        o.addProperty("ouguid", s(u, "ouguid"));
        o.addProperty("ouname", s(ou, "ouname"));
        o.addProperty("baseouname", s(ou, "ouname"));
        o.addProperty("sex", s(u, "sex"));
        o.addProperty("ordernumber", s(u, "ordernum"));
        return o;
    }

    /** An ou in the org lists (OUBean), with its counts. */
    static JsonObject ou(Store store, JsonObject ou) {
        String guid = s(ou, "ouguid");
        int users = 0;
        for (String g : store.ouTree(guid)) {
            users += store.usersOfOu(g).size();
        }
        JsonObject o = new JsonObject();
        o.addProperty("ouguid", guid);
        o.addProperty("ouname", s(ou, "ouname"));
        o.addProperty("fullouname", store.fullOuName(guid));
        o.addProperty("parentouguid", s(ou, "parentouguid"));
        o.addProperty("ordernum", s(ou, "ordernum"));
        o.addProperty("oucode", s(ou, "oucode"));
        o.addProperty("title", s(ou, "ouname"));
        o.addProperty("usercount", String.valueOf(users));
        o.addProperty("haschildou", store.childOus(guid).isEmpty() ? "0" : "1");
        o.addProperty("haschilduser", store.usersOfOu(guid).isEmpty() ? "0" : "1");
        return o;
    }

    static JsonArray users(Store store, List<JsonObject> users) {
        JsonArray a = new JsonArray();
        for (JsonObject u : users) {
            a.add(user(store, u));
        }
        return a;
    }

    static JsonArray ous(Store store, List<JsonObject> ous) {
        JsonArray a = new JsonArray();
        for (JsonObject ou : ous) {
            a.add(ou(store, ou));
        }
        return a;
    }

    /** An application (ApplicationBean); added is 1 when it is among the user's own applications. */
    static JsonObject app(JsonObject app, JsonArray mine) {
        JsonObject o = Store.pick(app, "applicationguid", "applicationname", "applicationdesc", "classifyname",
                "applicationtype", "appkey", "imgurl", "h5url", "minih5", "android");
        o.addProperty("h5", s(app, "h5url"));
        o.addProperty("added", mine != null && Store.contains(mine, s(app, "applicationguid")) ? 1 : 0);
        o.add("params", new JsonObject());
        return o;
    }

    /** One page of a list: pageIndex counts from 1 (0 is taken as 1); pageSize 0 or less means all. */
    static <T> List<T> page(List<T> list, long pageIndex, long pageSize) {
        if (pageSize <= 0) {
            return list;
        }
        long index = Math.max(pageIndex, 1);
        int from = (int) Math.min(list.size(), (index - 1) * pageSize);
        int to = (int) Math.min(list.size(), from + pageSize);
        return list.subList(from, to);
    }
}
