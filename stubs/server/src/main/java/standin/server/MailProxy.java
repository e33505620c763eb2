// Stand-in for the app's mail proxy (mail_api): mailbox configurations (mailConf/...), mails in folders
// (inbox, outbox, draft, delete, junkMail, archive), sending, drafts, read/flag/move, counts, new-mail
// checks, contacts and attachments (upload/...). The real proxy talks to IMAP/POP/Exchange servers;
// this one delivers a mail sent to any mailbox configured here into that mailbox's inbox and keeps the
// rest in the sender's outbox. Answers {msgCode: 100, msg, count, data} as the app's BaseResponse reads it
// (success and message too, for its BaseResponseNew); a mail's folder goes as MailType's box code.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Keeps mailboxes as rows of the store's mail_conf table and mails as rows of its mail table, each
 * mail tied to its mailbox by conf id and to a folder by name; routes registers every endpoint on
 * an Http instance, and the handlers edit those rows in place. Deleting records a mail's folder as
 * origin, so a later move with no folder returns it there, or to inbox when origin is empty.
 * Sending also writes an unread inbox copy for each mailbox here whose address appears among the
 * to, cc or bcc recipients. Listing filters by folder, tab, mail id and keyword, reverses the
 * matches, then pages them by pageNo and pageSize or by offset.
 */
final class MailProxy extends Api {

    static final String[] FOLDERS = {"inbox", "outbox", "draft", "delete", "junkMail", "archive"};
    /** The app's MailType box code of each folder above: RECEIVE 1, SEND 3, DRAFT 2, DELETE 4, DUSTBIN 5, ARCHIVE 6. */
    static final int[] CODES = {1, 3, 2, 4, 5, 6};

    static int code(String folder) {
        int i = java.util.Arrays.asList(FOLDERS).indexOf(folder);
        return i < 0 ? 0 : CODES[i];
    }

    /** The folder of a box code, or of a folder name; null for neither. */
    static String folder(String codeOrName) {
        for (int i = 0; i < FOLDERS.length; i++) {
            if (FOLDERS[i].equals(codeOrName) || String.valueOf(CODES[i]).equals(codeOrName)) {
                return FOLDERS[i];
            }
        }
        return null;
    }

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
        h.on(r -> move(r, "inbox"), "/mail/setMailReceice");
        h.on(r -> move(r, null), "/mail/resumeMailByIds");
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
        o.addProperty("msgCode", 100);
        o.addProperty("msg", "success");
        o.addProperty("count", data instanceof JsonArray ? ((JsonArray) data).size() : 0);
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
            {"imUserName", "im_user_name", "userid"}, {"enableFlag", "enableFlag"}, {"card", "card"},
            {"sendSsl"}, {"name"}, {"icon"}, {"signature"}, {"receive"}, {"mailTypeName"}, {"chatserverId"},
            {"mailPassword"}, {"mailLoginName"}};
        for (String[] p : pairs) {
            String[] names = p;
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
        if (r.p("defaultMailAccount").equals("false")) {
            c.addProperty("defaultMailAccount", "false");
        } else {
            for (JsonObject o : db.table("mail_conf").find(o -> str(o, "imUserName").equals(owner))) {
                o.addProperty("defaultMailAccount", String.valueOf(num(o, "id") == num(c, "id")));
            }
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
        o.addProperty("createTime", time(num(m, "created_at"))); // the list rows read "yyyy-MM-dd HH:mm"
        JsonArray files = new JsonArray();
        for (String url : list(str(m, "attachments"))) {
            // an uploaded file: its path on the proxy (the app puts the proxy's address before it), size and type
            String[] parts = url.replaceFirst("^https?://[^/]+", "").split("/");
            Store.Blob b = parts.length > 3 && parts[1].equals("files") ? db.blobs.get(parts[2]) : null;
            JsonObject f = new JsonObject();
            f.addProperty("url", b == null ? url : Store.blobPath(b));
            f.addProperty("name", b == null ? url.substring(url.lastIndexOf('/') + 1) : b.name);
            f.addProperty("size", b == null ? 0 : b.bytes.length);
            String name = b == null ? url : b.name;
            f.addProperty("type", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "");
            files.add(f);
        }
        o.add("fileList", files);
        o.addProperty("containAttach", files.size() > 0);
        o.addProperty("sign", str(m, "sign").equals("true"));
        o.addProperty("read", str(m, "read").equals("true"));
        o.addProperty("type", code(str(m, "folder")));
        o.addProperty("typeNew", !str(m, "read").equals("true"));
        o.addProperty("originType", code(str(m, "origin").isEmpty() ? str(m, "folder") : str(m, "origin")));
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
        JsonObject from = conf(r.any("confId", "mailcode", "id"));
        if (str(from, "sendEnable").equals("false")) {
            throw fail(403, "该邮箱已关闭发送");
        }
        JsonObject sent = compose(r, from, "outbox");
        if (addresses(str(sent, "receiveAddress")).isEmpty()) {
            throw fail(400, "收件人不正确");
        }
        db.table("mail").insert(sent);
        if (r.has("confId") && !r.p("id").isEmpty()) {
            db.table("mail").removeIf(m -> String.valueOf(num(m, "id")).equals(r.p("id")) && str(m, "folder").equals("draft"));
        }
        List<String> to = addresses(str(sent, "receiveAddress") + "," + str(sent, "copy") + "," + str(sent, "darkCopy"));
        int delivered = 0;
        for (JsonObject c : db.table("mail_conf").find(c -> to.contains(str(c, "mailAccount").toLowerCase(Locale.ROOT)))) {
            JsonObject in = sent.deepCopy();
            in.remove("id");
            in.remove("created_at");
            in.addProperty("conf", num(c, "id"));
            in.addProperty("folder", "inbox");
            in.addProperty("read", "false");
            db.table("mail").insert(in);
            delivered++;
        }
        JsonObject d = mailJson(sent);
        d.addProperty("delivered", delivered);
        return result(d);
    }

    private JsonObject saveDraft(Req r) {
        JsonObject from = conf(r.any("confId", "sendId", "mailCode", "id"));
        JsonObject m = compose(r, from, "draft");
        JsonObject old = r.has("confId") && !r.p("id").isEmpty() ? db.table("mail").get(r.l("id", -1)) : null;
        if (old != null && str(old, "folder").equals("draft")) {
            for (String k : m.keySet()) {
                old.add(k, m.get(k));
            }
            m = old;
        } else {
            db.table("mail").insert(m);
        }
        return result(mailJson(m));
    }

    private JsonObject list(Req r) {
        JsonObject c = conf(r.any("mailconfid", "confId", "id"));
        long cid = num(c, "id");
        String folder = folder(r.any("type", "mailbox", "moduleType"));
        boolean known = folder != null;
        String keyword = r.p("keyword").toLowerCase(Locale.ROOT);
        String mine = str(c, "mailAccount").toLowerCase(Locale.ROOT).replaceAll("@.*", "");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : db.table("mail").find(m -> num(m, "conf") == cid && (!known || str(m, "folder").equals(folder)))) {
            String text = (str(m, "subject") + " " + str(m, "content") + " " + str(m, "sendFrom") + " " + str(m, "receiveAddress")).toLowerCase(Locale.ROOT);
            // the list's tab (mailType): 1 unread, 3 starred, 4 with attachments, 5 naming me with "@"; none or other: all
            String tab = r.p("mailType");
            boolean inTab = tab.equals("1") ? !str(m, "read").equals("true") : tab.equals("3") ? str(m, "sign").equals("true")
                    : tab.equals("4") ? !list(str(m, "attachments")).isEmpty()
                    : !tab.equals("5") || (!mine.isEmpty() && str(m, "content").toLowerCase(Locale.ROOT).contains("@" + mine));
            if (inTab && (!r.has("mailId") || String.valueOf(num(m, "id")).equals(r.p("mailId"))) && text.contains(keyword)) {
                rows.add(mailJson(m));
            }
        }
        Collections.reverse(rows);
        int size = Math.max(1, r.i("pageSize", r.i("recordsize", Math.max(1, rows.size()))));
        int offset = r.has("pageNo") ? (Math.max(1, r.i("pageNo", 1)) - 1) * size : r.i("offset", 0);
        JsonObject o = result(Store.array(rows.subList(Math.min(offset, rows.size()), Math.min(rows.size(), offset + size))));
        o.addProperty("count", rows.size());
        return o;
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

    /** The IM user's mailboxes, the default first, each as {data: mailbox} (mail/check). */
    private JsonObject check(Req r) {
        String owner = r.any("imUserName", "im_user_name", "id");
        List<JsonObject> confs = db.table("mail_conf").find(o -> str(o, "imUserName").equals(owner));
        confs.sort((x, y) -> Boolean.compare(str(y, "defaultMailAccount").equals("true"), str(x, "defaultMailAccount").equals("true")));
        JsonArray a = new JsonArray();
        for (JsonObject c : confs) {
            JsonObject d = new JsonObject();
            d.add("data", confJson(c));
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

    /** Moves mails to a folder (null: back to the folder a deleted mail came from). */
    private JsonObject move(Req r, String folder) {
        for (JsonObject m : mails(r)) {
            m.addProperty("folder", folder != null ? folder : str(m, "origin").isEmpty() ? "inbox" : str(m, "origin"));
        }
        return result(null);
    }

    private JsonObject setType(Req r) {
        String folder = folder(r.any("mailtype", "mailType"));
        if (folder == null) {
            throw fail(400, "文件夹不正确");
        }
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
                m.addProperty("origin", str(m, "folder"));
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
        // each file's path on the proxy; the app reads data as the paths joined with commas
        List<String> urls = new ArrayList<>();
        for (Req.Upload u : r.uploads) {
            urls.add(Store.blobPath(db.putBlob(u.fileName, u.contentType, u.bytes, 0)));
        }
        if (urls.isEmpty()) {
            throw fail(400, "没有文件");
        }
        return result(String.join(",", urls));
    }
}
