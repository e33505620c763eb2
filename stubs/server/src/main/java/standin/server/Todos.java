// Stand-in for the enterprise chat server's to-do endpoints: personal to-dos (/business/user/backlog/...,
// status 1 open, 2 done, tagged with tags of their own type), assigned tasks (/business/user/assignment/...,
// with assignees, copies and watchers, each assignee's state and a log), forwarding by QR uuid and the
// home screen's latest items.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Serves the to-do and task routes registered in routes, where each handler resolves the caller
 * with me, reads or changes rows in the Store tables (backlog, tag, chatlet, backlog_chatlet,
 * assignment, assignment_state, assignment_log, forward) and returns JSON built with ok, data or
 * paged. A person's role in a task comes from part, which checks the assigner id and then the
 * comma-style IM-name lists, and it decides who may view, edit or set status. A task reads as done
 * (2) when its own status is 2, or when more than one user is listed and every listed non-assigner
 * has state 2. Forwarding stores a random uuid row with an expiry time, which showfrom later looks
 * up by uuid and kind. List routes reverse the found rows and slice them by page_num and
 * page_size.
 */
final class Todos extends Api {

    // a person's part in a task (search_type)
    static final int ASSIGNER = 1;
    static final int ASSIGNEE = 2;
    static final int CARBON = 3;
    static final int WATCHER = 4;

    Todos(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::backlogAdd, "/business/user/backlog/add");
        h.on(this::backlogEdit, "/business/user/backlog/edit");
        h.on(this::backlogStatus, "/business/user/backlog/setstatus");
        h.on(this::backlogGet, "/business/user/backlog/get");
        h.on(this::backlogDelete, "/business/user/backlog/delete");
        h.on(this::backlogList, "/business/user/backlog/list");
        h.on(this::backlogConditions, "/business/user/backlog/listcondt");
        h.on(r -> forwardFrom(r, "backlog"), "/business/user/backlog/forward/getfrom");
        h.on(r -> forwardShow(r, "backlog"), "/business/user/backlog/forward/showfrom");
        h.on(this::chatletSettings, "/business/user/backlog/chatlet/setting/list");
        h.on(this::chatletSettingSet, "/business/user/backlog/chatlet/setting/set");
        h.on(this::taskAdd, "/business/user/assignment/add");
        h.on(this::taskEdit, "/business/user/assignment/edit");
        h.on(this::taskDelete, "/business/user/assignment/delete");
        h.on(this::taskRemind, "/business/user/assignment/remind");
        h.on(this::taskGet, "/business/user/assignment/get");
        h.on(this::taskConditions, "/business/user/assignment/listcondt");
        h.on(this::taskList, "/business/user/assignment/list");
        h.on(this::taskStatus, "/business/user/assignment/setstatus");
        h.on(r -> forwardFrom(r, "assignment"), "/business/user/assignment/forward/getfrom");
        h.on(r -> forwardShow(r, "assignment"), "/business/user/assignment/forward/showfrom");
        h.on(this::latest, "/business/user/todo/getlatest");
    }

    private JsonObject enterpriseFields(JsonObject o, Store.Account owner, Store.Account viewer) {
        Store.Enterprise e = enterpriseOf(owner);
        o.addProperty("chatserver_id", String.valueOf(e.id));
        o.addProperty("chatserver_name", e.name);
        o.addProperty("im_user_name", owner.imUser);
        o.addProperty("im_user_pwd", viewer.id == owner.id ? owner.imPwd : "");
        o.addProperty("current", viewer.enterpriseId == owner.enterpriseId);
        return o;
    }

    // ------------------------------------------------------------------ backlog

    private JsonObject backlog(Req r, Store.Account me) {
        JsonObject b = db.table("backlog").get(r.l("backlog_id", -1));
        if (b == null || num(b, "owner") != me.id) {
            throw fail(404, "待办不存在");
        }
        return b;
    }

    private JsonObject backlogJson(JsonObject b, Store.Account me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(num(b, "id")));
        o.addProperty("backlog_id", String.valueOf(num(b, "id")));
        for (String k : new String[] {"content", "content_url", "content_thumb", "chatlet_id", "chatlet_chat_id", "chatlet_xmpp_id", "chatlet_xmpp"}) {
            o.addProperty(k, str(b, k));
        }
        o.addProperty("type", num(b, "type"));
        o.addProperty("alarm", num(b, "alarm"));
        o.addProperty("status", num(b, "status"));
        o.addProperty("created_at", num(b, "created_at"));
        o.addProperty("chatlet_chat_group", str(b, "chatlet_chat_group").equals("true"));
        JsonArray tags = new JsonArray();
        for (String id : list(str(b, "tag_ids"))) {
            JsonObject t = db.table("tag").get(Long.parseLong(id));
            if (t != null) {
                JsonObject tj = new JsonObject();
                tj.addProperty("id", id);
                tj.addProperty("name", str(t, "name"));
                tags.add(tj);
            }
        }
        o.add("tags", tags);
        return enterpriseFields(o, me, me);
    }

    private JsonObject backlogAdd(Req r) {
        Store.Account me = me(r);
        JsonObject b = rowFrom(r);
        b.addProperty("owner", me.id);
        b.addProperty("status", 1);
        b.addProperty("type", r.i("type", 0));
        b.addProperty("alarm", r.l("alarm", 0));
        db.table("backlog").insert(b);
        JsonObject o = ok("backlog_id", String.valueOf(num(b, "id")));
        o.add("data", backlogJson(b, me));
        return o;
    }

    private JsonObject backlogEdit(Req r) {
        Store.Account me = me(r);
        JsonObject b = backlog(r, me);
        copy(r, b, "content", "tag_ids", "content_url", "content_thumb");
        if (r.params.containsKey("alarm")) {
            b.addProperty("alarm", r.l("alarm", 0));
        }
        return data(backlogJson(b, me));
    }

    private JsonObject backlogStatus(Req r) {
        Store.Account me = me(r);
        JsonObject b = backlog(r, me);
        b.addProperty("status", r.i("status", 1));
        return ok();
    }

    private JsonObject backlogGet(Req r) {
        Store.Account me = me(r);
        return data(backlogJson(backlog(r, me), me));
    }

    private JsonObject backlogDelete(Req r) {
        Store.Account me = me(r);
        db.table("backlog").remove(num(backlog(r, me), "id"));
        return ok();
    }

    private JsonObject backlogList(Req r) {
        Store.Account me = me(r);
        List<String> tagNames = list(r.p("tag_names"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : db.table("backlog").find(o -> num(o, "owner") == me.id)) {
            JsonObject j = backlogJson(b, me);
            boolean tagged = tagNames.isEmpty();
            for (com.google.gson.JsonElement t : j.getAsJsonArray("tags")) {
                tagged |= tagNames.contains(str(t.getAsJsonObject(), "name"));
            }
            if (tagged) {
                rows.add(j);
            }
        }
        Collections.reverse(rows);
        return paged(r, rows);
    }

    private static JsonObject paged(Req r, List<JsonObject> rows) {
        int size = Math.max(1, r.i("page_size", 20));
        int page = Math.max(1, r.i("page_num", 1));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        JsonObject o = data(Store.array(rows.subList(from, to)));
        o.addProperty("has_next", to < rows.size());
        return o;
    }

    private JsonObject backlogConditions(Req r) {
        Store.Account me = me(r);
        JsonArray tags = new JsonArray();
        for (JsonObject t : db.table("tag").find(o -> num(o, "owner") == me.id && !str(o, "type").isEmpty())) {
            JsonObject tj = new JsonObject();
            tj.addProperty("id", String.valueOf(num(t, "id")));
            tj.addProperty("name", str(t, "name"));
            tj.addProperty("type", num(t, "type"));
            tags.add(tj);
        }
        JsonObject o = ok("tags", tags);
        o.add("chatservers", chatservers(me));
        return o;
    }

    /** The enterprises in which this person (by mobile) has accounts. */
    private JsonArray chatservers(Store.Account me) {
        JsonArray a = new JsonArray();
        for (Store.Account acc : me.mobile.isEmpty() ? List.of(me) : db.accountsBy(0, me.mobile)) {
            Store.Enterprise e = enterpriseOf(acc);
            JsonObject o = new JsonObject();
            o.addProperty("id", String.valueOf(e.id));
            o.addProperty("name", e.name);
            a.add(o);
        }
        return a;
    }

    private JsonObject chatletSettings(Req r) {
        Store.Account me = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject c : db.table("chatlet").find(o -> num(o, "chatserver_id") == me.enterpriseId || num(o, "chatserver_id") == 0)) {
            JsonObject o = new JsonObject();
            String id = String.valueOf(num(c, "id"));
            o.addProperty("chatlet_id", id);
            o.addProperty("full_name", str(c, "full_name"));
            o.addProperty("short_name", str(c, "short_name"));
            o.addProperty("icon", str(c, "icon"));
            o.addProperty("sort_catalog", num(c, "sort_catalog"));
            o.addProperty("type", num(c, "type"));
            JsonObject s = db.table("backlog_chatlet").first(x -> num(x, "owner") == me.id && str(x, "chatlet_id").equals(id));
            o.addProperty("enable", s == null || str(s, "enable").equals("true"));
            a.add(o);
        }
        return data(a);
    }

    private JsonObject chatletSettingSet(Req r) {
        Store.Account me = me(r);
        String id = r.p("chatlet_id");
        db.table("backlog_chatlet").removeIf(x -> num(x, "owner") == me.id && str(x, "chatlet_id").equals(id));
        JsonObject s = new JsonObject();
        s.addProperty("owner", me.id);
        s.addProperty("chatlet_id", id);
        s.addProperty("enable", r.p("enable"));
        db.table("backlog_chatlet").insert(s);
        return ok();
    }

    // ------------------------------------------------------------------ assignments

    private JsonObject task(Req r) {
        JsonObject t = db.table("assignment").get(r.l("assignment_id", -1));
        if (t == null) {
            throw fail(404, "任务不存在");
        }
        return t;
    }

    private int part(JsonObject t, Store.Account a) {
        if (num(t, "assigner") == a.id) {
            return ASSIGNER;
        }
        if (list(str(t, "assignees")).contains(a.imUser)) {
            return ASSIGNEE;
        }
        if (list(str(t, "carbons")).contains(a.imUser)) {
            return CARBON;
        }
        return list(str(t, "watchers")).contains(a.imUser) ? WATCHER : 0;
    }

    private void log(JsonObject t, Store.Account who, String content) {
        JsonObject l = new JsonObject();
        l.addProperty("assignment", num(t, "id"));
        l.addProperty("user", who.id);
        l.addProperty("search_type", part(t, who));
        l.addProperty("content", content);
        db.table("assignment_log").insert(l);
    }

    private JsonArray people(JsonObject t, String field, Store.Account viewer) {
        return people(t, list(str(t, field)), viewer);
    }

    private JsonArray people(JsonObject t, List<String> imNames, Store.Account viewer) {
        JsonArray a = new JsonArray();
        for (String im : imNames) {
            Store.Account u = db.accountByIm(im);
            if (u == null) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("im_user_name", u.imUser);
            p.addProperty("nickname", u.nickName);
            p.addProperty("avatar", u.avatarUrl);
            p.addProperty("assigner", u.id == num(t, "assigner"));
            p.addProperty("myself", u.id == viewer.id);
            JsonObject state = db.table("assignment_state").first(s -> num(s, "assignment") == num(t, "id") && num(s, "user") == u.id);
            p.addProperty("status", state == null ? 1 : num(state, "status"));
            p.addProperty("done_at", state == null ? 0 : num(state, "done_at"));
            a.add(p);
        }
        return a;
    }

    private JsonObject taskJson(JsonObject t, Store.Account viewer) {
        JsonObject o = new JsonObject();
        long id = num(t, "id");
        o.addProperty("id", String.valueOf(id));
        o.addProperty("assignment_id", String.valueOf(id));
        o.addProperty("content", str(t, "content"));
        o.addProperty("deadline", num(t, "deadline"));
        o.addProperty("alarm", num(t, "alarm"));
        o.addProperty("created_at", num(t, "created_at"));
        o.addProperty("search_type", part(t, viewer));
        // users: the assigner first, then the assignees (the app counts users less the assigner)
        Store.Account assigner = db.account(num(t, "assigner"));
        List<String> names = new ArrayList<>(list(str(t, "assignees")));
        if (assigner != null) {
            names.remove(assigner.imUser);
            names.add(0, assigner.imUser);
        }
        JsonArray users = people(t, names, viewer);
        boolean allDone = users.size() > 1;
        for (com.google.gson.JsonElement u : users) {
            allDone &= u.getAsJsonObject().get("assigner").getAsBoolean() || num(u.getAsJsonObject(), "status") == 2;
        }
        o.addProperty("status", allDone || num(t, "status") == 2 ? 2 : 1);
        o.add("users", users);
        o.add("carbons", people(t, "carbons", viewer));
        o.add("watchers", people(t, "watchers", viewer));
        JsonArray logs = new JsonArray();
        for (JsonObject l : db.table("assignment_log").find(x -> num(x, "assignment") == id)) {
            Store.Account u = db.account(num(l, "user"));
            JsonObject lj = new JsonObject();
            lj.addProperty("nickname", u == null ? "" : u.nickName);
            lj.addProperty("search_type", num(l, "search_type"));
            lj.addProperty("assigner", u != null && u.id == num(t, "assigner"));
            lj.addProperty("content", str(l, "content"));
            lj.addProperty("created_at", num(l, "created_at"));
            logs.add(lj);
        }
        o.add("logs", logs);
        return enterpriseFields(o, assigner == null ? viewer : assigner, viewer);
    }

    private JsonObject taskAdd(Req r) {
        Store.Account me = me(r);
        JsonObject t = new JsonObject();
        t.addProperty("assigner", me.id);
        copy(r, t, "content", "assignees", "carbons", "watchers");
        t.addProperty("deadline", r.l("deadline", 0));
        t.addProperty("alarm", r.l("alarm", 0));
        t.addProperty("status", 1);
        db.table("assignment").insert(t);
        log(t, me, "创建了任务");
        JsonObject o = ok("assignment_id", String.valueOf(num(t, "id")));
        o.add("data", taskJson(t, me));
        return o;
    }

    private JsonObject taskEdit(Req r) {
        Store.Account me = me(r);
        JsonObject t = task(r);
        if (num(t, "assigner") != me.id) {
            throw fail(403, "只有分配人可以修改任务");
        }
        copy(r, t, "content", "assignees", "carbons", "watchers");
        if (r.has("deadline")) {
            t.addProperty("deadline", r.l("deadline", 0));
        }
        if (r.has("alarm")) {
            t.addProperty("alarm", r.l("alarm", 0));
        }
        log(t, me, "修改了任务");
        return data(taskJson(t, me));
    }

    private JsonObject taskDelete(Req r) {
        Store.Account me = me(r);
        JsonObject t = task(r);
        if (num(t, "assigner") != me.id) {
            throw fail(403, "只有分配人可以删除任务");
        }
        db.table("assignment").remove(num(t, "id"));
        return ok();
    }

    private JsonObject taskRemind(Req r) {
        Store.Account me = me(r);
        JsonObject t = task(r);
        Store.Account to = db.accountByIm(r.p("to_im_user_name"));
        log(t, me, "提醒了" + (to == null ? "所有人" : to.nickName));
        return ok();
    }

    private JsonObject taskGet(Req r) {
        Store.Account me = me(r);
        JsonObject t = task(r);
        if (part(t, me) == 0) {
            throw fail(403, "无权查看该任务");
        }
        return data(taskJson(t, me));
    }

    private JsonObject taskConditions(Req r) {
        return ok("chatservers", chatservers(me(r)));
    }

    private JsonObject taskList(Req r) {
        Store.Account me = me(r);
        List<String> types = list(r.p("search_types"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : db.table("assignment").all()) {
            int part = part(t, me);
            if (part != 0 && (types.isEmpty() || types.contains("0") || types.contains(String.valueOf(part)))) {
                rows.add(taskJson(t, me));
            }
        }
        Collections.reverse(rows);
        return paged(r, rows);
    }

    /** An assignee marks their own part done (2) or open (1); the assigner closes or reopens the task. */
    private JsonObject taskStatus(Req r) {
        Store.Account me = me(r);
        JsonObject t = task(r);
        int status = r.i("status", 1);
        int part = part(t, me);
        if (part == ASSIGNER) {
            t.addProperty("status", status);
        } else if (part == ASSIGNEE) {
            long id = num(t, "id");
            db.table("assignment_state").removeIf(s -> num(s, "assignment") == id && num(s, "user") == me.id);
            JsonObject s = new JsonObject();
            s.addProperty("assignment", id);
            s.addProperty("user", me.id);
            s.addProperty("status", status);
            s.addProperty("done_at", status == 2 ? System.currentTimeMillis() : 0);
            db.table("assignment_state").insert(s);
        } else {
            throw fail(403, "无权修改该任务");
        }
        log(t, me, status == 2 ? "完成了任务" : "重新打开了任务");
        return ok();
    }

    // ------------------------------------------------------------------ forwarding and home

    private JsonObject forwardFrom(Req r, String kind) {
        Store.Account me = me(r);
        long id = r.l(kind.equals("backlog") ? "backlog_id" : "assignment_id", -1);
        if (db.table(kind).get(id) == null) {
            throw fail(404, "不存在");
        }
        JsonObject f = new JsonObject();
        f.addProperty("uuid", UUID.randomUUID().toString());
        f.addProperty("kind", kind);
        f.addProperty("target", id);
        f.addProperty("from", me.id);
        f.addProperty("expire", System.currentTimeMillis() + 1000L * Math.min(r.l("qr_expire", 86400), 86400L * 3650));
        db.table("forward").insert(f);
        return ok("uuid", str(f, "uuid"));
    }

    private JsonObject forwardShow(Req r, String kind) {
        Store.Account me = me(r);
        JsonObject f = db.table("forward").first(o -> str(o, "uuid").equals(r.p("uuid")) && str(o, "kind").equals(kind));
        if (f == null || num(f, "expire") < System.currentTimeMillis()) {
            throw fail(404, "二维码已失效");
        }
        JsonObject target = db.table(kind).get(num(f, "target"));
        if (target == null) {
            throw fail(404, "不存在");
        }
        Store.Account from = db.account(num(f, "from"));
        JsonObject d = kind.equals("backlog") ? backlogJson(target, from) : taskJson(target, me);
        d.addProperty("from_nick_name", from == null ? "" : from.nickName);
        return data(d);
    }

    /** The open to-dos and tasks of this person in every enterprise, by alarm or deadline. */
    private JsonObject latest(Req r) {
        Store.Account me = me(r);
        List<Store.Account> mine = me.mobile.isEmpty() ? List.of(me) : db.accountsBy(0, me.mobile);
        JsonArray a = new JsonArray();
        for (Store.Account acc : mine) {
            for (JsonObject b : db.table("backlog").find(o -> num(o, "owner") == acc.id && num(o, "status") == 1)) {
                JsonObject o = enterpriseFields(new JsonObject(), acc, me);
                o.addProperty("catalog", 1);
                o.addProperty("business_id", String.valueOf(num(b, "id")));
                o.addProperty("content", str(b, "content"));
                o.addProperty("alarm", num(b, "alarm"));
                o.addProperty("backlog_type", num(b, "type"));
                o.addProperty("backlog_chat_group", str(b, "chatlet_chat_group").equals("true"));
                o.addProperty("backlog_chat_id", str(b, "chatlet_chat_id"));
                o.addProperty("backlog_chat_xmpp_id", str(b, "chatlet_xmpp_id"));
                a.add(o);
            }
            for (JsonObject t : db.table("assignment").all()) {
                JsonObject j = taskJson(t, acc);
                if (part(t, acc) != 0 && num(j, "status") == 1) {
                    JsonObject o = enterpriseFields(new JsonObject(), acc, me);
                    o.addProperty("catalog", 2);
                    o.addProperty("business_id", String.valueOf(num(t, "id")));
                    o.addProperty("content", str(t, "content"));
                    o.addProperty("alarm", num(t, "alarm"));
                    o.addProperty("assignment_deadline", num(t, "deadline"));
                    a.add(o);
                }
            }
        }
        return data(a);
    }
}
