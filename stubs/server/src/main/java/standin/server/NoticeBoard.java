// Stand-in for the app's notice board ("cof", api/...): publish notices with text, files and a
// visibility list, the feed and search, a person's notices, likes ("awesome"), comments and replies,
// the messages about my notices (read or not), the board's top picture, and the enterprise-circle
// notices of several enterprises. Answers in the board's envelope {result: 0, message, value}.
// The user is named by the "xiaohui" header (IM name) or the token in the body.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves the notice board's endpoints from the shared Store: most handlers first find the caller
 * through user (the IM name in the header, then in a body field, then the token, otherwise error
 * 110), then read or write rows in the notice, notice_like, notice_comment and notice_background
 * tables, and wrap the answer with value, which puts the payload under both value and data.
 * Feed-style listings go through feed, which keeps only the notices visible to the caller, renders
 * each with noticeJson and reverses the order find returned, and then boardPage cuts the list into
 * pages. Deleting a notice or a comment only sets its deleted flag. Messages about the caller's
 * notices are marked read by adding the caller's IM name to each row's readBy list.
 */
final class NoticeBoard extends Api {

    NoticeBoard(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::add, "/api/announcement/add");
        h.on(this::listAll, "/api/announcement/listAll");
        h.on(this::search, "/api/announcement/search");
        h.on(this::personal, "/api/announcement/getByPersonalDetails");
        h.on(this::detail, "/api/announcement/get", "/api/announcement/getByAnnouncementId");
        h.on(this::byAwesome, "/api/announcement/getByAwesomeId");
        h.on(this::delete, "/api/announcement/del");
        h.on(this::pictures, "/api/announcement/getByPicture");
        h.on(this::background, "/api/announcement/getBackgroundUrl");
        h.on(this::setBackground, "/api/announcement/customBackgroundUrl");
        h.on(r -> like(r, true), "/api/awesome/add");
        h.on(r -> like(r, false), "/api/awesome/del");
        h.on(this::comment, "/api/comment/add");
        h.on(this::deleteComment, "/api/comment/del");
        h.on(this::messages, "/api/comment/list");
        h.on(this::readAll, "/api/comment/updateRead");
        h.on(this::circle, "/enterprisecircle/notice/list");
        h.on(this::upload, "/api/file/upload");
    }

    /**
     * A picture or file for a notice: its path, which the app puts after the board's base address. That
     * address ends in "/", so the path goes without its leading one.
     */
    private JsonObject upload(Req r) {
        Store.Blob b = Files.upload(db, r, 0);
        if (b == null) {
            throw fail(400, "没有文件");
        }
        return value(Store.blobPath(b).substring(1));
    }

    static JsonObject value(Object v) {
        JsonObject o = new JsonObject();
        o.addProperty("result", 0);
        o.addProperty("code", 0);
        o.addProperty("message", "success");
        o.add("value", json(v));
        o.add("data", json(v));
        return o;
    }

    private Store.Account user(Req r) {
        Store.Account a = db.accountByIm(r.header("xiaohui"));
        if (a == null) {
            a = db.accountByIm(r.any("xiaohui", "creatorId"));
        }
        if (a == null) {
            a = db.byToken(r.token());
        }
        if (a == null) {
            throw fail(110, "请重新登录");
        }
        return a;
    }

    private JsonObject notice(String id) {
        try {
            JsonObject n = db.table("notice").get(Long.parseLong(id.trim()));
            if (n != null && !str(n, "deleted").equals("true")) {
                return n;
            }
        } catch (NumberFormatException ignored) {
            // not a number
        }
        throw fail(404, "公告不存在");
    }

    /** Everyone in the enterprise sees a notice, unless it names who may (accessMode 1). */
    private boolean visible(JsonObject n, Store.Account a) {
        if (num(n, "enterprise") != a.enterpriseId || str(n, "deleted").equals("true")) {
            return false;
        }
        if (num(n, "accessMode") == 0 || num(n, "creator") == a.id) {
            return true;
        }
        for (JsonElement p : n.getAsJsonArray("person")) {
            if (list(str(p.getAsJsonObject(), "userIds")).contains(a.imUser)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject commentJson(JsonObject c, Store.Account viewer) {
        Store.Account who = db.account(num(c, "user"));
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(num(c, "id")));
        o.addProperty("commentId", String.valueOf(num(c, "id")));
        o.addProperty("content", str(c, "content"));
        o.addProperty("creatorId", who == null ? "" : who.imUser);
        o.addProperty("userId", who == null ? "" : who.imUser);
        o.addProperty("userName", who == null ? "" : who.nickName);
        o.addProperty("imageUrl", who == null ? "" : who.avatarUrl);
        o.addProperty("parentId", str(c, "parentId"));
        o.addProperty("parentName", str(c, "parentName"));
        o.addProperty("replyCommentId", str(c, "replyCommentId"));
        o.addProperty("createTime", num(c, "created_at"));
        o.addProperty("delFlag", who != null && who.id == viewer.id);
        o.addProperty("deleted", str(c, "deleted").equals("true"));
        o.addProperty("readFlag", list(str(c, "readBy")).contains(viewer.imUser));
        o.addProperty("noticeId", String.valueOf(num(c, "notice")));
        return o;
    }

    private JsonObject noticeJson(JsonObject n, Store.Account viewer) {
        Store.Account creator = db.account(num(n, "creator"));
        JsonObject o = new JsonObject();
        long id = num(n, "id");
        o.addProperty("id", String.valueOf(id));
        for (String k : new String[] {"content", "spaceUrl", "spaceIconPath", "spaceTitle", "shareInfo"}) {
            o.addProperty(k, str(n, k));
        }
        o.addProperty("fileType", num(n, "fileType"));
        o.addProperty("accessMode", num(n, "accessMode"));
        o.addProperty("commentEnable", !str(n, "commentEnable").equals("false"));
        o.addProperty("share", str(n, "share").equals("true"));
        o.addProperty("price", n.has("price") && !n.get("price").isJsonNull() ? n.get("price").getAsFloat() : 0f);
        o.add("person", n.get("person"));
        o.add("filePath", n.get("filePath"));
        o.addProperty("companyName", enterpriseOf(creator == null ? viewer : creator).name);
        // the board reads its times as "yyyy/MM/dd HH:mm:ss" (cof TimeUtils, DateFormatUtil)
        o.addProperty("createTime", new java.text.SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new java.util.Date(num(n, "created_at"))));
        o.addProperty("creatorId", creator == null ? "" : creator.imUser);
        o.addProperty("userName", creator == null ? "" : creator.nickName);
        o.addProperty("imageUrl", creator == null ? "" : creator.avatarUrl);
        o.addProperty("delFlag", creator != null && creator.id == viewer.id);
        List<JsonObject> likes = db.table("notice_like").find(l -> num(l, "notice") == id);
        JsonArray likeList = new JsonArray();
        boolean liked = false;
        for (JsonObject l : likes) {
            Store.Account who = db.account(num(l, "user"));
            if (who == null) {
                continue;
            }
            liked |= who.id == viewer.id;
            // the app's MessageRaiseBean: who liked (their IM name, opened on a tap), their name and avatar
            JsonObject lj = new JsonObject();
            lj.addProperty("id", who.imUser);
            lj.addProperty("name", who.nickName);
            lj.addProperty("imageUrl", who.avatarUrl);
            likeList.add(lj);
        }
        o.addProperty("awesomeFlag", liked);
        o.addProperty("awesomeCount", likeList.size());
        o.add("awesomeList", likeList);
        JsonArray comments = new JsonArray();
        for (JsonObject c : db.table("notice_comment").find(c -> num(c, "notice") == id && !str(c, "deleted").equals("true"))) {
            comments.add(commentJson(c, viewer));
        }
        o.add("comment", comments);
        o.addProperty("commentSize", comments.size());
        o.addProperty("commentFlag", comments.size() > 0);
        return o;
    }

    /** {pageNo, pageNum, pageCount, total, data} */
    private static JsonObject boardPage(Req r, List<JsonObject> rows) {
        int size = Math.max(1, r.i("pageSize", 20));
        int page = Math.max(1, r.i("pageNum", r.i("pageNo", 1)));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        JsonObject p = new JsonObject();
        p.addProperty("pageNo", page);
        p.addProperty("pageNum", page);
        p.addProperty("pageSize", size);
        p.addProperty("pageCount", (rows.size() + size - 1) / size);
        p.addProperty("total", rows.size());
        p.add("data", Store.array(rows.subList(from, to)));
        return p;
    }

    private List<JsonObject> feed(Store.Account me, java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : db.table("notice").find(n -> visible(n, me) && filter.test(n))) {
            rows.add(noticeJson(n, me));
        }
        Collections.reverse(rows);
        return rows;
    }

    // ------------------------------------------------------------------ notices

    private JsonObject add(Req r) {
        Store.Account me = user(r);
        JsonObject body = r.jsonObject();
        JsonObject n = new JsonObject();
        n.addProperty("creator", me.id);
        n.addProperty("enterprise", me.enterpriseId);
        for (String k : new String[] {"content", "spaceUrl", "spaceIconPath", "spaceTitle", "shareInfo"}) {
            n.addProperty(k, body.has(k) && !body.get(k).isJsonNull() ? body.get(k).getAsString() : r.p(k));
        }
        n.addProperty("fileType", body.has("fileType") ? body.get("fileType").getAsInt() : r.i("fileType", 0));
        n.addProperty("accessMode", body.has("accessMode") ? body.get("accessMode").getAsInt() : r.i("accessMode", 0));
        n.addProperty("commentEnable", body.has("commentEnable") ? body.get("commentEnable").getAsString() : "true");
        n.addProperty("share", body.has("share") && !body.get("share").isJsonNull() ? body.get("share").getAsString() : "false");
        n.add("price", body.has("price") ? body.get("price") : null);
        n.add("person", body.has("person") && body.get("person").isJsonArray() ? body.get("person") : new JsonArray());
        n.add("filePath", body.has("filePath") && body.get("filePath").isJsonArray() ? body.get("filePath") : new JsonArray());
        n.add("atArrays", body.has("atArrays") ? body.get("atArrays") : new JsonArray());
        db.table("notice").insert(n);
        JsonObject v = new JsonObject();
        v.addProperty("id", String.valueOf(num(n, "id")));
        v.addProperty("announcementId", String.valueOf(num(n, "id")));
        return value(v);
    }

    /** The feed, with how many messages about my notices are unread. */
    private JsonObject listAll(Req r) {
        Store.Account me = user(r);
        JsonObject v = new JsonObject();
        v.add("list", boardPage(r, feed(me, n -> true)));
        v.addProperty("msgCount", unread(me).size());
        return value(v);
    }

    private JsonObject search(Req r) {
        Store.Account me = user(r);
        String q = r.any("content", "title", "keyword", "name").toLowerCase();
        return value(boardPage(r, feed(me, n -> q.isEmpty() || str(n, "content").toLowerCase().contains(q)
                || creatorName(n).toLowerCase().contains(q))));
    }

    private String creatorName(JsonObject n) {
        Store.Account c = db.account(num(n, "creator"));
        return c == null ? "" : c.nickName;
    }

    private JsonObject personal(Req r) {
        Store.Account me = user(r);
        Store.Account who = db.accountByIm(r.any("userId", "creatorId"));
        long whoId = who == null ? me.id : who.id;
        return value(boardPage(r, feed(me, n -> num(n, "creator") == whoId)));
    }

    private JsonObject detail(Req r) {
        Store.Account me = user(r);
        // by the notice's id, or by the id of one of its comments (a message about it)
        JsonObject c = r.has("commentId") ? db.table("notice_comment").get(r.l("commentId", -1)) : null;
        if (r.has("commentId") && c == null) {
            throw fail(404, "评论不存在");
        }
        JsonObject n = notice(c != null ? String.valueOf(num(c, "notice")) : r.any("id", "announcementId"));
        if (!visible(n, me)) {
            throw fail(403, "无权查看该公告");
        }
        return value(noticeJson(n, me));
    }

    private JsonObject byAwesome(Req r) {
        Store.Account me = user(r);
        JsonObject like = db.table("notice_like").get(r.l("awesome", -1));
        if (like == null) {
            throw fail(404, "点赞不存在");
        }
        return value(noticeJson(notice(String.valueOf(num(like, "notice"))), me));
    }

    private JsonObject delete(Req r) {
        Store.Account me = user(r);
        JsonObject n = notice(r.p("id"));
        if (num(n, "creator") != me.id && !me.manager) {
            throw fail(403, "只能删除自己的公告");
        }
        n.addProperty("deleted", "true");
        return value("ok");
    }

    /** The pictures a person published, newest first (their profile shows them). */
    private JsonObject pictures(Req r) {
        Store.Account me = user(r);
        Store.Account who = db.accountByIm(r.p("userId"));
        JsonArray a = new JsonArray();
        if (who != null) {
            for (JsonObject n : feed(me, n -> num(n, "creator") == who.id && num(n, "fileType") == 1)) {
                JsonObject v = new JsonObject();
                v.addProperty("id", str(n, "id"));
                v.add("filePath", n.get("filePath"));
                v.addProperty("createTime", str(n, "createTime"));
                a.add(v);
            }
        }
        return value(a);
    }

    private JsonObject background(Req r) {
        Store.Account me = user(r);
        long eid = r.l("companyId", me.enterpriseId);
        JsonObject b = db.table("notice_background").first(o -> num(o, "enterprise") == eid && num(o, "user") == me.id);
        JsonObject v = new JsonObject();
        v.addProperty("backgroundUrl", b == null ? "" : str(b, "url"));
        return value(v);
    }

    private JsonObject setBackground(Req r) {
        Store.Account me = user(r);
        String url = r.any("backgroundUrl", "url", "imageUrl");
        db.table("notice_background").removeIf(o -> num(o, "user") == me.id);
        JsonObject b = new JsonObject();
        b.addProperty("enterprise", r.l("companyId", me.enterpriseId));
        b.addProperty("user", me.id);
        b.addProperty("url", url);
        db.table("notice_background").insert(b);
        return value(url);
    }

    // ------------------------------------------------------------------ likes and comments

    private JsonObject like(Req r, boolean on) {
        Store.Account me = user(r);
        JsonObject n = notice(r.p("id"));
        long id = num(n, "id");
        db.table("notice_like").removeIf(l -> num(l, "notice") == id && num(l, "user") == me.id);
        if (on) {
            JsonObject l = new JsonObject();
            l.addProperty("notice", id);
            l.addProperty("user", me.id);
            db.table("notice_like").insert(l);
        }
        return value(db.table("notice_like").find(l -> num(l, "notice") == id).size());
    }

    private JsonObject comment(Req r) {
        Store.Account me = user(r);
        JsonObject n = notice(r.p("id"));
        if (str(n, "commentEnable").equals("false")) {
            throw fail(403, "该公告不允许评论");
        }
        JsonObject c = new JsonObject();
        c.addProperty("notice", num(n, "id"));
        c.addProperty("user", me.id);
        c.addProperty("content", r.p("content"));
        copy(r, c, "parentId", "parentName", "replyCommentId");
        c.addProperty("readBy", me.imUser);
        db.table("notice_comment").insert(c);
        return value(String.valueOf(num(c, "id")));
    }

    private JsonObject deleteComment(Req r) {
        Store.Account me = user(r);
        JsonObject c = db.table("notice_comment").get(r.l("id", -1));
        if (c == null || num(c, "user") != me.id) {
            throw fail(404, "评论不存在");
        }
        c.addProperty("deleted", "true");
        return value("ok");
    }

    /** Comments on my notices and replies to me, by others, then others' likes of my notices (a like has no content). */
    private List<JsonObject> aboutMe(Store.Account me) {
        List<JsonObject> out = db.table("notice_comment").find(c -> {
            if (num(c, "user") == me.id || str(c, "deleted").equals("true")) {
                return false;
            }
            JsonObject n = db.table("notice").get(num(c, "notice"));
            return (n != null && num(n, "creator") == me.id) || str(c, "parentId").equals(me.imUser);
        });
        out.addAll(db.table("notice_like").find(l -> {
            JsonObject n = db.table("notice").get(num(l, "notice"));
            return num(l, "user") != me.id && n != null && num(n, "creator") == me.id;
        }));
        out.sort(java.util.Comparator.comparingLong(o -> num(o, "created_at")));
        return out;
    }

    private List<JsonObject> unread(Store.Account me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : aboutMe(me)) {
            if (!list(str(c, "readBy")).contains(me.imUser)) {
                out.add(c);
            }
        }
        return out;
    }

    private JsonObject messages(Req r) {
        Store.Account me = user(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : aboutMe(me)) {
            rows.add(commentJson(c, me));
        }
        Collections.reverse(rows);
        return value(boardPage(r, rows));
    }

    private JsonObject readAll(Req r) {
        Store.Account me = user(r);
        for (JsonObject c : unread(me)) {
            List<String> readBy = new ArrayList<>(list(str(c, "readBy")));
            readBy.add(me.imUser);
            c.addProperty("readBy", String.join(",", readBy));
        }
        return value("ok");
    }

    /** The notices of the given enterprises, newest first (the hottub's home screen list shape). */
    private JsonObject circle(Req r) {
        List<String> ids = list(r.p("company_ids"));
        JsonArray a = new JsonArray();
        List<JsonObject> notices = db.table("notice").find(n -> ids.contains(String.valueOf(num(n, "enterprise")))
                && !str(n, "deleted").equals("true") && num(n, "accessMode") == 0);
        Collections.reverse(notices);
        for (JsonObject n : notices) {
            Store.Enterprise e = db.enterprise(num(n, "enterprise"));
            JsonObject o = new JsonObject();
            o.addProperty("notice_id", String.valueOf(num(n, "id")));
            o.addProperty("company_id", num(n, "enterprise"));
            o.addProperty("company_name", e == null ? "" : e.name);
            o.addProperty("company_logo", e == null ? "" : e.logoUrl);
            o.addProperty("content", str(n, "content"));
            o.addProperty("create_time", num(n, "created_at"));
            a.add(o);
        }
        JsonObject o = data(a);
        o.addProperty("result", 0);
        o.add("value", a);
        return o;
    }
}
