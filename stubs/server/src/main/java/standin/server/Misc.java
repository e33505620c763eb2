// Stand-in for the rest of the enterprise chat server and the smaller services the app names:
// attendance, the personal card, pinned conversations, usage statistics, chatlets, subscriptions,
// notifications ("dynamic", type 3 the system messages), remote wipe reports, group desktops, version checks,
// system lists, messages the server sends (assistant, batch forward, tips) over XMPP, face records,
// the office agent's file check and download, cloud printing, the file space, scan-to-log-in on a PC
// ("connection"), devices, and the home screen's app catalogs. Each keeps what it was sent.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

final class Misc extends Api {

    private final Xmpp xmpp;
    private final Contacts contacts;

    Misc(Store db, Xmpp xmpp, Contacts contacts) {
        super(db);
        this.xmpp = xmpp;
        this.contacts = contacts;
    }

    @Override
    void routes(Http h) {
        // attendance
        h.on(this::attendanceConfig, "/business/user/attendance/radius");
        h.on(this::clockIn, "/business/user/attendance/attendance");
        h.on(this::attendanceRecords, "/business/user/attendance/card", "/business/user/attendance/listSummary");
        h.on(this::workDays, "/business/user/attendance/work");
        // personal card
        h.on(this::cardGet, "/business/user/card/get");
        h.on(this::cardSave, "/business/user/card/save");
        h.on(r -> data(Store.array(db.table("card_background").all())), "/business/user/card/background/list");
        h.on(this::cardQr, "/business/user/card/qrcode/refresh");
        h.on(this::cardQrCheck, "/business/user/card/qrcode/check");
        h.onPrefix("/business/user/card/qrcode/image", this::cardQrImage);
        // pinned conversations
        h.on(r -> ownedAdd(r, "chat_top", "target", r.any("im_user_name", "target", "im_room_name")), "/business/user/chat/top/add");
        h.on(r -> ownedDelete(r, "chat_top", "target", r.any("im_user_name", "target", "im_room_name")), "/business/user/chat/top/delete");
        h.on(r -> ownedList(r, "chat_top"), "/business/user/chat/top/list");
        // statistics
        h.on(r -> report(r, "chat"), "/business/user/statistics/report/chat");
        h.on(r -> report(r, "call"), "/business/user/statistics/report/call");
        h.on(r -> report(r, "device"), "/business/user/statistics/report/device");
        h.on(r -> report(r, "screenshot"), "/business/user/statistics/report/screenshot");
        h.on(r -> hourly(r, false), "/business/user/chat/stat/actual");
        h.on(r -> hourly(r, true), "/business/user/chat/stat/actualTotal");
        h.on(this::byTime, "/business/user/chat/stat/getAllByTime");
        // chatlets and subscriptions
        h.on(this::chatlets, "/business/user/chatlet/list2", "/business/chatletx/list", "/chatlet/cloudaccount", "/chatlet/cloudaccount_g", "/chatlet/third-party");
        h.on(r -> ownedAdd(r, "chatlet_pick", "chatlet_id", r.p("chatlet_id")), "/business/user/chatlet/save");
        h.on(r -> ownedDeleteAll(r, "chatlet_pick"), "/business/user/chatlet/reset");
        h.on(r -> ownedAdd(r, "subscribe", "target", r.any("id", "subscribe_id", "name")), "/business/user/subscribe/add");
        // a subscription is deleted by the id its list row carries
        h.on(r -> ownedDelete(r, "subscribe", "id", r.any("id", "subscribe_id")), "/business/user/subscribe/delete");
        h.on(r -> ownedList(r, "subscribe"), "/business/user/subscribe/list");
        // notifications
        h.on(this::dynamicList, "/business/user/dynamic/list");
        h.on(this::dynamicLatest, "/business/user/dynamic/getlatest");
        h.on(r -> ownedAdd(r, "dynamic_feedback", "dynamic_id", r.any("id", "dynamic_id")), "/business/user/dynamic/feedback");
        // system messages (MessageService): the notifications of type 3, which the home page's system-message row counts
        h.on(r -> ok("list", systemMessages(me(r))), "/business/user/message/list");
        h.on(r -> ok("total_size", systemMessages(me(r)).size()), "/business/user/message/unread");
        // remote wipe
        h.on(this::clearCommands, "/business/user/msg/clear/list");
        h.on(r -> ownedAdd(r, "msg_clear_report", "clear_id", r.any("req_id", "id", "clear_id")), "/business/user/msg/clear/report");
        // group desktops (group essence: Groups)
        h.on(r -> roomItemAdd(r, "room_desktop"), "/business/user/chat/room/desktop/add", "/business/user/chat/room/desktop/update");
        h.on(this::roomDesktop, "/business/user/chat/room/desktop/get");
        h.on(r -> roomItemDelete(r, "room_desktop"), "/business/user/chat/room/desktop/delete");
        // versions and system lists
        h.on(this::latestRelease, "/api/update/android/latest", "/business/sys/promotion/app/latest");
        h.onPrefix("/file/promotion/app/xiaohui.apk", this::releaseApk);
        h.onPrefix("/api/update/android/download", this::releaseApk);
        h.on(r -> ok("time", System.currentTimeMillis()), "/business/sys/gettime");
        h.on(r -> data(Store.array(db.table("product").all())), "/business/sys/product/list");
        h.on(this::purchases, "/business/user/purchase/list");
        h.on(r -> data(Store.array(db.table("thirdparty_system").all())), "/business/sys/thirdparty/list", "/business/user/powerone/list");
        h.on(r -> data(Store.array(db.table("embedment_app").all())), "/business/sys/embedment/list");
        h.on(this::myEmbedments, "/business/user/embedment/list");
        h.on(this::enterprise, "/business/enterprise/get", "/business/prestrain/query");
        h.on(this::userByMobile, "/business/user/getUserByMobile", "/outer/business/user/getUser");
        h.on(this::avatarUpdate, "/business/user/avatar/update");
        // messages the server sends
        h.on(this::sendBatch, "/outer/business/user/chat/sendbatch");
        h.on(this::sendAssist, "/outer/business/user/chat/sendassist", "/business/user/chat/sendTips");
        h.on(this::call, "/outer/business/user/call");
        // face records
        h.on(this::faceUpload, "/face/upload");
        h.on(this::faceCompare, "/face/compare");
        h.on(this::faceInfo, "/xiaohui/user/getinfo");
        // office agent
        h.on(this::officeGet, "/office/agent/file/get");
        h.on(this::officeCheck, "/office/agent/file/check");
        h.onPrefix("/office/agent/file/download", this::officeDownload);
        // cloud print
        h.on(this::printers, "/cloudprint/xiaohui/api/printer/user/list");
        h.on(this::printApprovers, "/cloudprint/xiaohui/api/user/list");
        h.on(this::printAdd, "/cloudprint/xiaohui/api/activity/add");
        h.on(this::printUpload, "/cloudprint/activity/printedfile/upload");
        h.on(this::printConfig, "/cloudprint/config/1");
        // file space
        h.on(this::spaceUpload, "/port/api/uploadChatFile", "/business/user/space/file/deal");
        h.on(this::spaceOwner, "/port/api/isOwnerFile");
        h.on(this::spaceFile, "/outer/business/user/space/file/get");
        h.onPrefix("/space", this::space);
        h.onPrefix("/login", this::spaceLogin);
        // scan to log in on a PC
        h.on(this::connectionSend, "/connection/send", "/connection/scan");
        h.on(this::connectionCheck, "/connection/check");
        h.on(this::connectionFeedback, "/connection/feedback/get");
        h.on(this::connectionCancel, "/connection/cancel");
        h.on(this::connectionLogin, "/connection/business/login");
        // devices
        h.on(r -> ownedAdd(r, "device", "outer_id", r.any("pdid", "outer_id", "device_id", "id")), "/business/user/desktop/adddevice");
        h.on(r -> ownedDelete(r, "device", "outer_id", r.any("outer_id", "device_id", "id")), "/business/user/desktop/quitdevice");
        // device grants (AddAuthXzPresenter); their screens (LookAuthXzPresenter, LookAuthedXzPresenter) name one by powerdevice_id
        h.on(this::grantAdd, "/business/user/powerdevice/add", "/business/user/powerdevice/addtmp");
        h.on(this::grantLogout, "/business/user/powerdevice/logout");
        h.on(r -> ownedDelete(r, "powerdevice", "id", r.p("powerdevice_id")), "/business/user/powerdevice/delete",
                "/business/user/powerdevice/deleteAuth");
        h.on(this::deviceGrants, "/business/user/powerdevice/list");
        h.on(r -> data(grantView(grant(me(r), r.p("powerdevice_id"), false), me(r))), "/business/user/powerdevice/get");
        h.on(this::grantLink, "/business/user/powerdevice/link");
        h.on(this::tempAccount, "/business/user/gettmp");
        h.on(r -> ownedList(r, "device"), "/business/user/powerdude/login/list", "/business/user/powerdude/listnearby");
        h.on(r -> ownedAdd(r, "device_event", "action", r.path), "/business/user/powerdude/lock",
                "/business/user/powerdude/login",
                "/business/user/powerdevice/grant/addfrom", "/business/user/embedment/bindhardness", "/business/user/embedment/bindsoftness",
                "/business/user/embedment/createhardness", "/business/user/embedment/unbind");
        h.on(r -> data(device(r)), "/business/user/powerdevice/grant/showfrom",
                "/business/user/embedment/get", "/business/user/desktop/encrypt/showdevice",
                "/business/user/embedment/showsoftnessencrypt");
        // catalogs of apps and screens
        h.on(r -> ownedList(r, "my_app"), "/wisdom/api/cloudApp/app/myApp", "/wisdom/api/cloudApp/app/myRecentApp");
        h.on(r -> ownedAdd(r, "my_app", "app_id", r.any("appId", "app_id", "id")), "/wisdom/api/cloudApp/app/useApp");
        h.on(r -> data(Store.array(db.table("screen").all())), "/rest/boot-admin/api/v1/admin/outer/screen/list");
        h.on(r -> data(db.table("screen").insert(rowFrom(r))), "/rest/boot-admin/api/v1/admin/outer/screen/update");
        h.on(r -> data(Store.array(db.table("news").all())), "/hotnews-api/externalInterface/getNewsPage");
        h.on(this::codeDigger, "/business/user/codedigger/list");
        h.on(r -> ownedAdd(r, "position_behavior", "position", r.any("position", "code")),
                "/api/positionBehavior/click", "/api/positionBehavior/show");
        h.on(r -> ok("show", db.table("position_behavior").first(o -> str(o, "position").equals(r.any("position", "code"))) == null),
                "/api/positionBehavior/checkIsShow");
        h.on(this::template, "/business/user/template/info");
        h.on(this::templateValidate, "/business/user/template/validate");
        h.on(this::transCreate, "/business/user/trans/create");
        h.on(this::transOrder, "/business/user/trans/get");
        h.on(r -> data(db.table("client_log").insert(rowFrom(r))), "/hottub/log/upload", "/xhzh/notify", "/outer/business/use/notify",
                "/history/delete");
        h.on(r -> data(new JsonObject()), "/hottub/log/config", "/cache/main");
        // the store link's parameters, at the top level: ShopFragment appends every key but code and message
        h.on(r -> { Store.Account me = me(r); JsonObject o = ok("xiaohui", me.imUser); o.addProperty("company_name", enterpriseOf(me).name);
            return o; }, "/outer/business/user/store/getLinkParam");
        h.on(this::punchPoints, "/mobile/bluetooth/getuuid");
        h.onPrefixJson("/api/instructed/getresult", r -> { keyHolder(r); return commandResult(r); });
        h.onPrefixJson("/api/powerdude/bind", r -> deviceBind(r, true));
        h.onPrefixJson("/api/powerdude/unbind", r -> deviceBind(r, false));
        h.onPrefixJson("/api/xiaozhi/get", this::deviceById);
        h.on(this::xiaozhiList, "/api/powerdude/nearList", "/api/powerdude/hisList");
        h.on(r -> { keyHolder(r); return ownedAdd(r, "device_event", "action", r.path); }, "/api/powerdude/top");
        h.on(r -> data(Store.array(injectedApps(r, null))), "/business/user/embedment/desktop/list");
        h.on(r -> data(injectedApps(r, r.p("id")).stream().findFirst().orElseThrow(() -> fail(404, "不存在"))),
                "/business/user/embedment/desktop/get");
        h.on(this::xiaozhiBound, "/api/powerdude/getbind");
        h.on(this::xiaozhiCommand, "/api/powerdude/command");
        h.on(r -> { xiaozhi(r.p("pdId")).addProperty("remark", r.p("remark")); return data(true); }, "/api/powerdude/remark");
        h.on(this::authToken, "/auth/token");
        h.on(this::trialDesktops, "/business/sys/desktop/require");
        h.on(this::takeTrialDesktop, "/business/user/desktop/addsys");
        h.on(r -> data(""), "/chat/audio/translate");
    }

    // ------------------------------------------------------------------ small stores

    private JsonObject ownedAdd(Req r, String table, String key, String value) {
        Store.Account me = me(r);
        JsonObject row = rowFrom(r);
        row.addProperty("owner", me.id);
        row.addProperty(key, value);
        db.table(table).removeIf(o -> num(o, "owner") == me.id && str(o, key).equals(value) && !table.endsWith("event"));
        return data(db.table(table).insert(row));
    }

    private JsonObject ownedDelete(Req r, String table, String key, String value) {
        Store.Account me = me(r);
        int n = db.table(table).removeIf(o -> num(o, "owner") == me.id && str(o, key).equals(value));
        if (n == 0) {
            throw fail(404, "不存在");
        }
        return ok();
    }

    private JsonObject ownedDeleteAll(Req r, String table) {
        Store.Account me = me(r);
        db.table(table).removeIf(o -> num(o, "owner") == me.id);
        return ok();
    }

    private JsonObject ownedList(Req r, String table) {
        Store.Account me = me(r);
        List<JsonObject> rows = db.table(table).find(o -> num(o, "owner") == me.id);
        Collections.reverse(rows);
        return data(Store.array(rows));
    }

    /**
     * The wipe commands an operator issued for my messages (/standin/msg_clear: im_user, type,
     * im_room_name_arr, time_start, time_end) that this device has not reported done, as
     * RemoteDeleteFlow reads them: muc_name and cmd_list of req_id and the command's fields.
     */
    private JsonObject clearCommands(Req r) {
        Store.Account me = me(r);
        JsonArray cmds = new JsonArray();
        for (JsonObject c : db.table("msg_clear").find(o -> str(o, "im_user").equals(me.imUser))) {
            long id = num(c, "id");
            if (db.table("msg_clear_report").first(o -> num(o, "owner") == me.id && num(o, "clear_id") == id
                    && str(o, "device_id").equals(r.p("device_id"))) != null) {
                continue;
            }
            JsonObject cmd = new JsonObject();
            cmd.addProperty("req_id", id);
            cmd.addProperty("im_user", me.imUser);
            cmd.addProperty("type", num(c, "type"));
            cmd.add("im_room_name_arr", json(list(str(c, "im_room_name_arr"))));
            cmd.addProperty("time_start", num(c, "time_start"));
            cmd.addProperty("time_end", num(c, "time_end"));
            cmds.add(cmd);
        }
        JsonObject o = ok("muc_name", Store.MUC_DOMAIN);
        o.add("cmd_list", cmds);
        return o;
    }

    // ------------------------------------------------------------------ attendance

    /** Where one clocks in: the enterprise's place, which an operator sets (/standin/attendance_place). */
    private JsonObject attendanceConfig(Req r) {
        Store.Account me = me(r);
        JsonObject place = db.table("attendance_place").first(o -> num(o, "chatserver_id") == me.enterpriseId);
        if (place == null) {
            throw fail(404, "未设置考勤地点");
        }
        JsonObject o = ok();
        for (String k : new String[] {"radius", "address", "longitude", "latitude"}) {
            o.add(k, place.get(k));
        }
        return o;
    }

    /** A clock-in: inside the radius it counts (status 1), outside only with a remark (status 2). */
    private JsonObject clockIn(Req r) {
        Store.Account me = me(r);
        JsonObject place = db.table("attendance_place").first(o -> num(o, "chatserver_id") == me.enterpriseId);
        double lat = Double.parseDouble(r.has("latitude") ? r.p("latitude") : "0");
        double lon = Double.parseDouble(r.has("longitude") ? r.p("longitude") : "0");
        int status = r.i("status", 1);
        if (place != null && status == 1) {
            double d = distanceMeters(lat, lon, place.get("latitude").getAsDouble(), place.get("longitude").getAsDouble());
            if (d > place.get("radius").getAsDouble()) {
                throw fail(403, "不在考勤范围内");
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("owner", me.id);
        row.addProperty("address", r.p("address"));
        row.addProperty("remark", r.p("remark"));
        row.addProperty("status", status);
        row.addProperty("latitude", lat);
        row.addProperty("longitude", lon);
        db.table("attendance").insert(row);
        return ok();
    }

    static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }

    private JsonObject attendanceRecords(Req r) {
        Store.Account me = me(r);
        // the app sends epoch seconds: a range (start_date, end_date) or a moment of the day asked for (punch_date)
        java.text.SimpleDateFormat day = new java.text.SimpleDateFormat("yyyy-MM-dd");
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("HH:mm:ss");
        long from = r.has("punch_date") ? startOfDay(r.l("punch_date", 0) * 1000) : r.l("start_date", 0) * 1000;
        long to = r.has("end_date") ? (r.l("end_date", 0) + 1) * 1000 : r.has("punch_date") ? from + 86_400_000L : Long.MAX_VALUE;
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : db.table("attendance").find(o -> num(o, "owner") == me.id)) {
            long t = num(a, "created_at");
            if (t >= from && t < to) {
                JsonObject j = a.deepCopy();
                j.remove("owner");
                j.addProperty("time", t);
                j.addProperty("punch_date", day.format(new java.util.Date(t)));
                j.addProperty("punch_time", time.format(new java.util.Date(t)));
                rows.add(j);
            }
        }
        return data(Store.array(rows));
    }

    /** Working days and holidays an operator set (/standin/work_day); none set: none. */
    private JsonObject workDays(Req r) {
        Store.Account me = me(r);
        long from = r.l("start_time", 0);
        long to = r.l("end_time", Long.MAX_VALUE);
        return data(Store.array(db.table("work_day").find(o -> (num(o, "chatserver_id") == me.enterpriseId || num(o, "chatserver_id") == 0)
                && num(o, "date") >= from && num(o, "date") <= to)));
    }

    // ------------------------------------------------------------------ personal card

    private JsonObject card(Store.Account me) {
        JsonObject c = db.table("card").first(o -> num(o, "owner") == me.id);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("owner", me.id);
            c.addProperty("card_id", me.id);
            c.addProperty("name", me.nickName);
            c.addProperty("mobile", me.mobile);
            c.addProperty("email", me.email);
            c.addProperty("avatar_url", me.avatarUrl);
            c.addProperty("company", enterpriseOf(me).name);
            // its QR's code (qrcode/refresh issues another)
            c.addProperty("qrid", UUID.randomUUID().toString().replace("-", ""));
            db.table("card").insert(c);
        }
        return c;
    }

    private JsonObject cardGet(Req r) {
        Store.Account me = me(r);
        // the profiles ask for another person's card as im_username
        String im = r.any("im_username", "im_user_name");
        Store.Account who = im.isEmpty() ? me : db.accountByIm(im);
        if (who == null) {
            throw fail(404, "用户不存在");
        }
        JsonObject c = card(who).deepCopy();
        c.addProperty("qrcode_url", cardQrUrl(who, str(c, "qrid")));
        // shared, the card is its code's link
        c.addProperty("share_url", cardLink(who, str(c, "qrid")));
        return data(c);
    }

    private JsonObject cardSave(Req r) {
        Store.Account me = me(r);
        JsonObject c = card(me);
        for (java.util.Map.Entry<String, String> e : r.params.entrySet()) {
            if (!e.getKey().equals("token")) {
                c.addProperty(e.getKey(), e.getValue());
            }
        }
        return data(c);
    }

    /** A new code for my card (the codes before it no longer check): {qrid, qrcode_url}. */
    private JsonObject cardQr(Req r) {
        Store.Account me = me(r);
        JsonObject c = card(me);
        c.addProperty("qrid", UUID.randomUUID().toString().replace("-", ""));
        JsonObject o = ok("qrid", str(c, "qrid"));
        o.addProperty("qrcode_url", cardQrUrl(me, str(c, "qrid")));
        return o;
    }

    /** A scanned card code, checked without a token: the card's current qrid and its owner's IM name; {result}. */
    private JsonObject cardQrCheck(Req r) {
        JsonObject c = db.table("card").first(o -> !r.p("qrid").isEmpty() && str(o, "qrid").equals(r.p("qrid")));
        Store.Account owner = c == null ? null : db.account(num(c, "owner"));
        return ok("result", owner != null && owner.imUser.equals(r.p("im_username")));
    }

    private String cardQrUrl(Store.Account owner, String qrId) {
        return enterpriseOf(owner).apiBase + "/business/user/card/qrcode/image?qrid=" + qrId;
    }

    /** The card's link: the enterprise's promotion link with the owner's IM name (n) and the card's code (u). */
    private String cardLink(Store.Account owner, String qrId) {
        Store.Enterprise e = enterpriseOf(owner);
        return e.apiBase + "/h5?T=33&d=" + java.net.URLEncoder.encode(e.domain, java.nio.charset.StandardCharsets.UTF_8) + "&c=" + e.id
                + "&s=1&n=" + owner.imUser + "&u=" + qrId;
    }

    /**
     * The card's QR image (PNG): the enterprise's promotion link (T=33, as the app's own enterprise
     * code has it) with the owner's IM name (n) and the code (u), which the app's scanner hands to
     * its domain-promotion handler. Drawn with ZXing's QRCodeWriter.
     */
    private void cardQrImage(Req r, HttpExchange ex) throws Exception {
        JsonObject c = db.table("card").first(o -> !r.p("qrid").isEmpty() && str(o, "qrid").equals(r.p("qrid")));
        if (c == null) {
            Http.send(ex, 404, Http.error(404, "二维码已失效"));
            return;
        }
        String text = cardLink(db.account(num(c, "owner")), str(c, "qrid"));
        com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, 300, 300);
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(300, 300, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                img.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        Http.sendBytes(ex, 200, png.toByteArray());
    }

    // ------------------------------------------------------------------ statistics

    private JsonObject report(Req r, String kind) {
        Store.Account me = me(r);
        JsonObject row = rowFrom(r);
        row.addProperty("owner", me.id);
        row.addProperty("kind", kind);
        db.table("stat_report").insert(row);
        return ok();
    }

    /** The times of the 1:1 chat messages this user sent or was sent (kept by Xmpp). */
    private List<Long> chatTimes(Req r) {
        Store.Account me = me(r);
        List<Long> times = new java.util.ArrayList<>();
        for (JsonObject m : db.table("chat_stat").find(o -> str(o, "from").equals(me.imUser) || str(o, "to").equals(me.imUser))) {
            times.add(num(m, "created_at"));
        }
        return times;
    }

    /** [{count}...]: the messages in each of n periods of the calendar field, from start on (cumulative: running totals). */
    private static JsonArray counts(List<Long> times, java.util.Calendar start, int field, int n, boolean cumulative) {
        JsonArray a = new JsonArray();
        long total = 0;
        java.util.Calendar from = (java.util.Calendar) start.clone();
        for (int i = 0; i < n; i++) {
            java.util.Calendar to = (java.util.Calendar) from.clone();
            to.add(field, 1);
            long count = 0;
            for (long t : times) {
                count += t >= from.getTimeInMillis() && t < to.getTimeInMillis() ? 1 : 0;
            }
            total = cumulative ? total + count : count;
            JsonObject c = new JsonObject();
            c.addProperty("count", total);
            a.add(c);
            from = to;
        }
        return a;
    }

    private static java.util.Calendar dayStart(long millis, int daysBack) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        c.add(java.util.Calendar.DAY_OF_MONTH, -daysBack);
        return c;
    }

    /** Per hour of today, the day before and the same day a week before (cumulative: running totals). */
    private JsonObject hourly(Req r, boolean cumulative) {
        List<Long> times = chatTimes(r);
        long now = System.currentTimeMillis();
        JsonObject d = new JsonObject();
        d.add("current_day", counts(times, dayStart(now, 0), java.util.Calendar.HOUR_OF_DAY, 24, cumulative));
        d.add("pre_day", counts(times, dayStart(now, 1), java.util.Calendar.HOUR_OF_DAY, 24, cumulative));
        d.add("pre_week_day", counts(times, dayStart(now, 7), java.util.Calendar.HOUR_OF_DAY, 24, cumulative));
        return data(d);
    }

    /** Around search_time: its day by hour, its week (Monday on) and month by day, its year by month. */
    private JsonObject byTime(Req r) {
        List<Long> times = chatTimes(r);
        java.util.Calendar day = dayStart(r.l("search_time", System.currentTimeMillis()), 0);
        java.util.Calendar week = (java.util.Calendar) day.clone();
        week.add(java.util.Calendar.DAY_OF_MONTH, -((day.get(java.util.Calendar.DAY_OF_WEEK) + 5) % 7));
        java.util.Calendar month = (java.util.Calendar) day.clone();
        month.set(java.util.Calendar.DAY_OF_MONTH, 1);
        java.util.Calendar year = (java.util.Calendar) month.clone();
        year.set(java.util.Calendar.MONTH, 0);
        JsonObject d = new JsonObject();
        d.add("day", counts(times, day, java.util.Calendar.HOUR_OF_DAY, 24, false));
        d.add("week", counts(times, week, java.util.Calendar.DAY_OF_MONTH, 7, false));
        d.add("month", counts(times, month, java.util.Calendar.DAY_OF_MONTH, day.getActualMaximum(java.util.Calendar.DAY_OF_MONTH), false));
        d.add("year", counts(times, year, java.util.Calendar.MONTH, 12, false));
        return data(d);
    }

    private JsonObject chatlets(Req r) {
        Store.Account me = db.byToken(r.token());
        long eid = me == null ? 0 : me.enterpriseId;
        List<JsonObject> rows = db.table("chatlet").find(o -> num(o, "chatserver_id") == eid || num(o, "chatserver_id") == 0);
        JsonArray list = Store.array(rows);
        JsonArray descriptors = Store.array(rows.stream().filter(o -> !o.has("url")).collect(java.util.stream.Collectors.toList()));
        if (r.path.endsWith("/chatlet/list2")) {
            // the user's list as the app's AccessDescriptorServiceBean reads it: descriptors, and the
            // simple (H5) chatlets, those an operator stored with a url; their page is handed the user's session token
            JsonObject d = new JsonObject();
            JsonArray simple = new JsonArray();
            for (JsonObject c : rows) {
                if (c.has("url")) {
                    JsonObject s = c.deepCopy();
                    s.addProperty("token", r.token());
                    simple.add(s);
                }
            }
            d.add("accessDescriptors", descriptors);
            d.add("userChatletListData", simple);
            return data(d);
        }
        JsonObject o = data(list);
        o.add("accessDescriptors", descriptors); // the form /business/chatletx/list is read in
        return o;
    }

    /** My notifications, newest first: those an operator sent me (/standin/dynamic with im_user or mobile, type, content, url). */
    private List<JsonObject> dynamics(Store.Account me) {
        List<JsonObject> rows = db.table("dynamic").find(o -> num(o, "owner") == me.id || str(o, "im_user").equals(me.imUser)
                || (!str(o, "mobile").isEmpty() && str(o, "mobile").equals(me.mobile)));
        Collections.reverse(rows);
        return rows;
    }

    /** My notifications, or page page_num of page_size of them (the cloud messages screen loads page after page until one is empty). */
    private JsonObject dynamicList(Req r) {
        return data(Store.array(pageNum(r, dynamics(me(r)))));
    }

    /** My system messages, newest first: my notifications of type 3. */
    private List<JsonObject> systemMessages(Store.Account me) {
        List<JsonObject> rows = dynamics(me);
        rows.removeIf(d -> num(d, "type") != 3);
        return rows;
    }

    /** The newest notification of each type, with how many of that type there are (unread_total), as the home page lists them. */
    private JsonObject dynamicLatest(Req r) {
        Store.Account me = me(r);
        java.util.Map<Long, JsonObject> latest = new java.util.LinkedHashMap<>();
        for (JsonObject d : dynamics(me)) {
            JsonObject l = latest.computeIfAbsent(num(d, "type"), t -> {
                JsonObject c = d.deepCopy();
                c.addProperty("unread_total", 0);
                return c;
            });
            l.addProperty("unread_total", num(l, "unread_total") + 1);
        }
        return data(Store.array(latest.values()));
    }

    // ------------------------------------------------------------------ group items

    private JsonObject roomOf(Req r, Store.Account me) {
        String name = r.any("im_room_name", "room_name");
        JsonObject room = r.has("im_room_id") ? db.table("room").get(r.l("im_room_id", -1))
                : db.table("room").first(o -> str(o, "im_room_name").equals(name.contains("@") ? name.substring(0, name.indexOf('@')) : name));
        if (room == null || db.table("room_member").first(m -> str(m, "room").equals(str(room, "im_room_name")) && num(m, "user") == me.id) == null) {
            throw fail(404, "群组不存在或你不在群中");
        }
        return room;
    }

    private JsonObject roomItemAdd(Req r, String table) {
        Store.Account me = me(r);
        JsonObject room = roomOf(r, me);
        JsonObject row = rowFrom(r);
        row.addProperty("room", str(room, "im_room_name"));
        row.addProperty("owner", me.id);
        row.addProperty("nick_name", me.nickName);
        if (table.equals("room_desktop")) {
            db.table(table).removeIf(o -> str(o, "room").equals(str(room, "im_room_name"))); // a group has one desktop
        }
        return data(db.table(table).insert(row));
    }

    private JsonObject roomItemList(Req r, String table) {
        Store.Account me = me(r);
        JsonObject room = roomOf(r, me);
        List<JsonObject> rows = db.table(table).find(o -> str(o, "room").equals(str(room, "im_room_name"))
                && (!r.has("id") || num(o, "id") == r.l("id", -1)));
        return data(Store.array(rows));
    }

    /** The group's desktop: the desktop's own fields at the top level, as GroupBindDeskService reads them, and the privilege. */
    private JsonObject roomDesktop(Req r) {
        JsonObject room = roomOf(r, me(r));
        JsonObject bound = db.table("room_desktop").first(o -> str(o, "room").equals(str(room, "im_room_name")));
        JsonObject desk = bound == null ? null : db.table("desktop").first(d -> String.valueOf(num(d, "id")).equals(str(bound, "desktop_id")));
        if (desk == null) {
            throw fail(404, "该群没有绑定桌面");
        }
        JsonObject o = ok("privilege", str(bound, "privilege"));
        desk.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    private JsonObject roomItemDelete(Req r, String table) {
        Store.Account me = me(r);
        JsonObject room = roomOf(r, me);
        long id = r.l("id", r.l("desktop_id", -1));
        int n = db.table(table).removeIf(o -> str(o, "room").equals(str(room, "im_room_name"))
                && (num(o, "id") == id || str(o, "desktop_id").equals(String.valueOf(id)) || id == -1 && table.equals("room_desktop")));
        if (n == 0) {
            throw fail(404, "不存在");
        }
        return ok();
    }

    // ------------------------------------------------------------------ versions, lists, people

    /** The projects an operator stored (by code when given), each with when it last changed (when stored, unless given). */
    private JsonObject codeDigger(Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject o : db.table("code_digger").find(o -> str(o, "code").equals(r.p("code")) || !r.has("code"))) {
            JsonObject p = o.deepCopy();
            p.addProperty("last_modified", o.has("last_modified") ? num(o, "last_modified") : num(o, "created_at"));
            a.add(p);
        }
        return data(a);
    }

    /** The newest release an operator published (/standin/release): versionCode, versionName, description, url. */
    private JsonObject latestRelease(Req r) {
        List<JsonObject> all = db.table("release").all();
        if (all.isEmpty()) {
            throw fail(404, "没有新版本");
        }
        JsonObject o = ok();
        JsonObject rel = all.get(all.size() - 1);
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : rel.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        o.addProperty("versionCode", num(rel, "versionCode"));
        // UpdateService downloads the apk from the address that the changelog's ending names (.../app/show:
        // <chat server>/file/promotion/app/xiaohui.apk; .../android/show: /api/update/android/download)
        String base = r.enterpriseId != 0 ? db.enterprise(r.enterpriseId).apiBase : db.httpBase;
        o.addProperty("changeLogUrl", base + r.path.replaceAll("latest$", "show"));
        return o;
    }

    /** The latest release's apk, the file the operator published it with (/standin/release). */
    private void releaseApk(Req r, HttpExchange ex) throws Exception {
        List<JsonObject> all = db.table("release").all();
        Store.Blob apk;
        synchronized (db) {
            apk = all.isEmpty() ? null : db.blobs.get(str(all.get(all.size() - 1), "file_id"));
        }
        if (apk == null) {
            Http.send(ex, 404, Http.error(404, "没有安装包"));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        Http.sendBytes(ex, 200, apk.bytes);
    }

    private JsonObject enterprise(Req r) {
        Store.Account me = db.byToken(r.token());
        Store.Enterprise e = me != null ? enterpriseOf(me) : db.findEnterprise(r.any("chatserver_id", "id", "domain"));
        if (e == null) {
            throw fail(404, "组织不存在");
        }
        JsonObject d = new JsonObject();
        d.addProperty("id", e.id);
        d.addProperty("name", e.name);
        d.addProperty("domain", e.domain);
        d.addProperty("logo", e.logoUrl);
        d.addProperty("member_count", db.members(e.id).size());
        JsonObject o = data(d);
        o.add("enterprise", d);
        return o;
    }

    private JsonObject userByMobile(Req r) {
        Store.Account me = db.byToken(r.token());
        long eid = me == null ? (r.enterpriseId != 0 ? r.enterpriseId : 0) : me.enterpriseId;
        List<Store.Account> found = db.accountsBy(eid, r.any("mobile", "im_user_name", "xiaohui"));
        if (found.isEmpty()) {
            throw fail(404, "用户不存在");
        }
        JsonObject p = contacts.person(found.get(0), me);
        JsonObject o = data(p);
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : p.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    private JsonObject avatarUpdate(Req r) {
        Store.Account me = me(r);
        Store.Blob b = Files.upload(db, r, me.id);
        synchronized (db) {
            // with no image sent, the server picks a new avatar (the profile's "random avatar")
            me.avatarUrl = b != null ? db.blobUrl(b) : r.has("avatar_url") || r.has("url") ? r.any("avatar_url", "url")
                    : db.blobUrl(db.avatarImage(me.id));
        }
        return ok("avatar_url", me.avatarUrl);
    }

    // ------------------------------------------------------------------ messages sent by the server

    /**
     * The mass-send tool's message: content is the message's xh-data as the app builds it (data-type,
     * value or data), shortContent its text (the text itself, or "[图片]").
     */
    private JsonObject sendBatch(Req r) {
        Store.Account me = me(r);
        JsonObject extra;
        try {
            extra = com.google.gson.JsonParser.parseString(r.p("content")).getAsJsonObject();
        } catch (RuntimeException e) {
            extra = new JsonObject();
            extra.addProperty("data-type", "text");
            extra.addProperty("value", r.p("content"));
        }
        String body = r.has("shortContent") ? r.p("shortContent") : str(extra, "value");
        int n = 0;
        for (String to : list(r.p("toImUserNames"))) {
            n += xmpp.send(me, to + "@" + Store.IM_DOMAIN, "chat", body, extra) ? 1 : 0;
        }
        for (String roomId : list(r.p("toImRoomIds"))) {
            JsonObject room = roomId.matches("\\d+") ? db.table("room").get(Long.parseLong(roomId))
                    : db.table("room").first(o -> str(o, "im_room_name").equals(roomId));
            if (room != null) {
                for (JsonObject m : db.table("room_member").find(x -> str(x, "room").equals(str(room, "im_room_name")))) {
                    Store.Account a = db.account(num(m, "user"));
                    if (a != null && a.id != me.id) {
                        n += xmpp.send(me, a.imUser + "@" + Store.IM_DOMAIN, "chat", body, extra) ? 1 : 0;
                    }
                }
            }
        }
        return ok("count", n);
    }

    /** A notice from the enterprise's assistant to the people named (or a tip from me). */
    private JsonObject sendAssist(Req r) {
        Store.Account me = me(r);
        JsonObject extra = rowFrom(r, "im_user_names");
        int n = 0;
        for (String to : list(r.any("im_user_names", "to_im_user_name", "im_user_name"))) {
            n += xmpp.send(null, to + "@" + Store.IM_DOMAIN, "headline", r.any("content", "short_content"), extra) ? 1 : 0;
        }
        if (n == 0 && r.path.endsWith("sendTips")) {
            n += xmpp.send(null, me.imUser + "@" + Store.IM_DOMAIN, "headline", r.p("content"), extra) ? 1 : 0;
        }
        return ok("count", n);
    }

    /** A call to someone of another enterprise: the callee gets a call message over XMPP. */
    private JsonObject call(Req r) {
        Store.Account me = me(r);
        Store.Account to = db.accountByIm(r.any("to_im_user_name", "im_user_name", "callee"));
        if (to == null) {
            throw fail(404, "用户不存在");
        }
        JsonObject extra = rowFrom(r);
        extra.addProperty("type", "call");
        boolean online = xmpp.send(me, to.imUser + "@" + Store.IM_DOMAIN, "chat", r.any("content", "room"), extra);
        return ok("online", online);
    }

    // ------------------------------------------------------------------ face

    private static String digest(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Store.Account faceUser(Req r) {
        Store.Account a = db.byToken(r.token());
        return a != null ? a : db.accountByIm(r.any("imName", "im_user_name", "xiaohui"));
    }

    private JsonObject faceUpload(Req r) {
        Store.Account me = faceUser(r);
        Store.Blob b = Files.upload(db, r, me == null ? 0 : me.id);
        if (me == null || b == null) {
            throw fail(400, "没有用户或照片");
        }
        db.table("face").removeIf(o -> num(o, "owner") == me.id);
        JsonObject f = new JsonObject();
        f.addProperty("owner", me.id);
        f.addProperty("identification", digest(b.bytes));
        f.addProperty("url", db.blobUrl(b));
        f.addProperty("createTime", time(System.currentTimeMillis()));
        db.table("face").insert(f);
        return data(f);
    }

    /**
     * The stand-in has no face recognition: a photo matches when it is the very picture recorded. Another
     * face is a failure with its message (the app reads only success or failure).
     */
    private JsonObject faceCompare(Req r) {
        Store.Account me = faceUser(r);
        Store.Blob b = Files.upload(db, r, 0);
        JsonObject f = me == null ? null : db.table("face").first(o -> num(o, "owner") == me.id);
        if (f == null || b == null || !str(f, "identification").equals(digest(b.bytes))) {
            throw fail(400, f == null ? "没有录入人脸" : "人脸不匹配");
        }
        JsonObject o = ok("match", true);
        o.addProperty("score", 100);
        return o;
    }

    private JsonObject faceInfo(Req r) {
        Store.Account me = faceUser(r);
        JsonObject f = me == null ? null : db.table("face").first(o -> num(o, "owner") == me.id);
        return data(f);
    }

    // ------------------------------------------------------------------ office agent, print, space

    /** A file can be previewed when the stand-in holds it. */
    /** A document's state: by its url, or by the key file/get handed out. */
    private JsonObject officeCheck(Req r) {
        JsonObject k = db.table("office_key").first(o -> r.has("key") && str(o, "key").equals(r.p("key")));
        Store.Blob b = k != null ? db.blobs.get(str(k, "blob")) : blobByUrl(r.any("url", "fileUrl"));
        if (b == null) {
            throw fail(404, "文件不存在");
        }
        JsonObject o = ok("name", b.name);
        o.addProperty("size", b.bytes.length);
        return o;
    }

    /**
     * A document for preview: a key to download it by and the AES key (cipher) its download is
     * encrypted with, as OfficeFilePresenter and FileOfficeUtil read them.
     */
    private JsonObject officeGet(Req r) {
        Store.Blob b = blobByUrl(r.any("url", "fileUrl"));
        if (b == null) {
            throw fail(404, "文件不存在");
        }
        JsonObject k = new JsonObject();
        k.addProperty("key", UUID.randomUUID().toString().replace("-", ""));
        k.addProperty("cipher", UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        k.addProperty("blob", b.id);
        db.table("office_key").insert(k);
        JsonObject o = ok("key", str(k, "key"));
        o.addProperty("cipher", str(k, "cipher"));
        return o;
    }

    private Store.Blob blobByUrl(String url) {
        int i = url == null ? -1 : url.indexOf("/files/");
        if (i < 0) {
            return null;
        }
        String[] parts = url.substring(i).split("/");
        synchronized (db) {
            return parts.length > 2 ? db.blobs.get(parts[2]) : null;
        }
    }

    private void officeDownload(Req r, com.sun.net.httpserver.HttpExchange ex) throws Exception {
        JsonObject k = db.table("office_key").first(o -> str(o, "key").equals(r.p("key")));
        Store.Blob b = k == null ? null : db.blobs.get(str(k, "blob"));
        if (b == null) {
            Http.send(ex, 404, Http.error(404, "文件不存在"));
            return;
        }
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new javax.crypto.spec.SecretKeySpec(str(k, "cipher").getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES"));
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        Http.sendBytes(ex, 200, aes.doFinal(b.bytes));
    }

    /**
     * The user's embedded apps, as an operator bound them (/standin/user_embedment: mobile, embedment_id of a
     * /standin/embedment_app entry, im_user_name of the app's chat account, flag, login_name, menus as a JSON array).
     */
    private JsonObject myEmbedments(Req r) {
        Store.Account me = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject u : db.table("user_embedment").find(o -> str(o, "mobile").equals(me.mobile))) {
            JsonObject o = new JsonObject();
            o.add("id", u.get("id"));
            o.addProperty("flag", (int) num(u, "flag"));
            o.addProperty("im_user_name", str(u, "im_user_name"));
            o.addProperty("login_name", str(u, "login_name"));
            JsonObject app = db.table("embedment_app").first(e -> num(e, "id") == num(u, "embedment_id"));
            if (app != null) {
                o.add("embedment", app);
            }
            if (!str(u, "menus").isEmpty()) {
                o.add("embedment_menus", com.google.gson.JsonParser.parseString(str(u, "menus")));
            }
            a.add(o);
        }
        return data(a);
    }

    // The cloud-print server answers {code: 200, data} and names the user by xhNumber (IM name), not by token.
    private static JsonObject print200(Object value) {
        JsonObject o = data(value);
        o.addProperty("code", 200);
        return o;
    }

    private Store.Account printUser(Req r) {
        Store.Account a = db.accountByIm(r.p("xhNumber"));
        if (a == null) {
            throw fail(404, "用户不存在");
        }
        return a;
    }

    /** The operator's printers (/standin/printer): shared ones name their sharePerson. */
    private JsonObject printers(Req r) {
        printUser(r);
        JsonObject o = new JsonObject();
        o.add("publicPrinter", Store.array(db.table("printer").find(p -> str(p, "sharePerson").isEmpty())));
        o.add("sharedPrinter", Store.array(db.table("printer").find(p -> !str(p, "sharePerson").isEmpty())));
        return print200(o);
    }

    /** Who may approve a print: the other accounts of the user's enterprise. */
    private JsonObject printApprovers(Req r) {
        Store.Account me = printUser(r);
        JsonArray a = new JsonArray();
        for (Store.Account u : db.members(me.enterpriseId)) {
            if (u.id != me.id) {
                JsonObject o = new JsonObject();
                o.addProperty("xhNumber", u.imUser);
                o.addProperty("name", u.nickName);
                o.addProperty("phone", u.mobile);
                a.add(o);
            }
        }
        return print200(a);
    }

    /** Approval is on when the operator set config "cloudprint_approval" to 1. */
    private JsonObject printConfig(Req r) {
        JsonObject c = db.table("config").first(o -> str(o, "key").equalsIgnoreCase("cloudprint_approval"));
        JsonObject o = new JsonObject();
        o.addProperty("id", "1");
        o.addProperty("configValue", c == null ? "0" : str(c, "value"));
        return print200(o);
    }

    private JsonObject printAdd(Req r) {
        Store.Account me = printUser(r);
        JsonObject job = rowFrom(r);
        job.addProperty("owner", me.id);
        job.addProperty("status", "queued");
        return print200(db.table("print_job").insert(job));
    }

    private JsonObject printUpload(Req r) {
        Store.Blob b = Files.upload(db, r, 0);
        if (b == null) {
            throw fail(400, "没有文件");
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("filePath", db.blobUrl(b));
        o.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        return print200(o);
    }

    private JsonObject spaceUpload(Req r) {
        Store.Account me = db.byToken(r.token());
        Store.Blob b = Files.upload(db, r, me == null ? 0 : me.id);
        if (b == null) {
            throw fail(400, "没有文件");
        }
        JsonObject f = new JsonObject();
        f.addProperty("owner", me == null ? 0 : me.id);
        f.addProperty("name", b.name);
        f.addProperty("url", db.blobUrl(b));
        f.addProperty("size", b.bytes.length);
        f.addProperty("blob", b.id);
        db.table("space_file").insert(f);
        JsonObject o = data(f);
        o.addProperty("success", true);
        return o;
    }

    private JsonObject spaceOwner(Req r) {
        Store.Account me = db.byToken(r.token());
        String data = r.p("data");
        JsonObject f = db.table("space_file").first(o -> data.contains(str(o, "url")) || data.contains(String.valueOf(num(o, "id"))));
        JsonObject o = ok();
        o.addProperty("success", f != null && me != null && num(f, "owner") == me.id);
        return o;
    }

    /** A space file, its fields at the top level as OneSpaceService reads them; without an id, my files. */
    private JsonObject spaceFile(Req r) {
        Store.Account me = db.byToken(r.token());
        if (r.has("id") || r.has("file_id")) {
            JsonObject f = db.table("space_file").get(r.l("id", r.l("file_id", -1)));
            if (f == null) {
                throw fail(404, "文件不存在");
            }
            JsonObject o = data(f);
            o.addProperty("file_url", str(f, "url"));
            o.addProperty("file_path", str(f, "url"));
            o.addProperty("file_size", num(f, "size"));
            o.addProperty("file_content", str(f, "name"));
            return o;
        }
        return data(Store.array(db.table("space_file").find(o -> me != null && num(o, "owner") == me.id)));
    }

    /**
     * The enterprise cloud space (SPACE): the app posts the user's session and gets a key
     * (OneSpaceService.getZenmeToUrl); /space?key= is then the space's page for that user, listing
     * the files in their space.
     */
    private void space(Req r, HttpExchange ex) throws Exception {
        if (!r.has("key")) {
            Http.send(ex, 200, ok("key", spaceKey(me(r))));
            return;
        }
        JsonObject k = db.table("space_key").first(o -> str(o, "key").equals(r.p("key")));
        Store.Account me = k == null ? null : db.account(num(k, "owner"));
        if (me == null) {
            Http.sendBytes(ex, 404, "<html><body>链接已失效</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return;
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>云空间</title></head><body><h3>")
                .append(escape(me.nickName)).append(" · ").append(escape(enterpriseOf(me).name)).append("</h3><ul>");
        List<JsonObject> files = db.table("space_file").find(o -> num(o, "owner") == me.id);
        for (JsonObject f : files) {
            html.append("<li><a href=\"").append(escape(str(f, "url"))).append("\">").append(escape(str(f, "name"))).append("</a></li>");
        }
        html.append("</ul>").append(files.isEmpty() ? "<p>空间里还没有文件</p>" : "").append("</body></html>");
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        Http.sendBytes(ex, 200, html.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    private String spaceKey(Store.Account me) {
        JsonObject k = new JsonObject();
        k.addProperty("key", UUID.randomUUID().toString().replace("-", ""));
        k.addProperty("owner", me.id);
        db.table("space_key").insert(k);
        return str(k, "key");
    }

    /**
     * The space's login page, which the new-space link opens (NewCloudSpacePretreatment; the web screen
     * adds the user's token and companyName): signed in by the token, it goes on to the user's space page.
     */
    private void spaceLogin(Req r, HttpExchange ex) throws Exception {
        Store.Account me = db.byToken(r.token());
        if (me == null) {
            Http.sendBytes(ex, 401, "<html><body>请先登录</body></html>".getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return;
        }
        ex.getResponseHeaders().set("Location", "/space?key=" + spaceKey(me));
        Http.sendBytes(ex, 302, new byte[0]);
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ------------------------------------------------------------------ scan to log in on a PC

    /** The PC side shows a code (/connection/send makes one); the phone scans it and confirms. */
    private JsonObject connectionSend(Req r) {
        JsonObject c = db.table("connection").first(o -> str(o, "uuid").equals(r.any("key", "uuid", "code", "qrcode")));
        if (c == null) {
            c = new JsonObject();
            c.addProperty("uuid", r.has("key") || r.has("uuid") ? r.any("key", "uuid") : UUID.randomUUID().toString());
            c.addProperty("state", "waiting");
            copy(r, c, "pdId");
            db.table("connection").insert(c);
        }
        Store.Account me = db.byToken(r.token());
        if (me != null) {
            c.addProperty("state", "scanned");
            c.addProperty("owner", me.id);
        }
        return data(c);
    }

    private JsonObject connection(Req r) {
        JsonObject c = db.table("connection").first(o -> str(o, "uuid").equals(r.any("key", "uuid", "code", "qrcode")));
        if (c == null) {
            throw fail(404, "二维码已失效");
        }
        return c;
    }

    private JsonObject connectionCheck(Req r) {
        return data(connection(r));
    }

    /** The PC side's answer to a confirmed login, which the phone polls for: none (no "data") until then. */
    private JsonObject connectionFeedback(Req r) {
        JsonObject c = connection(r);
        String state = str(c, "state");
        return state.equals("confirmed") ? data("success") : state.equals("cancelled") ? data("fail:已取消") : ok();
    }

    private JsonObject connectionCancel(Req r) {
        connection(r).addProperty("state", "cancelled");
        return ok();
    }

    private JsonObject connectionLogin(Req r) {
        Store.Account me = me(r);
        JsonObject c = connection(r);
        if ("20".equals(r.p("business_type"))) {
            grantLogin(r, me, c);
        }
        c.addProperty("state", "confirmed");
        c.addProperty("owner", me.id);
        c.addProperty("pc_token", db.login(me));
        return data(c);
    }

    // ------------------------------------------------------------------ remote control

    private static String lastSegment(Req r) {
        return r.path.substring(r.path.lastIndexOf('/') + 1);
    }

    private JsonObject commandResult(Req r) {
        String uuid = lastSegment(r);
        JsonObject e = db.table("device_event").first(o -> str(o, "uuid").equals(uuid) || String.valueOf(num(o, "id")).equals(uuid));
        if (e == null) {
            throw fail(404, "指令不存在");
        }
        return data(e);
    }

    // Xiaozhi terminals an operator registered (/standin/xiaozhi?pdId=&name=), answered as XiaozhiMessagePojo
    // reads them. The stand-in keeps no visits or places: every terminal is in each user's history and nearby
    // list, "01" (free) unless another user has it bound ("03"). The bound user's commands move its actionType:
    // 2 bound (log in offered), 1 logged in, 4 screen locked, 3 unlocked; unbinding frees it.

    private JsonObject xiaozhi(String pdId) {
        JsonObject d = db.table("xiaozhi").first(o -> str(o, "pdId").equals(pdId) || String.valueOf(num(o, "id")).equals(pdId));
        if (d == null) {
            throw fail(404, "设备不存在");
        }
        return d;
    }

    private JsonObject xiaozhiView(JsonObject d, Store.Account me) {
        JsonObject j = d.deepCopy();
        j.addProperty("status", num(d, "bound_by") == 0 || num(d, "bound_by") == me.id ? "01" : "03");
        j.remove("bound_by");
        return j;
    }

    private JsonObject xiaozhiList(Req r) {
        Store.Account me = keyHolder(r);
        JsonArray a = new JsonArray();
        for (JsonObject d : db.table("xiaozhi").all()) {
            a.add(xiaozhiView(d, me));
        }
        return data(a);
    }

    private JsonObject deviceBind(Req r, boolean bind) {
        Store.Account me = keyHolder(r);
        JsonObject d = xiaozhi(lastSegment(r));
        synchronized (db) {
            if (num(d, "bound_by") != 0 && num(d, "bound_by") != me.id) {
                throw fail(409, "小智使用中");
            }
            String now = java.time.LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            if (bind) {
                d.addProperty("bound_by", me.id);
                d.addProperty("actionType", 2);
                d.addProperty("bindTime", now);
            } else {
                d.remove("bound_by");
                d.remove("actionType");
                d.addProperty("unBindTime", now);
            }
        }
        return bind ? data(xiaozhiView(d, me)) : data(true);
    }

    private JsonObject xiaozhiBound(Req r) {
        Store.Account me = keyHolder(r);
        JsonObject d = db.table("xiaozhi").first(o -> num(o, "bound_by") == me.id);
        return d == null ? ok() : data(xiaozhiView(d, me));
    }

    private JsonObject xiaozhiCommand(Req r) {
        Store.Account me = keyHolder(r);
        JsonObject d = db.table("xiaozhi").first(o -> num(o, "bound_by") == me.id);
        int action = List.of("", "login", "logout", "unlockScreen", "lockScreen").indexOf(r.p("command"));
        if (d == null || action < 1) {
            throw fail(400, d == null ? "没有绑定小智" : "未知指令");
        }
        d.addProperty("actionType", action);
        JsonObject e = rowFrom(r);
        e.addProperty("owner", me.id);
        e.addProperty("pdId", str(d, "pdId"));
        e.addProperty("uuid", UUID.randomUUID().toString());
        db.table("device_event").insert(e);
        return data(str(e, "uuid"));
    }

    /** Apps an operator injected into a user's desktop (/standin/embedment_desktop?mobile=&appName=&outer_id=...), one or all. */
    private List<JsonObject> injectedApps(Req r, String id) {
        Store.Account me = me(r);
        return db.table("embedment_desktop").find(o -> str(o, "mobile").equals(me.mobile)
                && (id == null || String.valueOf(num(o, "id")).equals(id)));
    }

    private JsonObject deviceById(Req r) {
        return data(xiaozhi(lastSegment(r)));
    }

    /**
     * The account a remote-control key (its Authorization) was handed to by /auth/token. That host
     * refuses an empty or unknown key with its own 401 (TokenInterceptor), not with the chat server's
     * session codes 110-119, on which the app ends the user's session.
     */
    private Store.Account keyHolder(Req r) {
        JsonObject t = db.table("auth_token").first(o -> !r.token().isEmpty() && str(o, "token").equals(r.token()));
        Store.Account a = t == null ? null : db.account(num(t, "owner"));
        if (a == null) {
            throw fail(401, "token无效");
        }
        return a;
    }

    /** The remote-control service's own token for a chat-server session (TokenInterceptor). */
    private JsonObject authToken(Req r) {
        Store.Account a = db.byToken(r.token());
        if (a == null) {
            throw fail(401, "token无效");
        }
        JsonObject t = new JsonObject();
        t.addProperty("owner", a.id);
        t.addProperty("token", db.login(a));
        db.table("auth_token").insert(t);
        return data(str(t, "token"));
    }

    /** A trial desktop: one per account, from the enterprise's pool an operator filled (/standin/trial_desktop). */
    /**
     * The trial desktops a user may take (num of them), from the pool an operator filled
     * (/standin/trial_desktop: name, ip, port, username, password, days), as
     * ExperienceDesktopService reads them: id, name, valid_from, valid_until.
     */
    private JsonObject trialDesktops(Req r) {
        Store.Account me = me(r);
        if (me.extra.has("taken_sys_desktop")) {
            throw fail(409, "已经领取过体验桌面");
        }
        long now = System.currentTimeMillis();
        JsonArray a = new JsonArray();
        for (JsonObject pool : db.table("trial_desktop").find(o -> str(o, "taken").isEmpty())) {
            if (a.size() >= Math.max(1, r.i("num", 1))) {
                break;
            }
            JsonObject d = new JsonObject();
            d.addProperty("id", num(pool, "id"));
            d.addProperty("name", str(pool, "name"));
            d.addProperty("valid_from", now);
            d.addProperty("valid_until", now + Math.max(1, num(pool, "days")) * 24L * 3600 * 1000);
            a.add(d);
        }
        if (a.size() == 0) {
            throw fail(404, "没有可用的体验桌面");
        }
        return data(a);
    }

    /** Takes the trial desktop sys_desktop_id: it joins the user's desktops until its time is up. */
    private JsonObject takeTrialDesktop(Req r) {
        Store.Account me = me(r);
        JsonObject pool = db.table("trial_desktop").get(r.l("sys_desktop_id", -1));
        if (pool == null || !str(pool, "taken").isEmpty() || me.extra.has("taken_sys_desktop")) {
            throw fail(409, "体验桌面已被领取");
        }
        pool.addProperty("taken", String.valueOf(me.id));
        JsonObject d = pool.deepCopy();
        d.remove("id");
        d.remove("taken");
        d.remove("days");
        d.addProperty("owner", me.id);
        d.addProperty("property", 1);
        d.addProperty("src_id", 5); // a trial, as the app tells it (src_id 5)
        d.addProperty("valid_until", System.currentTimeMillis() + Math.max(1, num(pool, "days")) * 24L * 3600 * 1000);
        db.table("desktop").insert(d);
        synchronized (db) {
            me.extra.addProperty("taken_sys_desktop", num(d, "id"));
        }
        return data(d);
    }

    /** The enterprise's Bluetooth punch points (/standin/bluetooth_point: uuid, chatserver_id) as BlueToothUuidListPojo reads them. */
    private JsonObject punchPoints(Req r) {
        Store.Account me = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject p : db.table("bluetooth_point").find(o -> num(o, "chatserver_id") == me.enterpriseId || num(o, "chatserver_id") == 0)) {
            JsonObject u = new JsonObject();
            u.addProperty("uuid", str(p, "uuid"));
            a.add(u);
        }
        return ok("recordList", a);
    }

    // ------------------------------------------------------------------ devices, templates, transfers

    /**
     * A device grant: a direct login (add: type 1, sub_type 1) on its terminal pdid, one grant a terminal; or a temporary
     * account (addtmp type 1, sub_type 2) for the colleagues im_user_names on the terminals pds (none: any terminal), or an
     * H5 link (addtmp type 2), each a grant of its own. Kept with its terminals as pds (pid, name, remark) and its grantees
     * as users (im_user_name, nickname, avatar), as the details read them; answered with powerdevice_id and uuid.
     */
    private JsonObject grantAdd(Req r) {
        Store.Account me = me(r);
        boolean direct = r.path.endsWith("/add");
        JsonObject g = rowFrom(r, "pds", "im_user_names");
        g.addProperty("owner", me.id);
        g.addProperty("type", direct ? 1 : r.i("type", 1));
        g.addProperty("sub_type", direct ? 1 : 2);
        g.addProperty("uuid", UUID.randomUUID().toString());
        JsonArray pds = new JsonArray();
        if (direct) {
            pds.add(terminal(r.p("pdid"), r.p("pd_name"), ""));
            db.table("powerdevice").removeIf(o -> num(o, "owner") == me.id && str(o, "pdid").equals(r.p("pdid")));
        } else if (r.has("pds")) {
            for (com.google.gson.JsonElement e : com.google.gson.JsonParser.parseString(r.p("pds")).getAsJsonArray()) {
                JsonObject t = e.getAsJsonObject();
                pds.add(terminal(str(t, "pdid"), str(t, "name"), str(t, "remark")));
            }
        }
        g.add("pds", pds);
        JsonArray users = new JsonArray();
        for (String im : list(r.p("im_user_names"))) {
            Store.Account a = db.accountByIm(im);
            JsonObject u = new JsonObject();
            u.addProperty("im_user_name", im);
            u.addProperty("nickname", a == null ? im : a.nickName);
            u.addProperty("avatar", a == null ? "" : a.avatarUrl);
            users.add(u);
        }
        g.add("users", users);
        db.table("powerdevice").insert(g);
        JsonObject o = data(grantView(g, me));
        o.addProperty("powerdevice_id", String.valueOf(num(g, "id")));
        o.addProperty("uuid", str(g, "uuid"));
        return o;
    }

    private static JsonObject terminal(String pid, String name, String remark) {
        JsonObject t = new JsonObject();
        t.addProperty("pid", pid);
        t.addProperty("name", name);
        t.addProperty("remark", remark);
        return t;
    }

    /** The grant's owner (its grantor) or one of its users. */
    private static boolean sees(JsonObject g, Store.Account a) {
        for (com.google.gson.JsonElement u : g.getAsJsonArray("users")) {
            if (str(u.getAsJsonObject(), "im_user_name").equals(a.imUser)) {
                return true;
            }
        }
        return num(g, "owner") == a.id;
    }

    /** The grant with that id that I own (own) or see. */
    private JsonObject grant(Store.Account me, String id, boolean own) {
        JsonObject g = db.table("powerdevice").first(o -> String.valueOf(num(o, "id")).equals(id)
                && (own ? num(o, "owner") == me.id : sees(o, me)));
        if (g == null) {
            throw fail(404, "授权不存在");
        }
        return g;
    }

    /** The grantor's force-offline: the grant's login ends, the grant stays. */
    private JsonObject grantLogout(Req r) {
        JsonObject g = grant(me(r), r.p("powerdevice_id"), true);
        synchronized (db) {
            g.remove("login");
        }
        return ok();
    }

    /** A new random link for an H5 grant, on the chat server's address. */
    private JsonObject grantLink(Req r) {
        me(r);
        String base = r.enterpriseId != 0 ? db.enterprise(r.enterpriseId).apiBase : db.httpBase;
        return ok("link", base + "/h5/powerdevice/" + UUID.randomUUID().toString().replace("-", ""));
    }

    /** A temporary account and password for a grant (AddAuthXzPresenter.getTempAccount), six digits each. */
    private JsonObject tempAccount(Req r) {
        me(r);
        java.security.SecureRandom random = new java.security.SecureRandom();
        JsonObject o = ok("account", String.valueOf(100000 + random.nextInt(900000)));
        o.addProperty("password", String.valueOf(100000 + random.nextInt(900000)));
        return o;
    }

    /**
     * A grantee's login (or the grantor's) on a terminal through a grant: the terminal's code (connection c, its pdId
     * when it named one) scanned with business_type 20 and the grant as business_id, while the grant lasts and names
     * that terminal (or none).
     */
    private void grantLogin(Req r, Store.Account me, JsonObject c) {
        JsonObject g = grant(me, r.p("business_id"), false);
        if (g.has("expired") && num(g, "expired") < System.currentTimeMillis()) {
            throw fail(403, "授权已过期");
        }
        boolean named = g.getAsJsonArray("pds").size() == 0;
        for (com.google.gson.JsonElement t : g.getAsJsonArray("pds")) {
            named |= str(t.getAsJsonObject(), "pid").equals(str(c, "pdId"));
        }
        if (!named) {
            throw fail(403, "该小智未授权");
        }
        JsonObject login = new JsonObject();
        login.addProperty("user", me.id);
        login.addProperty("pdId", str(c, "pdId"));
        login.addProperty("since", System.currentTimeMillis());
        synchronized (db) {
            g.add("login", login);
        }
    }

    /** The grants I made (host) and those made to me, newest first, as the cloud tab's card reads them. */
    private JsonObject deviceGrants(Req r) {
        Store.Account me = me(r);
        List<JsonObject> rows = db.table("powerdevice").find(o -> sees(o, me));
        Collections.reverse(rows);
        JsonArray a = new JsonArray();
        for (JsonObject o : rows) {
            a.add(grantView(o, me));
        }
        return data(a);
    }

    /**
     * A grant as its card and its detail read it for the reader: who granted it (host_nick_name, tele_im_user_name, and
     * tele_token, a session of theirs with which the app asks the remote-control host whether they hold a terminal now),
     * host when the reader did, until when (expired, none: no end), chat and space granted or not, the cloud items granted
     * (desktops, thirdparties... by the desktop_ids, thirdparty_ids... sent), and who is logged in
     * through it (login: nickname, avatar, pd_name and pd_remark of the terminal, duration in seconds, myself).
     */
    private JsonObject grantView(JsonObject row, Store.Account reader) {
        Store.Account host = db.account(num(row, "owner"));
        JsonObject g;
        synchronized (db) {
            if (!row.has("tele_token") && host != null) {
                row.addProperty("tele_token", db.login(host));
            }
            g = row.deepCopy();
        }
        g.addProperty("host", num(g, "owner") == reader.id);
        g.addProperty("host_nick_name", host == null ? "" : host.nickName);
        g.addProperty("tele_im_user_name", host == null ? "" : host.imUser);
        g.addProperty("tele_token", str(g, "tele_token"));
        if (g.has("expired")) {
            g.addProperty("expired", num(g, "expired"));
        }
        for (CloudItems.Kind k : CloudItems.KINDS) {
            JsonArray items = new JsonArray();
            for (String id : list(str(g, k.table + "_ids"))) {
                JsonObject o = db.table(k.table).first(t -> String.valueOf(num(t, "id")).equals(id));
                if (o != null) {
                    items.add(o);
                }
            }
            g.add(k.table.equals("thirdparty") ? "thirdparties" : k.table + "s", items);
        }
        g.addProperty("grant_chat", Boolean.parseBoolean(str(g, "grant_chat")));
        g.addProperty("grant_space", Boolean.parseBoolean(str(g, "grant_space")));
        if (g.has("login")) {
            JsonObject l = g.getAsJsonObject("login");
            Store.Account who = db.account(num(l, "user"));
            JsonObject t = db.table("xiaozhi").first(o -> str(o, "pdId").equals(str(l, "pdId")));
            JsonObject v = new JsonObject();
            v.addProperty("nickname", who == null ? "" : who.nickName);
            v.addProperty("avatar", who == null ? "" : who.avatarUrl);
            v.addProperty("pd_name", t == null ? "" : str(t, "name"));
            v.addProperty("pd_remark", t == null ? "" : str(t, "remark"));
            v.addProperty("duration", (System.currentTimeMillis() - num(l, "since")) / 1000);
            v.addProperty("myself", num(l, "user") == reader.id);
            g.add("login", v);
        }
        return g;
    }

    private JsonObject device(Req r) {
        Store.Account me = me(r);
        String id = r.any("powerdevice_id", "outer_id", "device_id", "id", "uuid", "data");
        JsonObject d = db.table("device").first(o -> num(o, "owner") == me.id && (str(o, "outer_id").equals(id) || String.valueOf(num(o, "id")).equals(id)));
        if (d == null) {
            throw fail(404, "设备不存在");
        }
        return d;
    }

    /** The enterprise's template (skins and features) an operator set; none: the app's defaults. */
    private JsonObject template(Req r) {
        Store.Account me = me(r);
        JsonObject t = db.table("template").first(o -> num(o, "chatserver_id") == me.enterpriseId);
        if (t == null) {
            throw fail(404, "没有模板");
        }
        // the app reads the template's fields beside the code (TemplateService.parseTemplate), its lists as JSON
        JsonObject o = ok();
        for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : t.entrySet()) {
            String v = str(t, e.getKey());
            o.add(e.getKey(), v.startsWith("[") || v.startsWith("{") ? com.google.gson.JsonParser.parseString(v) : e.getValue());
        }
        return o;
    }

    /** A purchase order for a product (WxPrePayOrderService's prepay order): no payment service here, so it stays unpaid and has no WeChat signing data. */
    private JsonObject transCreate(Req r) {
        Store.Account me = me(r);
        JsonObject p = db.table("product").first(o -> num(o, "id") == r.l("product_id", -1));
        if (p == null) {
            throw fail(404, "商品不存在");
        }
        JsonObject t = new JsonObject();
        t.addProperty("owner", me.id);
        t.addProperty("item_id", num(p, "id"));
        t.addProperty("name", str(p, "name"));
        t.addProperty("amount", p.has("sell_price") ? p.get("sell_price").getAsDouble() : 0);
        t.addProperty("status", 0);
        db.table("trans").insert(t);
        JsonObject o = ok("trans_id", String.valueOf(num(t, "id")));
        o.addProperty("name", str(t, "name"));
        o.addProperty("amount", t.get("amount").getAsDouble());
        o.addProperty("status", 0);
        return o;
    }

    /** A purchase order's status (WxPaymentService's Order). */
    private JsonObject transOrder(Req r) {
        Store.Account me = me(r);
        JsonObject t = db.table("trans").get(r.l("trans_id", -1));
        if (t == null || num(t, "owner") != me.id) {
            throw fail(404, "订单不存在");
        }
        JsonObject o = t.deepCopy();
        o.addProperty("order_id", num(t, "id"));
        o.addProperty("item_name", str(t, "name"));
        return data(o);
    }

    /** What I bought: my paid purchase orders (none get paid here). */
    private JsonObject purchases(Req r) {
        Store.Account me = me(r);
        JsonArray a = new JsonArray();
        for (JsonObject t : db.table("trans").find(o -> num(o, "owner") == me.id && num(o, "status") == 1)) {
            JsonObject o = new JsonObject();
            o.addProperty("desktop_name", str(t, "name"));
            a.add(o);
        }
        return data(a);
    }

    /** The first millisecond of the (local) day holding the moment. */
    static long startOfDay(long millis) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** An access token for a template's home or tab page (id, type) that this user opens, kept per user. */
    private JsonObject templateValidate(Req r) {
        Store.Account me = me(r);
        JsonObject t = new JsonObject();
        t.addProperty("owner", me.id);
        t.addProperty("page", r.p("id"));
        t.addProperty("type", r.p("type"));
        t.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        db.table("template_token").insert(t);
        return ok("access_token", str(t, "access_token"));
    }
}
