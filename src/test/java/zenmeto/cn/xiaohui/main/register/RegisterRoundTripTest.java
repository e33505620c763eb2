/*
 * Registers a new mobile over HTTP and then logs it in, against a StandInProcess server started
 * fresh for each test, under a plain Application so no XiaohuiApp start runs. The test reads the
 * enterprise's chat-server record from the hottub path and builds Retrofit for RegisterDataSource
 * on that record's API address. It fetches the password key, sends an SMS code and reads it back
 * from the server, then registers with the RSA-encrypted password. A hottub password login,
 * encrypted with a second public key, must return a domain whose IM user name and chat-server id
 * match the registration and the record.
 */
package zenmeto.cn.xiaohui.main.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.GsonBuilder;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import zenmeto.cn.xiaohui.bean.LoginDomainInfo;
import zenmeto.cn.xiaohui.bean.register.RegisterBean;
import zenmeto.cn.xiaohui.repository.api.RegisterDataSource;
import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.user.OcRsaCipherUtil;
import zenmeto.cn.xiaohui.xhnetlib.BuildConfig;
import zenmeto.cn.xiaohui.xhnetlib.ServerAddress;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;
import zenmeto.com.xhbizlib.network.SafeTypeAdapterFactory;

/**
 * Registering an account against the server stand-in (stubs/server, run as its own process, as
 * for the app): the hottub's chat-server record read into the app's ChatServerInfo, then the app's
 * RegisterDataSource calls (password key, SMS code, register with the password encrypted by
 * OcRsaCipherUtil with the server's public key), then a password login through the hottub.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterRoundTripTest {

    private StandInProcess server;
    private String base;
    private final OkHttpClient http = new OkHttpClient();

    @Before
    public void startServers() throws Exception {
        server = StandInProcess.start("--enterprise", "Acme:acme");
        base = server.base;
        // ServerAddress.of reads this property to send the app's fixed addresses to the server, so
        // it must be set before hottub is called.
        System.setProperty(ServerAddress.PROPERTY, base);
    }

    @After
    public void stopServers() {
        server.stop();
    }

    private String lastSmsCode(String mobile) throws Exception {
        try (okhttp3.Response r = http.newCall(new Request.Builder().url(base + "/standin/sms?mobile=" + mobile).build()).execute()) {
            // getString throws a JSONException when there is no "last" code, unlike
            // SignedIn.smsCode, which returns null.
            return new JSONObject(r.body().string()).getString("last");
        }
    }

    /**
     * Returns the whole JSON body; the caller picks the field it needs.
     */
    private JSONObject hottub(String pathAndQuery) throws Exception {
        // the setting points the app's fixed hottub address at the stand-in
        String url = ServerAddress.of("https://main.vendor.example") + pathAndQuery;
        try (okhttp3.Response r = http.newCall(new Request.Builder().url(url).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    @Test
    public void registerThenLogInWithTheNewAccount() throws Exception {
        JSONObject record = hottub("/hottub/chatserver/get?company_name=acme");
        ChatServerInfo info = GsonUtil.gsonToBean(record.toString(), ChatServerInfo.class);
        assertEquals("Acme", info.getCompanyName());

        // Retrofit needs a base URL ending in "/", hence the appended slash; with the RxJava2
        // adapter, blockingFirst waits on the test thread for each call.
        RegisterDataSource api = new Retrofit.Builder()
                .baseUrl(info.getChatServerApi() + "/")
                .client(http)
                .addConverterFactory(GsonConverterFactory.create(new GsonBuilder().registerTypeAdapterFactory(new SafeTypeAdapterFactory()).create()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(RegisterDataSource.class);
        String key = api.getPasswordKey().blockingFirst().getKey();
        // A code of 0 is the success answer; the same type value "11" goes into the register form
        // below.
        assertEquals(0, api.smsSend("13800000002", "11").blockingFirst().code);
        String code = lastSmsCode("13800000002");
        Map<String, String> form = new HashMap<>();
        form.put("platform_type", "1");
        form.put("mobile", "13800000002");
        form.put("type", "11");
        form.put("code", code);
        // The password is encrypted with the key fetched just above, and the code is the one read
        // back from the server after the send.
        form.put("password", OcRsaCipherUtil.encrypt("s3cret", key, true, null));
        form.put("nick_name", "Bo");
        RegisterBean registered = api.register(form).blockingFirst();
        assertEquals(0, registered.code);
        assertTrue(registered.getIm_user_name().length() > 0);

        // The login uses a separate public key taken from hottub, not the register key.
        String loginKey = hottub("/hottub/chatserver/user/uso/getpubkey").getString("key");
        // The encrypted text is URL-encoded because it is placed in the query string.
        String password = java.net.URLEncoder.encode(OcRsaCipherUtil.encrypt("s3cret", loginKey, true, null), "UTF-8");
        JSONArray domains = hottub("/hottub/chatserver/user/uso/login1?account=13800000002&password=" + password).getJSONArray("data");
        // Only the first domain returned is checked.
        LoginDomainInfo domain = GsonUtil.gsonToBean(domains.getJSONObject(0).toString(), LoginDomainInfo.class);
        assertEquals(registered.getIm_user_name(), domain.getImUserName());
        assertEquals(info.getChatServerId(), domain.getChatserverId());
        // Checks that the library's main base URL also resolves to this test's server.
        assertTrue(BuildConfig.MAIN_BASE_URL.startsWith(base));
    }
}
