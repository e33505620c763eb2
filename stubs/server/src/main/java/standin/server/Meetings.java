// Stand-in for the app's video meetings: scheduling on the enterprise chat server
// (/business/user/meeting/...: add, update, list, get, cancel, invite links, accept by code, play),
// the meeting API (/meeting/subject/..., /meeting/webrtc/config/get, /meeting/info/ice-servers: who
// is in, host, mute, camera, hand-up, kick, discussion) and the meeting WebSocket (/connection): init
// with the people, join and leave, the HTTP actions as events, and offers, answers and candidates
// passed between members (peer-to-peer "MESH" mode; media flows between the clients, not through here).
// States: 1 not started, 2 in progress, 3 over, 4 cancelled.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.WebSocket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class Meetings extends Api implements WsServer.Handler {

    /** Open WebSocket connections: meeting key to (userName to socket). */
    private final Map<String, Map<String, WebSocket>> sockets = new ConcurrentHashMap<>();
    private final Map<WebSocket, String[]> who = new ConcurrentHashMap<>();
    private final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "standin-meeting-ping");
        t.setDaemon(true);
        return t;
    });

    Meetings(Store db, WsServer ws) {
        super(db);
        ws.on("/connection", this);
        pinger.scheduleAtFixedRate(this::ping, 10, 10, TimeUnit.SECONDS);
    }

    @Override
    void routes(Http h) {
        h.on(this::add, "/business/user/meeting/add");
        h.on(this::update, "/business/user/meeting/update");
        h.on(this::setOpenType, "/business/user/meeting/setopentype");
        h.on(r -> end(r, 4), "/business/user/meeting/cancel");
        h.on(this::delete, "/business/user/meeting/delete");
        h.on(this::batchDelete, "/business/user/meeting/batchDel");
        h.on(this::list, "/business/user/meeting/list");
        h.on(this::get, "/business/user/meeting/get");
        h.on(this::inviteGetFrom, "/business/user/meeting/invite/getfrom");
        h.on(this::inviteShowFrom, "/business/user/meeting/invite/showfrom");
        h.on(this::inviteAddFrom, "/business/user/meeting/invite/addfrom");
        h.on(this::accept, "/business/user/meeting/accept");
        h.on(this::play, "/business/user/meeting/play");
        h.on(this::checkUser, "/business/user/meeting/invite/detail/checkuser");
        h.on(this::addTemporary, "/business/user/meeting/invite/detail/adduser");
        h.on(this::removeInvitee, "/business/user/meeting/invite/detail/delete");
        h.on(this::materialCheck, "/business/user/meeting/material/check");
        h.on(this::materialAdd, "/business/user/meeting/material/add");
        h.on(this::list4qr, "/business/user/meeting/list4qr");
        h.on(this::get4qr, "/business/user/meeting/get4qr");
        h.on(this::share4qr, "/business/user/meeting/share4qr");
        h.on(this::close4qr, "/business/user/meeting/close4qr");
        h.on(this::sharefile4qr, "/business/user/meeting/sharefile4qr");

        h.on(this::subject, "/meeting/subject/get");
        h.on(this::config, "/meeting/webrtc/config/get");
        h.on(this::iceServers, "/meeting/info/ice-servers");
        h.on(r -> personEvent(r, "join"), "/meeting/subject/person/add");
        h.on(r -> personEvent(r, "close"), "/meeting/subject/person/close");
        h.on(this::kick, "/meeting/subject/person/kick");
        h.on(this::setHost, "/meeting/subject/person/sethost");
        // each flag under the name the app's MeetingOperatorImpl sends it, and tells it under that name
        h.on(r -> meetingFlag(r, "muted", "setmuted", "muted"), "/meeting/subject/setmuted");
        h.on(r -> meetingFlag(r, "disableCamera", "setCamera", "disable"), "/meeting/subject/set_camera");
        h.on(this::setOpen, "/meeting/subject/setopen");
        h.on(r -> meetingFlag(r, "watermark", "watermark", "enable"), "/meeting/subject/setwatermark");
        h.on(r -> meetingFlag(r, "quickShare", "quickshare", "quickShare"), "/meeting/subject/setquickshare");
        h.on(r -> personEvent(r, "handup"), "/meeting/subject/person/handup");
        h.on(r -> personEvent(r, "speak"), "/meeting/subject/person/speak");
        h.on(r -> personEvent(r, "windowActive"), "/meeting/subject/person/setwindowactive");
        h.on(r -> personEvent(r, "windowInactive"), "/meeting/subject/person/set_window_inactive");
        h.on(r -> personEvent(r, "refresh"), "/meeting/subject/person/refresh/notify");
        h.on(this::setState, "/meeting/subject/setstate");
        h.on(this::subjectCancel, "/meeting/subject/cancel");
        h.on(this::discussAdd, "/meeting/subject/discuss/add");
        h.on(this::discussUpload, "/meeting/subject/discuss/upload");
        h.on(this::discussList, "/meeting/subject/discuss/list");
        h.on(this::personalSetting, "/meeting/subject/person/get_meeting_setting");
        h.on(this::personalSettingUpdate, "/meeting/subject/person/update_meeting_setting");
        h.on(this::personalStatus, "/meeting/subject/person/update_meeting_status");
        h.on(this::shareQr, "/meeting/subject/person/shareqr");
        h.on(this::smsNotify, "/meeting/subject/person/sms/notifyjoin");
        h.on(this::qrList, "/meeting/subject/qrscan/list");
        for (String kind : new String[] {"screen", "desktop", "file"}) {
            h.on(r -> materials(r, kind), "/meeting/subject/" + kind + "/list", "/meeting/subject/" + kind + "/list/v2");
            h.on(r -> shareAdd(r, kind), "/meeting/subject/" + kind + "/addshare");
            h.on(r -> shareDelete(r, kind), "/meeting/subject/" + kind + "/deleteshare");
            h.on(r -> shareList(r, kind), "/meeting/subject/" + kind + "/listshare");
            h.on(r -> shareOpen(r, kind), "/meeting/subject/" + kind + "/share");
        }
        h.on(r -> personEvent(r, "screenShareLocal"), "/meeting/subject/screen/sharelocal");
        h.on(r -> personEvent(r, "screenLocalQuit"), "/meeting/subject/screen/closelocal");
        h.on(this::checkIn, "/meeting/subject/qrscan/checkin/add");
    }

    // ------------------------------------------------------------------ model

    private JsonObject meeting(long id) {
        JsonObject m = db.table("meeting").get(id);
        if (m == null || str(m, "deleted").equals("true")) {
            throw fail(404, "会议不存在");
        }
        return m;
    }

    private JsonObject byKey(Req r) {
        JsonObject m = db.table("meeting").first(o -> str(o, "key").equals(r.p("key")));
        if (m == null) {
            throw fail(404, "会议不存在");
        }
        return m;
    }

    private List<String> invitees(JsonObject m) {
        List<String> names = new ArrayList<>(list(str(m, "im_user_names")));
        for (String roomId : list(str(m, "im_room_ids"))) {
            JsonObject room = roomById(roomId);
            if (room != null) {
                for (JsonObject mem : db.table("room_member").find(x -> str(x, "room").equals(str(room, "im_room_name")))) {
                    Store.Account a = db.account(num(mem, "user"));
                    if (a != null && !names.contains(a.imUser)) {
                        names.add(a.imUser);
                    }
                }
            }
        }
        return names;
    }

    private JsonObject roomById(String id) {
        try {
            return db.table("room").get(Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            return db.table("room").first(o -> str(o, "im_room_name").equals(id.trim()));
        }
    }

    private boolean involved(JsonObject m, Store.Account a) {
        return num(m, "owner") == a.id || invitees(m).contains(a.imUser) || list(str(m, "accepted")).contains(a.imUser);
    }

    private int state(JsonObject m) {
        int s = (int) num(m, "state");
        if (s == 1 && num(m, "pre_end_at") > 0 && num(m, "pre_end_at") < System.currentTimeMillis()) {
            return 3;
        }
        return s;
    }

    private JsonObject meetingJson(JsonObject m, Store.Account viewer) {
        JsonObject o = new JsonObject();
        long id = num(m, "id");
        o.addProperty("id", String.valueOf(id));
        o.addProperty("meeting_id", String.valueOf(id));
        o.addProperty("uuid", str(m, "uuid"));
        o.addProperty("subject", str(m, "subject"));
        o.addProperty("remark", str(m, "remark"));
        o.addProperty("open_type", num(m, "open_type"));
        o.addProperty("pre_start_at", num(m, "pre_start_at"));
        o.addProperty("pre_end_at", num(m, "pre_end_at"));
        o.addProperty("start_at", num(m, "start_at"));
        o.addProperty("end_at", num(m, "end_at"));
        o.addProperty("duration", num(m, "end_at") > 0 ? num(m, "end_at") - num(m, "start_at") : 0);
        o.addProperty("state", state(m));
        o.addProperty("meeting_code", str(m, "meeting_code"));
        o.addProperty("meeting_link", db.httpBase + "/meeting/join?code=" + str(m, "meeting_code"));
        o.addProperty("play_url", db.httpBase);
        Store.Account host = db.account(num(m, "host"));
        Store.Account creator = db.account(num(m, "owner"));
        o.addProperty("host", viewer != null && host != null && host.id == viewer.id);
        o.addProperty("host_name", host == null ? "" : host.imUser);
        o.addProperty("host_nick_name", host == null ? "" : host.nickName);
        o.addProperty("create_nick_name", creator == null ? "" : creator.nickName);
        o.addProperty("host_status", sockets.getOrDefault(str(m, "key"), Map.of()).containsKey(host == null ? "" : host.imUser) ? 1 : 0);
        o.addProperty("being_invited", viewer != null && num(m, "owner") != viewer.id);
        List<String> accepted = list(str(m, "accepted"));
        JsonArray users = new JsonArray();
        for (String im : invitees(m)) {
            Store.Account a = db.accountByIm(im);
            if (a == null) {
                continue;
            }
            JsonObject u = new JsonObject();
            u.addProperty("name", a.name);
            u.addProperty("nick_name", a.nickName);
            u.addProperty("mobile", a.mobile);
            u.addProperty("avatar", a.avatarUrl);
            u.addProperty("im_user_name", a.imUser);
            u.addProperty("accepted", accepted.contains(a.imUser));
            u.addProperty("invited_by_host", true);
            u.addProperty("participating", sockets.getOrDefault(str(m, "key"), Map.of()).containsKey(a.imUser) ? 1 : 0);
            users.add(u);
        }
        for (JsonObject t : db.table("meeting_temp").find(x -> num(x, "meeting") == id)) {
            JsonObject u = new JsonObject();
            u.addProperty("name", str(t, "mobile"));
            u.addProperty("nick_name", str(t, "nickname"));
            u.addProperty("mobile", str(t, "mobile"));
            u.addProperty("temporary", true);
            // invited: the meeting's code went to this mobile by SMS (sms/notifyjoin)
            synchronized (db) {
                u.addProperty("isSend", db.smsLog.stream().anyMatch(x -> str(x, "scope").equals("meeting")
                        && str(x, "mobile").equals(str(t, "mobile")) && str(x, "type").equals(str(m, "meeting_code"))));
            }
            users.add(u);
        }
        o.add("invited_users", users);
        o.addProperty("invited_num", String.valueOf(users.size()));
        o.addProperty("accepted_num", accepted.size());
        JsonArray rooms = new JsonArray();
        for (String roomId : list(str(m, "im_room_ids"))) {
            JsonObject room = roomById(roomId);
            if (room != null) {
                JsonObject r = new JsonObject();
                r.addProperty("room_id", num(room, "id"));
                r.addProperty("natural_name", str(room, "natural_name"));
                rooms.add(r);
            }
        }
        o.add("invited_rooms", rooms);
        JsonArray audiences = new JsonArray();
        for (String im : sockets.getOrDefault(str(m, "key"), Map.of()).keySet()) {
            Store.Account a = db.accountByIm(im);
            if (a != null) {
                JsonObject au = new JsonObject();
                au.addProperty("name", a.imUser);
                au.addProperty("nick_name", a.nickName);
                au.addProperty("avatar", a.avatarUrl);
                au.addProperty("status", 1);
                audiences.add(au);
            }
        }
        o.add("audiences", audiences);
        o.addProperty("im_room_id", num(m, "im_room_id"));
        JsonObject room = num(m, "im_room_id") > 0 ? db.table("room").get(num(m, "im_room_id")) : null;
        o.addProperty("room_natural_name", room == null ? "" : str(room, "natural_name"));
        o.addProperty("microphone", !str(m, "muted").equals("true"));
        o.addProperty("camera", !str(m, "disableCamera").equals("true"));
        return o;
    }

    private void setInvitees(Req r, JsonObject m) {
        if (r.params.containsKey("im_user_names")) {
            m.addProperty("im_user_names", r.p("im_user_names"));
        }
        if (r.params.containsKey("im_room_ids")) {
            m.addProperty("im_room_ids", r.p("im_room_ids"));
        }
    }

    // ------------------------------------------------------------------ chat server side

    private JsonObject add(Req r) {
        Store.Account me = me(r);
        JsonObject m = new JsonObject();
        m.addProperty("owner", me.id);
        m.addProperty("host", me.id);
        m.addProperty("enterprise_id", me.enterpriseId);
        m.addProperty("subject", r.has("subject") ? r.p("subject") : me.nickName + "的会议");
        m.addProperty("remark", r.p("remark"));
        m.addProperty("open_type", r.i("open_type", 0));
        m.addProperty("pre_start_at", r.l("pre_start_at", System.currentTimeMillis()));
        m.addProperty("pre_end_at", r.l("pre_end_at", 0));
        m.addProperty("im_room_id", r.l("im_room_id", 0));
        m.addProperty("state", 1);
        m.addProperty("uuid", UUID.randomUUID().toString());
        m.addProperty("key", UUID.randomUUID().toString().replace("-", ""));
        // a number without a leading zero: the app sends the code back as a Long (MeetingService.sendMessageToTemporaryUser)
        m.addProperty("meeting_code", db.randomDigits(9).replaceFirst("^0", "1"));
        m.addProperty("accepted", me.imUser);
        setInvitees(r, m);
        db.table("meeting").insert(m);
        JsonObject o = ok("meeting_id", String.valueOf(num(m, "id")));
        o.addProperty("uuid", str(m, "uuid"));
        o.add("data", meetingJson(m, me));
        return o;
    }

    private JsonObject own(Req r, Store.Account me) {
        JsonObject m = meeting(r.l("meeting_id", -1));
        if (num(m, "owner") != me.id && num(m, "host") != me.id) {
            throw fail(403, "只有主持人可以修改会议");
        }
        return m;
    }

    private JsonObject update(Req r) {
        Store.Account me = me(r);
        JsonObject m = own(r, me);
        copy(r, m, "subject", "remark");
        if (r.l("pre_start_at", 0) != 0) {
            m.addProperty("pre_start_at", r.l("pre_start_at", 0));
        }
        if (r.l("pre_end_at", 0) != 0) {
            m.addProperty("pre_end_at", r.l("pre_end_at", 0));
        }
        setInvitees(r, m);
        JsonObject o = ok("uuid", str(m, "uuid"));
        o.add("data", meetingJson(m, me));
        return o;
    }

    private JsonObject setOpenType(Req r) {
        JsonObject m = own(r, me(r));
        m.addProperty("open_type", r.i("open_type", 0));
        return ok();
    }

    private JsonObject end(Req r, int state) {
        JsonObject m = own(r, me(r));
        m.addProperty("state", state);
        m.addProperty("end_at", System.currentTimeMillis());
        broadcast(m, "close", "", new JsonObject());
        return ok();
    }

    private JsonObject delete(Req r) {
        Store.Account me = me(r);
        JsonObject m = meeting(r.l("meeting_id", -1));
        if (!involved(m, me)) {
            throw fail(404, "会议不存在");
        }
        hide(m, me);
        return ok();
    }

    /** Deleting from my list hides the meeting for me; the owner's delete removes it. */
    private void hide(JsonObject m, Store.Account me) {
        if (num(m, "owner") == me.id) {
            m.addProperty("deleted", "true");
        } else {
            List<String> hidden = new ArrayList<>(list(str(m, "hidden")));
            hidden.add(me.imUser);
            m.addProperty("hidden", String.join(",", hidden));
        }
    }

    private JsonObject batchDelete(Req r) {
        Store.Account me = me(r);
        for (String id : list(r.p("meeting_ids"))) {
            JsonObject m = db.table("meeting").get(Long.parseLong(id));
            if (m != null && involved(m, me)) {
                hide(m, me);
            }
        }
        return ok();
    }

    private JsonObject list(Req r) {
        Store.Account me = me(r);
        List<String> states = list(r.p("states"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : db.table("meeting").find(o -> !str(o, "deleted").equals("true") && !str(o, "call").equals("true"))) {
            if (involved(m, me) && !list(str(m, "hidden")).contains(me.imUser)
                    && (states.isEmpty() || states.contains(String.valueOf(state(m))))) {
                rows.add(meetingJson(m, me));
            }
        }
        Collections.reverse(rows);
        return data(Store.array(rows));
    }

    private JsonObject get(Req r) {
        Store.Account me = me(r);
        return data(meetingJson(meeting(r.l("meeting_id", -1)), me));
    }

    /** A share link (uuid) for the meeting, optionally naming whom it invites. */
    private JsonObject inviteGetFrom(Req r) {
        Store.Account me = me(r);
        JsonObject m = meeting(r.l("meeting_id", -1));
        if (!involved(m, me)) {
            throw fail(403, "无权分享该会议");
        }
        JsonObject link = new JsonObject();
        link.addProperty("uuid", UUID.randomUUID().toString());
        link.addProperty("meeting", num(m, "id"));
        link.addProperty("from", me.id);
        link.addProperty("im_user_names", r.p("im_user_names"));
        db.table("meeting_link").insert(link);
        return ok("uuid", str(link, "uuid"));
    }

    private JsonObject link(Req r) {
        JsonObject link = db.table("meeting_link").first(o -> str(o, "uuid").equals(r.p("uuid")));
        if (link == null) {
            JsonObject m = db.table("meeting").first(o -> str(o, "uuid").equals(r.p("uuid")));
            if (m == null) {
                throw fail(404, "邀请已失效");
            }
            link = new JsonObject();
            link.addProperty("meeting", num(m, "id"));
        }
        return link;
    }

    private JsonObject inviteShowFrom(Req r) {
        Store.Account me = me(r);
        JsonObject m = meeting(num(link(r), "meeting"));
        JsonObject o = data(meetingJson(m, me));
        o.addProperty("invite_meeting_id", involved(m, me) ? String.valueOf(num(m, "id")) : "");
        return o;
    }

    /** Joins the meeting a link names (me, or the people and groups given). */
    private JsonObject inviteAddFrom(Req r) {
        Store.Account me = me(r);
        JsonObject link = link(r);
        JsonObject m = meeting(num(link, "meeting"));
        List<String> names = new ArrayList<>(list(str(m, "im_user_names")));
        List<String> add = r.has("im_user_names") ? list(r.p("im_user_names")) : List.of(me.imUser);
        for (String n : add) {
            if (!names.contains(n)) {
                names.add(n);
            }
        }
        m.addProperty("im_user_names", String.join(",", names));
        if (r.has("im_room_names")) {
            List<String> rooms = new ArrayList<>(list(str(m, "im_room_ids")));
            rooms.addAll(list(r.p("im_room_names")));
            m.addProperty("im_room_ids", String.join(",", rooms));
        }
        JsonObject o = ok("invite_meeting_id", num(m, "id"));
        o.addProperty("uuid", str(link, "uuid"));
        return o;
    }

    /** Accepts an invitation, by meeting id or by the meeting code. */
    private JsonObject accept(Req r) {
        Store.Account me = me(r);
        JsonObject m = r.has("meetingCode")
                ? db.table("meeting").first(o -> str(o, "meeting_code").equals(r.p("meetingCode")) && !str(o, "deleted").equals("true"))
                : meeting(r.l("meeting_id", -1));
        if (m == null) {
            throw fail(404, "会议号不存在");
        }
        int state = state(m);
        if (state == 3 || state == 4) {
            throw fail(410, "会议已结束");
        }
        List<String> accepted = new ArrayList<>(list(str(m, "accepted")));
        if (!accepted.contains(me.imUser)) {
            accepted.add(me.imUser);
            m.addProperty("accepted", String.join(",", accepted));
        }
        JsonObject o = ok("meeting_id", String.valueOf(num(m, "id")));
        o.add("data", meetingJson(m, me));
        return o;
    }

    /** Where and how to enter: the meeting API, its key, my user name in it and the WebSocket. */
    private JsonObject play(Req r) {
        Store.Account me = me(r);
        JsonObject m = meeting(r.l("meeting_id", -1));
        int state = state(m);
        if (state == 3 || state == 4) {
            throw fail(410, "会议已结束");
        }
        if (!involved(m, me) && num(m, "open_type") == 0) {
            throw fail(403, "你没有被邀请参加该会议");
        }
        if (state == 1 && (num(m, "host") == me.id)) {
            m.addProperty("state", 2);
            m.addProperty("start_at", System.currentTimeMillis());
        }
        JsonObject room = num(m, "im_room_id") > 0 ? db.table("room").get(num(m, "im_room_id")) : null;
        JsonObject p = ok();
        // the app reads the meeting's key and my user name in it from the play URL's query
        p.addProperty("play_url", db.httpBase + "/meeting/play?key=" + str(m, "key") + "&userName=" + me.imUser);
        p.addProperty("play_root_url", db.httpBase);
        p.addProperty("key", str(m, "key"));
        p.addProperty("user_name", me.imUser);
        p.addProperty("play_socket", db.wsBase + "/connection");
        p.addProperty("im_room_name", room == null ? "" : str(room, "im_room_name"));
        p.addProperty("im_room_id", room == null ? "" : String.valueOf(num(room, "id")));
        p.addProperty("company_name", enterpriseOf(me).name);
        p.addProperty("in_room", sockets.getOrDefault(str(m, "key"), Map.of()).containsKey(me.imUser));
        JsonObject d = p.deepCopy();
        p.add("data", d);
        return p;
    }

    private JsonObject checkUser(Req r) {
        Store.Account me = me(r);
        List<Store.Account> found = db.accountsBy(me.enterpriseId, r.p("mobile"));
        JsonObject o = ok();
        o.addProperty("level", found.isEmpty() ? 0 : 1);
        o.addProperty("hint", found.isEmpty() ? "该手机号未注册，将作为临时成员加入" : "该手机号已注册：" + found.get(0).nickName);
        return o;
    }

    private JsonObject addTemporary(Req r) {
        Store.Account me = me(r);
        JsonObject m = own(r, me);
        List<Store.Account> found = db.accountsBy(me.enterpriseId, r.p("mobile"));
        if (!found.isEmpty()) {
            List<String> names = new ArrayList<>(list(str(m, "im_user_names")));
            names.add(found.get(0).imUser);
            m.addProperty("im_user_names", String.join(",", names));
        } else {
            JsonObject t = new JsonObject();
            t.addProperty("meeting", num(m, "id"));
            t.addProperty("mobile", r.p("mobile"));
            t.addProperty("nickname", r.p("nickname"));
            db.table("meeting_temp").insert(t);
        }
        return data(meetingJson(m, me));
    }

    private JsonObject removeInvitee(Req r) {
        Store.Account me = me(r);
        JsonObject m = own(r, me);
        String name = r.p("im_name");
        List<String> names = new ArrayList<>(list(str(m, "im_user_names")));
        names.remove(name);
        m.addProperty("im_user_names", String.join(",", names));
        db.table("meeting_temp").removeIf(t -> num(t, "meeting") == num(m, "id") && str(t, "mobile").equals(name));
        return ok();
    }

    private JsonObject materialCheck(Req r) {
        me(r);
        return ok("usable", true);
    }

    private JsonObject materialAdd(Req r) {
        Store.Account me = me(r);
        JsonObject m = meeting(r.l("meeting_id", -1));
        JsonObject mat = rowFrom(r);
        mat.addProperty("meeting", num(m, "id"));
        mat.addProperty("from", me.imUser);
        db.table("meeting_material").insert(mat);
        broadcast(m, "materialAdd", me.imUser, mat);
        return data(mat);
    }

    // ------------------------------------------------------------------ meeting API (key + userName)

    private JsonObject member(JsonObject m, String userName) {
        Store.Account a = db.accountByIm(userName);
        JsonObject p = new JsonObject();
        p.addProperty("userName", userName);
        p.addProperty("nickName", a == null ? userName : a.nickName);
        p.addProperty("avatar", a == null ? "" : a.avatarUrl);
        p.addProperty("host", a != null && a.id == num(m, "host"));
        JsonObject s = personal(m, userName);
        boolean muted = str(m, "muted").equals("true");
        boolean noCamera = str(m, "disableCamera").equals("true");
        p.addProperty("audioTrackFlag", s.has("microphone") ? s.get("microphone").getAsBoolean() : !muted);
        p.addProperty("videoTrackFlag", s.has("camera") && s.get("camera").getAsBoolean() && !noCamera);
        p.addProperty("allowMic", muted ? 0 : 1);
        p.addProperty("allowCamera", noCamera ? 0 : 1);
        p.addProperty("handup", s.has("handup") && s.get("handup").getAsBoolean());
        p.addProperty("kicked", list(str(m, "kicked")).contains(userName) ? 1 : 0);
        p.addProperty("webRtcMode", "MESH");
        p.addProperty("audience", false);
        return p;
    }

    private JsonObject personal(JsonObject m, String userName) {
        JsonObject row = db.table("meeting_person").first(o -> num(o, "meeting") == num(m, "id") && str(o, "user").equals(userName));
        return row == null ? new JsonObject() : row;
    }

    private void setPersonal(JsonObject m, String userName, String key, JsonElement value) {
        Store.Table t = db.table("meeting_person");
        synchronized (t) {
            JsonObject row = t.first(o -> num(o, "meeting") == num(m, "id") && str(o, "user").equals(userName));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("meeting", num(m, "id"));
                row.addProperty("user", userName);
                t.insert(row);
            }
            row.add(key, value);
        }
    }

    private JsonObject subject(Req r) {
        return subjectJson(byKey(r), r.p("userName"));
    }

    /**
     * The meeting as the app's MeetingInfo reads the whole answer: open is the open type (0 none,
     * 1 all, 2 the invited, as open_type), setting is the asker's own (disableQuitAlert: asked before
     * leaving, until they tick not to be asked again).
     */
    private JsonObject subjectJson(JsonObject m, String userName) {
        JsonObject o = ok();
        o.addProperty("key", str(m, "key"));
        o.addProperty("naturalName", str(m, "subject"));
        o.addProperty("subjectCode", str(m, "meeting_code"));
        o.addProperty("state", state(m));
        o.addProperty("preStartAt", num(m, "pre_start_at"));
        o.addProperty("preEndAt", num(m, "pre_end_at"));
        o.addProperty("muted", str(m, "muted").equals("true"));
        o.addProperty("disableCamera", str(m, "disableCamera").equals("true"));
        o.addProperty("quickShare", str(m, "quickShare").equals("true"));
        o.addProperty("open", num(m, "open_type"));
        o.addProperty("watermark", str(m, "watermark").equals("true"));
        Store.Account host = db.account(num(m, "host"));
        o.addProperty("hostUserName", host == null ? "" : host.imUser);
        o.addProperty("hostNickname", host == null ? "" : host.nickName);
        JsonObject setting = new JsonObject();
        setting.addProperty("userName", userName);
        JsonObject mine = personal(m, userName);
        setting.addProperty("disableQuitAlert", !mine.has("disableQuitAlert") || mine.get("disableQuitAlert").getAsBoolean());
        o.add("setting", setting);
        JsonArray people = new JsonArray();
        for (String u : sockets.getOrDefault(str(m, "key"), Map.of()).keySet()) {
            people.add(member(m, u));
        }
        o.add("people", people);
        return o;
    }

    private JsonObject config(Req r) {
        byKey(r);
        JsonObject o = ok();
        o.addProperty("webRtcMode", "MESH");
        o.addProperty("maxVideoBitrate", 800);
        o.addProperty("pingInterval", 10000);
        return o;
    }

    /** No STUN/TURN server is run here: clients on one machine connect directly. */
    private JsonObject iceServers(Req r) {
        return ok("iceServers", new JsonArray());
    }

    private JsonObject personEvent(Req r, String type) {
        if (type.equals("join") && r.p("bizType").equals("VideoCall")) {
            return callJoin(r);
        }
        JsonObject m = byKey(r);
        String user = r.any("whoUserName", "userName");
        JsonObject data = rowFrom(r, "key");
        data.addProperty("from", r.p("userName"));
        if (type.equals("handup")) {
            setPersonal(m, user, "handup", json(!r.b("stop")));
        }
        if (type.equals("close") && db.accountByIm(r.p("userName")) != null && db.accountByIm(r.p("userName")).id == num(m, "host")) {
            m.addProperty("state", 3);
            m.addProperty("end_at", System.currentTimeMillis());
        }
        broadcast(m, type, r.p("userName"), data);
        return ok();
    }

    private void requireHost(JsonObject m, Req r) {
        Store.Account a = db.accountByIm(r.p("userName"));
        if (a == null || a.id != num(m, "host")) {
            throw fail(403, "只有主持人可以操作");
        }
    }

    private JsonObject kick(Req r) {
        JsonObject m = byKey(r);
        requireHost(m, r);
        String who = r.any("kickUserName", "whoUserName");
        if (sockets.getOrDefault(str(m, "key"), Map.of()).get(who) == null) {
            throw fail(404, "该成员不在会议中");
        }
        List<String> kicked = new ArrayList<>(list(str(m, "kicked")));
        kicked.add(who);
        m.addProperty("kicked", String.join(",", kicked));
        JsonObject d = new JsonObject();
        d.addProperty("userName", who);
        d.addProperty("reason", "你已被主持人移出会议");
        // the app's WebSocketImpl.handleKick reads the removed member from "from"
        broadcast(m, "kick", who, d);
        WebSocket ws = sockets.getOrDefault(str(m, "key"), Map.of()).get(who);
        if (ws != null) {
            ws.close(1000, "kicked");
        }
        return ok();
    }

    private JsonObject setHost(Req r) {
        JsonObject m = byKey(r);
        requireHost(m, r);
        Store.Account to = db.accountByIm(r.p("whoUserName"));
        if (to == null) {
            throw fail(404, "用户不存在");
        }
        if (!r.p("host").equals("false")) {
            m.addProperty("host", to.id);
        }
        JsonObject d = member(m, to.imUser);
        // the app's SwitchHostEvent reads the member whose host flag changed from "from"
        broadcast(m, "sethost", to.imUser, d);
        return ok();
    }

    private JsonObject meetingFlag(Req r, String field, String event, String param) {
        JsonObject m = byKey(r);
        requireHost(m, r);
        boolean on = r.b(param);
        m.addProperty(field, String.valueOf(on));
        JsonObject d = new JsonObject();
        d.addProperty(field, on);
        d.addProperty(param, on);
        d.addProperty("allowMic", str(m, "muted").equals("true") ? 0 : 1);
        d.addProperty("allowCamera", str(m, "disableCamera").equals("true") ? 0 : 1);
        broadcast(m, event, r.p("userName"), d);
        return ok();
    }

    /** The open type the app sends (open: 0 none, 1 all, 2 the invited) is the meeting's open_type. */
    private JsonObject setOpen(Req r) {
        JsonObject m = byKey(r);
        requireHost(m, r);
        m.addProperty("open_type", r.i("open", (int) num(m, "open_type")));
        JsonObject d = new JsonObject();
        d.addProperty("open", num(m, "open_type"));
        broadcast(m, "setopen", r.p("userName"), d);
        return ok();
    }

    private JsonObject setState(Req r) {
        JsonObject m = byKey(r);
        requireHost(m, r);
        m.addProperty("state", r.i("state", state(m)));
        if (r.i("state", 0) == 3) {
            m.addProperty("end_at", System.currentTimeMillis());
            broadcast(m, "close", r.p("userName"), new JsonObject());
        }
        return ok();
    }

    private JsonObject subjectCancel(Req r) {
        JsonObject m = byKey(r);
        requireHost(m, r);
        m.addProperty("state", 4);
        broadcast(m, "close", r.p("userName"), new JsonObject());
        return ok();
    }

    /**
     * A chat message (type 1 text, 2 a picture whose path the app puts after the meeting's address): kept,
     * answered to its sender and told to the others ("discuss") as the app's MeetingTemporaryChatBean,
     * myself true only for whom it reads as their own.
     */
    private JsonObject discuss(JsonObject m, Req r, int type, String content) {
        JsonObject d = new JsonObject();
        d.addProperty("meeting", num(m, "id"));
        d.addProperty("from", r.p("userName"));
        Store.Account a = db.accountByIm(r.p("userName"));
        d.addProperty("nickName", a == null ? r.p("userName") : a.nickName);
        d.addProperty("avatar", a == null ? "" : a.avatarUrl);
        d.addProperty("content", content);
        d.addProperty("type", type);
        db.table("meeting_discuss").insert(d);
        for (Map.Entry<String, WebSocket> e : sockets.getOrDefault(str(m, "key"), Map.of()).entrySet()) {
            if (!e.getKey().equals(r.p("userName"))) {
                send(e.getValue(), "discuss", e.getKey(), r.p("userName"), discussJson(d, e.getKey()));
            }
        }
        return data(discussJson(d, r.p("userName")));
    }

    private JsonObject discussJson(JsonObject d, String viewer) {
        JsonObject o = d.deepCopy();
        o.addProperty("createdAt", num(d, "created_at"));
        o.addProperty("myself", str(d, "from").equals(viewer));
        return o;
    }

    private JsonObject discussAdd(Req r) {
        return discuss(byKey(r), r, 1, r.any("content", "message", "text"));
    }

    private JsonObject discussUpload(Req r) {
        JsonObject m = byKey(r);
        Store.Blob b = Files.upload(db, r, 0);
        if (b == null) {
            throw fail(400, "没有文件");
        }
        return discuss(m, r, 2, Store.blobPath(b));
    }

    private JsonObject discussList(Req r) {
        JsonObject m = byKey(r);
        JsonArray a = new JsonArray();
        for (JsonObject d : db.table("meeting_discuss").find(o -> num(o, "meeting") == num(m, "id"))) {
            a.add(discussJson(d, r.p("userName")));
        }
        return data(a);
    }

    private JsonObject personalSetting(Req r) {
        JsonObject m = byKey(r);
        return data(personal(m, r.p("userName")));
    }

    private JsonObject personalSettingUpdate(Req r) {
        JsonObject m = byKey(r);
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("key") && !e.getKey().equals("userName")) {
                String v = e.getValue();
                setPersonal(m, r.p("userName"), e.getKey(),
                        v.equalsIgnoreCase("true") || v.equalsIgnoreCase("false") ? json(Boolean.parseBoolean(v)) : json(v));
            }
        }
        return data(personal(m, r.p("userName")));
    }

    /** A member's microphone and camera: kept, and told to the others (videoEvent). */
    private JsonObject personalStatus(Req r) {
        JsonObject m = byKey(r);
        String user = r.p("userName");
        // the app sends micStatus and cameraStatus ("true" when on)
        String[][] keys = {{"microphone", "micStatus"}, {"camera", "cameraStatus"}};
        for (String[] k : keys) {
            if (r.has(k[1]) || r.has(k[0])) {
                setPersonal(m, user, k[0], json(r.b(r.has(k[1]) ? k[1] : k[0])));
            }
        }
        JsonObject d = member(m, user);
        d.addProperty("from", user);
        broadcast(m, "videoEvent", user, d);
        return ok();
    }

    private JsonObject shareQr(Req r) {
        JsonObject m = byKey(r);
        JsonObject d = new JsonObject();
        d.addProperty("qrcode", db.httpBase + "/meeting/join?code=" + str(m, "meeting_code"));
        d.addProperty("meetingCode", str(m, "meeting_code"));
        return data(d);
    }

    /** Who was told by SMS: the codes are logged like every SMS of the stand-in. */
    private JsonObject smsNotify(Req r) {
        // the app's MeetingService names the meeting by its code
        JsonObject m = r.has("key") ? byKey(r) : db.table("meeting").first(o -> str(o, "meeting_code").equals(r.p("code")));
        if (m == null) {
            throw fail(404, "会议不存在");
        }
        for (String mobile : list(r.any("mobiles", "mobile"))) {
            db.sendSms("meeting", mobile, str(m, "meeting_code"));
        }
        return ok();
    }

    /** The material a scanner of the meeting's QR code may share into it (the meeting API's form of list4qr). */
    private JsonObject qrList(Req r) {
        Store.Account me = db.accountByIm(r.p("refUserName"));
        if (me == null) {
            throw fail(404, "用户不存在");
        }
        return scanInfo(me, meeting(r.l("subjectId", -1)), r.p("userName"), r.p("parCode"), r.i("all", 1));
    }
    private JsonObject checkIn(Req r) {
        Store.Account me = me(r);
        JsonObject m = r.has("key") ? byKey(r) : db.table("meeting").first(o -> str(o, "meeting_code").equals(r.any("meetingCode", "code")));
        if (m == null) {
            throw fail(404, "会议不存在");
        }
        JsonObject c = new JsonObject();
        c.addProperty("meeting", num(m, "id"));
        c.addProperty("subject", str(m, "subject"));
        c.addProperty("user", me.id);
        c.addProperty("nickName", me.nickName);
        return data(db.table("meeting_checkin").insert(c));
    }

    /**
     * A 1:1 call (bizType VideoCall) registers each side under the call's key: the first opens the
     * call's room (a meeting row marked call, kept out of the meeting lists), and each is told its
     * user name there (its IM name), under which it joins the room's WebSocket (userId).
     */
    private JsonObject callJoin(Req r) {
        Store.Account a = db.accountByIm(r.p("xiaohui"));
        if (a == null) {
            throw fail(404, "用户不存在");
        }
        JsonObject m = db.table("meeting").first(o -> str(o, "key").equals(r.p("key")));
        if (m == null) {
            m = new JsonObject();
            m.addProperty("call", "true");
            m.addProperty("key", r.p("key"));
            m.addProperty("owner", a.id);
            m.addProperty("host", a.id);
            m.addProperty("state", 2);
            m.addProperty("start_at", System.currentTimeMillis());
            m.addProperty("subject", a.nickName);
            db.table("meeting").insert(m);
        }
        if (!str(m, "call").equals("true") || state(m) != 2) {
            throw fail(410, "通话已结束");
        }
        List<String> accepted = new ArrayList<>(list(str(m, "accepted")));
        if (!accepted.contains(a.imUser)) {
            accepted.add(a.imUser);
            m.addProperty("accepted", String.join(",", accepted));
        }
        return ok("userName", a.imUser);
    }

    // ------------------------------------------------------------------ sharing by the meeting's QR code (k, u, c)

    private static final String[] QR_KINDS = {"", "desktop", "file", "screen"};

    /** The meeting a QR code names, while it is not over. */
    private JsonObject qrMeeting(Req r) {
        JsonObject m = meeting(r.l("subject_id", r.l("subjectId", -1)));
        if (state(m) == 3 || state(m) == 4) {
            throw fail(410, "会议已结束");
        }
        return m;
    }

    /** What I may share into the meeting for its member (u): an entry per item, its id naming item and meeting. */
    private JsonObject offer(JsonObject m, int kind, String table, JsonObject item, String member, Store.Account me) {
        JsonObject o = db.table("meeting_qr").first(x -> num(x, "meeting") == num(m, "id") && num(x, "kind") == kind
                && str(x, "table").equals(table) && num(x, "item") == num(item, "id"));
        if (o == null) {
            o = new JsonObject();
            o.addProperty("meeting", num(m, "id"));
            o.addProperty("kind", kind);
            o.addProperty("table", table);
            o.addProperty("item", num(item, "id"));
            o.addProperty("member", member);
            o.addProperty("by", me.id);
            db.table("meeting_qr").insert(o);
        }
        JsonObject e = new JsonObject();
        e.addProperty("id", String.valueOf(num(o, "id")));
        e.addProperty("outerId", String.valueOf(num(item, "id")));
        e.addProperty("addShare", str(o, "shared").equals("true"));
        String name = str(item, "name").isEmpty() ? str(item, "desktop_name").isEmpty() ? str(item, "title") : str(item, "desktop_name") : str(item, "name");
        e.addProperty(kind == 1 ? "desktopName" : "title", name);
        return e;
    }

    private JsonObject scanInfo(Store.Account me, JsonObject m, String member, String parCode, int all) {
        JsonObject o = ok("quick_share", str(m, "quickShare").equals("true"));
        JsonArray desktops = new JsonArray();
        String[] tables = {"desktop", "ssh", "vnc"};
        for (int c = 0; c < tables.length; c++) {
            for (JsonObject d : db.table(tables[c]).find(x -> num(x, "owner") == me.id)) {
                JsonObject e = offer(m, 1, tables[c], d, member, me);
                e.addProperty("catalog", c + 1);
                desktops.add(e);
            }
        }
        o.add("desktop", desktops);
        JsonArray screens = new JsonArray();
        for (JsonObject p : db.table("desktop_play").find(x -> num(x, "owner") == me.id)) {
            JsonObject e = offer(m, 3, "desktop_play", p, member, me);
            e.addProperty("url", str(p, "url"));
            screens.add(e);
        }
        o.add("screen", screens);
        // the space has no folders here: the files are at its top ("0" mine, "" with all 2 my enterprise's others')
        JsonArray files = new JsonArray();
        if ("0".equals(parCode) || (all == 2 && parCode.isEmpty())) {
            for (JsonObject f : db.table("space_file").find(x -> all == 2
                    ? num(x, "owner") != me.id && db.account(num(x, "owner")) != null && db.account(num(x, "owner")).enterpriseId == me.enterpriseId
                    : num(x, "owner") == me.id)) {
                JsonObject e = offer(m, 2, "space_file", f, member, me);
                e.addProperty("parCode", "0");
                e.addProperty("fileCode", "f" + num(f, "id"));
                e.addProperty("fileUrl", str(f, "url"));
                e.addProperty("isFolder", false);
                files.add(e);
            }
        }
        o.add("file", files);
        return o;
    }

    private JsonObject list4qr(Req r) {
        return scanInfo(me(r), qrMeeting(r), r.p("im_user_name"), "0", 1);
    }

    /** One desktop of mine (catalog 1 desktop, 2 SSH, 3 VNC; business_id its id), as list4qr has it. */
    private JsonObject get4qr(Req r) {
        Store.Account me = me(r);
        JsonObject m = qrMeeting(r);
        int catalog = r.i("catalog", 1);
        String table = catalog == 2 ? "ssh" : catalog == 3 ? "vnc" : "desktop";
        JsonObject d = db.table(table).get(r.l("business_id", -1));
        if (d == null || num(d, "owner") != me.id) {
            throw fail(404, "桌面不存在");
        }
        JsonObject e = offer(m, 1, table, d, r.p("im_user_name"), me);
        e.addProperty("catalog", catalog);
        JsonObject o = ok("quick_share", str(m, "quickShare").equals("true"));
        o.add("desktop", e);
        return o;
    }

    private JsonObject qrOffer(Req r, Store.Account me) {
        JsonObject o = db.table("meeting_qr").get(r.l("id", -1));
        if (o == null || num(o, "by") != me.id || num(o, "kind") != r.l("type", -1)) {
            throw fail(404, "素材不存在");
        }
        return o;
    }

    /** Shares the entry into its meeting: kept with the meeting's shares, told as desktopShare, fileShare or screenShare. */
    private JsonObject share4qr(Req r) {
        Store.Account me = me(r);
        JsonObject o = qrOffer(r, me);
        JsonObject m = meeting(num(o, "meeting"));
        if (state(m) == 3 || state(m) == 4) {
            throw fail(410, "会议已结束");
        }
        String kind = QR_KINDS[(int) num(o, "kind")];
        if (!str(o, "shared").equals("true")) {
            o.addProperty("shared", "true");
            JsonObject s = db.table(str(o, "table")).get(num(o, "item")).deepCopy();
            s.addProperty("item", num(o, "item"));
            s.addProperty("outerId", String.valueOf(num(o, "item")));
            s.remove("id");
            s.addProperty("meeting", num(m, "id"));
            s.addProperty("kind", kind);
            s.addProperty("from", me.imUser);
            s.addProperty("qr", num(o, "id"));
            db.table("meeting_share").insert(s);
            broadcast(m, kind + "Share", me.imUser, s);
        }
        return ok();
    }

    private JsonObject close4qr(Req r) {
        Store.Account me = me(r);
        JsonObject o = qrOffer(r, me);
        o.addProperty("shared", "false");
        db.table("meeting_share").removeIf(s -> num(s, "qr") == num(o, "id"));
        JsonObject d = new JsonObject();
        d.addProperty("id", String.valueOf(num(o, "id")));
        broadcast(meeting(num(o, "meeting")), QR_KINDS[(int) num(o, "kind")] + "Quit", me.imUser, d);
        return ok();
    }

    /** A space file (file_id: its id or address) shared into the meeting at once. */
    private JsonObject sharefile4qr(Req r) {
        Store.Account me = me(r);
        JsonObject m = qrMeeting(r);
        String id = r.p("file_id");
        JsonObject f = db.table("space_file").first(x -> String.valueOf(num(x, "id")).equals(id) || str(x, "url").equals(id));
        if (f == null) {
            throw fail(404, "文件不存在");
        }
        JsonObject e = offer(m, 2, "space_file", f, r.p("im_user_name"), me);
        r.params.put("type", "2");
        r.params.put("id", str(e, "id"));
        return share4qr(r);
    }

    // ------------------------------------------------------------------ shared material

    /** What a member could share: their desktops, or their files in the space. */
    private JsonObject materials(Req r, String kind) {
        byKey(r);
        Store.Account a = db.accountByIm(r.p("userName"));
        if (a == null) {
            throw fail(404, "用户不存在");
        }
        if (kind.equals("file")) {
            // the space's files in the app's SpaceFileMaterialInfo form: all 2 my enterprise's others', 3 a search of all
            int all = r.i("all", 1);
            String keyword = r.p("keyword").toLowerCase(java.util.Locale.ROOT);
            JsonArray files = new JsonArray();
            for (JsonObject f : db.table("space_file").find(x -> {
                Store.Account o = db.account(num(x, "owner"));
                boolean mine = num(x, "owner") == a.id;
                boolean colleague = o != null && o.enterpriseId == a.enterpriseId;
                return (all == 2 ? colleague && !mine : all == 3 ? colleague : mine) && str(x, "name").toLowerCase(java.util.Locale.ROOT).contains(keyword);
            })) {
                JsonObject e = new JsonObject();
                e.addProperty("id", num(f, "id"));
                e.addProperty("outerId", String.valueOf(num(f, "id")));
                e.addProperty("title", str(f, "name"));
                e.addProperty("fileUrl", str(f, "url"));
                e.addProperty("parCode", "0");
                e.addProperty("fileCode", "f" + num(f, "id"));
                e.addProperty("isFolder", false);
                e.addProperty("addShare", shared(byKey(r), kind, String.valueOf(num(f, "id"))) != null);
                files.add(e);
            }
            return data(files);
        }
        // desktops in the app's DesktopMaterialInfo form (catalog 1: a desktop), named as a screen to project
        // (ProjectionScreenMaterialInfo) reads it too
        JsonArray rows = new JsonArray();
        for (JsonObject o : db.table("desktop").find(o -> num(o, "owner") == a.id)) {
            JsonObject d = new JsonObject();
            d.addProperty("id", num(o, "id"));
            d.addProperty("outerId", String.valueOf(num(o, "id")));
            d.addProperty("catalog", 1);
            d.addProperty("desktopName", str(o, "name"));
            d.addProperty("title", str(o, "name"));
            d.addProperty("addShare", shared(byKey(r), kind, String.valueOf(num(o, "id"))) != null);
            rows.add(d);
        }
        return data(rows);
    }

    /** The meeting's share of the item the app names by its own id (a desktop's id), or null. */
    private JsonObject shared(JsonObject m, String kind, String item) {
        return db.table("meeting_share").first(o -> num(o, "meeting") == num(m, "id") && str(o, "kind").equals(kind) && str(o, "outerId").equals(item));
    }

    /** Shares an item into the meeting's list, kept under the id the app sent (outerId), as its DesktopSwitcherInfo reads it. */
    private JsonObject shareAdd(Req r, String kind) {
        JsonObject m = byKey(r);
        JsonObject s = shared(m, kind, r.p("id"));
        if (s == null) {
            s = rowFrom(r, "key", "id");
            s.addProperty("meeting", num(m, "id"));
            s.addProperty("kind", kind);
            s.addProperty("from", r.p("userName"));
            s.addProperty("outerId", r.p("id"));
            Store.Account a = db.accountByIm(r.p("userName"));
            s.addProperty("refUserNickName", a == null ? r.p("userName") : a.nickName);
            JsonObject d = db.table(kind.equals("file") ? "space_file" : "desktop").get(r.l("id", -1));
            s.addProperty("catalog", 1);
            s.addProperty(kind.equals("file") ? "title" : "desktopName", d == null ? "" : str(d, "name"));
            s.addProperty("fileUrl", d == null ? "" : str(d, "url"));
            db.table("meeting_share").insert(s);
            broadcast(m, kind + "ShareAdd", r.p("userName"), s);
        }
        return data(s);
    }

    private JsonObject shareDelete(Req r, String kind) {
        JsonObject m = byKey(r);
        String id = r.p("id");
        db.table("meeting_share").removeIf(o -> num(o, "meeting") == num(m, "id") && str(o, "kind").equals(kind) && str(o, "outerId").equals(id));
        JsonObject d = new JsonObject();
        d.addProperty("id", id);
        broadcast(m, kind + "Quit", r.p("userName"), d);
        return ok();
    }

    private JsonObject shareList(Req r, String kind) {
        JsonObject m = byKey(r);
        return data(Store.array(db.table("meeting_share").find(o -> num(o, "meeting") == num(m, "id") && str(o, "kind").equals(kind))));
    }

    /** Opens a shared item for everyone (desktopShare, screenShare, fileShare over the WebSocket). */
    private JsonObject shareOpen(Req r, String kind) {
        JsonObject m = byKey(r);
        JsonObject d = rowFrom(r, "key");
        d.addProperty("from", r.p("userName"));
        broadcast(m, kind + "Share", r.p("userName"), d);
        return ok();
    }

    // ------------------------------------------------------------------ WebSocket

    private void send(WebSocket ws, String type, String to, String from, JsonObject data) {
        JsonObject msg = new JsonObject();
        msg.addProperty("type", type);
        msg.addProperty("to", to);
        msg.addProperty("from", from);
        msg.add("data", data);
        if (ws.isOpen()) {
            ws.send(msg.toString());
        }
    }

    /** Tells every member connected to the meeting. */
    void broadcast(JsonObject m, String type, String from, JsonObject data) {
        for (Map.Entry<String, WebSocket> e : sockets.getOrDefault(str(m, "key"), Map.of()).entrySet()) {
            send(e.getValue(), type, e.getKey(), from, data);
        }
    }

    @Override
    public void open(WebSocket ws, Req.Query q) {
        String key = q.p("key");
        String user = q.params.containsKey("userName") ? q.p("userName") : q.p("userId");
        JsonObject m = db.table("meeting").first(o -> str(o, "key").equals(key));
        if (m == null || user.isEmpty()) {
            ws.close(1008, "no such meeting");
            return;
        }
        Map<String, WebSocket> room = sockets.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
        WebSocket old = room.put(user, ws);
        who.put(ws, new String[] {key, user});
        if (old != null && old != ws) {
            who.remove(old);
            old.close(1000, "replaced");
        }
        JsonObject init = new JsonObject();
        init.add("subject", subjectJson(m, user));
        JsonArray people = new JsonArray();
        for (String u : room.keySet()) {
            JsonObject p = member(m, u);
            p.addProperty("myself", u.equals(user));
            people.add(p);
        }
        init.add("people", people);
        send(ws, "init", user, "", init);
        JsonObject joined = new JsonObject();
        joined.add("person", member(m, user));
        for (Map.Entry<String, WebSocket> e : room.entrySet()) {
            if (!e.getKey().equals(user)) {
                send(e.getValue(), "join", e.getKey(), user, joined);
            }
        }
    }

    @Override
    public void message(WebSocket ws, String text) {
        String[] k = who.get(ws);
        if (k == null) {
            return;
        }
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return;
        }
        List<JsonObject> msgs = new ArrayList<>();
        if (parsed.isJsonArray()) {
            for (JsonElement e : parsed.getAsJsonArray()) {
                if (e.isJsonObject()) {
                    msgs.add(e.getAsJsonObject());
                }
            }
        } else if (parsed.isJsonObject()) {
            msgs.add(parsed.getAsJsonObject());
        }
        Map<String, WebSocket> room = sockets.getOrDefault(k[0], Map.of());
        for (JsonObject msg : msgs) {
            msg.addProperty("from", k[1]);
            String to = str(msg, "to");
            if (str(msg, "type").equals("leave")) {
                close(ws);
                continue;
            }
            if (!to.isEmpty()) {
                WebSocket target = room.get(to);
                if (target != null && target.isOpen()) {
                    target.send(msg.toString());
                }
            } else {
                for (Map.Entry<String, WebSocket> e : room.entrySet()) {
                    if (!e.getKey().equals(k[1])) {
                        JsonObject copy = msg.deepCopy();
                        copy.addProperty("to", e.getKey());
                        e.getValue().send(copy.toString());
                    }
                }
            }
        }
    }

    @Override
    public void close(WebSocket ws) {
        String[] k = who.remove(ws);
        if (k == null) {
            return;
        }
        Map<String, WebSocket> room = sockets.get(k[0]);
        if (room == null || !room.remove(k[1], ws)) {
            return;
        }
        JsonObject d = new JsonObject();
        d.addProperty("userName", k[1]);
        for (Map.Entry<String, WebSocket> e : room.entrySet()) {
            send(e.getValue(), "leave", e.getKey(), k[1], d);
        }
    }

    private void ping() {
        for (Map.Entry<WebSocket, String[]> e : who.entrySet()) {
            try {
                send(e.getKey(), "ping", e.getValue()[1], "", new JsonObject());
            } catch (RuntimeException ignored) {
                // closed meanwhile
            }
        }
    }
}
