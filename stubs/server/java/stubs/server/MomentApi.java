/*
 * Part of the stub backend (StubServer): moments, the colleagues' feed (app/circle/request/MomentApi),
 * in the IM envelope. Publishing with a visibility (everyone, only me, chosen users and departments),
 * the feed page by page, one moment, likes and comments, and the notices of what others did to the
 * user's moments and comments; a comment or like is pushed to the users it concerns (protocol 3001).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.server.StubServer.route;
import static stubs.server.Store.s;
import static stubs.server.WorkApi.imUser;

final class MomentApi {

    /** Moments per page of the feed. */
    static final int PAGE = 10;
    static final int PUBLIC = 0;
    static final int PRIVATE = 1;

    private MomentApi() {
    }

    static void register() {
        route("moments/publish", req -> imUser(req, u -> {
            JsonObject info = req.obj("moment_info");
            if (info == null || (s(info, "text").trim().isEmpty() && Store.arr(info, "images").size() == 0
                    && !info.has("link") && !info.has("video"))) {
                return Res.imFail(req, 400, "moment is empty");
            }
            JsonObject m = new JsonObject();
            m.addProperty("moment_id", "m-" + req.store.nextId());
            m.addProperty("uid", Store.n(u, "uid"));
            m.addProperty("tm_create", now());
            m.addProperty("text", s(info, "text"));
            m.addProperty("type", Store.n(info, "type"));
            m.add("images", Store.arr(info, "images").deepCopy());
            if (info.has("link")) {
                m.add("link", info.get("link").deepCopy());
            }
            if (info.has("video")) {
                m.add("video", info.get("video").deepCopy());
            }
            m.addProperty("visible_type", req.integer("visible_type", PUBLIC));
            JsonObject items = req.obj("visible_items");
            m.add("visible_uids", items == null ? new JsonArray() : Store.arr(items, "uids").deepCopy());
            m.add("visible_dids", items == null ? new JsonArray() : Store.arr(items, "dids").deepCopy());
            m.add("comments", new JsonArray());
            m.add("likes", new JsonArray());
            req.store.list("moments").add(m);
            JsonObject o = new JsonObject();
            o.add("datas", view(req.store, m));
            return Res.im(req, o);
        }));
        route("v2/moments/list", req -> imUser(req, u -> {
            long owner = req.num("obj_uid", 0);
            long before = req.num("last_sort", 0);
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject m : WorkApi.sortByTime(req.store.all("moments"), "tm_create")) {
                if (owner > 0 && Store.n(m, "uid") != owner) {
                    continue;
                }
                if (before > 0 && Store.n(m, "tm_create") >= before) {
                    continue;
                }
                if (visible(req.store, m, u) && page.size() < PAGE) {
                    page.add(m);
                }
            }
            JsonArray datas = new JsonArray();
            for (JsonObject m : page) {
                datas.add(view(req.store, m));
            }
            return Res.datas(req, datas);
        }));
        route("moments/detail", req -> imUser(req, u -> {
            JsonObject m = visibleMoment(req, u);
            return m == null ? Res.imFail(req, 404, "moment not found") : Res.datas(req, view(req.store, m));
        }));
        route("moments/remove", req -> imUser(req, u -> {
            JsonObject m = req.store.find("moments", "moment_id", req.str("moment_id"));
            if (m == null) {
                return Res.imFail(req, 404, "moment not found");
            }
            if (Store.n(m, "uid") != Store.n(u, "uid")) {
                return Res.imFail(req, 403, "not your moment");
            }
            req.store.remove("moments", "moment_id", s(m, "moment_id"));
            JsonObject o = new JsonObject();
            o.addProperty("moment_id", s(m, "moment_id"));
            return Res.im(req, o);
        }));
        route("v2/moments/like", req -> imUser(req, u -> {
            JsonObject m = visibleMoment(req, u);
            if (m == null) {
                return Res.imFail(req, 404, "moment not found");
            }
            JsonArray likes = Store.arr(m, "likes");
            for (JsonObject l : Store.objects(likes)) {
                if (Store.n(l, "uid") == Store.n(u, "uid")) {
                    return Res.imFail(req, 409, "already liked");
                }
            }
            JsonObject like = new JsonObject();
            like.addProperty("_id", "l-" + req.store.nextId());
            like.addProperty("uid", Store.n(u, "uid"));
            like.addProperty("tm_create", now());
            likes.add(like);
            push(req, 30013, relatedView(req.store, m, Store.n(u, "uid"), s(like, "_id"), Store.n(like, "tm_create"), 1, null), m.get("uid"));
            // The app reads the moment as it stands after the like (FriendCircleManager.likeMoment).
            return Res.datas(req, view(req.store, m));
        }));
        route("v2/moments/unlike", req -> imUser(req, u -> {
            JsonObject m = visibleMoment(req, u);
            if (m == null) {
                return Res.imFail(req, 404, "moment not found");
            }
            JsonArray likes = Store.arr(m, "likes");
            for (int i = 0; i < likes.size(); i++) {
                if (Store.n(likes.get(i).getAsJsonObject(), "uid") == Store.n(u, "uid")) {
                    likes.remove(i);
                    return Res.datas(req, view(req.store, m));
                }
            }
            return Res.imFail(req, 404, "not liked");
        }));
        route("v2/moments/comment/add", req -> imUser(req, u -> {
            JsonObject m = visibleMoment(req, u);
            if (m == null) {
                return Res.imFail(req, 404, "moment not found");
            }
            JsonObject info = req.obj("comment_info");
            if (info == null || s(info, "text").trim().isEmpty()) {
                return Res.imFail(req, 400, "comment is empty");
            }
            JsonObject c = new JsonObject();
            c.addProperty("_id", "c-" + req.store.nextId());
            c.addProperty("uid", Store.n(u, "uid"));
            c.addProperty("tm_create", now());
            c.addProperty("text", s(info, "text"));
            String replyId = s(info, "reply_id");
            c.addProperty("reply_id", replyId);
            c.addProperty("reply_uid", 0);
            if (!replyId.isEmpty()) {
                JsonObject parent = comment(m, replyId);
                if (parent == null) {
                    return Res.imFail(req, 404, "comment to reply to not found");
                }
                c.addProperty("reply_uid", Store.n(parent, "uid"));
            }
            Store.arr(m, "comments").add(c);
            push(req, 30012, relatedView(req.store, m, Store.n(u, "uid"), s(c, "_id"), Store.n(c, "tm_create"), 0, commentView(req.store, m, c)),
                    m.get("uid"), c.get("reply_uid"));
            // The app reads the moment as it stands after the comment (FriendCircleManager.commentMoment).
            return Res.datas(req, view(req.store, m));
        }));
        route("moments/comment/remove", req -> imUser(req, u -> {
            JsonObject m = req.store.find("moments", "moment_id", req.str("moment_id"));
            JsonObject c = m == null ? null : comment(m, req.str("comment_id"));
            if (c == null) {
                return Res.imFail(req, 404, "comment not found");
            }
            if (Store.n(c, "uid") != Store.n(u, "uid") && Store.n(m, "uid") != Store.n(u, "uid")) {
                return Res.imFail(req, 403, "not your comment");
            }
            JsonArray comments = Store.arr(m, "comments");
            for (int i = 0; i < comments.size(); i++) {
                if (s(comments.get(i).getAsJsonObject(), "_id").equals(s(c, "_id"))) {
                    comments.remove(i);
                    break;
                }
            }
            return Res.im(req, null);
        }));
        route("moments/notice", req -> imUser(req, u -> {
            List<JsonObject> related = related(req.store, u, true);
            JsonObject d = new JsonObject();
            d.addProperty("unread", related.size());
            d.addProperty("notice", newInFeed(req.store, u));
            JsonObject last = related.isEmpty() ? null : req.store.userByUid(Store.n(related.get(0), "uid"));
            d.addProperty("last_uid", last == null ? 0 : Store.n(last, "uid"));
            d.addProperty("last_name", s(last, "displayname"));
            d.addProperty("last_avatar", last == null ? "" : Views.avatarUrl(last));
            return Res.datas(req, d);
        }));
        route("moments/notice/remove", req -> imUser(req, u -> {
            // type 0 (NoticeType.MOMENT_NOTICE_TYPE): the feed was read; 1 (RELATED_COMMENT_TYPE): the related messages
            if (req.num("type", 0) == 0) {
                req.store.obj("momentFeedReads").addProperty(s(u, "uid"), now());
            } else {
                markRead(req.store, u);
            }
            return Res.im(req, null);
        }));
        route("moments/msg/list", req -> imUser(req, u -> {
            boolean unreadOnly = req.num("unread", 0) == 1;
            long before = req.num("last_sort", 0);
            JsonArray datas = new JsonArray();
            int n = 0;
            for (JsonObject r : related(req.store, u, unreadOnly)) {
                if (before > 0 && Store.n(r, "tm_sort") >= before) {
                    continue;
                }
                if (n++ < PAGE) {
                    datas.add(r);
                }
            }
            if (unreadOnly) {
                markRead(req.store, u);
            }
            return Res.datas(req, datas);
        }));
    }

    /**
     * Tells the users a comment or like concerns (the moment's author, the one replied to) but the acting session
     * of it: a transparent message, protocol 3001, with the event (30012 a comment, 30013 a like) and what was done.
     */
    private static void push(Req req, int event, JsonObject related, JsonElement... uids) {
        JsonObject content = new JsonObject();
        content.addProperty("event", event);
        content.addProperty("datas", related.toString());
        req.store.push(req.store.guids(new java.util.LinkedHashSet<>(List.of(uids))), ChatApi.transparent(3001, content.toString()), req.store.sessions.get(req.token()));
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static JsonObject visibleMoment(Req req, JsonObject u) {
        JsonObject m = req.store.find("moments", "moment_id", req.str("moment_id"));
        return m != null && visible(req.store, m, u) ? m : null;
    }

    /** Everyone sees public moments, only the author private ones, the chosen users and departments the others. */
    static boolean visible(Store store, JsonObject m, JsonObject u) {
        if (Store.n(m, "uid") == Store.n(u, "uid")) {
            return true;
        }
        long type = Store.n(m, "visible_type");
        if (type == PUBLIC) {
            return true;
        }
        if (type == PRIVATE) {
            return false;
        }
        if (Store.contains(Store.arr(m, "visible_uids"), s(u, "uid"))) {
            return true;
        }
        for (JsonElement did : Store.arr(m, "visible_dids")) {
            for (JsonObject ou : store.where("ous", o -> s(o, "did").equals(did.getAsString()))) {
                if (store.ouTree(s(ou, "ouguid")).contains(s(u, "ouguid"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonObject comment(JsonObject m, String id) {
        for (JsonObject c : Store.objects(Store.arr(m, "comments"))) {
            if (id.equals(s(c, "_id"))) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject userInfo(Store store, long uid) {
        JsonObject u = store.userByUid(uid);
        JsonObject o = new JsonObject();
        o.addProperty("uid", uid);
        o.addProperty("name", s(u, "displayname"));
        o.addProperty("avatar", u == null ? "" : Views.avatarUrl(u));
        JsonArray pos = new JsonArray();
        if (!s(u, "title").isEmpty()) {
            pos.add(s(u, "title"));
        }
        o.add("pos_data", pos);
        return o;
    }

    /** A moment as MomentData reads it. */
    static JsonObject view(Store store, JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", s(m, "moment_id"));
        o.addProperty("moment_id", s(m, "moment_id"));
        o.addProperty("uid", Store.n(m, "uid"));
        o.addProperty("cid", Store.n(store.obj("corp"), "cid"));
        o.addProperty("tm_create", Store.n(m, "tm_create"));
        long sort = Store.n(m, "tm_create");
        o.addProperty("tm_sort", sort);
        o.addProperty("tm_update", sort);
        o.addProperty("status", 0);
        o.add("user_info", userInfo(store, Store.n(m, "uid")));
        JsonObject info = new JsonObject();
        info.addProperty("text", s(m, "text"));
        info.addProperty("type", Store.n(m, "type"));
        info.add("images", Store.arr(m, "images").deepCopy());
        if (m.has("link")) {
            info.add("link", m.get("link").deepCopy());
        }
        if (m.has("video")) {
            info.add("video", m.get("video").deepCopy());
        }
        o.add("moment_info", info);
        JsonArray comments = new JsonArray();
        for (JsonObject c : Store.objects(Store.arr(m, "comments"))) {
            comments.add(commentView(store, m, c));
        }
        o.add("comments", comments);
        JsonArray likes = new JsonArray();
        for (JsonObject l : Store.objects(Store.arr(m, "likes"))) {
            likes.add(likeView(store, m, l));
        }
        o.add("likes", likes);
        return o;
    }

    private static JsonObject commentView(Store store, JsonObject m, JsonObject c) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", s(c, "_id"));
        o.addProperty("cid", Store.n(store.obj("corp"), "cid"));
        o.addProperty("uid", Store.n(c, "uid"));
        o.addProperty("name", s(store.userByUid(Store.n(c, "uid")), "displayname"));
        o.addProperty("tm_create", Store.n(c, "tm_create"));
        o.addProperty("moment_id", s(m, "moment_id"));
        o.addProperty("status", 0);
        JsonObject extra = new JsonObject();
        extra.addProperty("text", s(c, "text"));
        extra.addProperty("reply_id", s(c, "reply_id"));
        long replyUid = Store.n(c, "reply_uid");
        extra.addProperty("reply_uid", replyUid);
        extra.addProperty("reply_cid", replyUid == 0 ? 0 : Store.n(store.obj("corp"), "cid"));
        extra.addProperty("reply_name", replyUid == 0 ? "" : s(store.userByUid(replyUid), "displayname"));
        o.add("extra", extra);
        return o;
    }

    private static JsonObject likeView(Store store, JsonObject m, JsonObject l) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", s(l, "_id"));
        o.addProperty("cid", Store.n(store.obj("corp"), "cid"));
        o.addProperty("uid", Store.n(l, "uid"));
        o.addProperty("name", s(store.userByUid(Store.n(l, "uid")), "displayname"));
        o.addProperty("tm_create", Store.n(l, "tm_create"));
        o.addProperty("moment_id", s(m, "moment_id"));
        return o;
    }

    /**
     * What others did to the user: comments and likes on the user's moments and replies to the user's
     * comments (RelatedComment, type 0 comment, 1 like, as RelatedCommentMsgInfo reads them), newest first; unreadOnly keeps those after the
     * user last read them.
     */
    private static List<JsonObject> related(Store store, JsonObject u, boolean unreadOnly) {
        long me = Store.n(u, "uid");
        long readAt = Store.n(store.obj("momentReads"), s(u, "uid"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : store.all("moments")) {
            boolean mine = Store.n(m, "uid") == me;
            for (JsonObject c : Store.objects(Store.arr(m, "comments"))) {
                if (Store.n(c, "uid") != me && (mine || Store.n(c, "reply_uid") == me)
                        && (!unreadOnly || Store.n(c, "tm_create") > readAt)) {
                    out.add(relatedView(store, m, Store.n(c, "uid"), s(c, "_id"), Store.n(c, "tm_create"), 0, commentView(store, m, c)));
                }
            }
            if (mine) {
                for (JsonObject l : Store.objects(Store.arr(m, "likes"))) {
                    if (Store.n(l, "uid") != me && (!unreadOnly || Store.n(l, "tm_create") > readAt)) {
                        out.add(relatedView(store, m, Store.n(l, "uid"), s(l, "_id"), Store.n(l, "tm_create"), 1, null));
                    }
                }
            }
        }
        out.sort((a, b) -> Long.compare(Store.n(b, "tm_sort"), Store.n(a, "tm_sort")));
        return out;
    }

    private static JsonObject relatedView(Store store, JsonObject m, long uid, String id, long time, int type, JsonObject comment) {
        JsonObject o = new JsonObject();
        o.addProperty("_id", id);
        o.addProperty("uid", uid);
        o.addProperty("cid", Store.n(store.obj("corp"), "cid"));
        o.addProperty("tm_create", time);
        o.addProperty("tm_sort", time);
        o.addProperty("tm_update", time);
        o.add("user_info", userInfo(store, uid));
        o.addProperty("moment_id", s(m, "moment_id"));
        JsonObject info = new JsonObject();
        info.addProperty("text", s(m, "text"));
        info.addProperty("type", Store.n(m, "type"));
        info.add("images", Store.arr(m, "images").deepCopy());
        o.add("moment_info", info);
        o.addProperty("name", s(store.userByUid(uid), "displayname"));
        o.add("extra", comment == null ? new JsonObject() : comment.getAsJsonObject("extra"));
        o.addProperty("status", 0);
        o.addProperty("type", type);
        return o;
    }

    /** The colleagues' moments that the user sees and that came after the user last read the feed. */
    private static int newInFeed(Store store, JsonObject u) {
        long readAt = Store.n(store.obj("momentFeedReads"), s(u, "uid"));
        int n = 0;
        for (JsonObject m : store.all("moments")) {
            if (Store.n(m, "uid") != Store.n(u, "uid") && Store.n(m, "tm_create") > readAt && visible(store, m, u)) {
                n++;
            }
        }
        return n;
    }

    private static void markRead(Store store, JsonObject u) {
        store.obj("momentReads").addProperty(s(u, "uid"), now());
    }
}
