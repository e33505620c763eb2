// Stand-in for the chat server's sticker endpoints: each user's collected stickers (uploaded,
// deleted, reordered) and the sticker store, whose packets a user adds, removes, reorders and
// checks for changes. Store packets are created through /standin/emoji_packet (name, an icon file
// and sticker files); everything else is kept from what the app sends.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class Emojis extends Api {

    Emojis(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::list, "/business/user/emoji/list");
        h.on(this::add, "/business/user/emoji/add");
        h.on(this::delete, "/business/user/emoji/delete");
        h.on(this::sort, "/business/user/emoji/sort");
        h.on(this::storeList, "/business/emoji/packet/list");
        h.on(this::packetDetail, "/business/emoji/packet/detail");
        h.on(this::addedList, "/business/user/emoji/packet/list");
        h.on(this::addPacket, "/business/user/emoji/packet/add");
        h.on(this::removePacket, "/business/user/emoji/packet/remove");
        h.on(this::refreshPacket, "/business/user/emoji/packet/refresh");
        h.on(this::check, "/business/user/emoji/check");
        h.on(this::sortPackets, "/business/user/emoji/packet/sort");
        h.on(this::createPacket, "/standin/emoji_packet");
    }

    // ---------------------------------------------------------------- collected stickers

    private List<JsonObject> mine(Store.Account me) {
        List<JsonObject> rows = db.table("emoji").find(o -> num(o, "owner") == me.id);
        rows.sort(Comparator.comparingLong(o -> num(o, "sort")));
        return rows;
    }

    private static JsonObject sticker(JsonObject row) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(row, "id"));
        o.addProperty("url", str(row, "url"));
        o.addProperty("remark", str(row, "remark"));
        return o;
    }

    /**
     * Any paging the request sends is ignored here: every collected sticker comes back in one
     * page, with hasNext false, page 1 and pageSize equal to the total.
     */
    private JsonElement list(Req r) {
        List<JsonObject> rows = mine(me(r));
        JsonObject d = new JsonObject();
        d.addProperty("hasNext", false);
        d.add("list", map(rows, Emojis::sticker));
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", 1);
        pagination.addProperty("pageSize", rows.size());
        pagination.addProperty("total", rows.size());
        d.add("pagination", pagination);
        return data(d);
    }

    private JsonElement add(Req r) {
        Store.Account me = me(r);
        Store.Blob b = Files.upload(db, r, me.id);
        if (b == null) {
            throw fail(1, "no image");
        }
        JsonObject row = new JsonObject();
        row.addProperty("owner", me.id);
        row.addProperty("url", db.blobUrl(b));
        row.addProperty("remark", b.name);
        row.addProperty("sort", mine(me).size());
        return data(sticker(db.table("emoji").insert(row)));
    }

    private JsonElement delete(Req r) {
        Store.Account me = me(r);
        for (String id : list(r.p("ids"))) {
            db.table("emoji").removeIf(o -> num(o, "owner") == me.id && String.valueOf(num(o, "id")).equals(id.trim()));
        }
        // Answers success even when no id matched, or when every id named belongs to another user.
        return new JsonPrimitive("success");
    }

    /**
     * sorts: the ids the user ticked ("1002", "1002,1005" or a JSON list), which move to the front in
     * that order; the others follow in the order they had.
     */
    private JsonElement sort(Req r) {
        Store.Account me = me(r);
        List<Long> first = ids(r.p("sorts"), "id");
        List<JsonObject> rows = mine(me);
        rows.sort(Comparator.comparingInt(row -> {
            int at = first.indexOf(num(row, "id"));
            return at >= 0 ? at : first.size();
        }));
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).addProperty("sort", i);
        }
        return new JsonPrimitive("success");
    }

    // ---------------------------------------------------------------- the store

    private JsonObject packet(JsonObject row, Store.Account me, boolean withStickers) {
        JsonObject o = new JsonObject();
        o.addProperty("stickerPkgId", num(row, "id"));
        o.addProperty("stickerPkgName", str(row, "name"));
        o.addProperty("stickerPkgUrl", str(row, "url"));
        o.addProperty("stickerPkgCreateTime", time(num(row, "createdAt")));
        o.addProperty("stickerPkgUpdateTime", time(num(row, "updatedAt")));
        // Every packet is reported as enabled here, since no stored field can turn stickerState
        // off.
        o.addProperty("stickerState", true);
        o.addProperty("userIsAdd", me != null && added(me, num(row, "id")) != null);
        if (withStickers) {
            o.add("stickerList", row.has("stickers") ? row.get("stickers").deepCopy() : new JsonArray());
        }
        return o;
    }

    private JsonObject added(Store.Account me, long packetId) {
        return db.table("emoji_user_packet").first(o -> num(o, "owner") == me.id && num(o, "packetId") == packetId);
    }

    private JsonObject pagedPackets(Req r, List<JsonObject> rows, Store.Account me) {
        int size = Math.max(1, r.i("pageSize", rows.isEmpty() ? 20 : rows.size()));
        int page = Math.max(1, r.i("pageNum", 1));
        int from = Math.min(rows.size(), (page - 1) * size);
        int to = Math.min(rows.size(), from + size);
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(from, to)) {
            list.add(packet(row, me, true));
        }
        JsonObject d = new JsonObject();
        d.addProperty("hasNext", to < rows.size());
        d.add("list", list);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("pageSize", size);
        pagination.addProperty("total", rows.size());
        d.add("pagination", pagination);
        JsonObject o = data(d);
        o.addProperty("msg", "success");
        return o;
    }

    private JsonElement storeList(Req r) {
        Store.Account me = me(r);
        String title = r.p("title");
        List<JsonObject> rows = db.table("emoji_packet").find(o -> title == null || title.isEmpty() || str(o, "name").contains(title));
        return pagedPackets(r, rows, me);
    }

    private JsonElement packetDetail(Req r) {
        Store.Account me = me(r);
        JsonObject row = db.table("emoji_packet").get(r.l("packetId", -1));
        if (row == null) {
            throw fail(1, "no such packet");
        }
        JsonObject o = data(packet(row, me, true));
        o.addProperty("msg", "success");
        return o;
    }

    private List<JsonObject> addedPackets(Store.Account me) {
        List<JsonObject> links = db.table("emoji_user_packet").find(o -> num(o, "owner") == me.id);
        links.sort(Comparator.comparingLong(o -> num(o, "sort")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject link : links) {
            JsonObject row = db.table("emoji_packet").get(num(link, "packetId"));
            if (row != null) {
                rows.add(row);
            }
        }
        return rows;
    }

    private JsonElement addedList(Req r) {
        Store.Account me = me(r);
        return pagedPackets(r, addedPackets(me), me);
    }

    private JsonElement addPacket(Req r) {
        Store.Account me = me(r);
        long packetId = r.l("packetId", -1);
        if (db.table("emoji_packet").get(packetId) == null) {
            throw fail(1, "no such packet");
        }
        if (added(me, packetId) == null) {
            JsonObject link = new JsonObject();
            link.addProperty("owner", me.id);
            link.addProperty("packetId", packetId);
            link.addProperty("sort", addedPackets(me).size());
            link.addProperty("seenAt", System.currentTimeMillis());
            db.table("emoji_user_packet").insert(link);
        }
        return okMsg();
    }

    private JsonElement removePacket(Req r) {
        Store.Account me = me(r);
        long packetId = r.l("packetId", -1);
        db.table("emoji_user_packet").removeIf(o -> num(o, "owner") == me.id && num(o, "packetId") == packetId);
        return okMsg();
    }

    /** Marks the packet as fetched again by this user, so check no longer reports it */
    private JsonElement refreshPacket(Req r) {
        JsonObject link = added(me(r), r.l("packetId", -1));
        if (link == null) {
            throw fail(1, "packet not added");
        }
        link.addProperty("seenAt", System.currentTimeMillis());
        return okMsg();
    }

    /** The user's packets, with those changed since they were last fetched */
    private JsonElement check(Req r) {
        Store.Account me = me(r);
        JsonArray all = new JsonArray();
        JsonArray updated = new JsonArray();
        for (JsonObject link : db.table("emoji_user_packet").find(o -> num(o, "owner") == me.id)) {
            JsonObject row = db.table("emoji_packet").get(num(link, "packetId"));
            if (row == null) {
                continue;
            }
            all.add(packet(row, me, false));
            if (num(row, "updatedAt") > num(link, "seenAt")) {
                updated.add(packet(row, me, false));
            }
        }
        JsonObject d = new JsonObject();
        d.add("list", all);
        d.add("updateList", updated);
        // Always empty in this stub, since nothing in it removes a store packet.
        d.add("deleteList", new JsonArray());
        JsonObject o = data(d);
        o.addProperty("msg", "success");
        return o;
    }

    private JsonElement sortPackets(Req r) {
        Store.Account me = me(r);
        List<Long> order = ids(r.p("sorts"), "stickerPkgId", "packetId", "id");
        for (JsonObject link : db.table("emoji_user_packet").find(o -> num(o, "owner") == me.id)) {
            int at = order.indexOf(num(link, "packetId"));
            if (at >= 0) {
                link.addProperty("sort", at);
            }
        }
        return okMsg();
    }

    /** A store packet: name, the first file part as its icon, the other parts as its stickers */
    private JsonElement createPacket(Req r) {
        JsonObject row = new JsonObject();
        row.addProperty("name", r.any("name", "title") == null ? "packet" : r.any("name", "title"));
        long now = System.currentTimeMillis();
        row.addProperty("createdAt", now);
        row.addProperty("updatedAt", now);
        JsonArray stickers = new JsonArray();
        boolean first = true;
        for (Req.Upload u : r.files.values()) {
            // Store packets' files are stored with owner 0, tied to no account.
            Store.Blob b = db.putBlob(u.fileName, u.contentType, u.bytes, 0);
            if (first) {
                row.addProperty("url", db.blobUrl(b));
                first = false;
            } else {
                JsonObject s = new JsonObject();
                s.addProperty("stickerId", db.nextId());
                s.addProperty("stickerName", b.name.replaceAll("\\.[^.]*$", ""));
                s.addProperty("stickerUrl", db.blobUrl(b));
                stickers.add(s);
            }
        }
        row.add("stickers", stickers);
        return data(packet(db.table("emoji_packet").insert(row), null, true));
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject okMsg() {
        JsonObject o = ok();
        o.addProperty("msg", "success");
        return o;
    }

    /** The ids in a JSON list of numbers, or of objects holding one of keys, in list order */
    private static List<Long> ids(String json, String... keys) {
        List<Long> ids = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return ids;
        }
        JsonElement parsed;
        try {
            parsed = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            for (String s : list(json)) {
                ids.add(Long.parseLong(s.trim()));
            }
            return ids;
        }
        if (parsed.isJsonPrimitive()) {
            ids.add(parsed.getAsLong());
            return ids;
        }
        if (!parsed.isJsonArray()) {
            return ids;
        }
        for (JsonElement e : parsed.getAsJsonArray()) {
            if (e.isJsonPrimitive()) {
                ids.add(e.getAsLong());
            } else if (e.isJsonObject()) {
                for (String key : keys) {
                    if (e.getAsJsonObject().has(key)) {
                        ids.add(e.getAsJsonObject().get(key).getAsLong());
                        break;
                    }
                }
            }
        }
        return ids;
    }
}
