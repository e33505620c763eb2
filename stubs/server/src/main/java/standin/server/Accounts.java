// Stand-in for the enterprise chat server's account endpoints (/business/user/..., /business/sms/...):
// register, the password key, the logins (mobile code, account and password, IM account), profile,
// password changes, tokens and the skin lookup.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

/**
 * Handles the account endpoints that routes registers. Handlers that need no token choose the
 * enterprise through target: the id, then a name field, then the store's only enterprise, else
 * 404. SMS codes are checked through db.checkSms under "chatserver"; login by code and reset also
 * take "hottub" codes. Each login ends in session, which gets a token from db.login, stores the
 * push token and version parameters in the account, and returns profile plus the token. Handlers
 * that need a token find the caller with me. Account field changes are made while holding db's
 * lock.
 */
final class Accounts extends Api {

    /** What each enterprise's accounts may do (User.setAuthList). */
    static final String[] AUTH_LIST = {
        "user.mucroom.create.enable", "user.meeting.create.enable", "user.file.thirdparty.open.enable",
        "user.company.notice.add.enable", "user.relation.book.enable", "user.office.file.read.enable"
    };

    Accounts(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::passwordKey, "/business/user/getpasswordkey");
        h.on(this::sendSms, "/business/sms/send");
        h.on(this::checkSms, "/business/sms/check");
        h.on(this::register, "/business/user/register");
        h.on(this::loginByCode, "/business/user/login");
        h.on(this::loginByPassword, "/business/user/login1x", "/business/user/login1");
        h.on(this::loginByIm, "/business/user/login2");
        h.on(this::relateByCode, "/business/user/relate");
        h.on(this::relateByPassword, "/business/user/relate1");
        h.on(this::logout, "/business/user/logout");
        h.on(this::get, "/business/user/get");
        h.on(this::edit, "/business/user/edit");
        h.on(this::updatePassword, "/business/user/updatepassword");
        h.on(this::resetPassword, "/business/user/resetpassword");
        h.on(this::checkToken, "/business/user/token/check");
        h.on(this::refreshToken, "/business/user/token/refresh");
        h.on(this::skin, "/business/user/skin/info");
        h.on(this::unregister, "/business/user/unregister", "/business/user/cancel", "/business/user/delete");
        h.on(this::loginPage, "/outer/business/user/loginPage");
    }

    /** The chat server an unauthenticated request is for: the one named, or the only one there is. */
    private Store.Enterprise target(Req r) {
        Store.Enterprise e = r.enterpriseId != 0 ? db.enterprise(r.enterpriseId)
                : db.findEnterprise(r.any("chatserver_id", "chatserverId", "company_name", "domain"));
        if (e == null) {
            synchronized (db) {
                if (db.enterprises.size() == 1) {
                    e = db.enterprises.values().iterator().next();
                }
            }
        }
        if (e == null) {
            throw fail(404, "请指定组织");
        }
        return e;
    }

    private JsonObject passwordKey(Req r) {
        return ok("key", db.publicKeyPem());
    }

    private JsonObject sendSms(Req r) {
        Store.Account a = db.byToken(r.token());
        String mobile = r.has("mobile") ? r.p("mobile") : a == null ? "" : a.mobile;
        db.sendSms("chatserver", mobile, r.p("type"));
        return ok();
    }

    private JsonObject checkSms(Req r) {
        Store.Account a = db.byToken(r.token());
        String mobile = r.has("mobile") ? r.p("mobile") : a == null ? "" : a.mobile;
        if (!db.checkSms("chatserver", mobile, r.p("type"), r.p("code"))) {
            throw fail(401, "验证码错误");
        }
        // the code stays good for the step that follows the check
        synchronized (db) {
            db.smsCodes.put("chatserver|" + mobile + "|" + r.p("type"), r.p("code"));
        }
        return ok();
    }

    private JsonObject register(Req r) {
        Store.Enterprise e = target(r);
        String mobile = r.p("mobile");
        // an application to join (ApplyJoinDomainActivity) comes without a code: taken where the
        // enterprise lets outsiders register (user.auto.register)
        boolean open = !r.has("code") && "true".equals(str(sysProps(e), "user.auto.register"));
        if (!open && !db.checkSms("chatserver", mobile, "", r.p("code"))) {
            throw fail(401, "验证码错误");
        }
        if (db.accountByMobile(e.id, mobile) != null) {
            throw fail(430, "该手机号已注册");
        }
        Store.Account a = db.addAccount(e, mobile, r.p("name"), r.any("nick_name", "nickname"), db.password(r.p("password")));
        JsonObject o = ok();
        o.addProperty("name", a.name);
        o.addProperty("nickname", a.nickName);
        o.addProperty("im_user_name", a.imUser);
        o.addProperty("im_user_pwd", a.imPwd);
        o.addProperty("avatar_url", a.avatarUrl);
        o.addProperty("company_name", e.name);
        return o;
    }

    /** The profile fields of UserApiService's login, relate and get handlers. */
    JsonObject profile(Store.Account a) {
        Store.Enterprise e = enterpriseOf(a);
        JsonObject o = ok();
        o.addProperty("uid", a.id);
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("nick_name", a.nickName);
        o.addProperty("mobile", a.mobile);
        o.addProperty("email", a.email);
        o.addProperty("email_auth", a.emailAuth);
        o.addProperty("empty_pwd", a.password.isEmpty());
        o.addProperty("name_changed", a.nameChanged);
        o.addProperty("grade", a.grade);
        o.addProperty("avatar_url", a.avatarUrl);
        o.addProperty("jg_im_uname", a.imUser);
        o.addProperty("jg_im_pwd", a.imPwd);
        o.addProperty("jg_im_enable", true);
        o.addProperty("taken_sys_desktop", a.extra.has("taken_sys_desktop"));
        o.addProperty("im_robot_name", e.assistant);
        o.addProperty("im_robot_avatar", "");
        JsonObject dept = db.table("department").get(a.departmentId);
        o.addProperty("branchs", dept == null ? "" : str(dept, "name"));
        o.add("tags", nicknames(a));
        // the admin rights the operator gave this user, by code (2001: temporary meeting members)
        o.addProperty("admin_list", json(list(str(a.extra, "admin_rights"))).toString());
        o.add("auth_list", json(java.util.Arrays.asList(AUTH_LIST)));
        o.add("sys_props", sysProps(e));
        o.addProperty("company_name", e.name);
        o.addProperty("chatserver_id", e.id);
        return o;
    }

    /** The user's nicknames (tags of type 2), the one chosen as default (setnickname in room 0) first. */
    JsonArray nicknames(Store.Account a) {
        JsonArray names = new JsonArray();
        long chosen = num(a.extra, "nick_tag");
        for (JsonObject t : db.table("tag").find(o -> num(o, "owner") == a.id && str(o, "type").equals("2"))) {
            if (num(t, "id") == chosen) {
                names.add(str(t, "name"));
            }
        }
        for (JsonObject t : db.table("tag").find(o -> num(o, "owner") == a.id && str(o, "type").equals("2"))) {
            if (num(t, "id") != chosen) {
                names.add(str(t, "name"));
            }
        }
        return names;
    }

    /** The enterprise's switches (UserService.saveSystemPropsWithoutCommit); the admin endpoint changes them. */
    JsonObject sysProps(Store.Enterprise e) {
        JsonObject p = new JsonObject();
        for (String k : new String[] {"user.friend.enable", "sys.desktop.enable", "user.desktop.qr.share.enable",
            "user.desktop.mobile.share.enable", "user.desktopgroup.qr.share.enable", "user.desktopgroup.mobile.share.enable",
            "user.thirdparty.qr.share.enable", "user.thirdparty.mobile.share.enable", "user.desktopfile.qr.share.enable",
            "user.desktopfile.mobile.share.enable", "user.desktopplay.qr.share.enable", "user.desktopplay.mobile.share.enable",
            "user.ssh.qr.share.enable", "user.ssh.mobile.share.enable", "user.vnc.qr.share.enable",
            "user.vnc.mobile.share.enable", "chat.server.enterprise", "videocall.enable", "mix.chat.enable",
            "user.blacklist", "power.wallet.enable"}) {
            p.addProperty(k, true);
        }
        p.addProperty("server.version", "3.48.0");
        p.addProperty("sys.desktop.default.expire", 0);
        for (JsonObject s : db.table("sys_prop").find(o -> num(o, "chatserver_id") == e.id)) {
            p.add(str(s, "key"), s.get("value"));
        }
        return p;
    }

    private JsonObject session(Store.Account a, Req r) {
        String token = db.login(a);
        synchronized (db) {
            if (r.has("platform_token")) {
                a.pushToken = r.p("platform_token");
            }
            // the app's version and its system's, which the user's feedback tells (login2 names them platform_app_version, platform_sys_version)
            copy(r, a.extra, "app_version", "sys_version");
            for (String k : new String[] {"app_version", "sys_version"}) {
                if (r.has("platform_" + k)) {
                    a.extra.addProperty(k, r.p("platform_" + k));
                }
            }
        }
        JsonObject o = profile(a);
        o.addProperty("token", token);
        return o;
    }

    private Store.Account byCode(Req r) {
        Store.Enterprise e = target(r);
        String mobile = r.p("mobile");
        if (!db.checkSms("chatserver", mobile, "", r.p("code")) && !db.checkSms("hottub", mobile, "", r.p("code"))) {
            throw fail(401, "验证码错误");
        }
        Store.Account a = db.accountByMobile(e.id, mobile);
        if (a == null) {
            throw fail(404, "手机还没注册");
        }
        return a;
    }

    private Store.Account byPassword(Req r) {
        Store.Enterprise e = target(r);
        String password = db.password(r.p("password"));
        for (Store.Account a : db.accountsBy(e.id, r.any("account", "mobile", "name"))) {
            if (!a.password.isEmpty() && a.password.equals(password)) {
                return a;
            }
        }
        throw fail(401, "账号或密码错误");
    }

    private JsonObject loginByCode(Req r) {
        return session(byCode(r), r);
    }

    private JsonObject loginByPassword(Req r) {
        return session(byPassword(r), r);
    }

    /** Logs in with the IM account the hottub handed out (or that registration returned). */
    private JsonObject loginByIm(Req r) {
        Store.Account a = db.accountByIm(r.p("im_user_name"));
        if (a == null || a.deleted) {
            throw fail(502, "账号不存在或已删除");
        }
        if (!a.imPwd.equals(r.p("im_user_pwd"))) {
            throw fail(401, "账号或密码错误");
        }
        return session(a, r);
    }

    private JsonObject relateByCode(Req r) {
        return profile(byCode(r));
    }

    private JsonObject relateByPassword(Req r) {
        return profile(byPassword(r));
    }

    private JsonObject logout(Req r) {
        db.logout(r.token());
        return ok();
    }

    private JsonObject get(Req r) {
        return profile(me(r));
    }

    private JsonObject edit(Req r) {
        Store.Account a = me(r);
        synchronized (db) {
            if (r.params.containsKey("nick_name")) {
                a.nickName = r.p("nick_name");
            }
            if (r.params.containsKey("name")) {
                String name = r.p("name");
                for (Store.Account other : db.accountsBy(a.enterpriseId, name)) {
                    if (other != a) {
                        throw fail(409, "该ID已被使用");
                    }
                }
                a.name = name;
                a.nameChanged = true;
            }
            if (r.params.containsKey("mobile")) {
                if (!db.checkSms("chatserver", r.p("mobile"), "", r.p("auth_code"))) {
                    throw fail(401, "验证码错误");
                }
                a.mobile = r.p("mobile");
            }
            if (r.params.containsKey("email")) {
                a.email = r.p("email");
                a.emailAuth = r.has("auth_code");
            }
            Req.Upload avatar = r.files.get("avatar");
            if (avatar != null) {
                a.avatarUrl = db.blobUrl(db.putBlob(avatar.fileName, avatar.contentType, avatar.bytes, a.id));
            } else if (r.has("avatar_url")) {
                a.avatarUrl = r.p("avatar_url");
            }
        }
        return profile(a);
    }

    private JsonObject updatePassword(Req r) {
        Store.Account a = me(r);
        String mobile = r.has("mobile") ? r.p("mobile") : a.mobile;
        if (r.has("code") && !db.checkSms("chatserver", mobile, "", r.p("code"))) {
            throw fail(401, "验证码错误");
        }
        if (!r.has("code") && !a.password.isEmpty() && !a.password.equals(db.password(r.any("old_password", "oldPassword")))) {
            throw fail(401, "原密码错误");
        }
        synchronized (db) {
            a.password = db.password(r.p("password"));
        }
        return ok();
    }

    private JsonObject resetPassword(Req r) {
        String mobile = r.p("mobile");
        // the reset screen has the code sent through the company's chat server (UserApiService.sendCode); a hottub code is taken too
        if (!db.checkSms("chatserver", mobile, "", r.p("code")) && !db.checkSms("hottub", mobile, "", r.p("code"))) {
            throw fail(401, "验证码错误");
        }
        List<Store.Account> list = db.accountsBy(0, mobile);
        if (list.isEmpty()) {
            throw fail(404, "手机还没注册");
        }
        String password = db.password(r.p("password"));
        synchronized (db) {
            for (Store.Account a : list) {
                a.password = password;
            }
        }
        return ok();
    }

    private JsonObject checkToken(Req r) {
        Store.Account a = me(r);
        JsonObject o = ok();
        o.addProperty("valid", true);
        o.addProperty("im_user_name", a.imUser);
        return o;
    }

    private JsonObject refreshToken(Req r) {
        Store.Account a = me(r);
        db.logout(r.token());
        JsonObject o = ok();
        o.addProperty("token", db.login(a));
        return o;
    }

    /** No skins are uploaded to the stand-in, so the app keeps its built-in one. */
    private JsonObject skin(Req r) {
        me(r);
        throw fail(404, "没有皮肤");
    }

    private JsonObject unregister(Req r) {
        Store.Account a = me(r);
        synchronized (db) {
            a.deleted = true;
            db.tokens.values().removeIf(x -> x == a);
        }
        return ok();
    }

    private JsonObject loginPage(Req r) {
        Store.Enterprise e = target(r);
        JsonObject o = ok();
        o.addProperty("company_name", e.name);
        o.addProperty("company_logo_url", e.logoUrl);
        o.addProperty("domain", e.domain);
        return o;
    }
}
