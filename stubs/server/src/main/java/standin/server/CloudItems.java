// Stand-in for the enterprise chat server's cloud accounts: desktops (RDP), desktop groups, VNC and SSH
// desktops, site (third-party) accounts, desktop files and screen plays. Each kind has the same verbs:
// add, edit, get, list, delete, batchDel, sort, and sharing - a link (share/getfrom, share/showfrom,
// share/addfrom), to a friend (share/sendfriend), to a mobile number (share/sendfrom), who has it
// (share/getto) and dropping what was shared to me (share/deleteto). A shared item shows in the
// receiver's list with share_status 2, who shared it and until when.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

final class CloudItems extends Api {

    /** One kind: its path, its table, its id parameter and the source id (src_id) of its items. */
    static final class Kind {
        final String path;
        final String table;
        final String idParam;
        final String idsParam;
        final int srcId;

        Kind(String path, String table, String idParam, String idsParam, int srcId) {
            this.path = path;
            this.table = table;
            this.idParam = idParam;
            this.idsParam = idsParam;
            this.srcId = srcId;
        }
    }

    static final Kind[] KINDS = {
        new Kind("/business/user/desktop", "desktop", "desktop_id", "desktop_ids", 1),
        new Kind("/business/user/desktop_group", "desktop_group", "desktop_group_id", "desktop_group_ids", 2),
        new Kind("/business/user/vnc", "vnc", "vnc_id", "vnc_ids", 5),
        new Kind("/business/user/ssh", "ssh", "ssh_id", "ssh_ids", 6),
        new Kind("/business/user/thirdparty", "thirdparty", "user_thirdparty_id", "user_thirdparty_ids", 3),
        new Kind("/business/user/desktop/file", "desktop_file", "desktop_file_id", "desktop_file_ids", 4),
        new Kind("/business/user/desktop/play", "desktop_play", "desktop_play_id", "desktop_play_ids", 7),
    };

    private final Contacts contacts;

    CloudItems(Store db, Contacts contacts) {
        super(db);
        this.contacts = contacts;
    }

    @Override
    void routes(Http h) {
        for (Kind k : KINDS) {
            h.on(r -> add(r, k), k.path + "/add", k.path + "/bind");
            h.on(r -> edit(r, k), k.path + "/edit", k.path + "/update");
            h.on(r -> get(r, k), k.path + "/get");
            h.on(r -> list(r, k), k.path + "/list");
            h.on(r -> delete(r, k), k.path + "/delete", k.path + "/unbind");
            h.on(r -> batchDelete(r, k), k.path + "/batchDel");
            h.on(r -> sort(r, k), k.path + "/sort");
            String share = k.table.equals("desktop_play") ? k.path + "/invite" : k.path + "/share";
            h.on(r -> linkFrom(r, k), share + "/getfrom");
            h.on(r -> showFrom(r, k), share + "/showfrom");
            h.on(r -> addFrom(r, k), share + "/addfrom");
            h.on(r -> sendFriend(r, k), share + "/sendfriend");
            h.on(r -> sendMobile(r, k), share + "/sendfrom");
            h.on(r -> sharedTo(r, k), share + "/getto");
            h.on(r -> dropShared(r, k), share + "/deleteto");
        }
        h.on(r -> listOf(r, "desktop"), "/business/user/desktop_group/desktop/list");
        h.on(this::desktopsAndGroups, "/business/user/desktop/file/listdesktop");
        h.on(this::playable, "/business/user/desktop/play/listdesktop");
        h.on(this::thirdPartyCode, "/business/user/thirdparty/encrypt/show");
        h.on(this::desktopCode, "/business/user/desktop/encrypt/show");
        h.on(this::relevance, "/business/user/desktop/relevance");
        h.on(this::shutdown, "/business/user/desktop/shutdown");
        h.on(this::all, "/business/user/cloud/list", "/business/user/account/list");
    }

    // ------------------------------------------------------------------ model

    private JsonObject item(Kind k, long id) {
        JsonObject o = db.table(k.table).get(id);
        if (o == null) {
            throw fail(404, "不存在或已删除");
        }
        return o;
    }

    /** The share that gives me this item, or null. */
    private JsonObject shareTo(Kind k, long id, Store.Account me) {
        long now = System.currentTimeMillis();
        return db.table("cloud_share").first(s -> str(s, "kind").equals(k.table) && num(s, "item") == id
                && num(s, "to") == me.id && (num(s, "valid_until") == 0 || num(s, "valid_until") > now));
    }

    private JsonObject readable(Kind k, long id, Store.Account me) {
        JsonObject o = item(k, id);
        if (num(o, "owner") != me.id && shareTo(k, id, me) == null) {
            throw fail(403, "无权访问");
        }
        return o;
    }

    private JsonObject owned(Kind k, long id, Store.Account me) {
        JsonObject o = item(k, id);
        if (num(o, "owner") != me.id) {
            throw fail(403, "只能修改自己的云账号");
        }
        return o;
    }

    private JsonObject json(Kind k, JsonObject o, Store.Account viewer) {
        JsonObject j = o.deepCopy();
        long id = num(o, "id");
        j.addProperty("id", id);
        j.addProperty(k.idParam, id);
        j.addProperty("port", num(o, "port"));
        // a desktop added with no type is a plain RDP desktop (type 1, what the group editor lists)
        j.addProperty("type", num(o, "type") == 0 && k.table.equals("desktop") ? 1 : num(o, "type"));
        j.addProperty("sort", num(o, "sort"));
        // which kind of desktop a row is, as the screen-play and file pickers read it: 1 RDP, 2 SSH, 3 VNC
        j.addProperty("catalog", k.table.equals("desktop") ? 1 : k.table.equals("ssh") ? 2 : k.table.equals("vnc") ? 3 : 0);
        boolean mine = num(o, "owner") == viewer.id;
        j.addProperty("editable", mine);
        JsonObject s = mine ? null : shareTo(k, id, viewer);
        // src_id is where the viewer's copy came from, as AbstractCloudAccount reads it: 3 shared to me, else as added (1 by hand)
        j.addProperty("src_id", s != null ? 3 : o.has("src_id") && num(o, "src_id") > 0 ? num(o, "src_id") : 1);
        j.addProperty("share", s != null);
        j.addProperty("share_status", s != null ? 2 : 1);
        j.addProperty("allow_share", mine || (s != null && !str(s, "allow_share").equals("false")));
        if (s != null) {
            Store.Account from = db.account(num(s, "from"));
            JsonObject f = new JsonObject();
            // named as the app's Desktop.From and the services' parsers read them
            f.addProperty("nickname", from == null ? "" : from.nickName);
            f.addProperty("mobile", from == null ? "" : from.mobile);
            f.addProperty("im_username", from == null ? "" : from.imUser);
            j.add("from", f);
            j.addProperty("fromNickName", from == null ? "" : from.nickName);
            j.addProperty("fromMobile", from == null ? "" : from.mobile);
            j.addProperty("valid_from", num(s, "created_at"));
            j.addProperty("valid_until", num(s, "valid_until"));
            j.addProperty("remark", str(s, "remark"));
            if (!str(s, "privilege").isEmpty()) {
                j.addProperty("privilege", str(s, "privilege"));
            }
        }
        j.remove("owner");
        if (k.table.equals("desktop_file") && !j.has("file_name")) {
            // a desktop file is the file at file_path on one of the user's desktops
            String path = str(o, "file_path");
            j.addProperty("file_name", path.substring(Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\')) + 1));
            JsonObject desktop = db.table("desktop").get(num(o, "desktop_id"));
            j.addProperty("desktop_name", desktop == null ? "" : str(desktop, "name"));
            j.addProperty("desktop_username", desktop == null ? "" : str(desktop, "username"));
        }
        if (k.table.equals("desktop_play")) {
            // a screen play names its desktop and its host, as OnLookListBean reads them
            JsonObject desktop = db.table("desktop").get(num(o, "desktop_id"));
            Store.Account host = db.account(num(o, "owner"));
            j.addProperty("desktop_name", desktop == null ? "" : str(desktop, "name"));
            j.addProperty("host", mine);
            j.addProperty("host_nick_name", host == null ? "" : host.nickName);
        }
        if (k.table.equals("thirdparty") && !j.has("thirdparty_name")) {
            // a bound site account is named after the site (the operator's third-party system) it belongs to
            JsonObject site = db.table("thirdparty_system").get(num(o, "thirdparty_id"));
            j.addProperty("thirdparty_name", site == null ? "" : str(site, "name"));
            j.addProperty("thirdPartyName", site == null ? "" : str(site, "name"));
            if (!j.has("access_url")) {
                j.addProperty("access_url", site == null ? "" : str(site, "access_url"));
            }
        }
        if (k.table.equals("desktop_group")) {
            JsonArray desktops = new JsonArray();
            for (String d : list(str(o, "desktop_ids"))) {
                JsonObject dj = db.table("desktop").get(Long.parseLong(d));
                if (dj != null) {
                    desktops.add(json(KINDS[0], dj, viewer));
                }
            }
            j.add("desktops", desktops);
            j.addProperty("total_desktop", desktops.size());
        }
        return j;
    }

    private List<JsonObject> visibleTo(Kind k, Store.Account me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.table(k.table).all()) {
            if (num(o, "owner") == me.id || shareTo(k, num(o, "id"), me) != null) {
                out.add(json(k, o, me));
            }
        }
        out.sort((a, b) -> Long.compare(num(a, "sort"), num(b, "sort")));
        return out;
    }

    /** The desktops a screen play may show: my RDP, SSH and VNC desktops (by catalog). */
    private JsonObject playable(Req r) {
        Store.Account me = me(r);
        List<JsonObject> rows = new ArrayList<>();
        for (Kind k : new Kind[] {KINDS[0], KINDS[3], KINDS[2]}) {
            rows.addAll(visibleTo(k, me));
        }
        return data(Store.array(rows));
    }

    /** My desktops (data) and the desktops in my groups, each with its group's name (groupData). */
    private JsonObject desktopsAndGroups(Req r) {
        Store.Account me = me(r);
        JsonArray grouped = new JsonArray();
        for (JsonObject g : visibleTo(KINDS[1], me)) {
            for (com.google.gson.JsonElement d : g.getAsJsonArray("desktops")) {
                JsonObject dj = d.getAsJsonObject().deepCopy();
                dj.addProperty("group_name", str(g, "name"));
                grouped.add(dj);
            }
        }
        JsonObject o = data(Store.array(visibleTo(KINDS[0], me)));
        o.add("groupData", grouped);
        return o;
    }

    /**
     * A scanned third-party bind code (T=7: a = the third-party system's id, d = its data): the
     * account the system issued the code for (/standin/thirdparty_code), as ThirdPartyEncryptService
     * reads it: thirdparty_id, thirdparty_name, and data, the JSON text of name, xh, token and url.
     */
    private JsonObject thirdPartyCode(Req r) {
        me(r);
        JsonObject code = db.table("thirdparty_code").first(o -> str(o, "data").equals(r.p("data"))
                && str(o, "thirdparty_id").equals(r.p("thirdparty_id")));
        if (code == null) {
            throw fail(404, "二维码无效");
        }
        JsonObject site = db.table("thirdparty_system").get(num(code, "thirdparty_id"));
        JsonObject account = new JsonObject();
        for (String key : new String[] {"name", "xh", "token", "url"}) {
            account.addProperty(key, str(code, key));
        }
        JsonObject o = ok("thirdparty_id", str(code, "thirdparty_id"));
        o.addProperty("thirdparty_name", site == null ? "" : str(site, "name"));
        o.addProperty("data", account.toString());
        return o;
    }

    /**
     * A scanned encrypted desktop code (T=4, its d the data): the desktop an operator issued it for
     * (/standin/desktop_code), as DesktopService.getEncryptDesktop reads it: data, the JSON text of the
     * desktop's name, ip, port, domain, username, password, type (2 P2P) and p2pid.
     */
    private JsonObject desktopCode(Req r) {
        me(r);
        JsonObject code = db.table("desktop_code").first(o -> str(o, "data").equals(r.p("data")));
        if (code == null) {
            throw fail(404, "二维码无效");
        }
        JsonObject desktop = code.deepCopy();
        for (String key : new String[] {"id", "data", "created_at"}) {
            desktop.remove(key);
        }
        return data(desktop.toString());
    }

    // ------------------------------------------------------------------ verbs

    private JsonObject add(Req r, Kind k) {
        Store.Account me = me(r);
        JsonObject o = rowFrom(r, k.idParam);
        o.addProperty("owner", me.id);
        o.addProperty("sort", db.table(k.table).all().size());
        if (k.table.equals("desktop_play") && !o.has("subject")) {
            o.addProperty("subject", me.nickName);
        }
        db.table(k.table).insert(o);
        JsonObject res = data(json(k, o, me));
        res.addProperty(k.idParam, num(o, "id"));
        res.addProperty("id", num(o, "id"));
        return res;
    }

    private JsonObject edit(Req r, Kind k) {
        Store.Account me = me(r);
        JsonObject o = owned(k, r.l(k.idParam, -1), me);
        for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("token") && !e.getKey().equals(k.idParam)) {
                o.addProperty(e.getKey(), e.getValue());
            }
        }
        return data(json(k, o, me));
    }

    private JsonObject get(Req r, Kind k) {
        Store.Account me = me(r);
        return data(json(k, readable(k, r.l(k.idParam, r.l("id", -1)), me), me));
    }

    private JsonObject list(Req r, Kind k) {
        Store.Account me = me(r);
        List<String> types = list(r.p("types"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject j : visibleTo(k, me)) {
            if (!types.isEmpty() && !types.contains(String.valueOf(num(j, "type")))) {
                continue;
            }
            if (r.b("editable") && !j.get("editable").getAsBoolean()) {
                continue;
            }
            if (r.b("allow_share") && !j.get("allow_share").getAsBoolean()) {
                continue;
            }
            // a site's login screen asks for that site's accounts only
            if (r.has("thirdparty_id") && !str(j, "thirdparty_id").equals(r.p("thirdparty_id"))) {
                continue;
            }
            rows.add(j);
        }
        return data(Store.array(rows));
    }

    private JsonObject listOf(Req r, String table) {
        for (Kind k : KINDS) {
            if (k.table.equals(table)) {
                if (r.has("desktop_group_id")) {
                    JsonObject g = readable(KINDS[1], r.l("desktop_group_id", -1), me(r));
                    JsonArray a = new JsonArray();
                    for (String d : list(str(g, "desktop_ids"))) {
                        JsonObject dj = db.table("desktop").get(Long.parseLong(d));
                        if (dj != null) {
                            a.add(json(k, dj, me(r)));
                        }
                    }
                    return data(a);
                }
                return list(r, k);
            }
        }
        throw fail(404, table);
    }

    private void remove(Kind k, long id, Store.Account me) {
        JsonObject o = item(k, id);
        if (num(o, "owner") == me.id) {
            db.table(k.table).remove(id);
            db.table("cloud_share").removeIf(s -> str(s, "kind").equals(k.table) && num(s, "item") == id);
        } else {
            db.table("cloud_share").removeIf(s -> str(s, "kind").equals(k.table) && num(s, "item") == id && num(s, "to") == me.id);
        }
    }

    private JsonObject delete(Req r, Kind k) {
        remove(k, r.l(k.idParam, -1), me(r));
        return ok();
    }

    private JsonObject batchDelete(Req r, Kind k) {
        Store.Account me = me(r);
        for (String id : list(r.any(k.idsParam, k.idsParam.replace("thirdparty", "thirdParty")))) {
            remove(k, Long.parseLong(id), me);
        }
        return ok();
    }

    private JsonObject sort(Req r, Kind k) {
        Store.Account me = me(r);
        int i = 0;
        for (String id : list(r.p(k.idsParam))) {
            JsonObject o = db.table(k.table).get(Long.parseLong(id));
            if (o != null && num(o, "owner") == me.id) {
                o.addProperty("sort", i++);
            }
        }
        return ok();
    }

    // ------------------------------------------------------------------ sharing

    private long expiry(Req r) {
        long expire = r.l("expire", 0);
        return expire <= 0 ? 0 : expire > 1_000_000_000_000L ? expire : System.currentTimeMillis() + expire * 1000;
    }

    private JsonObject share(Kind k, JsonObject item, Store.Account from, Store.Account to, Req r) {
        return share(k, item, from, to, expiry(r), r.has("allow_share") ? r.p("allow_share") : "true", r.p("privilege"), r.p("remark"));
    }

    private JsonObject share(Kind k, JsonObject item, Store.Account from, Store.Account to, long validUntil,
                             String allowShare, String privilege, String remark) {
        long id = num(item, "id");
        db.table("cloud_share").removeIf(s -> str(s, "kind").equals(k.table) && num(s, "item") == id && num(s, "to") == to.id);
        JsonObject s = new JsonObject();
        s.addProperty("kind", k.table);
        s.addProperty("item", id);
        s.addProperty("from", from.id);
        s.addProperty("to", to.id);
        s.addProperty("valid_until", validUntil);
        s.addProperty("allow_share", allowShare);
        s.addProperty("privilege", privilege);
        s.addProperty("remark", remark);
        return db.table("cloud_share").insert(s);
    }

    private void requireSharable(Kind k, JsonObject item, Store.Account me) {
        if (num(item, "owner") != me.id) {
            JsonObject s = shareTo(k, num(item, "id"), me);
            if (s == null || str(s, "allow_share").equals("false")) {
                throw fail(403, "该云账号不允许再分享");
            }
        }
    }

    private JsonObject linkFrom(Req r, Kind k) {
        Store.Account me = me(r);
        JsonObject item = readable(k, r.l(k.idParam, -1), me);
        requireSharable(k, item, me);
        JsonObject link = new JsonObject();
        link.addProperty("uuid", UUID.randomUUID().toString());
        link.addProperty("kind", k.table);
        link.addProperty("item", num(item, "id"));
        link.addProperty("from", me.id);
        link.addProperty("valid_until", expiry(r));
        link.addProperty("allow_share", r.has("allow_share") ? r.p("allow_share") : "true");
        link.addProperty("privilege", r.p("privilege"));
        link.addProperty("remark", r.p("remark"));
        db.table("cloud_link").insert(link);
        JsonObject o = ok("uuid", str(link, "uuid"));
        o.addProperty("valid_until", num(link, "valid_until"));
        o.addProperty("url", db.httpBase + "/share/" + str(link, "uuid"));
        return o;
    }

    private JsonObject link(Req r, Kind k) {
        JsonObject link = db.table("cloud_link").first(o -> str(o, "uuid").equals(r.p("uuid")) && str(o, "kind").equals(k.table));
        if (link == null || (num(link, "valid_until") > 0 && num(link, "valid_until") < System.currentTimeMillis())) {
            throw fail(404, "分享已失效");
        }
        return link;
    }

    private JsonObject showFrom(Req r, Kind k) {
        Store.Account me = me(r);
        JsonObject link = link(r, k);
        JsonObject item = item(k, num(link, "item"));
        JsonObject j = json(k, item, db.account(num(item, "owner")));
        j.remove("password");
        Store.Account from = db.account(num(link, "from"));
        j.addProperty("fromNickName", from == null ? "" : from.nickName);
        j.addProperty("fromMobile", from == null ? "" : from.mobile);
        j.addProperty("valid_until", num(link, "valid_until"));
        j.addProperty("mine", num(item, "owner") == me.id);
        return data(j);
    }

    private JsonObject addFrom(Req r, Kind k) {
        Store.Account me = me(r);
        JsonObject link = link(r, k);
        JsonObject item = item(k, num(link, "item"));
        Store.Account from = db.account(num(link, "from"));
        if (num(item, "owner") != me.id) {
            share(k, item, from, me, num(link, "valid_until"), str(link, "allow_share"), str(link, "privilege"), str(link, "remark"));
        }
        JsonObject o = ok(k.idParam, num(item, "id"));
        o.addProperty("id", num(item, "id"));
        o.addProperty("invite_id", num(item, "id"));
        return o;
    }

    private JsonObject sendFriend(Req r, Kind k) {
        Store.Account me = me(r);
        JsonObject item = readable(k, r.l(k.idParam, -1), me);
        requireSharable(k, item, me);
        List<String> ids = list(r.any("friend_id", "friend_ids", "im_user_names"));
        int n = 0;
        for (String f : ids) {
            JsonObject fs = db.table("friend").get(parse(f));
            Store.Account to = fs == null ? db.accountByIm(f) : db.account(num(fs, "inviter") == me.id ? num(fs, "invitee") : num(fs, "inviter"));
            if (to != null && to.id != me.id) {
                share(k, item, me, to, r);
                n++;
            }
        }
        if (n == 0) {
            throw fail(404, "好友不存在");
        }
        return ok("count", n);
    }

    private static long parse(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** To a mobile number: the accounts with that number get it; the number is sent an SMS either way. */
    private JsonObject sendMobile(Req r, Kind k) {
        Store.Account me = me(r);
        JsonObject item = readable(k, r.l(k.idParam, -1), me);
        requireSharable(k, item, me);
        String mobile = r.p("mobile");
        for (Store.Account to : db.accountsBy(me.enterpriseId, mobile)) {
            if (to.id != me.id) {
                share(k, item, me, to, r);
            }
        }
        db.sendSms("share", mobile, k.table);
        return ok();
    }

    private JsonObject sharedTo(Req r, Kind k) {
        Store.Account me = me(r);
        long id = r.l(k.idParam, -1);
        owned(k, id, me);
        JsonArray a = new JsonArray();
        for (JsonObject s : db.table("cloud_share").find(s -> str(s, "kind").equals(k.table) && num(s, "item") == id)) {
            Store.Account to = db.account(num(s, "to"));
            if (to != null) {
                JsonObject p = contacts.person(to, me);
                p.addProperty("valid_until", num(s, "valid_until"));
                p.addProperty("share_id", num(s, "id"));
                // the app's cancel screens read each receiver's share under the kind's id name and send it back to deleteto
                p.addProperty(k.idParam, num(s, "id"));
                a.add(p);
            }
        }
        return data(a);
    }

    private JsonObject dropShared(Req r, Kind k) {
        Store.Account me = me(r);
        List<String> ids = list(r.any(k.idsParam, k.idParam));
        Store.Account who = db.accountByIm(r.any("to_im_user_name", "im_user_name"));
        for (String id : ids) {
            long item = parse(id);
            JsonObject given = db.table("cloud_share").get(item);
            if (who == null && given != null && str(given, "kind").equals(k.table) && num(given, "from") == me.id) {
                // an owner (or re-sharer) cancelling one receiver's share, by the id getto gave
                db.table("cloud_share").remove(item);
                continue;
            }
            JsonObject o = db.table(k.table).get(item);
            if (o != null && num(o, "owner") == me.id && who != null) {
                db.table("cloud_share").removeIf(s -> str(s, "kind").equals(k.table) && num(s, "item") == item && num(s, "to") == who.id);
            } else {
                db.table("cloud_share").removeIf(s -> str(s, "kind").equals(k.table) && num(s, "item") == item && num(s, "to") == me.id);
            }
        }
        return ok();
    }

    private JsonObject relevance(Req r) {
        Store.Account me = me(r);
        JsonArray a = new JsonArray();
        for (String id : list(r.p("desktop_ids"))) {
            JsonObject d = db.table("desktop").get(parse(id));
            if (d != null) {
                a.add(json(KINDS[0], d, me));
            }
        }
        return data(a);
    }

    private JsonObject shutdown(Req r) {
        Store.Account me = me(r);
        JsonObject d = readable(KINDS[0], r.l("desktopId", r.l("desktop_id", -1)), me);
        d.addProperty("link_status", 0);
        return ok();
    }

    /** Every kind at once (the cloud workspace). */
    private JsonObject all(Req r) {
        Store.Account me = me(r);
        JsonArray a = new JsonArray();
        // also one top-level list per kind, named as the app's CloudItemsInfo reads them (desktops, thirdparties...)
        JsonObject o = new JsonObject();
        for (Kind k : KINDS) {
            JsonArray each = new JsonArray();
            for (JsonObject j : visibleTo(k, me)) {
                j.addProperty("kind", k.table);
                a.add(j);
                each.add(j);
            }
            o.add(k.table.equals("thirdparty") ? "thirdparties" : k.table + "s", each);
        }
        JsonObject out = data(a);
        for (String k : o.keySet()) {
            out.add(k, o.get(k));
        }
        return out;
    }
}
