// Stand-in for the app's "chameleon" panel service (chameleon_api): server-driven panels such as the
// main screen's tabs (type APP_TABS), the slide menu and the home panels. Panels are what an operator
// stored for an enterprise through the stand-in's admin endpoint; without one the app keeps its defaults.
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class Chameleon extends Api {

    Chameleon(Store db) {
        super(db);
    }

    @Override
    void routes(Http h) {
        h.on(this::style, "/style");
        h.on(this::extra, "/style/extra");
        h.on(this::current, "/currentStyleContent");
    }

    private JsonObject panel(Store.Account a, String type) {
        JsonObject row = db.table("panel").first(o -> num(o, "chatserver_id") == a.enterpriseId && str(o, "type").equals(type));
        if (row == null) {
            row = db.table("panel").first(o -> num(o, "chatserver_id") == 0 && str(o, "type").equals(type));
        }
        if (row == null) {
            throw fail(404, "no panel of type " + type);
        }
        return row.getAsJsonObject("panel");
    }

    private JsonObject style(Req r) {
        return data(panel(me(r), r.p("type")));
    }

    /** One named part of a panel (float_window, popup, toolbar...): its "extra" entry. */
    private JsonObject extra(Req r) {
        JsonObject p = panel(me(r), r.p("type"));
        JsonElement e = p.has("extra") && p.get("extra").isJsonObject() ? p.getAsJsonObject("extra").get(r.p("extra")) : null;
        if (e == null || !e.isJsonObject()) {
            throw fail(404, "no " + r.p("extra") + " in panel " + r.p("type"));
        }
        return data(e);
    }

    /** The panels that apply to the user now: their types as the title list and their ids. */
    private JsonObject current(Req r) {
        Store.Account a = me(r);
        JsonObject o = new JsonObject();
        JsonArray ids = new JsonArray();
        for (JsonObject row : db.table("panel").find(p -> num(p, "chatserver_id") == a.enterpriseId || num(p, "chatserver_id") == 0)) {
            ids.add(num(row, "id"));
        }
        o.addProperty("code", String.valueOf(a.enterpriseId));
        o.addProperty("title", enterpriseOf(a).name);
        o.add("itemIds", ids);
        return data(o);
    }
}
