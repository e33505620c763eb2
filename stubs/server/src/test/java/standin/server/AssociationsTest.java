package standin.server;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;

public class AssociationsTest {

    private StandIn server;
    private final HttpClient client = HttpClient.newHttpClient();

    @Before
    public void start() throws Exception {
        server = new StandIn("127.0.0.1", 0, false).start();
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String path, String... kv) throws Exception {
        StringBuilder q = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            q.append(q.length() == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], StandardCharsets.UTF_8));
        }
        HttpRequest req = HttpRequest.newBuilder(URI.create(server.base() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(q.toString())).build();
        return JsonParser.parseString(client.send(req, HttpResponse.BodyHandlers.ofString()).body()).getAsJsonObject();
    }

    /** An account of another enterprise joins only with its IM password; the signed-in one can't be removed. */
    @Test
    public void associateListAndRemove() throws Exception {
        Store.Account ann = server.db.addAccount(server.db.addEnterprise("Acme", "acme"), "13800000001", "ann", "Ann", "pw");
        Store.Account bob = server.db.addAccount(server.db.addEnterprise("Beta", "beta"), "13800000002", "bob", "Bob", "pw");
        String token = server.db.login(ann);

        assertEquals(401, call("/business/user/associate/add", "token", token, "im_user_name_to", bob.imUser,
                "im_user_pwd_to", "wrong").get("code").getAsInt());
        assertEquals(0, call("/business/user/associate/add", "token", token, "im_user_name_to", bob.imUser,
                "im_user_pwd_to", bob.imPwd, "chatserver_id_to", String.valueOf(bob.enterpriseId)).get("code").getAsInt());
        JsonArray both = call("/business/user/associate/list", "token", token).getAsJsonArray("data");
        assertEquals(2, both.size());
        assertEquals("Beta", both.get(1).getAsJsonObject().get("company_name").getAsString());

        String bobKey = bob.enterpriseId + "_" + bob.imUser;
        call("/business/user/associate/sort", "token", token, "accounts", bobKey + "," + ann.enterpriseId + "_" + ann.imUser);
        call("/business/user/associate/tacit", "token", token, "accounts", bobKey);
        JsonObject first = call("/business/user/associate/list", "token", token).getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(bob.imUser, first.get("im_user_name").getAsString());
        assertEquals(true, first.get("tacit").getAsBoolean());

        assertEquals(400, call("/business/user/associate/del", "token", token, "accounts",
                ann.enterpriseId + "_" + ann.imUser).get("code").getAsInt());
        call("/business/user/associate/del", "token", token, "accounts", bobKey);
        assertEquals(1, call("/business/user/associate/list", "token", token).getAsJsonArray("data").size());
    }
}
