// Stand-in for the enterprise chat server's group endpoints (/business/user/chat/room/...): create,
// list and look up groups, invite and kick, quit and dismiss, rename, owner and admins, silenced
// members, per-member settings and group nicknames, join applications, "all-for-one" rooms, the
// essence board (answers pinned to the group's subject). Every
// group is also a persistent room of the XMPP server's multi-user chat.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Groups extends Api {

    private final Xmpp xmpp;
    private final Contacts contacts;

    Groups(Store db, Xmpp xmpp, Contacts contacts) {
        super(db);
        this.xmpp = xmpp;
        this.contacts = contacts;
        xmpp.voiceless = this::muted;
    }

    @Override
    void routes(Http h) {
        h.on(this::add, "/business/user/chat/room/add");
        h.on(this::addInline, "/business/user/chat/room/addinline");
        h.on(this::list, "/business/user/chat/room/list");
        h.on(this::get, "/business/user/chat/room/get");
        h.on(this::invite, "/business/user/chat/room/invite");
        h.on(this::kick, "/business/user/chat/room/kick");
        h.on(this::quit, "/business/user/chat/room/quit");
        h.on(this::dismiss, "/business/user/chat/room/dismiss");
        h.on(this::rename, "/business/user/chat/room/rename");
        h.on(this::changeOwner, "/business/user/chat/room/changeowner");
        h.on(r -> flag(r, "is_admin", true), "/business/user/chat/room/setting/addadmin");
        h.on(r -> flag(r, "is_admin", false), "/business/user/chat/room/setting/deleteadmin");
        h.on(r -> flag(r, "silenced", true), "/business/user/chat/room/setting/addsilence");
        h.on(r -> flag(r, "silenced", false), "/business/user/chat/room/setting/deletesilence");
        h.on(this::settingGet, "/business/user/chat/room/setting/get");
        h.on(this::settingList, "/business/user/chat/room/setting/list");
        h.on(this::settingSet, "/business/user/chat/room/setting/set");
        h.on(this::nicknames, "/business/user/chat/room/setting/getnickname");
        h.on(this::setNickname, "/business/user/chat/room/setting/setnickname");
        h.on(this::inlineGet, "/business/user/chat/room/setting/getinline");
        h.on(this::inlineSet, "/business/user/chat/room/setting/setinline");
        h.on(this::apply, "/business/user/chat/room/apply");
        h.on(this::applyList, "/business/user/chat/room/applyList");
        h.on(this::applyDetail, "/business/user/chat/room/applyDetail");
        h.on(this::dealApply, "/business/user/chat/room/dealApply");
        h.on(this::anonymity, "/business/user/chat/room/anonymity/get");
        h.on(this::answerAdd, "/business/user/chat/room/subject/answer/add");
        h.on(this::answerList, "/business/user/chat/room/subject/answer/list");
        h.on(this::answerDelete, "/business/user/chat/room/subject/answer/delete");
        h.on(this::answerGet, "/business/user/chat/room/subject/answer/get");
    }

    // ------------------------------------------------------------------ model

    JsonObject room(Req r) {
        JsonObject room = null;
        if (r.has("im_room_id") || r.has("imRoomId")) {
            room = db.table("room").get(r.l("im_room_id", r.l("imRoomId", -1)));
        }
        if (room == null && r.has("im_room_name")) {
            String name = r.p("im_room_name");
            String local = name.contains("@") ? name.substring(0, name.indexOf('@')) : name;
            room = db.table("room").first(o -> str(o, "im_room_name").equals(local));
        }
        if (room == null || str(room, "state").equals("dismissed")) {
            throw fail(404, "群组不存在或已解散");
        }
        return room;
    }

    List<JsonObject> members(JsonObject room) {
        String name = str(room, "im_room_name");
        return db.table("room_member").find(m -> str(m, "room").equals(name));
    }

    JsonObject member(JsonObject room, Store.Account a) {
        String name = str(room, "im_room_name");
        return db.table("room_member").first(m -> str(m, "room").equals(name) && num(m, "user") == a.id);
    }

    private JsonObject requireMember(JsonObject room, Store.Account a) {
        JsonObject m = member(room, a);
        if (m == null) {
            throw fail(403, "你不在该群中");
        }
        return m;
    }

    private void requireManager(JsonObject room, Store.Account a) {
        JsonObject m = requireMember(room, a);
        if (num(room, "owner") != a.id && !str(m, "is_admin").equals("true")) {
            throw fail(403, "只有群主或管理员可以操作");
        }
    }

    private void addMember(JsonObject room, Store.Account a) {
        if (member(room, a) != null) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("room", str(room, "im_room_name"));
        m.addProperty("user", a.id);
        m.addProperty("is_admin", "false");
        m.addProperty("silenced", "false");
        m.addProperty("serial", members(room).size());
        db.table("room_member").insert(m);
    }

    private List<Store.Account> accounts(String imNames) {
        List<Store.Account> out = new ArrayList<>();
        for (String im : list(imNames)) {
            Store.Account a = db.accountByIm(im);
            if (a == null) {
                throw fail(404, "用户不存在: " + im);
            }
            out.add(a);
        }
        return out;
    }

    private JsonObject create(Store.Account me, String title, String subject, Req r, int roomType) {
        JsonObject room = new JsonObject();
        room.addProperty("owner", me.id);
        room.addProperty("enterprise_id", me.enterpriseId);
        room.addProperty("natural_name", title);
        room.addProperty("subject_name", subject);
        room.addProperty("description", r.p("description"));
        room.addProperty("capacity", r.i("capacity", 500));
        room.addProperty("im_room_pwd", r.p("im_room_pwd"));
        room.addProperty("room_type", roomType);
        room.addProperty("state", "normal");
        db.table("room").insert(room);
        long id = num(room, "id");
        room.addProperty("im_room_name", "g" + id);
        room.addProperty("subject_id", id);
        room.addProperty("updated_at", num(room, "created_at"));
        room.addProperty("room_active_at", num(room, "created_at"));
        xmpp.ensureRoom("g" + id, title);
        addMember(room, me);
        return room;
    }

    /** A group as the app's room parsers read one (ChatRoomEntity, ChatRoom, ChatRoomItemPojo). */
    JsonObject roomJson(JsonObject room, Store.Account viewer) {
        JsonObject o = new JsonObject();
        long id = num(room, "id");
        Store.Account owner = db.account(num(room, "owner"));
        // a friend's room (type 4) serves each of the two friends the other: its owner to the person it serves
        boolean served = num(room, "room_type") == 4 && owner != null && viewer != null
                && viewer.imUser.equals(str(room, "ref_im_user_name"));
        o.addProperty("im_room_id", id);
        o.addProperty("im_room_name", str(room, "im_room_name"));
        o.addProperty("muc_name", Store.MUC_DOMAIN);
        o.addProperty("natural_name", served ? owner.nickName : str(room, "natural_name"));
        o.addProperty("subject_id", num(room, "subject_id"));
        o.addProperty("subject_name", str(room, "subject_name"));
        o.addProperty("description", str(room, "description"));
        o.addProperty("capacity", num(room, "capacity"));
        o.addProperty("im_room_pwd", str(room, "im_room_pwd"));
        o.addProperty("room_type", num(room, "room_type"));
        o.addProperty("im_room_type", num(room, "room_type"));
        o.addProperty("room_avatar", str(room, "room_avatar"));
        o.addProperty("created_at", num(room, "created_at"));
        o.addProperty("updated_at", num(room, "updated_at"));
        o.addProperty("room_active_at", num(room, "room_active_at"));
        o.addProperty("enable_all_speak_limit", str(room, "enable_all_speak_limit").equals("true"));
        o.addProperty("enable_friend_limit", str(room, "enable_friend_limit").equals("true"));
        o.addProperty("ref_im_user_name", served ? owner.imUser : str(room, "ref_im_user_name"));
        o.addProperty("owner_im_user_name", owner == null ? "" : owner.imUser);
        JsonArray owners = new JsonArray();
        if (owner != null) {
            JsonObject ow = new JsonObject();
            ow.addProperty("im_user_name", owner.imUser);
            owners.add(ow);
        }
        o.add("owners", owners);
        JsonObject mine = viewer == null ? null : member(room, viewer);
        // In this stub any member may invite, and only the owner may change the subject.
        o.addProperty("can_invite", mine != null);
        o.addProperty("can_change_subject", viewer != null && num(room, "owner") == viewer.id);
        o.addProperty("me_join_at", mine == null ? 0 : num(mine, "created_at"));
        // Only one join time is kept per member row, so the last join always equals the first.
        o.addProperty("me_last_join_at", mine == null ? 0 : num(mine, "created_at"));
        JsonArray members = new JsonArray();
        for (JsonObject m : members(room)) {
            Store.Account a = db.account(num(m, "user"));
            if (a == null) {
                continue;
            }
            JsonObject p = contacts.person(a, viewer);
            p.addProperty("trueName", a.nickName);
            p.addProperty("true_name", a.nickName);
            p.addProperty("imUserName", a.imUser);
            p.addProperty("is_admin", str(m, "is_admin").equals("true"));
            p.addProperty("isAdmin", str(m, "is_admin").equals("true"));
            p.addProperty("is_owner", a.id == num(room, "owner"));
            p.addProperty("enable_speak_limit", str(m, "silenced").equals("true"));
            p.addProperty("enableSpeakLimit", str(m, "silenced").equals("true"));
            p.addProperty("serial", num(m, "serial"));
            p.addProperty("created_at", num(m, "created_at"));
            p.addProperty("room_nick_name", str(m, "nick"));
            p.addProperty("nickNames", str(m, "nick"));
            members.add(p);
        }
        o.add("members", members);
        o.addProperty("member_count", members.size());
        o.add("setting", viewer == null ? new JsonObject() : settings(room, viewer));
        return o;
    }

    private void touch(JsonObject room) {
        room.addProperty("updated_at", System.currentTimeMillis());
    }

    // ------------------------------------------------------------------ create, list, get

    private JsonObject created(JsonObject room, Store.Account me) {
        JsonObject o = ok();
        JsonObject j = roomJson(room, me);
        for (String k : new String[] {"im_room_id", "im_room_name", "muc_name", "subject_id", "natural_name"}) {
            o.add(k, j.get(k));
        }
        o.add("data", j);
        return o;
    }

    private JsonObject add(Req r) {
        Store.Account me = me(r);
        List<Store.Account> invitees = accounts(r.p("invitees"));
        String title = r.has("natural_name") ? r.p("natural_name") : me.nickName + "的群聊";
        // room type 0 is a plain group to the app, 1 a customer-service (servant) group, 3 a consulter's room
        JsonObject room = create(me, title, r.p("subject_name"), r, r.i("room_type", 0));
        for (Store.Account a : invitees) {
            addMember(room, a);
        }
        return created(room, me);
    }

    /** An "all-for-one" room: me, the person the room serves and the invitees. */
    private JsonObject addInline(Req r) {
        Store.Account me = me(r);
        Store.Account target = db.accountByIm(r.p("to_im_user_name"));
        if (target == null) {
            throw fail(404, "用户不存在");
        }
        JsonObject room = create(me, target.nickName, target.nickName, r, 2);
        room.addProperty("ref_im_user_name", target.imUser);
        addMember(room, target);
        for (Store.Account a : accounts(r.p("invitees"))) {
            addMember(room, a);
        }
        return created(room, me);
    }

    private JsonObject list(Req r) {
        Store.Account me = me(r);
        List<String> names = list(r.p("im_room_names"));
        boolean hostOnly = r.b("host");
        // the group list's "joined" tab sends host=false: the groups I am in and don't own
        boolean joinedOnly = r.has("host") && !hostOnly;
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject m : db.table("room_member").find(o -> num(o, "user") == me.id)) {
            JsonObject room = db.table("room").first(o -> str(o, "im_room_name").equals(str(m, "room")));
            if (room == null || str(room, "state").equals("dismissed")) {
                continue;
            }
            if (!names.isEmpty() && !names.contains(str(room, "im_room_name"))) {
                continue;
            }
            if ((hostOnly && num(room, "owner") != me.id) || (joinedOnly && num(room, "owner") == me.id)) {
                continue;
            }
            // search_type 5: the all-for-one rooms (room type 2), as MyAllForOneChatListPresenter asks
            if (r.p("search_type").equals("5") && num(room, "room_type") != 2) {
                continue;
            }
            rooms.add(roomJson(room, me));
        }
        JsonArray notFound = new JsonArray();
        for (String n : list(r.p("exc_im_room_names"))) {
            if (db.table("room").first(o -> str(o, "im_room_name").equals(n)) == null) {
                notFound.add(n);
            }
        }
        int size = r.i("page_size", rooms.size());
        int page = Math.max(1, r.i("page_num", 1));
        int from = r.has("page_size") ? Math.min(rooms.size(), (page - 1) * size) : 0;
        int to = r.has("page_size") ? Math.min(rooms.size(), from + size) : rooms.size();
        JsonObject o = data(Store.array(rooms.subList(from, to)));
        o.addProperty("has_next", to < rooms.size());
        // flag is a fixed true here.
        o.addProperty("flag", true);
        o.addProperty("exc_im_room_names_not_found", notFound.toString());
        return o;
    }

    private JsonObject get(Req r) {
        Store.Account me = me(r);
        JsonObject room;
        try {
            room = room(r);
        } catch (Http.Fail f) {
            // A missing or dismissed group, and one the caller is not in, answer empty data rather
            // than an error.
            return data(new JsonObject());
        }
        return member(room, me) == null ? data(new JsonObject()) : data(roomJson(room, me));
    }

    // ------------------------------------------------------------------ membership

    private JsonObject invite(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        requireMember(room, me);
        for (Store.Account a : accounts(r.p("invitees"))) {
            addMember(room, a);
        }
        touch(room);
        return ok();
    }

    private JsonObject kick(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        requireManager(room, me);
        for (Store.Account a : accounts(r.p("kickees"))) {
            if (a.id == num(room, "owner")) {
                throw fail(403, "不能移除群主");
            }
            JsonObject m = member(room, a);
            if (m != null) {
                db.table("room_member").remove(num(m, "id"));
            }
        }
        touch(room);
        return ok();
    }

    private JsonObject quit(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        JsonObject m = requireMember(room, me);
        db.table("room_member").remove(num(m, "id"));
        if (num(room, "owner") == me.id) {
            List<JsonObject> rest = members(room);
            if (rest.isEmpty()) {
                room.addProperty("state", "dismissed");
                xmpp.deleteRoom(str(room, "im_room_name"));
            } else {
                room.addProperty("owner", num(rest.get(0), "user"));
            }
        }
        touch(room);
        return ok();
    }

    private JsonObject dismiss(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        if (num(room, "owner") != me.id) {
            throw fail(403, "只有群主可以解散群");
        }
        room.addProperty("state", "dismissed");
        room.addProperty("dismiss_reason", r.p("reason"));
        touch(room);
        xmpp.deleteRoom(str(room, "im_room_name"));
        return ok();
    }

    private JsonObject rename(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        requireMember(room, me);
        room.addProperty("natural_name", r.p("natural_name"));
        // the name the group info shows is the subject: renaming a group renames its topic too
        room.addProperty("subject_name", r.p("natural_name"));
        touch(room);
        return ok();
    }

    private JsonObject changeOwner(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        if (num(room, "owner") != me.id) {
            throw fail(403, "只有群主可以转让群");
        }
        Store.Account to = db.accountByIm(r.p("to_im_user_name"));
        if (to == null || member(room, to) == null) {
            throw fail(404, "该用户不在群中");
        }
        room.addProperty("owner", to.id);
        touch(room);
        return ok();
    }

    /** Admins and silenced members: only the owner names admins; managers silence. */
    private JsonObject flag(Req r, String key, boolean on) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        if (key.equals("is_admin") && num(room, "owner") != me.id) {
            throw fail(403, "只有群主可以设置管理员");
        }
        requireManager(room, me);
        List<String> names = list(r.any("imUserNames", "im_user_names"));
        if (names.isEmpty() && key.equals("silenced")) {
            room.addProperty("enable_all_speak_limit", String.valueOf(on));
            allMutedTip(room, on);
        }
        for (Store.Account a : accounts(String.join(",", names))) {
            JsonObject m = member(room, a);
            if (m != null) {
                m.addProperty(key, String.valueOf(on));
                if (key.equals("silenced")) {
                    tip(room, on ? "add_silence" : "delete_silence", a.imUser, a.nickName + (on ? " 已被禁言" : " 已被解除禁言"));
                } else {
                    tip(room, on ? "add_administarator" : "delete_administarator", a.imUser, a.nickName + (on ? " 已被设为管理员" : " 已被取消管理员"));
                }
            }
        }
        touch(room);
        return ok();
    }

    /** Whether a member may not speak in the group: muted alone or with all, and neither owner nor admin. */
    private boolean muted(String imUser, String roomName) {
        JsonObject room = db.table("room").first(o -> str(o, "im_room_name").equals(roomName));
        Store.Account a = db.accountByIm(imUser);
        JsonObject m = room == null || a == null ? null : member(room, a);
        return m != null && num(room, "owner") != a.id && !str(m, "is_admin").equals("true")
                && (str(m, "silenced").equals("true") || str(room, "enable_all_speak_limit").equals("true"));
    }

    private void allMutedTip(JsonObject room, boolean on) {
        tip(room, on ? "all_silence" : "cancel_all_silence", "", on ? "已开启全员禁言" : "已关闭全员禁言");
    }

    /**
     * Like the app's server, tells the group's members of a manager's change with a group tip: a group
     * message from the room whose xh-data is {"type":"tip","data-type":"tip","data":{"type":..,"chat_user_ids":..}},
     * as the app's own tips carry it; the app applies it to the open chat and to the group it keeps.
     */
    private void tip(JsonObject room, String type, String imUsers, String text) {
        JsonObject data = new JsonObject();
        data.addProperty("type", type);
        data.addProperty("chat_user_ids", imUsers);
        JsonObject value = new JsonObject();
        value.addProperty("create_time", System.currentTimeMillis());
        value.addProperty("type", "tip");
        value.addProperty("data-type", "tip");
        value.add("data", data);
        for (JsonObject m : members(room)) {
            Store.Account a = db.account(num(m, "user"));
            if (a != null) {
                xmpp.sendFromRoom(str(room, "im_room_name"), a.imUser, text, value);
            }
        }
    }

    // ------------------------------------------------------------------ settings

    private JsonObject settings(JsonObject room, Store.Account me) {
        JsonObject s = new JsonObject();
        String name = str(room, "im_room_name");
        for (JsonObject row : db.table("room_setting").find(o -> str(o, "room").equals(name) && num(o, "owner") == me.id)) {
            s.addProperty(str(row, "type"), str(row, "value"));
        }
        return s;
    }

    private JsonObject settingGet(Req r) {
        Store.Account me = me(r);
        JsonObject s = settings(room(r), me);
        String type = r.p("type");
        return ok("value", s.has(type) && Boolean.parseBoolean(s.get(type).getAsString()));
    }

    private JsonObject settingList(Req r) {
        return ok("setting", settings(room(r), me(r)));
    }

    private JsonObject settingSet(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        requireMember(room, me);
        String name = str(room, "im_room_name");
        String type = r.p("type");
        if (type.equals("9") || type.equals("11")) {
            // mute-all (9) and the friend limit (11) are the room's, set by a manager for every other member
            requireManager(room, me);
            boolean on = Boolean.parseBoolean(r.p("value"));
            if (type.equals("9")) {
                room.addProperty("enable_all_speak_limit", String.valueOf(on));
                allMutedTip(room, on);
            } else {
                room.addProperty("enable_friend_limit", String.valueOf(on));
                tip(room, on ? "cannot_add_friend" : "can_add_friend", "", on ? "已开启禁止群成员互加好友" : "已关闭禁止群成员互加好友");
            }
            touch(room);
        }
        db.table("room_setting").removeIf(o -> str(o, "room").equals(name) && num(o, "owner") == me.id && str(o, "type").equals(type));
        JsonObject row = new JsonObject();
        row.addProperty("room", name);
        row.addProperty("owner", me.id);
        row.addProperty("type", type);
        row.addProperty("value", r.p("value"));
        db.table("room_setting").insert(row);
        return ok("setting", settings(room, me));
    }

    /**
     * The nickname shown in a group is one of the member's own nicknames (tags of type 2, tag_id),
     * or none. Room 0 is the default for every group, which the profile shows first.
     */
    private JsonObject nicknames(Req r) {
        Store.Account me = me(r);
        long current = r.l("im_room_id", -1) == 0 ? num(me.extra, "nick_tag") : num(requireMember(room(r), me), "nick_tag");
        JsonArray a = new JsonArray();
        for (JsonObject tag : db.table("tag").find(o -> num(o, "owner") == me.id && str(o, "type").equals("2"))) {
            JsonObject t = new JsonObject();
            t.addProperty("tag_id", num(tag, "id"));
            t.addProperty("tag_name", str(tag, "name"));
            t.addProperty("current", current == num(tag, "id"));
            a.add(t);
        }
        return data(a);
    }

    private JsonObject setNickname(Req r) {
        Store.Account me = me(r);
        JsonObject tag = db.table("tag").get(r.l("tag_id", 0));
        long tagId = tag == null || num(tag, "owner") != me.id ? 0 : num(tag, "id");
        if (r.l("im_room_id", -1) == 0) {
            synchronized (db) {
                me.extra.addProperty("nick_tag", tagId);
            }
            return ok();
        }
        JsonObject m = requireMember(room(r), me);
        m.addProperty("nick_tag", tagId);
        m.addProperty("nick", tagId == 0 ? r.p("nick_name") : str(tag, "name"));
        return ok();
    }

    /** Who may talk one-to-one inside an all-for-one room. */
    private JsonObject inlineGet(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        JsonArray a = new JsonArray();
        for (JsonObject m : members(room)) {
            Store.Account u = db.account(num(m, "user"));
            if (u == null) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("name", u.name);
            p.addProperty("nick_name", u.nickName);
            p.addProperty("im_user_name", u.imUser);
            p.addProperty("avatar", u.avatarUrl);
            p.addProperty("mySelf", u.id == me.id);
            p.addProperty("type", str(m, "inline").equals("true") ? 1 : 0);
            a.add(p);
        }
        return data(a);
    }

    private JsonObject inlineSet(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        requireManager(room, me);
        List<String> names = list(r.p("im_user_names"));
        for (JsonObject m : members(room)) {
            Store.Account u = db.account(num(m, "user"));
            m.addProperty("inline", String.valueOf(u != null && names.contains(u.imUser)));
        }
        return ok();
    }

    // ------------------------------------------------------------------ applications

    private JsonObject applyJson(JsonObject ap) {
        Store.Account who = db.account(num(ap, "applicant"));
        JsonObject o = new JsonObject();
        o.addProperty("apply_id", String.valueOf(num(ap, "id")));
        o.addProperty("apply_reason", str(ap, "reason"));
        o.addProperty("apply_time", num(ap, "created_at"));
        o.addProperty("status", num(ap, "status"));
        o.addProperty("name", who == null ? "" : who.nickName);
        o.addProperty("avatar", who == null ? "" : who.avatarUrl);
        o.addProperty("im_user_name", who == null ? "" : who.imUser);
        o.addProperty("im_room_name", str(ap, "room"));
        JsonArray invitees = new JsonArray();
        for (String im : list(str(ap, "invitees"))) {
            Store.Account a = db.accountByIm(im);
            if (a != null) {
                JsonObject p = new JsonObject();
                p.addProperty("name", a.name);
                p.addProperty("nick_name", a.nickName);
                p.addProperty("im_user_name", a.imUser);
                p.addProperty("avatar", a.avatarUrl);
                invitees.add(p);
            }
        }
        o.add("invitee", invitees);
        return o;
    }

    /** Asks to join a group (the applicant, or the invitees named); status 0 until the owner deals. */
    private JsonObject apply(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        JsonObject ap = new JsonObject();
        ap.addProperty("room", str(room, "im_room_name"));
        ap.addProperty("applicant", me.id);
        ap.addProperty("invitees", r.p("invitees"));
        ap.addProperty("reason", r.p("apply_reason"));
        ap.addProperty("status", 0);
        db.table("room_apply").insert(ap);
        JsonObject o = ok("apply_id", String.valueOf(num(ap, "id")));
        o.add("data", applyJson(ap));
        return o;
    }

    private JsonObject applyList(Req r) {
        Store.Account me = me(r);
        JsonObject room = room(r);
        requireManager(room, me);
        JsonArray a = new JsonArray();
        for (JsonObject ap : db.table("room_apply").find(o -> str(o, "room").equals(str(room, "im_room_name")) && num(o, "status") == 0)) {
            a.add(applyJson(ap));
        }
        return data(a);
    }

    private JsonObject applyDetail(Req r) {
        me(r);
        JsonObject ap = db.table("room_apply").get(r.l("apply_id", -1));
        if (ap == null) {
            throw fail(404, "申请不存在");
        }
        return data(applyJson(ap));
    }

    /** deal_action 1 admits (the applicant, or the invitees it named), anything else refuses. */
    private JsonObject dealApply(Req r) {
        Store.Account me = me(r);
        JsonObject ap = db.table("room_apply").get(r.l("apply_id", -1));
        if (ap == null || num(ap, "status") != 0) {
            throw fail(404, "申请不存在或已处理");
        }
        JsonObject room = db.table("room").first(o -> str(o, "im_room_name").equals(str(ap, "room")));
        requireManager(room, me);
        boolean admit = r.p("deal_action").equals("1") || r.p("deal_action").equalsIgnoreCase("agree");
        ap.addProperty("status", admit ? 1 : 2);
        ap.addProperty("deal_reason", r.p("deal_reason"));
        if (admit) {
            List<String> invitees = list(str(ap, "invitees"));
            if (invitees.isEmpty()) {
                addMember(room, db.account(num(ap, "applicant")));
            } else {
                for (Store.Account a : accounts(str(ap, "invitees"))) {
                    addMember(room, a);
                }
            }
            touch(room);
        }
        return ok();
    }

    /**
     * My anonymous identity in a group, as AnonymityService reads it (id, anonymity_name,
     * anonymity_avatar); made on first use, and anew when change is true.
     */
    private JsonObject anonymity(Req r) {
        Store.Account me = me(r);
        JsonObject m = requireMember(room(r), me);
        if (!m.has("anonymity_id") || r.b("change")) {
            long n = db.nextId();
            m.addProperty("anonymity_id", n);
            m.addProperty("anonymity_name", "匿名成员" + n);
            m.addProperty("anonymity_avatar", db.blobUrl(db.avatarImage(me.id)));
        }
        JsonObject o = ok("id", num(m, "anonymity_id"));
        o.addProperty("anonymity_name", str(m, "anonymity_name"));
        o.addProperty("anonymity_avatar", str(m, "anonymity_avatar"));
        return o;
    }

    // ------------------------------------------------------------------ essence (answers pinned to the group's subject)

    private JsonObject subjectRoom(Req r) {
        long subject = r.l("subject_id", -1);
        JsonObject room = db.table("room").first(o -> num(o, "subject_id") == subject && !str(o, "state").equals("dismissed"));
        if (room == null) {
            throw fail(404, "群组不存在或已解散");
        }
        return room;
    }

    private List<JsonObject> answers(JsonObject room) {
        return db.table("room_answer").find(a -> num(a, "subject_id") == num(room, "subject_id"));
    }

    /** Each answer gets the next floor number (incre_id) of its group. */
    private JsonObject answerAdd(Req r) {
        Store.Account me = me(r);
        JsonObject room = subjectRoom(r);
        requireMember(room, me);
        JsonObject a = rowFrom(r);
        a.addProperty("subject_id", num(room, "subject_id"));
        a.addProperty("user", me.id);
        a.addProperty("incre_id", String.valueOf(answers(room).stream().mapToLong(o -> Long.parseLong(str(o, "incre_id"))).max().orElse(0) + 1));
        db.table("room_answer").insert(a);
        return ok("id", num(a, "id"));
    }

    private JsonObject answerJson(JsonObject a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(a, "id"));
        for (String k : new String[]{"outer_id", "content", "content_url", "content_thumb_url", "incre_id"}) {
            o.addProperty(k, str(a, k));
        }
        o.addProperty("type", num(a, "type"));
        o.addProperty("created_at", num(a, "created_at"));
        Store.Account who = db.account(num(a, "user"));
        JsonObject p = new JsonObject();
        p.addProperty("im_user_name", who.imUser);
        p.addProperty("nick_name", who.nickName);
        p.addProperty("name", who.nickName);
        // The answerer's avatar is always an empty string here.
        p.addProperty("avatar", "");
        o.add("answerer", p);
        return o;
    }

    /** The whole list, or page_num/page_size of it: {essence_list, total_size, created_at}. */
    private JsonObject answerList(Req r) {
        requireMember(subjectRoom(r), me(r));
        List<JsonObject> all = answers(subjectRoom(r));
        JsonObject o = ok("essence_list", map(pageNum(r, all), this::answerJson));
        o.addProperty("total_size", all.size());
        o.addProperty("created_at", all.isEmpty() ? 0 : num(all.get(all.size() - 1), "created_at"));
        return o;
    }

    /** The answerer deletes their own answer; the group's owner or an admin any. */
    private JsonObject answerDelete(Req r) {
        Store.Account me = me(r);
        JsonObject a = db.table("room_answer").get(r.l("subject_answer_id", -1));
        if (a == null) {
            throw fail(404, "回答不存在");
        }
        JsonObject room = db.table("room").first(o -> num(o, "subject_id") == num(a, "subject_id"));
        if (num(a, "user") != me.id) {
            requireManager(room, me);
        }
        db.table("room_answer").remove(num(a, "id"));
        return ok();
    }

    private JsonObject answerGet(Req r) {
        requireMember(subjectRoom(r), me(r));
        String floor = r.p("incre_id");
        JsonObject a = db.table("room_answer").first(o -> num(o, "subject_id") == r.l("subject_id", -1) && str(o, "incre_id").equals(floor));
        if (a == null) {
            throw fail(404, "回答不存在");
        }
        return ok("answer", answerJson(a));
    }
}
