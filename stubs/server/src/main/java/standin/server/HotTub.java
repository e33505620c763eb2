// Stand-in for the app's central "hottub" API (/hottub/...): the directory of enterprise chat servers,
// SMS codes, single-sign-on login across enterprises, push-token registration, function lists,
// notices, settings and plug-ins. Also the boss config host (/config/getConfig, /chatserver/component/)
// and the recommended-enterprise list, which answer from the same directory.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class HotTub extends Api {

    HotTub(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::get, "/hottub/chatserver/get");
        h.on(this::searchByDomain, "/hottub/chatserver/searchByDomain");
        h.on(this::recommend, "/wisdom/api/chameleonChatserver/queryForRecommend");
        h.on(this::sendSms, "/hottub/sms/senduso");
        h.on(this::key, "/hottub/chatserver/user/uso/getpubkey");
        h.on(this::ssoLogin, "/hottub/chatserver/user/uso/login");
        h.on(this::ssoPasswordLogin, "/hottub/chatserver/user/uso/login1");
        h.on(this::pushToken, "/hottub/chatserver/user/login");
        h.on(this::touch, "/hottub/chatserver/user/touch");
        h.on(this::smsSubscription, "/hottub/chatserver/user/smsconfig/saveOrUpdateSmsSubri");
        h.on(this::functions, "/hottub/chatserver/function/list");
        h.on(this::notices, "/hottub/chatserver/notice/list");
        h.on(this::setting, "/hottub/setting/get");
        h.on(this::plugins, "/hottub/android/plugin/get");
        h.on(this::checkQrcode, "/hottub/chatserver/checkQrcode");
        h.on(this::installFeedback, "/hottub/stat/version/install/feedback");
        h.on(this::saler, "/hottub/saler/add");
        h.on(this::config, "/config/getConfig");
        h.on(this::component, "/chatserver/component");
        h.on(this::companyComponents, "/chatserver/companyComponent");
    }

    /** The chat-server record the app stores (ChatServerInfo): every API address is this stand-in. */
    JsonObject record(Store.Enterprise e) {
        String base = e.apiBase;
        JsonObject o = new JsonObject();
        o.addProperty("company_name", e.name);
        o.addProperty("domain", e.domain);
        o.addProperty("chatserver_id", e.id);
        o.addProperty("chatserver_api", base);
        o.addProperty("openfire_xmpp_host", db.xmppHost);
        o.addProperty("openfire_xmpp_port", db.xmppPort);
        o.addProperty("openfire_chatlet_cache", base);
        o.addProperty("villa_api", base);
        o.addProperty("recommend_enable", e.recommend);
        o.addProperty("recommend_image", e.logoUrl);
        o.addProperty("search_enable", e.search);
        o.addProperty("company_logo_url", e.logoUrl);
        o.addProperty("chameleon_api", base);
        o.addProperty("space_api", base);
        o.addProperty("mail_api", base);
        o.addProperty("meeting_api", base);
        o.addProperty("office_api", base);
        o.addProperty("officeagent_api", base);
        o.addProperty("cloudprint_api", base);
        o.addProperty("calling_api", base);
        o.addProperty("point_api", base);
        o.addProperty("elastic_api", base);
        o.addProperty("openfire_bosh", "");
        o.addProperty("sort", e.id);
        return o;
    }

    private Store.Enterprise lookup(Req r) {
        Store.Enterprise e = db.findEnterprise(r.any("chatserver_id", "id", "company_name", "companyName", "domain"));
        if (e == null) {
            throw fail(404, "组织不存在");
        }
        return e;
    }

    private JsonObject get(Req r) {
        JsonObject o = ok();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> en : record(lookup(r)).entrySet()) {
            o.add(en.getKey(), en.getValue());
        }
        return o;
    }

    private List<Store.Enterprise> enterprises() {
        synchronized (db) {
            return new ArrayList<>(db.enterprises.values());
        }
    }

    private JsonObject searchByDomain(Req r) {
        String q = r.p("domain").toLowerCase();
        JsonArray a = new JsonArray();
        for (Store.Enterprise e : enterprises()) {
            if (q.isEmpty() || e.domain.toLowerCase().contains(q) || e.name.toLowerCase().contains(q)) {
                a.add(record(e));
            }
        }
        return data(a);
    }

    private JsonObject recommend(Req r) {
        JsonArray a = new JsonArray();
        for (Store.Enterprise e : enterprises()) {
            boolean rec = !r.has("recommendEnable") || (e.recommend == r.b("recommendEnable"));
            boolean search = !r.has("searchEnable") || !r.b("searchEnable") || e.search;
            if (rec && search) {
                a.add(record(e));
            }
        }
        return ok("response", a);
    }

    private JsonObject sendSms(Req r) {
        db.sendSms("hottub", r.p("mobile"), "uso");
        return ok();
    }

    private JsonObject key(Req r) {
        return ok("key", db.publicKeyPem());
    }

    /** One entry per enterprise account that has this mobile (or account name). */
    private JsonObject domains(List<Store.Account> accounts) {
        JsonArray a = new JsonArray();
        long latest = 0;
        for (Store.Account acc : accounts) {
            latest = Math.max(latest, acc.lastLoginAt);
        }
        for (Store.Account acc : accounts) {
            Store.Enterprise e = enterpriseOf(acc);
            JsonObject o = new JsonObject();
            o.addProperty("uid", String.valueOf(acc.id));
            o.addProperty("domain", e.domain);
            o.addProperty("im_user_name", acc.imUser);
            o.addProperty("im_user_pwd", acc.imPwd);
            o.addProperty("chatserver_id", e.id);
            o.addProperty("chatserver_api", e.apiBase);
            o.addProperty("recommend_image", e.logoUrl);
            o.addProperty("updated_at", time(Math.max(acc.lastLoginAt, acc.createdAt)));
            // the enterprise last logged in to is the default when there are several
            o.addProperty("tacit", accounts.size() > 1 && latest > 0 && acc.lastLoginAt == latest ? 1 : 0);
            a.add(o);
        }
        return data(a);
    }

    private JsonObject ssoLogin(Req r) {
        String mobile = r.p("mobile");
        if (!db.checkSms("hottub", mobile, "", r.p("code"))) {
            throw fail(401, "验证码错误");
        }
        return domains(db.accountsBy(0, mobile));
    }

    private JsonObject ssoPasswordLogin(Req r) {
        String password = db.password(r.p("password"));
        List<Store.Account> matching = new ArrayList<>();
        for (Store.Account a : db.accountsBy(0, r.p("account"))) {
            if (!a.password.isEmpty() && a.password.equals(password)) {
                matching.add(a);
            }
        }
        if (matching.isEmpty()) {
            throw fail(401, "账号或密码错误");
        }
        return domains(matching);
    }

    private Store.Account account(Req r) {
        Store.Account a = db.accountByIm(r.p("im_user_name"));
        if (a == null) {
            a = db.byToken(r.token());
        }
        if (a == null) {
            throw fail(404, "用户不存在");
        }
        return a;
    }

    private JsonObject pushToken(Req r) {
        Store.Account a = account(r);
        synchronized (db) {
            a.pushToken = r.p("platform_token");
            a.extra.addProperty("push_type", r.p("sub_type"));
            a.extra.addProperty("app_version", r.p("app_version"));
        }
        return ok();
    }

    private JsonObject touch(Req r) {
        Store.Account a = db.account(r.l("id", -1));
        if (a == null) {
            throw fail(404, "用户不存在");
        }
        synchronized (db) {
            a.lastLoginAt = System.currentTimeMillis();
        }
        return ok();
    }

    private JsonObject smsSubscription(Req r) {
        JsonObject row = rowFrom(r);
        db.table("hottub_sms_subscription").insert(row);
        return ok("key", String.valueOf(num(row, "id")));
    }

    /** Functions are kept per enterprise; the stand-in's admin endpoint adds them. */
    private JsonObject functions(Req r) {
        long eid = r.l("chatserver_id", 0);
        String type = r.p("function_type");
        Store.Enterprise e = db.enterprise(eid);
        JsonArray a = new JsonArray();
        for (JsonObject f : db.table("function").find(f -> num(f, "chatserver_id") == eid
                && (type.isEmpty() || str(f, "function_type").equals(type)))) {
            JsonObject o = f.deepCopy();
            o.addProperty("company_name", e == null ? "" : e.name);
            o.addProperty("company_logo", e == null ? "" : e.logoUrl);
            o.addProperty("create_time", num(f, "created_at"));
            a.add(o);
        }
        return data(a);
    }

    private JsonObject notices(Req r) {
        List<String> ids = list(r.p("chatserver_id"));
        JsonArray a = new JsonArray();
        for (JsonObject n : db.table("hottub_notice").find(n -> ids.contains(str(n, "company_id")))) {
            Store.Enterprise e = db.enterprise(num(n, "company_id"));
            JsonObject o = n.deepCopy();
            o.addProperty("notice_id", String.valueOf(num(n, "id")));
            o.addProperty("company_name", e == null ? "" : e.name);
            o.addProperty("company_logo", e == null ? "" : e.logoUrl);
            o.addProperty("create_time", num(n, "created_at"));
            a.add(o);
        }
        return data(a);
    }

    private JsonObject setting(Req r) {
        JsonObject s = db.table("hottub_setting").first(o -> str(o, "type").equals(r.p("type")));
        if (s == null) {
            throw fail(404, "未设置");
        }
        return data(s);
    }

    /**
     * The published plug-ins the device lacks or has in an older version (its localPlugins), answered
     * to its requestId as PluginUpgradeManager reads them (upgradePlugins).
     */
    private JsonObject plugins(Req r) {
        JsonObject local = new JsonObject();
        if (r.has("localPlugins")) {
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(r.p("localPlugins")).getAsJsonArray()) {
                local.add(str(e.getAsJsonObject(), "packageName"), e.getAsJsonObject().get("versionCode"));
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject p : db.table("plugin").all()) {
            String pkg = str(p, "packageName");
            if (!local.has(pkg) || local.get(pkg).getAsLong() < num(p, "versionCode")) {
                a.add(p);
            }
        }
        JsonObject o = ok();
        o.addProperty("requestId", r.p("requestId"));
        o.add("upgradePlugins", a);
        return o;
    }

    /**
     * A domain-promotion code (DomainPromotionHandler): the code (qrid) an operator issued for the
     * chat server and position (/standin/domain_qrcode) is good; answers {result} as the app reads it.
     */
    private JsonObject checkQrcode(Req r) {
        JsonObject issued = db.table("domain_qrcode").get(r.l("qrid", -1));
        return ok("result", issued != null && str(issued, "chatserver_id").equals(r.p("chatserver_id"))
                && str(issued, "position").equals(r.p("position")));
    }

    private JsonObject installFeedback(Req r) {
        db.table("install_feedback").insert(rowFrom(r));
        return ok();
    }

    private JsonObject saler(Req r) {
        Store.Account a = me(r);
        JsonObject s = db.table("saler").first(o -> num(o, "account_id") == a.id);
        if (s == null) {
            s = new JsonObject();
            s.addProperty("account_id", a.id);
            s.addProperty("chatserverId", a.enterpriseId);
            s = db.table("saler").insert(s);
            s.addProperty("salerNo", "S" + num(s, "id"));
        }
        return data(s);
    }

    // ------------------------------------------------------------------ boss

    /** Config values by key; the stand-in's admin endpoint sets them (expireTime defaults to 24 hours). */
    private JsonObject config(Req r) {
        JsonObject result = new JsonObject();
        for (String key : list(r.p("keys"))) {
            JsonObject c = db.table("config").first(o -> str(o, "key").equalsIgnoreCase(key));
            String name = Character.toUpperCase(key.charAt(0)) + key.substring(1);
            if (c != null) {
                result.add(name, c.get("value"));
            }
        }
        return ok("result", result);
    }

    private JsonObject companyComponents(Req r) {
        Store.Enterprise e = db.findEnterprise(r.any("companyId", "id"));
        if (e == null) {
            throw fail(404, "组织不存在");
        }
        JsonArray a = new JsonArray();
        a.add(record(e));
        JsonObject o = ok("result", a);
        o.add("data", a);
        return o;
    }

    private JsonObject component(Req r) {
        Store.Enterprise e = db.findEnterprise(r.any("id", "companyName", "domain", "code"));
        if (e == null) {
            throw fail(404, "组织不存在");
        }
        return ok("result", record(e));
    }
}
