package standin.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.SimpleIQ;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.jxmpp.jid.impl.JidCreate;

import java.net.InetAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

public class StandInTest {

    private StandIn server;
    private final HttpClient client = HttpClient.newHttpClient();

    @Before
    public void start() throws Exception {
        server = new StandIn("127.0.0.1", 0, false).start();
        server.db.addEnterprise("Acme", "acme");
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String base, String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            q.append(q.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest req = HttpRequest.newBuilder(URI.create(base + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(q.toString())).build();
        return JsonParser.parseString(client.send(req, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    /** Register with an SMS code, sign in through the hottub, then log in to XMPP with the IM account. */
    @Test
    public void registerLoginAndChat() throws Exception {
        String base = server.base();
        String api = call(base, "/hottub/chatserver/get", "company_name", "acme").get("chatserver_api").getAsString();
        call(api, "/business/sms/send", "mobile", "13800000001", "type", "11");
        String code = call(base, "/standin/sms", "mobile", "13800000001").get("last").getAsString();
        JsonObject reg = call(api, "/business/user/register", "mobile", "13800000001", "code", code,
                "password", "secret", "nick_name", "Ann", "type", "11");
        assertEquals(0, reg.get("code").getAsInt());
        assertEquals(401, call(api, "/business/user/register", "mobile", "13800000001", "code", code).get("code").getAsInt());

        call(base, "/hottub/sms/senduso", "mobile", "13800000001");
        code = call(base, "/standin/sms", "mobile", "13800000001").get("last").getAsString();
        JsonObject domains = call(base, "/hottub/chatserver/user/uso/login", "mobile", "13800000001", "code", code);
        JsonObject d = domains.getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals("acme", d.get("domain").getAsString());
        JsonObject login = call(d.get("chatserver_api").getAsString(), "/business/user/login2",
                "im_user_name", d.get("im_user_name").getAsString(), "im_user_pwd", d.get("im_user_pwd").getAsString());
        assertEquals("Ann", login.get("nick_name").getAsString());
        assertEquals("Ann", call(api, "/business/user/get", "token", login.get("token").getAsString()).get("nick_name").getAsString());
        assertEquals(110, call(api, "/business/user/get", "token", "nope").get("code").getAsInt());

        XMPPTCPConnection xmpp = new XMPPTCPConnection(XMPPTCPConnectionConfiguration.builder()
                .setXmppDomain(Store.IM_DOMAIN)
                .setHostAddress(InetAddress.getByName(server.db.xmppHost))
                .setPort(server.db.xmppPort)
                .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                .setUsernameAndPassword(login.get("jg_im_uname").getAsString(), login.get("jg_im_pwd").getAsString())
                .build());
        xmpp.connect().login();
        assertTrue(xmpp.isAuthenticated());
        SimpleIQ online = new SimpleIQ("query", Xmpp.NS_ONLINE) { };
        online.setTo(JidCreate.domainBareFrom(Store.IM_DOMAIN));
        online.setType(IQ.Type.get);
        IQ answer = xmpp.createStanzaCollectorAndSend(online).nextResultOrThrow();
        assertEquals(IQ.Type.result, answer.getType());
        xmpp.instantShutdown();
    }
}
