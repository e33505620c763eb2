// Stand-in for the app's servers: the stand-in's own admin endpoints (/standin/...), which stand for the
// real servers' back offices: make enterprises and accounts, read the SMS codes that were "sent", and add
// what an operator would configure (functions, panels, config values, enterprise switches).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

final class Admin extends Api {

    private final HotTub hotTub;
    private final Accounts accounts;

    Admin(Store db, HotTub hotTub, Accounts accounts) {
        super(db);
        this.hotTub = hotTub;
        this.accounts = accounts;
    }

    @Override
    void routes(Http h) {
        h.on(this::enterprise, "/standin/enterprise");
        h.on(this::user, "/standin/user");
        h.on(this::department, "/standin/department");
        h.on(this::sms, "/standin/sms");
        h.on(r -> add(r, "function"), "/standin/function");
        h.on(r -> add(r, "hottub_notice"), "/standin/notice");
        h.on(r -> add(r, "hottub_setting"), "/standin/setting");
        h.on(r -> add(r, "plugin"), "/standin/plugin");
        h.on(r -> add(r, "sys_prop"), "/standin/sys_prop");
        h.on(r -> add(r, "feedback_category"), "/standin/feedback_category");
        h.on(r -> add(r, "complain_category"), "/standin/complain_category");
        h.on(this::feedbackReply, "/standin/feedback_reply");
        h.on(r -> add(r, "chatlet"), "/standin/chatlet");
        for (String t : new String[] {"release", "attendance_place", "work_day", "template", "product", "printer",
            "thirdparty_system", "embedment_app", "user_embedment", "news", "code_digger", "card_background", "dynamic", "msg_clear", "screen", "trial_desktop", "xiaozhi", "embedment_desktop", "domain_qrcode", "bluetooth_point"}) {
            h.on(r -> add(r, t), "/standin/" + t);
        }
        h.on(r -> issueCode(r, "thirdparty_code"), "/standin/thirdparty_code");
        h.on(r -> issueCode(r, "desktop_code"), "/standin/desktop_code");
        h.on(this::config, "/standin/config");
        h.on(this::panel, "/standin/panel");
        h.on(this::state, "/standin/state");
    }

    private JsonObject enterprise(Req r) {
        if (!r.has("name")) {
            JsonArray a = new JsonArray();
            synchronized (db) {
                for (Store.Enterprise e : db.enterprises.values()) {
                    a.add(hotTub.record(e));
                }
            }
            return data(a);
        }
        Store.Enterprise e = db.addEnterprise(r.p("name"), r.has("domain") ? r.p("domain") : r.p("name"));
        e.logoUrl = r.p("logo_url");
        return data(hotTub.record(e));
    }

    /** Makes an account in an enterprise (by id, name or domain; the only one when not given), in a department when given. */
    private JsonObject user(Req r) {
        Store.Enterprise e = enterpriseOf(r);
        Store.Account a = db.addAccount(e, r.p("mobile"), r.p("name"), r.p("nick_name"), r.p("password"));
        a.grade = r.i("grade", a.grade);
        a.manager = r.b("manager");
        a.departmentId = r.l("department_id", a.departmentId);
        a.extra.addProperty("admin_rights", r.p("admin_rights"));
        JsonObject o = accounts.profile(a);
        o.addProperty("password", a.password);
        return o;
    }

    /** A department of an enterprise's directory, under parent_id (the enterprise's root when not given). */
    private JsonObject department(Req r) {
        Store.Enterprise e = enterpriseOf(r);
        JsonObject d = new JsonObject();
        d.addProperty("enterprise_id", e.id);
        d.addProperty("parent_id", r.l("parent_id", e.rootDepartment));
        d.addProperty("name", r.p("name"));
        return data(db.table("department").insert(d));
    }

    private Store.Enterprise enterpriseOf(Req r) {
        Store.Enterprise e = db.findEnterprise(r.any("enterprise", "chatserver_id", "domain"));
        if (e == null) {
            synchronized (db) {
                if (db.enterprises.size() == 1) {
                    e = db.enterprises.values().iterator().next();
                }
            }
        }
        if (e == null) {
            throw fail(404, "no such enterprise");
        }
        return e;
    }

    private JsonObject sms(Req r) {
        JsonArray a = new JsonArray();
        synchronized (db) {
            for (JsonObject o : db.smsLog) {
                if (!r.has("mobile") || str(o, "mobile").equals(r.p("mobile"))) {
                    a.add(o);
                }
            }
        }
        JsonObject o = data(a);
        if (a.size() > 0) {
            o.addProperty("last", str(a.get(a.size() - 1).getAsJsonObject(), "code"));
        }
        return o;
    }

    private JsonObject add(Req r, String table) {
        JsonObject row = rowFrom(r);
        // a file sent with it (a release's apk) is kept, its blob named by file_id
        Store.Blob file = Files.upload(db, r, 0);
        if (file != null) {
            row.addProperty("file_id", file.id);
        }
        return data(db.table(table).insert(row));
    }

    /**
     * A code issued for what its parameters name, its data the code's d: a third-party system's bind
     * code for one of its accounts (thirdparty_id, name, xh, token, url; the system's id is the code's
     * a), or an encrypted desktop code (name, ip, port, domain, username, password, type, p2pid).
     */
    private JsonObject issueCode(Req r, String table) {
        JsonObject c = rowFrom(r);
        if (r.has("token")) {
            c.addProperty("token", r.p("token")); // the account's token on the system, not a session
        }
        c.addProperty("data", java.util.UUID.randomUUID().toString().replace("-", ""));
        return data(db.table(table).insert(c));
    }

    /** The operator's reply to a user's feedback (sn): a step of its progress, and its status (2 in hand unless given). */
    private JsonObject feedbackReply(Req r) {
        JsonObject f = db.table("feedback").get(r.l("sn", -1));
        if (f == null) {
            throw fail(404, "反馈不存在");
        }
        f.addProperty("feedbackStatus", r.i("status", 2));
        JsonObject step = new JsonObject();
        step.addProperty("feedback", num(f, "id"));
        step.addProperty("description", r.p("description"));
        step.addProperty("time", System.currentTimeMillis());
        return data(db.table("feedback_progress").insert(step));
    }

    private JsonObject config(Req r) {
        String key = r.p("key");
        db.table("config").removeIf(o -> str(o, "key").equalsIgnoreCase(key));
        JsonObject row = new JsonObject();
        row.addProperty("key", key);
        String v = r.p("value");
        row.add("value", v.matches("-?\\d+") ? json(Long.parseLong(v)) : json(v));
        return data(db.table("config").insert(row));
    }

    /** A chameleon panel of a type for an enterprise: the body (or the "panel" parameter) is its JSON. */
    private JsonObject panel(Req r) {
        JsonObject p = r.has("panel") ? JsonParser.parseString(r.p("panel")).getAsJsonObject() : r.jsonObject().deepCopy();
        long eid = r.l("chatserver_id", 0);
        String type = r.has("type") ? r.p("type") : str(p, "type");
        db.table("panel").removeIf(o -> num(o, "chatserver_id") == eid && str(o, "type").equals(type));
        JsonObject row = new JsonObject();
        row.addProperty("chatserver_id", eid);
        row.addProperty("type", type);
        p.addProperty("type", type);
        row.add("panel", p);
        return data(db.table("panel").insert(row));
    }

    private JsonObject state(Req r) {
        JsonObject o = ok();
        synchronized (db) {
            o.addProperty("enterprises", db.enterprises.size());
            o.addProperty("accounts", db.accounts.size());
            o.addProperty("sessions", db.tokens.size());
            o.addProperty("files", db.blobs.size());
        }
        for (String t : new String[] {"friend", "room", "notice", "mail", "backlog", "meeting", "desktop", "feedback", "print_job"}) {
            List<JsonObject> rows = db.table(t).all();
            o.addProperty(t, rows.size());
        }
        return o;
    }
}
