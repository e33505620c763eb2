// Stand-in for the enterprise chat server's wallet (/business/user/wallet/...) and feedback
// (/business/user/feedback/..., /business/complain/...). The wallet keeps orders: a top-up stays
// unpaid (no payment service is reached; the stand-in's admin endpoint /standin/wallet/paid marks one
// paid, for tests), a transfer to a scanned payment code moves the money at once (the app asks no pay
// password there), a payment is made with the pay password. The balance is what the paid orders add
// up to. Amounts in fen.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Routes every wallet, feedback and complaint endpoint to a handler; most handlers first resolve
 * the caller with me(r), then read or insert rows in the store's tables (wallet_order, wallet,
 * wallet_code, feedback and complaint); no balance is stored, since it is summed from the paid
 * rows of wallet_order on each request.
 */
final class Wallet extends Api {

    // order types as the app's order list and detail read them (PayOrderDetailActivity, PayOrdersFilterPicker):
    // 1 paid to WeChat (the pay dialog's scanned code), 2 a top-up, 3 a transfer to a colleague's payment
    // code (answered 32 to its payer, 31 to its payee), 7 welfare
    static final int PAY = 1;
    static final int TOPUP = 2;
    static final int TRANSFER = 3;
    static final int BONUS = 7;
    // order status, as NdbPayStatus codes it: 1 closed, 2 trading (made, waiting for its payment), 3 success
    static final int CANCELLED = 1;
    static final int UNPAID = 2;
    static final int PAID = 3;

    Wallet(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::account, "/business/user/wallet/account/detail");
        h.on(this::topup, "/business/user/wallet/topup");
        h.on(this::topupCancel, "/business/user/wallet/topup/cancel");
        h.on(this::topupQrcode, "/business/user/wallet/topup/qrcode");
        h.on(this::outerOrderId, "/business/user/wallet/topup/submitOuterOrderId");
        h.on(this::myCode, "/business/user/wallet/qrcode/get");
        h.on(this::codeInfo, "/business/user/wallet/qrcode/info");
        h.on(this::transfer, "/business/user/wallet/transfer", "/business/user/wallet/pay");
        h.on(this::passwordExist, "/business/user/wallet/pay/password/exist");
        h.on(this::passwordSet, "/business/user/wallet/pay/password/set");
        h.on(this::passwordCheck, "/business/user/wallet/pay/password/check");
        h.on(this::passwordPay, "/business/user/wallet/pay/password/pay");
        h.on(this::orders, "/business/user/wallet/order/list");
        h.on(this::bills, "/business/user/wallet/order/simple/list");
        h.on(this::order, "/business/user/wallet/order/detail", "/business/user/wallet/order/process/get");
        h.on(this::bonusList, "/business/user/wallet/bonus/list", "/business/user/wallet/bonus/getAll");
        h.on(this::bonusGet, "/business/user/wallet/bonus/get");
        h.on(this::bonusSum, "/business/user/wallet/bonus/sum");
        h.on(this::redDot, "/business/user/redot");
        h.on(r -> walletFeedback(r, "wallet"), "/business/user/wallet/feedback");
        h.on(r -> walletFeedback(r, "topup"), "/business/user/wallet/topup/feedback/submit");
        h.on(r -> walletFeedback(r, "order"), "/business/user/wallet/order/feedback/submit");
        h.on(r -> walletFeedbackList(r, "topup"), "/business/user/wallet/topup/feedback/list");
        h.on(r -> walletFeedbackList(r, "order"), "/business/user/wallet/order/feedback/list");
        h.on(this::walletFeedbackGet, "/business/user/wallet/topup/feedback/get", "/business/user/wallet/order/feedback/get");
        h.on(this::latestFeedback, "/business/user/wallet/getLatestFeedback");
        h.on(this::uploadImage, "/business/user/wallet/pay/upload");
        h.on(this::feedbackCategory, "/business/user/feedback/category");
        h.on(this::feedbackSubmit, "/business/user/feedback/submit");
        h.on(this::feedbackPager, "/business/user/feedback/pager");
        h.on(this::feedbackDetail, "/business/user/feedback/detail");
        h.on(this::feedbackDelete, "/business/user/feedback/delete");
        h.on(this::complainAdd, "/business/complain/user/add");
        h.on(this::complainList, "/business/complain/list");
        h.on(this::markPaid, "/standin/wallet/paid");
        h.on(this::grantBonus, "/standin/wallet/bonus");
    }

    // ------------------------------------------------------------------ money

    private long balance(Store.Account a) {
        long sum = 0;
        for (JsonObject o : db.table("wallet_order").find(o -> num(o, "status") == PAID)) {
            if (num(o, "payee") == a.id) {
                sum += num(o, "money");
            }
            if (num(o, "payer") == a.id) {
                sum -= num(o, "money");
            }
        }
        return sum;
    }

    private JsonObject newOrder(int type, Store.Account payer, Store.Account payee, long money, String title) {
        if (money <= 0) {
            throw fail(400, "金额不正确");
        }
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("payer", payer == null ? 0 : payer.id);
        o.addProperty("payee", payee == null ? 0 : payee.id);
        o.addProperty("money", money);
        o.addProperty("status", UNPAID);
        o.addProperty("title", title);
        db.table("wallet_order").insert(o);
        o.addProperty("order_id", "O" + num(o, "id"));
        return o;
    }

    private JsonObject orderOf(Req r) {
        String id = r.any("order_id", "orderId", "id");
        JsonObject o = db.table("wallet_order").first(x -> str(x, "order_id").equals(id));
        if (o == null) {
            throw fail(404, "订单不存在");
        }
        return o;
    }

    private JsonObject orderJson(JsonObject o, Store.Account viewer) {
        boolean income = num(o, "payee") == viewer.id;
        Store.Account other = db.account(income ? num(o, "payer") : num(o, "payee"));
        JsonObject j = new JsonObject();
        j.addProperty("order_id", str(o, "order_id"));
        j.addProperty("orderId", str(o, "order_id"));
        j.addProperty("type", num(o, "type") == TRANSFER ? (income ? 31 : 32) : num(o, "type"));
        j.addProperty("money", num(o, "money"));
        j.addProperty("status", num(o, "status"));
        j.addProperty("create_time", num(o, "created_at"));
        j.addProperty("deal_time", num(o, "deal_time"));
        j.addProperty("method", num(o, "type") == TOPUP ? 1 : 0);
        j.addProperty("title", str(o, "title"));
        j.addProperty("note", str(o, "note"));
        j.addProperty("outer_order_id", str(o, "outer_order_id"));
        j.addProperty("receiver_name", other == null ? "" : other.nickName);
        j.addProperty("avatar", other == null ? "" : other.avatarUrl);
        j.addProperty("income", income ? num(o, "money") : 0);
        j.addProperty("expense", income ? 0 : num(o, "money"));
        j.addProperty("description", str(o, "title"));
        return j;
    }

    private List<JsonObject> mine(Store.Account me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : db.table("wallet_order").find(o -> num(o, "payer") == me.id || num(o, "payee") == me.id)) {
            out.add(orderJson(o, me));
        }
        Collections.reverse(out);
        return out;
    }

    private JsonObject account(Req r) {
        Store.Account me = me(r);
        JsonObject d = new JsonObject();
        d.addProperty("balance", balance(me));
        d.addProperty("money", balance(me));
        // the app's AccountDetailInfo: the balance it shows, what came in and went out, the orders under way
        d.addProperty("balance_available", balance(me));
        long income = 0;
        long expense = 0;
        for (JsonObject o : db.table("wallet_order").find(o -> num(o, "status") == PAID)) {
            income += num(o, "payee") == me.id ? num(o, "money") : 0;
            expense += num(o, "payer") == me.id ? num(o, "money") : 0;
        }
        d.addProperty("income", income);
        d.addProperty("expense", expense);
        List<JsonObject> paying = db.table("wallet_order").find(o -> num(o, "payer") == me.id && num(o, "status") == UNPAID);
        List<JsonObject> topping = db.table("wallet_order").find(o -> num(o, "type") == TOPUP && num(o, "payee") == me.id && num(o, "status") == UNPAID);
        d.addProperty("order_paying_num", paying.size());
        d.addProperty("order_paying_sum", paying.stream().mapToLong(o -> num(o, "money")).sum());
        d.addProperty("order_topuping_num", topping.size());
        d.addProperty("order_topuping_sum", topping.stream().mapToLong(o -> num(o, "money")).sum());
        return data(d);
    }

    private JsonObject topup(Req r) {
        Store.Account me = me(r);
        JsonObject o = newOrder(TOPUP, null, me, r.l("money", r.l("amount", 0)), "充值");
        JsonObject pay = new JsonObject();
        pay.addProperty("order_id", str(o, "order_id"));
        pay.addProperty("money", num(o, "money"));
        pay.addProperty("status", UNPAID);
        return data(pay);
    }

    private JsonObject topupCancel(Req r) {
        Store.Account me = me(r);
        JsonObject o = orderOf(r);
        if (num(o, "payee") != me.id || num(o, "status") != UNPAID) {
            throw fail(400, "订单不能取消");
        }
        o.addProperty("status", CANCELLED);
        return ok();
    }

    /** The top-up amounts (fen) of the app's presets: type 1 to 5 (type 0, a custom amount, sends money). */
    private static final long[] PRESETS = {0, 2000, 5000, 10000, 20000, 50000};

    /**
     * A top-up order of the chosen amount and the QR image (PNG, drawn with ZXing) it is paid with: a pay
     * link naming the order. No payment service reads it here, so the order stays unpaid.
     */
    private JsonObject topupQrcode(Req r) throws Exception {
        Store.Account me = me(r);
        int type = r.i("type", 0);
        JsonObject o = newOrder(TOPUP, null, me, type > 0 && type < PRESETS.length ? PRESETS[type] : r.l("money", 0), "充值");
        String text = db.httpBase + "/pay?order_id=" + str(o, "order_id") + "&money=" + num(o, "money");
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
        JsonObject res = data(db.blobUrl(db.putBlob(str(o, "order_id") + ".png", "image/png", png.toByteArray(), me.id)));
        res.addProperty("order_id", str(o, "order_id"));
        return res;
    }

    private JsonObject outerOrderId(Req r) {
        Store.Account me = me(r);
        JsonObject o = orderOf(r);
        if (num(o, "payee") != me.id && num(o, "payer") != me.id) {
            throw fail(404, "订单不存在");
        }
        o.addProperty("outer_order_id", r.p("outer_order_id"));
        return ok();
    }

    /** My payment code: a token others scan to pay me. */
    private JsonObject myCode(Req r) {
        Store.Account me = me(r);
        JsonObject c = db.table("wallet_code").first(o -> num(o, "owner") == me.id);
        if (c == null) {
            c = new JsonObject();
            c.addProperty("owner", me.id);
            c.addProperty("token", UUID.randomUUID().toString().replace("-", ""));
            db.table("wallet_code").insert(c);
        }
        return data(str(c, "token"));
    }

    private Store.Account payee(Req r) {
        JsonObject c = db.table("wallet_code").first(o -> str(o, "token").equals(r.p("qrcode_token")));
        Store.Account a = c == null ? null : db.account(num(c, "owner"));
        if (a == null) {
            throw fail(404, "收款码无效");
        }
        return a;
    }

    private JsonObject codeInfo(Req r) {
        me(r);
        Store.Account a = payee(r);
        JsonObject d = new JsonObject();
        d.addProperty("avatar", a.avatarUrl);
        d.addProperty("nickname", a.nickName);
        return data(d);
    }

    /**
     * A payment to a scanned payment code (the app's ndb:// flow asks for no pay password): paid at once
     * from the balance, money moving to the code's owner.
     */
    private JsonObject transfer(Req r) {
        Store.Account me = me(r);
        Store.Account to = payee(r);
        if (to.id == me.id) {
            throw fail(400, "不能向自己付款");
        }
        if (balance(me) < r.l("money", 0)) {
            throw fail(402, "余额不足");
        }
        JsonObject o = newOrder(TRANSFER, me, to, r.l("money", 0), "转账给" + to.nickName);
        o.addProperty("status", PAID);
        o.addProperty("deal_time", System.currentTimeMillis());
        JsonObject res = data(str(o, "order_id"));
        res.addProperty("order_id", str(o, "order_id"));
        return res;
    }

    private JsonObject wallet(Store.Account me) {
        JsonObject w = db.table("wallet").first(o -> num(o, "owner") == me.id);
        if (w == null) {
            w = new JsonObject();
            w.addProperty("owner", me.id);
            db.table("wallet").insert(w);
        }
        return w;
    }

    private JsonObject passwordExist(Req r) {
        Store.Account me = me(r);
        JsonObject o = ok("hasPassword", !str(wallet(me), "password").isEmpty());
        o.add("data", o.get("hasPassword"));
        return o;
    }

    private JsonObject passwordSet(Req r) {
        Store.Account me = me(r);
        JsonObject w = wallet(me);
        if (!str(w, "password").isEmpty() && !r.has("code") && !str(w, "password").equals(db.password(r.any("old_password", "oldPassword")))) {
            throw fail(401, "原支付密码错误");
        }
        if (r.has("code") && !db.checkSms("chatserver", me.mobile, "", r.p("code"))) {
            throw fail(401, "验证码错误");
        }
        w.addProperty("password", db.password(r.any("password", "pay_password", "new_password")));
        w.addProperty("tries", 0);
        return ok();
    }

    /** state 1 right, 0 wrong; five wrong tries lock payments for an hour. */
    private JsonObject checkPassword(Store.Account me, String sent) {
        JsonObject w = wallet(me);
        JsonObject res = ok();
        long now = System.currentTimeMillis();
        if (num(w, "locked_until") > now) {
            res.addProperty("state", 2);
            res.addProperty("unLockTime", num(w, "locked_until"));
            res.addProperty("tryNum", 0);
            return res;
        }
        boolean right = !str(w, "password").isEmpty() && str(w, "password").equals(db.password(sent));
        long tries = right ? 0 : num(w, "tries") + 1;
        w.addProperty("tries", tries);
        if (tries >= 5) {
            w.addProperty("locked_until", now + 3600_000L);
            w.addProperty("tries", 0);
        }
        res.addProperty("state", right ? 1 : 0);
        res.addProperty("tryNum", Math.max(0, 5 - tries));
        res.addProperty("unLockTime", num(w, "locked_until"));
        return res;
    }

    private JsonObject passwordCheck(Req r) {
        return checkPassword(me(r), r.any("password", "pay_password"));
    }

    private JsonObject passwordPay(Req r) {
        Store.Account me = me(r);
        JsonObject res = checkPassword(me, r.any("password", "pay_password"));
        if (res.get("state").getAsInt() != 1) {
            return res;
        }
        // an order made before, or (the app's pay dialog) a payment of money to the scanned code (qrcode)
        boolean byOrder = !r.any("order_id", "orderId", "id").isEmpty();
        if (!byOrder && balance(me) < r.l("money", 0)) {
            throw fail(402, "余额不足");
        }
        JsonObject o = byOrder ? orderOf(r) : newOrder(PAY, me, null, r.l("money", 0), r.any("qrinfo", "qrcode"));
        if (num(o, "payer") != me.id || num(o, "status") != UNPAID) {
            throw fail(400, "订单不能支付");
        }
        if (balance(me) < num(o, "money")) {
            throw fail(402, "余额不足");
        }
        o.addProperty("status", PAID);
        o.addProperty("deal_time", System.currentTimeMillis());
        res.addProperty("orderId", str(o, "order_id"));
        res.addProperty("total", num(o, "money"));
        return res;
    }

    /** Orders grouped by month, with the month's income and expense; in_out 1 income, 2 expense. */
    /**
     * My orders of a month (time yyyy-MM), by status, amount (min, max in fen) and direction
     * (in_out 1 in, 2 out), grouped by day as the app's MonthOrderListData reads them.
     */
    private JsonObject orders(Req r) {
        Store.Account me = me(r);
        String inOut = r.p("in_out");
        long min = r.l("min", 0);
        long max = r.l("max", Long.MAX_VALUE);
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Map<String, JsonObject> days = new LinkedHashMap<>();
        long income = 0;
        long expense = 0;
        for (JsonObject j : mine(me)) {
            Date t = new Date(num(j, "create_time"));
            boolean in = num(j, "income") > 0;
            if ((r.has("time") && !month.format(t).equals(r.p("time"))) || (r.has("status") && num(j, "status") != r.l("status", 0))
                    || (r.has("type") && !String.valueOf(num(j, "type")).startsWith(r.p("type")))
                    || num(j, "money") < min || num(j, "money") > max || (!inOut.isEmpty() && !inOut.equals("0") && inOut.equals("1") != in)) {
                continue;
            }
            JsonObject g = days.computeIfAbsent(day.format(t), k -> {
                JsonObject o = new JsonObject();
                o.addProperty("time", k);
                o.addProperty("income", 0);
                o.addProperty("expense", 0);
                o.add("list", new JsonArray());
                return o;
            });
            g.getAsJsonArray("list").add(j);
            if (num(j, "status") == PAID) {
                g.addProperty("income", num(g, "income") + num(j, "income"));
                g.addProperty("expense", num(g, "expense") + num(j, "expense"));
                income += num(j, "income");
                expense += num(j, "expense");
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("time", r.p("time"));
        d.addProperty("income", income);
        d.addProperty("expense", expense);
        d.add("group", page(r, new ArrayList<>(days.values())).getAsJsonObject("data").get("list"));
        return data(d);
    }

    private JsonObject bills(Req r) {
        Store.Account me = me(r);
        List<JsonObject> rows = mine(me);
        // the complaint's bill picker asks for one type (1: paid to WeChat)
        rows.removeIf(j -> r.has("type") && !String.valueOf(num(j, "type")).startsWith(r.p("type")));
        JsonObject o = page(r, rows);
        JsonObject d = o.getAsJsonObject("data");
        d.addProperty("current", d.get("page").getAsInt());
        d.add("data", d.get("list"));
        o.addProperty("current", d.get("page").getAsInt());
        o.addProperty("total", rows.size());
        o.add("data", d.get("list"));
        return o;
    }

    private JsonObject order(Req r) {
        Store.Account me = me(r);
        JsonObject o = orderOf(r);
        if (num(o, "payer") != me.id && num(o, "payee") != me.id) {
            throw fail(404, "订单不存在");
        }
        return data(orderJson(o, me));
    }

    private JsonObject bonusJson(JsonObject o) {
        JsonObject j = new JsonObject();
        j.addProperty("id", num(o, "id"));
        j.addProperty("name", str(o, "title"));
        j.addProperty("money", num(o, "money"));
        j.addProperty("status", welfareStatus(o));
        j.addProperty("issue_time", num(o, "created_at"));
        j.addProperty("type", BONUS);
        j.addProperty("issuer", str(o, "issuer"));
        return j;
    }

    /** A welfare payment's status as the welfare list reads it: 2 received (credited), 1 not yet. */
    private static long welfareStatus(JsonObject o) {
        return num(o, "status") == PAID ? 2 : 1;
    }

    /**
     * My welfare payments, newest first (by status when given), a page of them grouped by month as the
     * app's MonthWelfareSumData reads them: {current, total, sum, group: [{time yyyy-MM, list}]}.
     */
    private JsonObject bonusList(Req r) {
        Store.Account me = me(r);
        List<JsonObject> rows = new ArrayList<>();
        long sum = 0;
        for (JsonObject o : db.table("wallet_order").find(o -> num(o, "type") == BONUS && num(o, "payee") == me.id
                && (!r.has("status") || welfareStatus(o) == r.l("status", 0)))) {
            rows.add(bonusJson(o));
            sum += num(o, "money");
        }
        Collections.reverse(rows);
        if (r.path.endsWith("getAll")) {
            return data(Store.array(rows));
        }
        JsonObject p = page(r, rows).getAsJsonObject("data");
        SimpleDateFormat month = new SimpleDateFormat("yyyy-MM");
        Map<String, JsonObject> months = new LinkedHashMap<>();
        for (com.google.gson.JsonElement e : p.getAsJsonArray("list")) {
            String m = month.format(new Date(num(e.getAsJsonObject(), "issue_time")));
            months.computeIfAbsent(m, k -> {
                JsonObject g = new JsonObject();
                g.addProperty("time", k);
                g.add("list", new JsonArray());
                return g;
            }).getAsJsonArray("list").add(e);
        }
        JsonObject d = new JsonObject();
        d.addProperty("current", p.get("page").getAsInt());
        d.addProperty("total", rows.size());
        d.addProperty("sum", sum);
        d.add("group", Store.array(new ArrayList<>(months.values())));
        return data(d);
    }

    private JsonObject bonusGet(Req r) {
        Store.Account me = me(r);
        JsonObject o = db.table("wallet_order").get(r.l("id", -1));
        if (o == null || num(o, "type") != BONUS || num(o, "payee") != me.id) {
            throw fail(404, "福利不存在");
        }
        return data(bonusJson(o));
    }

    private JsonObject bonusSum(Req r) {
        Store.Account me = me(r);
        long sum = 0;
        for (JsonObject o : db.table("wallet_order").find(o -> num(o, "type") == BONUS && num(o, "payee") == me.id)) {
            sum += num(o, "money");
        }
        return data(sum);
    }

    private JsonObject redDot(Req r) {
        Store.Account me = me(r);
        return data(db.table("wallet_order").first(o -> num(o, "type") == BONUS && num(o, "payee") == me.id
                && !str(o, "seen").equals("true")) != null);
    }

    private JsonObject markPaid(Req r) {
        JsonObject o = orderOf(r);
        if (num(o, "status") != UNPAID) {
            throw fail(400, "订单不是待支付状态");
        }
        o.addProperty("status", PAID);
        o.addProperty("deal_time", System.currentTimeMillis());
        return data(o);
    }

    /** An enterprise's welfare payment to an account (the operator's action). */
    private JsonObject grantBonus(Req r) {
        Store.Account to = db.accountByIm(r.p("im_user_name"));
        if (to == null) {
            throw fail(404, "no such account");
        }
        JsonObject o = newOrder(BONUS, null, to, r.l("money", 0), r.has("name") ? r.p("name") : "福利");
        o.addProperty("issuer", enterpriseOf(to).name);
        o.addProperty("status", PAID);
        o.addProperty("deal_time", System.currentTimeMillis());
        return data(o);
    }

    // ------------------------------------------------------------------ feedback

    private JsonArray attachments(Req r, Store.Account me) {
        JsonArray a = new JsonArray();
        for (Req.Upload u : r.uploads) {
            a.add(db.blobUrl(db.putBlob(u.fileName, u.contentType, u.bytes, me.id)));
        }
        return a;
    }

    private JsonObject walletFeedback(Req r, String kind) {
        Store.Account me = me(r);
        JsonObject f = new JsonObject();
        f.addProperty("owner", me.id);
        f.addProperty("kind", kind);
        f.addProperty("orderId", r.any("order_id", "orderId"));
        f.addProperty("type", r.i("type", 0));
        f.addProperty("description", r.any("description", "content"));
        f.addProperty("status", 1);
        f.add("attachments", attachments(r, me));
        db.table("wallet_feedback").insert(f);
        JsonObject o = ok("id", num(f, "id"));
        o.addProperty("status", 1);
        o.addProperty("description", str(f, "description"));
        return o;
    }

    private JsonObject feedbackJson(JsonObject f, Store.Account me) {
        JsonObject j = new JsonObject();
        j.addProperty("id", num(f, "id"));
        j.addProperty("feedbackId", String.valueOf(num(f, "id")));
        j.addProperty("type", num(f, "type"));
        j.addProperty("description", str(f, "description"));
        j.addProperty("status", num(f, "status"));
        j.addProperty("time", num(f, "created_at"));
        j.addProperty("orderId", str(f, "orderId"));
        j.add("attachments", f.get("attachments"));
        j.addProperty("submitName", me.nickName);
        j.addProperty("result", str(f, "result"));
        JsonObject order = db.table("wallet_order").first(o -> str(o, "order_id").equals(str(f, "orderId")));
        j.addProperty("money", order == null ? 0 : num(order, "money"));
        j.addProperty("outerOrderId", order == null ? "" : str(order, "outer_order_id"));
        return j;
    }

    private JsonObject walletFeedbackList(Req r, String kind) {
        Store.Account me = me(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : db.table("wallet_feedback").find(f -> num(f, "owner") == me.id && str(f, "kind").equals(kind))) {
            rows.add(feedbackJson(f, me));
        }
        Collections.reverse(rows);
        JsonObject o = page(r, rows);
        JsonObject d = o.getAsJsonObject("data");
        d.addProperty("current", d.get("page").getAsInt());
        d.add("data", d.get("list"));
        return o;
    }

    private JsonObject walletFeedbackGet(Req r) {
        Store.Account me = me(r);
        JsonObject f = db.table("wallet_feedback").get(r.l("id", -1));
        if (f == null || num(f, "owner") != me.id) {
            throw fail(404, "反馈不存在");
        }
        return data(feedbackJson(f, me));
    }

    private JsonObject latestFeedback(Req r) {
        Store.Account me = me(r);
        List<JsonObject> all = db.table("wallet_feedback").find(f -> num(f, "owner") == me.id);
        if (all.isEmpty()) {
            return data(null);
        }
        return data(feedbackJson(all.get(all.size() - 1), me));
    }

    private JsonObject uploadImage(Req r) {
        Store.Blob b = Files.upload(db, r, 0);
        if (b == null) {
            throw fail(400, "没有文件");
        }
        return NoticeBoard.value(db.blobUrl(b));
    }

    /** The categories an operator set (the admin endpoint /standin/feedback_category), by number. */
    private JsonObject feedbackCategory(Req r) {
        me(r);
        JsonObject d = new JsonObject();
        for (JsonObject c : db.table("feedback_category").all()) {
            d.addProperty(String.valueOf(num(c, "id")), str(c, "name"));
        }
        return data(d);
    }

    private JsonObject feedbackSubmit(Req r) {
        Store.Account me = me(r);
        JsonObject f = rowFrom(r);
        f.addProperty("owner", me.id);
        f.addProperty("feedbackStatus", 1);
        // the app and system versions the user signed in with, and the device the app registered
        f.addProperty("app_version", str(me.extra, "app_version"));
        f.addProperty("brand_name", str(me.extra, "device_name"));
        f.addProperty("os_version", str(me.extra, "sys_version"));
        f.add("attachments", attachments(r, me));
        db.table("feedback").insert(f);
        return ok("feedbackId", String.valueOf(num(f, "id")));
    }

    private JsonObject userFeedbackJson(JsonObject f) {
        JsonObject j = f.deepCopy();
        j.addProperty("feedbackId", String.valueOf(num(f, "id")));
        j.addProperty("feedbackCreateTime", num(f, "created_at"));
        j.addProperty("feedbackStatus", num(f, "feedbackStatus"));
        JsonObject cat = db.table("feedback_category").get(num(f, "category"));
        j.addProperty("categoryContent", cat == null ? "" : str(cat, "name"));
        // the names FeedbackListPojo and FeedbackDetailPojo read
        j.addProperty("sn", String.valueOf(num(f, "id")));
        j.addProperty("time", num(f, "created_at"));
        j.addProperty("status", num(f, "feedbackStatus"));
        j.addProperty("category_str", cat == null ? "" : str(cat, "name"));
        j.add("progresses", Store.array(db.table("feedback_progress").find(p -> num(p, "feedback") == num(f, "id"))));
        j.remove("owner");
        return j;
    }

    private JsonObject feedbackPager(Req r) {
        Store.Account me = me(r);
        List<JsonObject> rows = new ArrayList<>();
        // the list's tabs send type (1 questions, 2 suggestions); the "all" tab sends none
        for (JsonObject f : db.table("feedback").find(f -> num(f, "owner") == me.id && (!r.has("type") || str(f, "type").equals(r.p("type"))))) {
            rows.add(userFeedbackJson(f));
        }
        Collections.reverse(rows);
        int size = Math.max(1, r.i("pageSize", r.i("page_size", 20)));
        int page = Math.max(1, r.i("currentPage", r.i("page_num", r.i("page", 1))));
        JsonObject o = ok();
        o.addProperty("currentPage", page);
        o.addProperty("totalRecord", rows.size());
        o.addProperty("totalPage", (rows.size() + size - 1) / size);
        o.add("data", Store.array(rows.subList(Math.min(rows.size(), (page - 1) * size), Math.min(rows.size(), page * size))));
        return o;
    }

    private JsonObject feedback(Req r, Store.Account me) {
        JsonObject f = db.table("feedback").get(r.l("sn", r.l("feedbackId", r.l("id", -1))));
        if (f == null || num(f, "owner") != me.id) {
            throw fail(404, "反馈不存在");
        }
        return f;
    }

    private JsonObject feedbackDetail(Req r) {
        return data(userFeedbackJson(feedback(r, me(r))));
    }

    private JsonObject feedbackDelete(Req r) {
        Store.Account me = me(r);
        db.table("feedback").remove(num(feedback(r, me), "id"));
        return ok();
    }

    private JsonObject complainAdd(Req r) {
        Store.Account me = me(r);
        JsonObject c = rowFrom(r);
        c.addProperty("owner", me.id);
        c.add("attachments", attachments(r, me));
        db.table("complaint").insert(c);
        return ok("id", num(c, "id"));
    }

    /**
     * The complaint categories an operator set (/standin/complain_category), each with the ones set under
     * it (parent_id) as its children (name, id, type).
     */
    private JsonObject complainList(Req r) {
        Store.Table t = db.table("complain_category");
        List<JsonObject> categories = new ArrayList<>();
        for (JsonObject c : t.find(o -> num(o, "parent_id") == 0)) {
            JsonObject category = c.deepCopy();
            category.add("children", map(t.find(o -> num(o, "parent_id") == num(c, "id")), o -> {
                JsonObject child = new JsonObject();
                for (String k : new String[] {"name", "id", "type"}) {
                    child.add(k, o.get(k));
                }
                return child;
            }));
            categories.add(category);
        }
        return page(r, categories);
    }
}
