// Stand-in for the enterprise chat server's people endpoints: friends and friend requests, search, the
// enterprise directory (branches), user lookups, per-conversation chat settings, tags and remarks,
// the blacklist and account-deletion requests.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Contacts extends Api {

    // friend states as the viewer sees them (NewFriend.STATUS_*)
    static final int CAN_INVITE = 1;
    static final int HAS_INVITED = 2;
    static final int BE_INVITED = 3;
    static final int HAS_REJECTED = 4;
    static final int BE_REJECTED = 5;
    static final int BE_FRIENDS = 7;

    Contacts(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::friendList, "/business/user/friend/list");
        h.on(this::search, "/business/user/friend/search");
        h.on(this::invite, "/business/user/friend/invite");
        h.on(r -> answer(r, "accepted"), "/business/user/friend/accept");
        h.on(r -> answer(r, "rejected"), "/business/user/friend/reject");
        h.on(this::latest, "/business/user/friend/getlatest");
        h.on(this::deleteFriend, "/business/user/friend/delete");
        h.on(this::friendByIm, "/business/user/friend/get");
        h.on(this::friendUser, "/business/user/friend/getuser");
        h.on(this::appealAnswer, "/business/user/friend/appeal/answer");
        h.on(this::appealList, "/business/user/friend/appeal/list");
        h.on(this::getUser, "/business/user/getuser");
        h.on(this::branches, "/business/user/branch/list");
        h.on(this::chatSettingGet, "/business/user/chat/setting/get");
        h.on(this::chatSettingList, "/business/user/chat/setting/list");
        h.on(this::chatSettingSet, "/business/user/chat/setting/set");
        h.on(this::userSettingList, "/business/user/setting/list");
        h.on(this::userSettingSet, "/business/user/setting/set");
        h.on(this::userSettingGet, "/business/user/setting/get");
        h.on(this::dismissGet, "/business/user/dismiss/getone");
        h.on(this::dismissAdd, "/business/user/dismiss/add");
        h.on(this::tagList, "/business/user/tag/list");
        h.on(this::tagAdd, "/business/user/tag/add");
        h.on(this::tagsOf, "/business/user/tag/gettag");
        h.on(this::setTags, "/business/user/tag/settag");
        h.on(this::tagPeople, "/business/user/tag/settag2");
        h.on(this::tagDetail, "/business/user/tag/get");
        h.on(this::tagDelete, "/business/user/tag/delete");
        h.on(this::setRemark, "/business/user/tag/setremark");
        h.on(this::getRemark, "/business/user/tag/getremark");
        h.on(this::blacklist, "/business/user/blacklist/list");
        h.on(this::blockedBy, "/business/user/black/get");
        h.on(r -> blacklistSet(r, true), "/business/user/blacklist/add");
        h.on(r -> blacklistSet(r, false), "/business/user/blacklist/delete", "/business/user/blacklist/remove");
    }

    // ------------------------------------------------------------------ people

    static String letter(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = Character.toUpperCase(name.charAt(0));
        return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
    }

    /** A person as the app's contact parsers read one (viewer's remark included). */
    JsonObject person(Store.Account a, Store.Account viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("user_id", String.valueOf(a.id));
        o.addProperty("name", a.name);
        o.addProperty("nick_name", a.nickName);
        o.addProperty("nickname", a.nickName);
        o.addProperty("avatar", a.avatarUrl);
        o.addProperty("avatar_url", a.avatarUrl);
        o.addProperty("mobile", a.mobile);
        o.addProperty("email", a.email);
        o.addProperty("jg_im_uname", a.imUser);
        o.addProperty("im_user_name", a.imUser);
        o.addProperty("grade", a.grade);
        o.addProperty("position", a.position);
        o.addProperty("is_manager", a.manager);
        o.addProperty("quit", a.deleted);
        o.addProperty("app_new", a.extra.has("app_version"));
        o.addProperty("app_version", a.extra.has("app_version") ? a.extra.get("app_version").getAsString() : "");
        o.addProperty("nick_name_py", a.nickName.toLowerCase());
        o.addProperty("nick_name_letter", letter(a.nickName));
        for (String k : new String[] {"wechat", "telephone", "employee_num", "sex"}) {
            o.add(k, a.extra.has(k) ? a.extra.get(k) : json(k.equals("sex") ? (Object) 0 : ""));
        }
        JsonObject dept = db.table("department").get(a.departmentId);
        o.addProperty("branchs", dept == null ? "" : str(dept, "name"));
        o.add("tags", json(tagNames(viewer, a)));
        o.addProperty("remark", viewer == null ? "" : remark(viewer, a));
        o.addProperty("status", viewer == null ? CAN_INVITE : state(viewer, a));
        o.addProperty("myself", viewer != null && viewer.id == a.id);
        return o;
    }

    private String remark(Store.Account viewer, Store.Account a) {
        JsonObject r = db.table("remark").first(o -> num(o, "owner") == viewer.id && num(o, "user") == a.id);
        return r == null ? "" : str(r, "remark");
    }

    private Store.Account byIm(Req r, String... names) {
        Store.Account a = db.accountByIm(r.any(names));
        if (a == null) {
            throw fail(404, "用户不存在");
        }
        return a;
    }

    // ------------------------------------------------------------------ friends

    private JsonObject friendship(Store.Account x, Store.Account y) {
        return db.table("friend").first(f -> (num(f, "inviter") == x.id && num(f, "invitee") == y.id)
                || (num(f, "inviter") == y.id && num(f, "invitee") == x.id));
    }

    private int state(Store.Account viewer, Store.Account other) {
        JsonObject f = friendship(viewer, other);
        if (f == null) {
            return CAN_INVITE;
        }
        boolean inviter = num(f, "inviter") == viewer.id;
        switch (str(f, "state")) {
            case "accepted":
                return BE_FRIENDS;
            case "rejected":
                return inviter ? BE_REJECTED : HAS_REJECTED;
            default:
                return inviter ? HAS_INVITED : BE_INVITED;
        }
    }

    /** The room held linked to these two (type 4: one owns it, it serves the other), or null: a plain friend has none. */
    private JsonObject linkedRoom(Store.Account me, Store.Account o) {
        return db.table("room").first(x -> num(x, "room_type") == 4 && !str(x, "state").equals("dismissed")
                && (num(x, "owner") == me.id && str(x, "ref_im_user_name").equals(o.imUser)
                || num(x, "owner") == o.id && str(x, "ref_im_user_name").equals(me.imUser)));
    }

    private Store.Account other(JsonObject f, Store.Account me) {
        return db.account(num(f, "inviter") == me.id ? num(f, "invitee") : num(f, "inviter"));
    }

    /** A friendship as the viewer sees it: the other person, with the friendship's id. */
    private JsonObject friendEntry(JsonObject f, Store.Account me) {
        Store.Account o = other(f, me);
        JsonObject p = person(o, me);
        p.addProperty("id", num(f, "id"));
        p.addProperty("friend_id", num(f, "id"));
        p.addProperty("im_name_id", num(f, "id"));
        JsonObject room = linkedRoom(me, o);
        p.addProperty("im_room_name", room == null ? "" : str(room, "im_room_name"));
        p.addProperty("host", num(f, "inviter") == me.id);
        p.addProperty("expire", num(f, "created_at"));
        return p;
    }

    private JsonObject friendList(Req r) {
        Store.Account me = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject f : db.table("friend").find(f -> str(f, "state").equals("accepted")
                && (num(f, "inviter") == me.id || num(f, "invitee") == me.id))) {
            Store.Account o = other(f, me);
            if (o != null && !o.deleted) {
                a.add(friendEntry(f, me));
            }
        }
        // colleagues of an enterprise chat server are reachable without a friend request: its
        // "all contacts" list (EnterpriseContactService.listAllBranch) is this one
        boolean enterpriseServer = db.table("sys_prop").first(o -> num(o, "chatserver_id") == me.enterpriseId
                && str(o, "key").equals("chat.server.enterprise") && str(o, "value").equals("false")) == null;
        if (r.b("with_colleagues") || enterpriseServer) {
            for (Store.Account o : db.members(me.enterpriseId)) {
                if (o.id != me.id && friendship(me, o) == null) {
                    a.add(person(o, me));
                }
            }
        }
        return data(a);
    }

    private JsonObject search(Req r) {
        Store.Account me = me(r);
        String q = r.p("account").toLowerCase();
        JsonArray a = new JsonArray();
        for (Store.Account o : db.members(me.enterpriseId)) {
            if (o.id != me.id && (q.isEmpty() || o.mobile.equals(q) || o.name.toLowerCase().equals(q)
                    || o.nickName.toLowerCase().contains(q) || o.imUser.equals(q))) {
                a.add(person(o, me));
            }
        }
        return data(a);
    }

    private JsonObject invite(Req r) {
        Store.Account me = me(r);
        List<Store.Account> found = db.accountsBy(me.enterpriseId, r.any("name", "account", "im_user_name"));
        if (found.isEmpty()) {
            throw fail(404, "用户不存在");
        }
        Store.Account other = found.get(0);
        if (other.id == me.id) {
            throw fail(400, "不能添加自己为好友");
        }
        JsonObject f = friendship(me, other);
        if (f != null && str(f, "state").equals("accepted")) {
            throw fail(409, "已经是好友");
        }
        if (f != null) {
            db.table("friend").remove(num(f, "id"));
        }
        f = new JsonObject();
        f.addProperty("inviter", me.id);
        f.addProperty("invitee", other.id);
        f.addProperty("state", "pending");
        f.addProperty("remark", r.p("remark"));
        db.table("friend").insert(f);
        if (r.has("remark")) {
            appeal(f, me, r.p("remark"));
        }
        return data(friendEntry(f, me));
    }

    private JsonObject answer(Req r, String state) {
        Store.Account me = me(r);
        JsonObject f = db.table("friend").get(r.l("friend_id", -1));
        if (f == null || num(f, "invitee") != me.id || !str(f, "state").equals("pending")) {
            throw fail(404, "好友申请不存在");
        }
        synchronized (db.table("friend")) {
            f.addProperty("state", state);
        }
        return data(friendEntry(f, me));
    }

    /** Requests and friendships that involve me, newest first, after the given id or time. */
    private JsonObject latest(Req r) {
        Store.Account me = me(r);
        long after = r.l("friend_id", 0);
        long since = r.l("expire", 0);
        List<JsonObject> rows = db.table("friend").find(f -> (num(f, "inviter") == me.id || num(f, "invitee") == me.id)
                && num(f, "id") > after && num(f, "created_at") >= since);
        JsonArray a = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            a.add(friendEntry(rows.get(i), me));
        }
        return data(a);
    }

    private JsonObject deleteFriend(Req r) {
        Store.Account me = me(r);
        JsonObject f = db.table("friend").get(r.l("friend_id", -1));
        if (f == null || (num(f, "inviter") != me.id && num(f, "invitee") != me.id)) {
            throw fail(404, "好友不存在");
        }
        db.table("friend").remove(num(f, "id"));
        return ok();
    }

    private JsonObject friendByIm(Req r) {
        Store.Account me = me(r);
        Store.Account o = byIm(r, "im_user_name");
        JsonObject room = linkedRoom(me, o);
        JsonObject d = new JsonObject();
        d.addProperty("im_user_name", o.imUser);
        d.addProperty("myself", o.id == me.id);
        d.addProperty("im_room_id", room == null ? 0 : num(room, "id"));
        d.addProperty("im_room_name", room == null ? "" : str(room, "im_room_name"));
        d.addProperty("status", state(me, o));
        return data(d);
    }

    private JsonObject friendUser(Req r) {
        Store.Account me = me(r);
        JsonObject f = db.table("friend").get(r.l("friend_id", -1));
        Store.Account o = f == null ? db.account(r.l("friend_id", -1)) : other(f, me);
        if (o == null) {
            throw fail(404, "用户不存在");
        }
        JsonObject p = ok();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : person(o, me).entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        return p;
    }

    private void appeal(JsonObject f, Store.Account who, String content) {
        JsonObject m = new JsonObject();
        m.addProperty("friend_id", num(f, "id"));
        m.addProperty("nick_name", who.nickName);
        m.addProperty("content", content);
        db.table("friend_appeal").insert(m);
    }

    private JsonObject appealAnswer(Req r) {
        Store.Account me = me(r);
        JsonObject f = db.table("friend").get(r.l("friend_id", -1));
        if (f == null || (num(f, "inviter") != me.id && num(f, "invitee") != me.id)) {
            throw fail(404, "好友申请不存在");
        }
        appeal(f, me, r.p("content"));
        return ok();
    }

    private JsonObject appealList(Req r) {
        me(r);
        long fid = r.l("friend_id", -1);
        return data(Store.array(db.table("friend_appeal").find(m -> num(m, "friend_id") == fid)));
    }

    private JsonObject getUser(Req r) {
        Store.Account me = me(r);
        Store.Account o = byIm(r, "im_user_name", "imUserName");
        JsonObject p = ok();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : person(o, me).entrySet()) {
            p.add(e.getKey(), e.getValue());
        }
        return p;
    }

    // ------------------------------------------------------------------ directory

    private JsonObject branchNode(JsonObject dept, Store.Account viewer) {
        JsonObject node = new JsonObject();
        long id = num(dept, "id");
        node.addProperty("id", id);
        node.addProperty("name", str(dept, "name"));
        node.addProperty("isBranch", true);
        JsonArray children = new JsonArray();
        int num = 0;
        for (JsonObject sub : db.table("department").find(d -> num(d, "parent_id") == id)) {
            JsonObject child = branchNode(sub, viewer);
            num += child.get("num").getAsInt();
            children.add(child);
        }
        for (Store.Account a : db.members(num(dept, "enterprise_id"))) {
            if (a.departmentId == id) {
                JsonObject u = person(a, viewer);
                u.addProperty("name", a.nickName);
                u.addProperty("isBranch", false);
                children.add(u);
                num++;
            }
        }
        node.addProperty("num", num);
        node.add("children", children);
        return node;
    }

    private JsonObject branches(Req r) {
        Store.Account me = me(r);
        return data(branchNode(db.table("department").get(enterpriseOf(me).rootDepartment), me));
    }

    // ------------------------------------------------------------------ settings

    /** Chat settings per (owner, conversation): key "1".."8" to "true"/"false" (IMContactsService). */
    private JsonObject chatSettings(Store.Account me, String target) {
        JsonObject s = new JsonObject();
        for (JsonObject row : db.table("chat_setting").find(o -> num(o, "owner") == me.id && str(o, "target").equals(target))) {
            s.addProperty(str(row, "type"), str(row, "value"));
        }
        return s;
    }

    private JsonObject chatSettingGet(Req r) {
        JsonObject s = chatSettings(me(r), r.p("im_user_name"));
        return ok("value", Boolean.parseBoolean(s.has(r.p("type")) ? s.get(r.p("type")).getAsString() : "false"));
    }

    private JsonObject chatSettingList(Req r) {
        return ok("setting", chatSettings(me(r), r.p("im_user_name")));
    }

    private JsonObject chatSettingSet(Req r) {
        Store.Account me = me(r);
        String target = r.p("im_user_name");
        String type = r.p("type");
        Store.Table t = db.table("chat_setting");
        t.removeIf(o -> num(o, "owner") == me.id && str(o, "target").equals(target) && str(o, "type").equals(type));
        JsonObject row = new JsonObject();
        row.addProperty("owner", me.id);
        row.addProperty("target", target);
        row.addProperty("type", type);
        row.addProperty("value", r.p("value"));
        t.insert(row);
        return ok("setting", chatSettings(me, target));
    }

    private JsonObject userSettingList(Req r) {
        Store.Account me = me(r);
        JsonObject s = new JsonObject();
        for (JsonObject row : db.table("user_setting").find(o -> num(o, "owner") == me.id)) {
            s.addProperty(str(row, "key"), Boolean.parseBoolean(str(row, "value")));
        }
        return ok("key_values", s);
    }

    private JsonObject userSettingGet(Req r) {
        Store.Account me = me(r);
        String key = r.any("key", "type");
        JsonObject row = db.table("user_setting").first(o -> num(o, "owner") == me.id && str(o, "key").equals(key));
        return ok("value", row != null && Boolean.parseBoolean(str(row, "value")));
    }

    private JsonObject userSettingSet(Req r) {
        Store.Account me = me(r);
        String key = r.any("key", "type");
        db.table("user_setting").removeIf(o -> num(o, "owner") == me.id && str(o, "key").equals(key));
        JsonObject row = new JsonObject();
        row.addProperty("owner", me.id);
        row.addProperty("key", key);
        row.addProperty("value", r.p("value"));
        db.table("user_setting").insert(row);
        return userSettingList(r);
    }

    private JsonObject dismissGet(Req r) {
        Store.Account me = me(r);
        JsonObject d = db.table("dismiss").first(o -> num(o, "owner") == me.id);
        return ok("dismiss_id", d == null ? "0" : String.valueOf(num(d, "id")));
    }

    private JsonObject dismissAdd(Req r) {
        Store.Account me = me(r);
        JsonObject d = db.table("dismiss").first(o -> num(o, "owner") == me.id);
        if (d == null) {
            d = new JsonObject();
            d.addProperty("owner", me.id);
            d.addProperty("reason", r.p("reason"));
            db.table("dismiss").insert(d);
        }
        return ok("dismiss_id", String.valueOf(num(d, "id")));
    }

    // ------------------------------------------------------------------ tags and remarks

    private List<String> tagNames(Store.Account owner, Store.Account who) {
        List<String> out = new ArrayList<>();
        if (owner == null) {
            return out;
        }
        for (JsonObject link : db.table("tag_link").find(o -> num(o, "user") == who.id)) {
            JsonObject tag = db.table("tag").get(num(link, "tag_id"));
            if (tag != null && num(tag, "owner") == owner.id) {
                out.add(str(tag, "name"));
            }
        }
        return out;
    }

    private JsonObject tagJson(JsonObject tag) {
        JsonObject o = new JsonObject();
        long id = num(tag, "id");
        o.addProperty("id", id);
        o.addProperty("tag_id", id);
        o.addProperty("name", str(tag, "name"));
        if (!str(tag, "type").isEmpty()) {
            o.addProperty("type", num(tag, "type"));
        }
        int n = db.table("tag_link").find(l -> num(l, "tag_id") == id).size();
        o.addProperty("num", n);
        o.addProperty("count", n);
        o.addProperty("number_of_people", n);
        return o;
    }

    /** The tags given to people are type 4, as the app lists them (tag/list type=4). */
    private JsonObject tagNamed(Store.Account me, String name) {
        return tagNamed(me, name, "4");
    }

    /** My tag of that name and type, made when missing. */
    private JsonObject tagNamed(Store.Account me, String name, String type) {
        JsonObject t = db.table("tag").first(o -> num(o, "owner") == me.id && str(o, "name").equals(name) && str(o, "type").equals(type));
        if (t == null) {
            t = new JsonObject();
            t.addProperty("owner", me.id);
            t.addProperty("name", name);
            t.addProperty("type", type);
            db.table("tag").insert(t);
        }
        return t;
    }

    private JsonObject tagList(Req r) {
        Store.Account me = me(r);
        JsonArray a = new JsonArray();
        String type = r.p("type").equals("0") ? "" : r.p("type");
        for (JsonObject t : db.table("tag").find(o -> num(o, "owner") == me.id && str(o, "type").equals(type))) {
            a.add(tagJson(t));
        }
        return data(a);
    }

    private JsonObject tagAdd(Req r) {
        JsonObject t = tagJson(tagNamed(me(r), r.p("name"), r.p("type").equals("0") ? "" : r.p("type")));
        JsonObject o = data(t);
        // the nickname screen reads the new tag's id, the to-do tabs its tag_id
        o.addProperty("id", num(t, "id"));
        o.addProperty("tag_id", String.valueOf(num(t, "id")));
        return o;
    }

    private JsonObject tagsOf(Req r) {
        Store.Account me = me(r);
        Store.Account who = byIm(r, "im_user_name", "imUserName");
        JsonArray a = new JsonArray();
        for (String n : tagNames(me, who)) {
            a.add(tagJson(tagNamed(me, n)));
        }
        return data(a);
    }

    /** Replaces the tags I gave someone with the named ones. */
    private JsonObject setTags(Req r) {
        Store.Account me = me(r);
        Store.Account who = byIm(r, "im_user_name", "imUserName");
        db.table("tag_link").removeIf(l -> num(l, "user") == who.id && tagOwnedBy(num(l, "tag_id"), me));
        for (String n : list(r.p("names"))) {
            link(tagNamed(me, n), who);
        }
        return ok();
    }

    private boolean tagOwnedBy(long tagId, Store.Account me) {
        JsonObject t = db.table("tag").get(tagId);
        return t != null && num(t, "owner") == me.id;
    }

    private void link(JsonObject tag, Store.Account who) {
        long id = num(tag, "id");
        if (db.table("tag_link").first(l -> num(l, "tag_id") == id && num(l, "user") == who.id) == null) {
            JsonObject l = new JsonObject();
            l.addProperty("tag_id", id);
            l.addProperty("user", who.id);
            db.table("tag_link").insert(l);
        }
    }

    /** Names (or renames) a tag and sets exactly who carries it. */
    private JsonObject tagPeople(Req r) {
        Store.Account me = me(r);
        JsonObject tag = r.l("tag_id", 0) > 0 ? db.table("tag").get(r.l("tag_id", 0)) : null;
        if (tag == null || num(tag, "owner") != me.id) {
            tag = tagNamed(me, r.p("name"));
        } else if (r.has("name")) {
            tag.addProperty("name", r.p("name"));
        }
        long id = num(tag, "id");
        db.table("tag_link").removeIf(l -> num(l, "tag_id") == id);
        for (String im : list(r.p("im_user_names"))) {
            Store.Account who = db.accountByIm(im);
            if (who != null) {
                link(tag, who);
            }
        }
        return ok();
    }

    private JsonObject tagDetail(Req r) {
        Store.Account me = me(r);
        JsonObject tag = db.table("tag").get(r.l("tag_id", -1));
        if (tag == null || num(tag, "owner") != me.id) {
            throw fail(404, "标签不存在");
        }
        JsonArray people = new JsonArray();
        for (JsonObject l : db.table("tag_link").find(o -> num(o, "tag_id") == num(tag, "id"))) {
            Store.Account who = db.account(num(l, "user"));
            if (who != null) {
                people.add(person(who, me));
            }
        }
        JsonObject o = ok("people", people);
        o.add("tag", tagJson(tag));
        return o;
    }

    private JsonObject tagDelete(Req r) {
        Store.Account me = me(r);
        long id = r.l("tag_id", -1);
        if (!tagOwnedBy(id, me)) {
            throw fail(404, "标签不存在");
        }
        db.table("tag").remove(id);
        db.table("tag_link").removeIf(l -> num(l, "tag_id") == id);
        return ok();
    }

    private JsonObject setRemark(Req r) {
        Store.Account me = me(r);
        Store.Account who = byIm(r, "imUserName", "im_user_name");
        db.table("remark").removeIf(o -> num(o, "owner") == me.id && num(o, "user") == who.id);
        JsonObject row = new JsonObject();
        row.addProperty("owner", me.id);
        row.addProperty("user", who.id);
        row.addProperty("remark", r.p("remark"));
        db.table("remark").insert(row);
        return ok();
    }

    private JsonObject getRemark(Req r) {
        Store.Account me = me(r);
        Store.Account who = byIm(r, "imUserName", "im_user_name");
        // the remark screen reads data as nothing (BaseDataPojo<Void>): the remark goes beside it
        return ok("remark", remark(me, who));
    }

    private JsonObject blacklist(Req r) {
        Store.Account me = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject b : db.table("blacklist").find(o -> num(o, "owner") == me.id)) {
            Store.Account who = db.account(num(b, "user"));
            if (who != null) {
                a.add(person(who, me));
            }
        }
        return data(a);
    }

    /** Who has put this user on their blacklist, and the groups that shut them out. */
    private JsonObject blockedBy(Req r) {
        Store.Account me = db.byToken(r.token()) != null ? me(r) : byIm(r, "im_user_name");
        JsonArray users = new JsonArray();
        for (JsonObject b : db.table("blacklist").find(o -> num(o, "user") == me.id)) {
            Store.Account owner = db.account(num(b, "owner"));
            if (owner != null) {
                users.add(owner.imUser);
            }
        }
        JsonArray groups = new JsonArray();
        for (JsonObject m : db.table("room_member").find(o -> num(o, "user") == me.id && str(o, "blocked").equals("true"))) {
            groups.add(str(m, "room"));
        }
        JsonObject d = new JsonObject();
        d.add("imUserNames", users);
        d.add("groups", groups);
        JsonObject o = data(d);
        o.add("imUserNames", users);
        o.add("groups", groups);
        return o;
    }

    private JsonObject blacklistSet(Req r, boolean add) {
        Store.Account me = me(r);
        Store.Account who = byIm(r, "im_user_name", "imUserName", "black_im_user_name");
        db.table("blacklist").removeIf(o -> num(o, "owner") == me.id && num(o, "user") == who.id);
        if (add) {
            JsonObject row = new JsonObject();
            row.addProperty("owner", me.id);
            row.addProperty("user", who.id);
            db.table("blacklist").insert(row);
        }
        return ok();
    }
}
