// Stand-in for the app's mail proxy (mail_api): mailbox configurations (mailConf/...), mails in folders
// (inbox, outbox, draft, delete, junkMail, archive), sending, drafts, read/flag/move, counts, new-mail
// checks, contacts and attachments (upload/...). The real proxy talks to IMAP/POP/Exchange servers;
// this one delivers a mail sent to any mailbox configured here into that mailbox's inbox and keeps the
// rest in the sender's outbox. Answers {code: 0, success: true, message, data}.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

final class MailProxy extends Api {

    static final String[] FOLDERS = {"inbox", "outbox", "draft", "delete", "junkMail", "archive"};

    MailProxy(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::confSave, "/mailConf/save", "/mail/v2/add");
        h.on(this::confUpdate, "/mailConf/update");
        h.on(this::confList, "/mailConf/getMailConfByImUserName");
        h.on(this::confGet, "/mailConf/findById");
        h.on(this::confDelete, "/mailConf/deleteByIds");
        h.on(r -> confSet(r, "name", r.any("mailname", "name")), "/mailConf/updateName");
        h.on(r -> confSet(r, "icon", r.any("path", "icon")), "/mailConf/updateIcon");
        h.on(r -> confSet(r, "signature", r.any("signature", "sign")), "/mailConf/updateSignature");
        h.on(r -> confSet(r, "receiveHost", r.any("ip", "dk", "receiveHost")), "/mailConf/updateMailConfReceive");
        h.on(r -> confSet(r, "sendHost", r.any("mailsenddk", "senddk", "sendHost")), "/mailConf/updateMailConfSend");
        h.on(r -> confSet(r, "sendEnable", "true"), "/mailConf/openMailSend");
        h.on(r -> confSet(r, "sendEnable", "false"), "/mailConf/closeMailSend");
        h.on(r -> confSet(r, "disturb", "true"), "/mailConf/openMailDisturb");
        h.on(r -> confSet(r, "disturb", "false"), "/mailConf/closeMailDisturb");
        h.on(r -> confSet(r, "onlyInbox", "true"), "/mailConf/openMailOnlyInbox");
        h.on(r -> confSet(r, "onlyInbox", "false"), "/mailConf/closeMailOnlyInbox");
        h.on(r -> confSet(r, "enableFlag", "true"), "/mailConf/openMailById");
        h.on(r -> confSet(r, "enableFlag", "false"), "/mailConf/closeMailById");
        h.on(this::confDefault, "/mailConf/updateDefaultMailAccount");
        h.on(this::readAllOfConf, "/mailConf/updateReadByConfId", "/mail/setMailConfRead");
        h.on(this::send, "/mail/sendMail");
        h.on(this::saveDraft, "/mail/saveMail");
        h.on(this::list, "/mail/getMailByConfId");
        h.on(this::counts, "/mail/getMailsCount");
        h.on(this::check, "/mail/check", "/base/mail/check");
        h.on(r -> mark(r, "read", "true"), "/mail/setMailRead");
        h.on(r -> mark(r, "read", "false"), "/mail/setMailUnread");
        h.on(r -> mark(r, "sign", "true"), "/mail/setMailSign");
        h.on(r -> mark(r, "sign", "false"), "/mail/cancelMailSign");
        h.on(r -> move(r, "junkMail"), "/mail/setMailJunk");
        h.on(r -> move(r, "archive"), "/mail/setMailArchive");
        h.on(r -> move(r, "inbox"), "/mail/setMailReceice", "/mail/resumeMailByIds");
        h.on(this::setType, "/mail/setMailType");
        h.on(this::delete, "/mail/deleteMailByIds");
        h.on(this::delaySend, "/mail/delayMailSend");
        h.on(this::contacts, "/contact/findById");
        h.on(this::upload, "/upload/uploadFiles", "/upload/uploadFile");
    }

    static JsonObject result(Object data) {
        JsonObject o = ok("data", data);
        o.addProperty("success", true);
        o.addProperty("result", 0);
        return o;
    }

    // ------------------------------------------------------------------ configurations

    private JsonObject conf(String id) {
        try {
            JsonObject c = db.table("mail_conf").get(Long.parseLong(id.trim()));
            if (c != null) {
                return c;
            }
        } catch (NumberFormatException ignored) {
            // not an id
        }
        throw fail(404, "邮箱不存在");
    }

    private JsonObject confOf(Req r) {
        return conf(r.any("id", "confId", "mailconfid", "confCode", "sessionCode"));
    }

    private JsonObject confJson(JsonObject c) {
        JsonObject o = c.deepCopy();
        long id = num(c, "id");
        o.addProperty("id", String.valueOf(id));
        o.addProperty("name", str(c, "name").isEmpty() ? str(c, "mailAccount") : str(c, "name"));
        o.addProperty("sign", str(c, "signature"));
        o.addProperty("defaultMailAccount", str(c, "defaultMailAccount").equals("true"));
        int unread = 0;
        for (JsonObject m : db.table("mail").find(m -> num(m, "conf") == id && str(m, "folder").equals("inbox"))) {
            unread += str(m, "read").equals("true") ? 0 : 1;
        }
        o.addProperty("unread", unread);
        return o;
    }

    private void fill(Req r, JsonObject c) {
        String email = r.any("email", "mailAccount", "userName", "username");
        if (!email.isEmpty()) {
            c.addProperty("mailAccount", email);
        }
        String[][] pairs = {
            {"receiveHost", "dk", "receiveHost"}, {"receivePort", "port", "receivePort"},
            {"receiveAccount", "username", "userName"}, {"receivePassword", "pk", "password"},
            {"receiveProtocol", "servertype", "serverType", "protocol_type"}, {"receiveSsl", "secutype"},
            {"sendHost", "senddk"}, {"sendPort", "sendport"}, {"sendAccount", "sendusername", "sendemail"},
            {"sendPassword", "sendpk"}, {"sendProtocol", "sendservertype"}, {"mailType", "mailType"},
            {"imUserName", "im_user_name", "userid"}, {"enableFlag", "enableFlag"}, {"card", "card"}};
        for (String[] p : pairs) {
            String[] names = java.util.Arrays.copyOfRange(p, 1, p.length);
            if (!r.any(names).isEmpty()) {
                c.addProperty(p[0], r.any(names));
            }
        }
    }

    private JsonObject confSave(Req r) {
        JsonObject c = new JsonObject();
        fill(r, c);
        if (str(c, "mailAccount").isEmpty() || !str(c, "mailAccount").contains("@")) {
            throw fail(400, "邮箱地址不正确");
        }
        String owner = str(c, "imUserName");
        if (db.table("mail_conf").first(o -> str(o, "imUserName").equals(owner) && str(o, "mailAccount").equalsIgnoreCase(str(c, "mailAccount"))) != null) {
            throw fail(409, "该邮箱已添加");
        }
        c.addProperty("defaultMailAccount", String.valueOf(db.table("mail_conf").first(o -> str(o, "imUserName").equals(owner)) == null));
        c.addProperty("enableFlag", str(c, "enableFlag").isEmpty() ? "true" : str(c, "enableFlag"));
        db.table("mail_conf").insert(c);
        return result(confJson(c));
    }

    private JsonObject confUpdate(Req r) {
        JsonObject c = confOf(r);
        fill(r, c);
        return result(confJson(c));
    }

    private JsonObject confList(Req r) {
        String owner = r.any("userid", "im_user_name", "imUserName");
        JsonArray a = new JsonArray();
        for (JsonObject c : db.table("mail_conf").find(o -> str(o, "imUserName").equals(owner))) {
            a.add(confJson(c));
        }
        return result(a);
    }

    private JsonObject confGet(Req r) {
        return result(confJson(confOf(r)));
    }

    private JsonObject confDelete(Req r) {
        for (String id : list(r.any("ids", "id"))) {
            JsonObject c = conf(id);
            long cid = num(c, "id");
            db.table("mail_conf").remove(cid);
            db.table("mail").removeIf(m -> num(m, "conf") == cid);
        }
        return result(null);
    }

    private JsonObject confSet(Req r, String field, String value) {
        JsonObject c = confOf(r);
        c.addProperty(field, value);
        return result(confJson(c));
    }

    private JsonObject confDefault(Req r) {
        JsonObject c = conf(r.any("confid", "id"));
        String owner = str(c, "imUserName");
        for (JsonObject o : db.table("mail_conf").find(o -> str(o, "imUserName").equals(owner))) {
            o.addProperty("defaultMailAccount", String.valueOf(num(o, "id") == num(c, "id")));
        }
        copy(r, c, "mailname", "sendinfo", "sendsign");
        return result(confJson(c));
    }

    // ------------------------------------------------------------------ mails

    private JsonObject mailJson(JsonObject m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(num(m, "id")));
        o.addProperty("confId", String.valueOf(num(m, "conf")));
        for (String k : new String[] {"subject", "content", "sendFrom", "receiveAddress", "copy", "darkCopy"}) {
            o.addProperty(k, str(m, k));
        }
        o.addProperty("contentText", str(m, "content").replaceAll("<[^>]*>", ""));
        o.addProperty("createTime", num(m, "created_at"));
        JsonArray files = new JsonArray();
        for (String url : list(str(m, "attachments"))) {
            JsonObject f = new JsonObject();
            f.addProperty("url", url);
            f.addProperty("name", url.substring(url.lastIndexOf('/') + 1));
            files.add(f);
        }
        o.add("fileList", files);
        o.addProperty("containAttach", files.size() > 0);
        o.addProperty("sign", str(m, "sign").equals("true"));
        o.addProperty("read", str(m, "read").equals("true"));
        o.addProperty("type", str(m, "folder"));
        o.addProperty("typeNew", str(m, "folder"));
        o.addProperty("originType", str(m, "origin"));
        return o;
    }

    private List<String> addresses(String s) {
        List<String> out = new ArrayList<>();
        for (String a : s.split("[,;\\s]+")) {
            if (a.contains("@")) {
                out.add(a.replaceAll(".*<|>.*", "").trim().toLowerCase(Locale.ROOT));
            }
        }
        return out;
    }

    private JsonObject compose(Req r, JsonObject from, String folder) {
        JsonObject m = new JsonObject();
        m.addProperty("conf", num(from, "id"));
        m.addProperty("folder", folder);
        m.addProperty("sendFrom", str(from, "mailAccount"));
        m.addProperty("receiveAddress", r.any("toADDr", "receiveAddress", "to"));
        m.addProperty("copy", r.any("ccADDr", "copy", "cc"));
        m.addProperty("darkCopy", r.any("bccADDr", "darkCopy", "bcc"));
        m.addProperty("subject", r.any("sub", "subject"));
        m.addProperty("content", r.any("message", "content", "mail_jsondata"));
        m.addProperty("attachments", r.any("attchment", "attachment", "files"));
        m.addProperty("read", "true");
        return m;
    }

    /** Sends from a configured mailbox: kept in its outbox, delivered to every mailbox here it names. */
    private JsonObject send(Req r) {
        JsonObject from = conf(r.any("id", "mailcode", "confId"));
        if (str(from, "sendEnable").equals("false")) {
            throw fail(403, "该邮箱已关闭发送");
        }
        JsonObject sent = compose(r, from, "outbox");
        if (addresses(str(sent, "receiveAddress")).isEmpty()) {
            throw fail(400, "收件人不正确");
        }
        db.table("mail").insert(sent);
        List<String> to = addresses(str(sent, "receiveAddress") + "," + str(sent, "copy") + "," + str(sent, "darkCopy"));
        int delivered = 0;
        for (JsonObject c : db.table("mail_conf").find(c -> to.contains(str(c, "mailAccount").toLowerCase(Locale.ROOT)))) {
            JsonObject in = sent.deepCopy();
            in.remove("id");
            in.remove("created_at");
            in.addProperty("conf", num(c, "id"));
            in.addProperty("folder", "inbox");
            in.addProperty("read", "false");
            in.addProperty("origin", String.valueOf(num(sent, "id")));
            db.table("mail").insert(in);
            delivered++;
        }
        JsonObject d = mailJson(sent);
        d.addProperty("delivered", delivered);
        return result(d);
    }

    private JsonObject saveDraft(Req r) {
        JsonObject from = conf(r.any("sendId", "id", "mailCode"));
        JsonObject m = compose(r, from, "draft");
        db.table("mail").insert(m);
        return result(mailJson(m));
    }

    private JsonObject list(Req r) {
        JsonObject c = conf(r.any("mailconfid", "confId", "id"));
        long cid = num(c, "id");
        String folder = r.any("mailbox", "moduleType");
        boolean known = java.util.Arrays.asList(FOLDERS).contains(folder);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : db.table("mail").find(m -> num(m, "conf") == cid && (!known || str(m, "folder").equals(folder)))) {
            if (!r.has("mailId") || String.valueOf(num(m, "id")).equals(r.p("mailId"))) {
                rows.add(mailJson(m));
            }
        }
        Collections.reverse(rows);
        int offset = r.i("offset", 0);
        int size = r.i("recordsize", rows.size());
        return result(Store.array(rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + size))));
    }

    private JsonObject counts(Req r) {
        JsonObject c = confOf(r);
        long cid = num(c, "id");
        JsonObject o = new JsonObject();
        for (String f : FOLDERS) {
            o.addProperty(f, db.table("mail").find(m -> num(m, "conf") == cid && str(m, "folder").equals(f)).size());
        }
        return result(o);
    }

    /** Mails that arrived after the given time in the mailbox (or in all of the owner's). */
    private JsonObject check(Req r) {
        long since = r.l("time", 0);
        List<Long> confs = new ArrayList<>();
        if (r.has("id")) {
            JsonObject c = db.table("mail_conf").get(r.l("id", -1));
            if (c != null) {
                confs.add(num(c, "id"));
            } else {
                for (JsonObject o : db.table("mail_conf").find(o -> str(o, "imUserName").equals(r.p("id")))) {
                    confs.add(num(o, "id"));
                }
            }
        }
        JsonArray a = new JsonArray();
        for (JsonObject m : db.table("mail").find(m -> confs.contains(num(m, "conf")) && str(m, "folder").equals("inbox")
                && num(m, "created_at") > since)) {
            JsonObject d = new JsonObject();
            d.add("data", mailJson(m));
            a.add(d);
        }
        return result(a);
    }

    private List<JsonObject> mails(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : list(r.any("ids", "id", "mailid"))) {
            try {
                JsonObject m = db.table("mail").get(Long.parseLong(id));
                if (m != null) {
                    out.add(m);
                }
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        if (out.isEmpty()) {
            throw fail(404, "邮件不存在");
        }
        return out;
    }

    private JsonObject mark(Req r, String field, String value) {
        for (JsonObject m : mails(r)) {
            m.addProperty(field, value);
        }
        return result(null);
    }

    private JsonObject move(Req r, String folder) {
        for (JsonObject m : mails(r)) {
            m.addProperty("folder", folder);
        }
        return result(null);
    }

    private JsonObject setType(Req r) {
        int t = r.i("mailtype", r.i("mailType", 0));
        String folder = t >= 0 && t < FOLDERS.length ? FOLDERS[t] : "inbox";
        for (JsonObject m : mails(r)) {
            m.addProperty("folder", folder);
        }
        return result(null);
    }

    /** Deleting moves to the delete folder; deleting from there removes. */
    private JsonObject delete(Req r) {
        for (JsonObject m : mails(r)) {
            if (str(m, "folder").equals("delete")) {
                db.table("mail").remove(num(m, "id"));
            } else {
                m.addProperty("folder", "delete");
            }
        }
        return result(null);
    }

    private JsonObject readAllOfConf(Req r) {
        JsonObject c = conf(r.any("confCode", "id", "ids"));
        for (JsonObject m : db.table("mail").find(m -> num(m, "conf") == num(c, "id"))) {
            m.addProperty("read", "true");
        }
        return result(null);
    }

    private JsonObject delaySend(Req r) {
        JsonObject d = rowFrom(r);
        db.table("mail_delay").insert(d);
        return result(d);
    }

    /** The addresses a mailbox owner has written to or heard from. */
    private JsonObject contacts(Req r) {
        String owner = r.any("userid", "id");
        List<Long> confs = new ArrayList<>();
        for (JsonObject c : db.table("mail_conf").find(o -> str(o, "imUserName").equals(owner) || String.valueOf(num(o, "id")).equals(owner))) {
            confs.add(num(c, "id"));
        }
        List<String> seen = new ArrayList<>();
        JsonArray a = new JsonArray();
        for (JsonObject m : db.table("mail").find(m -> confs.contains(num(m, "conf")))) {
            for (String addr : addresses(str(m, "sendFrom") + "," + str(m, "receiveAddress") + "," + str(m, "copy"))) {
                if (!seen.contains(addr)) {
                    seen.add(addr);
                    JsonObject o = new JsonObject();
                    o.addProperty("email", addr);
                    o.addProperty("name", addr.substring(0, addr.indexOf('@')));
                    a.add(o);
                }
            }
        }
        return result(a);
    }

    private JsonObject upload(Req r) {
        JsonArray urls = new JsonArray();
        for (Req.Upload u : r.files.values()) {
            urls.add(db.blobUrl(db.putBlob(u.fileName, u.contentType, u.bytes, 0)));
        }
        if (urls.size() == 0) {
            throw fail(400, "没有文件");
        }
        JsonObject o = result(urls.size() == 1 ? urls.get(0) : urls);
        o.add("urls", urls);
        return o;
    }
}
