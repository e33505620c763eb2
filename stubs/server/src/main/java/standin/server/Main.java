// Stand-in for the app's servers: the command that runs them on this machine.
//   --host 127.0.0.1   --port 18080 (HTTP; WebSocket on port+1, XMPP on port+2)
//   --enterprise NAME[:DOMAIN]            (repeatable; default Demo:demo)
//   --user MOBILE:PASSWORD[:NICK[:DOMAIN]] (repeatable; makes an account, as the admin endpoint does)
//   --quiet                                (no request log)
package standin.server;

import java.util.ArrayList;
import java.util.List;

public final class Main {

    public static void main(String[] args) {
        try {
            run(args);
        } catch (Exception | Error e) {
            e.printStackTrace();
            System.exit(1);
        }
    }

    private static void run(String[] args) throws Exception {
        String host = "127.0.0.1";
        int port = 18080;
        boolean log = true;
        List<String> enterprises = new ArrayList<>();
        List<String> users = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--host":
                    host = args[++i];
                    break;
                case "--port":
                    port = Integer.parseInt(args[++i]);
                    break;
                case "--enterprise":
                    enterprises.add(args[++i]);
                    break;
                case "--user":
                    users.add(args[++i]);
                    break;
                case "--quiet":
                    log = false;
                    break;
                default:
                    throw new IllegalArgumentException("unknown option " + args[i]);
            }
        }
        if (enterprises.isEmpty()) {
            enterprises.add("Demo:demo");
        }
        StandIn s = new StandIn(host, port, log).start();
        for (String e : enterprises) {
            String[] p = e.split(":", 2);
            Store.Enterprise ent = s.db.addEnterprise(p[0], p.length > 1 ? p[1] : p[0]);
            System.out.println("enterprise " + ent.name + " (domain " + ent.domain + ", id " + ent.id + ") chat server " + ent.apiBase);
        }
        for (String u : users) {
            String[] p = u.split(":", 4);
            Store.Enterprise ent = p.length > 3 ? s.db.findEnterprise(p[3]) : s.db.enterprises.values().iterator().next();
            Store.Account a = s.db.addAccount(ent, p[0], "", p.length > 2 ? p[2] : "", p.length > 1 ? p[1] : "");
            System.out.println("account " + a.mobile + " in " + ent.domain + ": IM " + a.imUser + "@" + Store.IM_DOMAIN);
        }
        System.out.println("stand-in servers: HTTP " + s.base() + ", WebSocket " + s.db.wsBase
                + ", XMPP " + s.db.xmppHost + ":" + s.db.xmppPort + " (domain " + Store.IM_DOMAIN + ")");
        System.out.println("run the app with -Dxiaohui.server=" + s.base());
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        Thread.currentThread().join();
    }
}
