// Stand-in for the chat server's associated accounts (/business/user/associate/...): a user links
// accounts of other enterprises to the one signed in (proving each with its IM password), and every
// account of such a group lists the whole group with its order, its default (tacit) account and the
// unread totals the accounts reported (/badge).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

final class Associations extends Api {

    Associations(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::list, "/business/user/associate/list");
        h.on(this::add, "/business/user/associate/add");
        h.on(this::del, "/business/user/associate/del");
        h.on(this::clear, "/business/user/associate/clear");
        h.on(this::sort, "/business/user/associate/sort");
        h.on(this::tacit, "/business/user/associate/tacit");
        h.on(this::badge, "/business/user/associate/badge");
    }

    private Store.Table rows() {
        return db.table("associate");
    }

    private JsonObject rowOf(long accountId) {
        return rows().first(o -> num(o, "account_id") == accountId);
    }

    private List<JsonObject> group(long groupId) {
        List<JsonObject> list = rows().find(o -> num(o, "group_id") == groupId);
        list.sort(Comparator.comparingLong(o -> num(o, "sort")));
        return list;
    }

    /** The row of "chatserverId_imUser" in the group, or null. */
    private JsonObject member(long groupId, String key) {
        for (JsonObject o : group(groupId)) {
            Store.Account a = db.account(num(o, "account_id"));
            if (a != null && key.equals(a.enterpriseId + "_" + a.imUser)) {
                return o;
            }
        }
        return null;
    }

    private JsonObject join(long groupId, Store.Account a) {
        JsonObject row = new JsonObject();
        row.addProperty("group_id", groupId);
        row.addProperty("account_id", a.id);
        row.addProperty("sort", group(groupId).size());
        row.addProperty("tacit", false);
        row.addProperty("unread", 0);
        return rows().insert(row);
    }

    private JsonObject list(Req r) {
        Store.Account me = me(r);
        JsonObject mine = rowOf(me.id);
        JsonArray data = new JsonArray();
        long groupId = mine == null ? 0 : num(mine, "group_id");
        long updated = 0;
        // an account not yet associated with any other stands alone in its list
        JsonObject alone = new JsonObject();
        alone.addProperty("account_id", me.id);
        alone.addProperty("tacit", true);
        for (JsonObject o : mine == null ? List.of(alone) : group(groupId)) {
            Store.Account a = db.account(num(o, "account_id"));
            if (a == null || a.deleted) {
                continue;
            }
            Store.Enterprise e = db.enterprise(a.enterpriseId);
            JsonObject item = new JsonObject();
            item.addProperty("im_user_name", a.imUser);
            item.addProperty("im_user_pwd", a.imPwd);
            item.addProperty("chatserver_id", a.enterpriseId);
            item.addProperty("chatserver_api", e == null ? "" : e.apiBase);
            item.addProperty("company_name", e == null ? "" : e.name);
            item.addProperty("company_logo", e == null ? "" : e.logoUrl);
            item.addProperty("nick_name", a.nickName);
            item.addProperty("name", a.name);
            item.addProperty("avatar_url", a.avatarUrl);
            item.addProperty("tacit", o.get("tacit").getAsBoolean());
            item.addProperty("unread_count", num(o, "unread"));
            item.addProperty("updated_at", num(o, "created_at"));
            updated = Math.max(updated, num(o, "created_at"));
            data.add(item);
        }
        JsonObject res = ok("data", data);
        res.addProperty("group_id", groupId);
        res.addProperty("update_time", updated);
        return res;
    }

    private JsonObject add(Req r) {
        Store.Account me = me(r);
        Store.Account other = db.accountByIm(r.p("im_user_name_to"));
        if (other == null || other.deleted || other.enterpriseId != r.l("chatserver_id_to", other.enterpriseId)) {
            throw fail(404, "账号不存在");
        }
        if (!other.imPwd.equals(r.p("im_user_pwd_to"))) {
            throw fail(401, "账号验证失败");
        }
        if (other.id == me.id) {
            throw fail(400, "不能关联当前账号");
        }
        JsonObject mine = rowOf(me.id);
        long groupId = mine != null ? num(mine, "group_id") : db.table("associate_group").insert(new JsonObject()).get("id").getAsLong();
        if (mine == null) {
            join(groupId, me);
        }
        JsonObject theirs = rowOf(other.id);
        if (theirs != null && num(theirs, "group_id") != groupId) {
            throw fail(409, "该账号已关联其他账号");
        }
        if (theirs == null) {
            join(groupId, other);
        }
        return ok();
    }

    private long myGroup(Req r) {
        JsonObject mine = rowOf(me(r).id);
        if (mine == null) {
            throw fail(404, "没有关联账号");
        }
        return num(mine, "group_id");
    }

    private List<String> keys(Req r) {
        return r.has("accounts") && !r.p("accounts").isEmpty() ? Arrays.asList(r.p("accounts").split(",")) : List.of();
    }

    private JsonObject del(Req r) {
        Store.Account me = me(r);
        long groupId = myGroup(r);
        for (String key : keys(r)) {
            if (key.equals(me.enterpriseId + "_" + me.imUser)) {
                throw fail(400, "不能删除当前账号");
            }
        }
        for (String key : keys(r)) {
            JsonObject row = member(groupId, key);
            if (row != null) {
                rows().remove(num(row, "id"));
            }
        }
        return ok();
    }

    private JsonObject clear(Req r) {
        long groupId = myGroup(r);
        rows().removeIf(o -> num(o, "group_id") == groupId);
        return ok();
    }

    private JsonObject sort(Req r) {
        long groupId = myGroup(r);
        int i = 0;
        for (String key : keys(r)) {
            JsonObject row = member(groupId, key);
            if (row != null) {
                row.addProperty("sort", i++);
            }
        }
        return ok();
    }

    private JsonObject tacit(Req r) {
        long groupId = myGroup(r);
        List<String> keys = keys(r);
        JsonObject chosen = keys.size() == 1 ? member(groupId, keys.get(0)) : null;
        if (chosen == null) {
            throw fail(404, "账号不存在");
        }
        for (JsonObject o : group(groupId)) {
            o.addProperty("tacit", o == chosen);
        }
        return ok();
    }

    /** The signed-in account's own unread total, shown to the other accounts of its group. */
    private JsonObject badge(Req r) {
        JsonObject mine = rowOf(me(r).id);
        if (mine != null) {
            mine.addProperty("unread", r.l("unread_count", 0));
        }
        return ok();
    }
}
