// Stand-in for the app's servers: all of them together on 127.0.0.1 - the HTTP APIs on one main port
// (plus one port per enterprise chat server), the meeting/call WebSocket on the next port, XMPP on the
// one after.
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public final class StandIn {

    public final Store db = new Store();
    private final String host;
    private final int port;
    private final Http http;
    private final Xmpp xmpp = new Xmpp(db);
    private final WsServer ws;
    private final List<Api> apis = new ArrayList<>();
    private int httpPort;

    /** port 0 picks free ports (tests); otherwise HTTP on port, WebSocket on port+1, XMPP on port+2. */
    public StandIn(String host, int port, boolean log) {
        System.setProperty("java.awt.headless", "true");
        this.host = host;
        this.port = port;
        this.http = new Http(log);
        this.xmpp.log = log;
        this.ws = new WsServer(db, host, port == 0 ? 0 : port + 1);
    }

    public StandIn start() throws Exception {
        httpPort = http.listen(host, port, 0);
        db.httpBase = "http://" + host + ":" + httpPort;
        db.xmppHost = host;
        db.xmppPort = xmpp.start(host, port == 0 ? 0 : port + 2);
        db.wsBase = "ws://" + host + ":" + ws.begin();
        db.accountListener = xmpp::addAccount;
        db.enterpriseListener = e -> {
            try {
                return "http://" + host + ":" + http.listen(host, 0, e.id);
            } catch (java.io.IOException ex) {
                throw new IllegalStateException(ex);
            }
        };
        HotTub hotTub = new HotTub(db);
        Accounts accounts = new Accounts(db);
        apis.add(hotTub);
        apis.add(accounts);
        apis.add(new Admin(db, hotTub, accounts));
        apis.add(new Files(db));
        apis.add(new Chameleon(db));
        Contacts contacts = new Contacts(db);
        apis.add(contacts);
        apis.add(new Groups(db, xmpp, contacts));
        apis.add(new Todos(db));
        apis.add(new Meetings(db, ws));
        apis.add(new NoticeBoard(db));
        apis.add(new MailProxy(db));
        apis.add(new CloudItems(db, contacts));
        apis.add(new Wallet(db));
        apis.add(new Misc(db, xmpp, contacts));
        apis.add(new Emojis(db));
        apis.add(new Associations(db));
        apis.add(new Devices(db));
        for (Api a : apis) {
            a.routes(http);
        }
        JsonObject expire = new JsonObject();
        expire.addProperty("key", "expireTime");
        expire.addProperty("value", 24);
        db.table("config").insert(expire);
        return this;
    }

    public void stop() {
        http.stop();
        ws.end();
        xmpp.stop();
    }

    /** The main address: the hottub, the boss host and the fixed URLs of the app point here. */
    public String base() {
        return db.httpBase;
    }

    Xmpp xmpp() {
        return xmpp;
    }
}
