// Stand-in for the app's servers: the state they keep, in memory. Enterprises (chat servers) and their
// accounts are typed; everything else lives in tables of JSON rows made from what clients send.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

import javax.crypto.Cipher;

public final class Store {

    /** An enterprise: one chat server in the hottub's directory. */
    public static final class Enterprise {
        public long id;
        public String name;
        public String domain;
        public String logoUrl = "";
        public boolean recommend = true;
        public boolean search = true;
        public long rootDepartment;
        /** This enterprise's chat server address (its own port on this machine). */
        public String apiBase = "";
        /** The IM name of the enterprise's assistant: an XMPP account of its own, in no directory. */
        public String assistant = "";
        public long createdAt = System.currentTimeMillis();
    }

    /** An account of one enterprise's chat server; its IM name and password log in to XMPP. */
    public static final class Account {
        public long id;
        public long enterpriseId;
        public String mobile = "";
        public String name = "";
        public String nickName = "";
        public String password = "";
        public String imUser;
        public String imPwd;
        public String avatarUrl = "";
        public String email = "";
        public boolean emailAuth;
        public boolean nameChanged;
        /** The user grade (1 normal, 2 VIP), as a server gives a new user: normal. */
        public int grade = 1;
        /** An enterprise administrator (the admin endpoint's manager=1). */
        public boolean manager;
        public long departmentId;
        public String position = "";
        public long createdAt = System.currentTimeMillis();
        public long lastLoginAt;
        public String pushToken = "";
        public boolean deleted;
        /** Anything else a client stored on the account (settings, card fields...). */
        public final JsonObject extra = new JsonObject();
    }

    /** A rows-of-JSON table with its own id sequence. */
    public static final class Table {
        public final String name;
        private final Map<Long, JsonObject> rows = new LinkedHashMap<>();
        private final AtomicLong seq = new AtomicLong(1000);

        Table(String name) {
            this.name = name;
        }

        public synchronized JsonObject insert(JsonObject row) {
            long id = seq.incrementAndGet();
            row.addProperty("id", id);
            if (!row.has("created_at")) {
                row.addProperty("created_at", System.currentTimeMillis());
            }
            rows.put(id, row);
            return row;
        }

        public synchronized JsonObject get(long id) {
            return rows.get(id);
        }

        public synchronized JsonObject remove(long id) {
            return rows.remove(id);
        }

        public synchronized List<JsonObject> find(Predicate<JsonObject> p) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : rows.values()) {
                if (p.test(o)) {
                    out.add(o);
                }
            }
            return out;
        }

        public synchronized JsonObject first(Predicate<JsonObject> p) {
            for (JsonObject o : rows.values()) {
                if (p.test(o)) {
                    return o;
                }
            }
            return null;
        }

        public synchronized int removeIf(Predicate<JsonObject> p) {
            int before = rows.size();
            rows.values().removeIf(p);
            return before - rows.size();
        }

        public synchronized List<JsonObject> all() {
            return new ArrayList<>(rows.values());
        }
    }

    /** An uploaded file, served back under /files/. */
    public static final class Blob {
        public String id;
        public String name;
        public String contentType;
        public byte[] bytes;
        public long ownerId;
        public long createdAt = System.currentTimeMillis();
    }

    private final AtomicLong ids = new AtomicLong(100);
    private final SecureRandom random = new SecureRandom();
    public final Map<Long, Enterprise> enterprises = new LinkedHashMap<>();
    public final Map<Long, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Account> tokens = new LinkedHashMap<>();
    /** "scope|mobile|type" to the last code sent. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    /** Every SMS sent, newest last, for the stand-in's own admin endpoint. */
    public final List<JsonObject> smsLog = new ArrayList<>();
    public final Map<String, Blob> blobs = new LinkedHashMap<>();
    private final Map<String, Table> tables = new LinkedHashMap<>();
    public final KeyPair rsa;
    /** Base URL of the HTTP side, e.g. http://127.0.0.1:18080, set once the server listens. */
    public String httpBase = "";
    public String wsBase = "";
    public String xmppHost = "127.0.0.1";
    public int xmppPort;
    public static final String IM_DOMAIN = "chat.example";
    public static final String MUC_DOMAIN = "conference." + IM_DOMAIN;
    /** Called when an account is made, so that XMPP knows its IM name and password. */
    public AccountListener accountListener = a -> { };
    /** Called when an enterprise is made, to open its chat-server address; returns that address. */
    public EnterpriseListener enterpriseListener = e -> httpBase;

    public interface AccountListener {
        void created(Account a);
    }

    public interface EnterpriseListener {
        String created(Enterprise e);
    }

    Store() {
        try {
            KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            rsa = g.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public long nextId() {
        return ids.incrementAndGet();
    }

    public synchronized Table table(String name) {
        return tables.computeIfAbsent(name, Table::new);
    }

    public String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- RSA (password keys)

    /** The public key as the app's OcRsaCipherUtil reads it: a PEM SubjectPublicKeyInfo. */
    public String publicKeyPem() {
        String b64 = Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(rsa.getPublic().getEncoded());
        return "-----BEGIN PUBLIC KEY-----\n" + b64 + "\n-----END PUBLIC KEY-----\n";
    }

    /** Decrypts a password the app encrypted with publicKeyPem(); a plain password is kept as sent. */
    public String password(String sent) {
        if (sent == null || sent.length() < 64) {
            return sent == null ? "" : sent;
        }
        try {
            Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
            return new String(c.doFinal(Base64.getDecoder().decode(sent.trim())), "UTF-8");
        } catch (Exception e) {
            return sent;
        }
    }

    // ---------------------------------------------------------------- enterprises and accounts

    public synchronized Enterprise addEnterprise(String name, String domain) {
        for (Enterprise e : enterprises.values()) {
            if (e.name.equals(name) || e.domain.equalsIgnoreCase(domain)) {
                throw new Http.Fail(409, "enterprise exists: " + e.name);
            }
        }
        Enterprise e = new Enterprise();
        e.id = nextId();
        e.name = name;
        e.domain = domain;
        JsonObject root = new JsonObject();
        root.addProperty("enterprise_id", e.id);
        root.addProperty("parent_id", 0);
        root.addProperty("name", name);
        e.rootDepartment = table("department").insert(root).get("id").getAsLong();
        e.apiBase = enterpriseListener.created(e);
        Account assistant = new Account();
        assistant.imUser = "assistant" + e.id;
        assistant.imPwd = randomDigits(12);
        accountListener.created(assistant);
        e.assistant = assistant.imUser;
        enterprises.put(e.id, e);
        return e;
    }

    /** By id, name or domain (the app passes a domain as company_name too). */
    public synchronized Enterprise findEnterprise(String key) {
        if (key == null || key.trim().isEmpty()) {
            return null;
        }
        String k = key.trim();
        for (Enterprise e : enterprises.values()) {
            if (String.valueOf(e.id).equals(k) || e.name.equals(k) || e.domain.equalsIgnoreCase(k)) {
                return e;
            }
        }
        return null;
    }

    public synchronized Enterprise enterprise(long id) {
        return enterprises.get(id);
    }

    public synchronized Account addAccount(Enterprise e, String mobile, String name, String nickName, String password) {
        if (!mobile.isEmpty() && accountByMobile(e.id, mobile) != null) {
            throw new Http.Fail(501, "该手机号已注册");
        }
        Account a = new Account();
        a.id = nextId();
        a.enterpriseId = e.id;
        a.mobile = mobile;
        a.name = name == null || name.isEmpty() ? "xh" + a.id : name;
        a.nickName = nickName == null || nickName.isEmpty() ? a.name : nickName;
        a.password = password == null ? "" : password;
        a.imUser = "u" + a.id;
        a.imPwd = randomDigits(12);
        a.departmentId = e.rootDepartment;
        a.avatarUrl = blobUrl(avatarImage(a.id));
        accounts.put(a.id, a);
        accountListener.created(a);
        return a;
    }

    public synchronized Account accountByMobile(long enterpriseId, String mobile) {
        for (Account a : accounts.values()) {
            if (!a.deleted && a.enterpriseId == enterpriseId && a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    /** By mobile, account name or IM name, in one enterprise (enterpriseId 0: any). */
    public synchronized List<Account> accountsBy(long enterpriseId, String key) {
        List<Account> out = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (a.deleted || (enterpriseId != 0 && a.enterpriseId != enterpriseId)) {
                continue;
            }
            if (a.mobile.equals(key) || a.name.equals(key) || a.imUser.equals(key)) {
                out.add(a);
            }
        }
        return out;
    }

    public synchronized Account accountByIm(String imUser) {
        if (imUser == null) {
            return null;
        }
        String local = imUser.contains("@") ? imUser.substring(0, imUser.indexOf('@')) : imUser;
        for (Account a : accounts.values()) {
            if (a.imUser.equals(local)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account account(long id) {
        return accounts.get(id);
    }

    public synchronized Collection<Account> members(long enterpriseId) {
        List<Account> out = new ArrayList<>();
        for (Account a : accounts.values()) {
            if (!a.deleted && a.enterpriseId == enterpriseId) {
                out.add(a);
            }
        }
        return out;
    }

    public synchronized String login(Account a) {
        String t = newToken();
        tokens.put(t, a);
        a.lastLoginAt = System.currentTimeMillis();
        return t;
    }

    public synchronized Account byToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    public synchronized void logout(String token) {
        tokens.remove(token);
    }

    // ---------------------------------------------------------------- SMS codes

    /** Makes a code for (scope, mobile, type), logs it and keeps it for the check. */
    public synchronized String sendSms(String scope, String mobile, String type) {
        if (mobile == null || !mobile.matches("\\d{5,20}")) {
            throw new Http.Fail(400, "手机号格式不正确");
        }
        String code = randomDigits(6);
        smsCodes.put(scope + "|" + mobile + "|" + type, code);
        JsonObject o = new JsonObject();
        o.addProperty("scope", scope);
        o.addProperty("mobile", mobile);
        o.addProperty("type", type);
        o.addProperty("code", code);
        o.addProperty("time", System.currentTimeMillis());
        smsLog.add(o);
        System.out.println("[sms] " + scope + " to " + mobile + " (type " + type + "): " + code);
        return code;
    }

    /** A code sent for this mobile in this scope matches (any type when type is empty); used once. */
    public synchronized boolean checkSms(String scope, String mobile, String type, String code) {
        if (code == null || code.isEmpty()) {
            return false;
        }
        for (Map.Entry<String, String> e : smsCodes.entrySet()) {
            String[] k = e.getKey().split("\\|", -1);
            if (k[0].equals(scope) && k[1].equals(mobile) && (type.isEmpty() || k[2].equals(type))
                    && e.getValue().equals(code)) {
                smsCodes.remove(e.getKey());
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- files

    public synchronized Blob putBlob(String name, String contentType, byte[] bytes, long ownerId) {
        Blob b = new Blob();
        b.id = UUID.randomUUID().toString().replace("-", "");
        b.name = name == null || name.isEmpty() ? "file" : name;
        b.contentType = contentType == null ? "application/octet-stream" : contentType;
        b.bytes = bytes;
        b.ownerId = ownerId;
        blobs.put(b.id, b);
        return b;
    }

    /**
     * An avatar as a server gives one to a new user (and a random one on request): a PNG of one
     * colour, a lighter disc in the middle, served under /files/ like an upload.
     */
    public synchronized Blob avatarImage(long ownerId) {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        java.awt.Color c = java.awt.Color.getHSBColor(random.nextFloat(), 0.55f, 0.8f);
        g.setColor(c);
        g.fillRect(0, 0, 96, 96);
        g.setColor(c.brighter().brighter());
        g.fillOval(24, 16, 48, 48);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return putBlob("avatar.png", "image/png", out.toByteArray(), ownerId);
    }

    /** The path under which a blob is served, relative to the HTTP base. */
    public static String blobPath(Blob b) {
        return "/files/" + b.id + "/" + java.net.URLEncoder.encode(b.name, java.nio.charset.StandardCharsets.UTF_8)
                .replace("+", "%20");
    }

    public String blobUrl(Blob b) {
        return httpBase + blobPath(b);
    }

    // ---------------------------------------------------------------- JSON helpers

    public static JsonArray array(Collection<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }
}
