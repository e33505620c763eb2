/*
 * Fetches the login-page settings for a server domain and turns the JSON reply into an
 * AccountDomain. Each successful fetch saves the raw reply text in the "account_domain" key-value
 * store, under "domain_" plus the domain, before the listener runs. getDomainEffectively reads
 * that entry first. If the entry parses, the caller is answered at once and a second fetch updates
 * the entry. If the entry is missing, blank or broken, it falls back to a normal fetch with the
 * caller's listeners.
 */
package zenmeto.cn.xiaohui.system;

import androidx.annotation.NonNull;

import com.lanvalor.xhcommonlib.utils.Log;

import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONException;
import org.json.JSONObject;

public class DomainService {
    private String logTag = "DomainService";
    private static final DomainService instance = new DomainService();

    public static DomainService getInstance(){
        return instance;
    }
    private KeyValueDao accountDomainStore = KeyValueDao.getDao("account_domain");

    public interface DomainListener{
        void callback(AccountDomain domain) ;
    }

    /**
     * Success is explicitly not requested on the main thread, so listeners should not assume they
     * run on the UI thread.
     */
    public void getDomain(String domain, DomainListener listener, BizFailListener failListener){
        ChatServerRequest.build(domain).url("/outer/business/user/loginPage")
                .success(r-> handleDomainResponse(domain, listener, r))
                .fail(r-> DomainService.handleFailure(failListener, r))
                .successOnMainThread(false)
                .get();
    }

    private void handleDomainResponse(String domain, DomainListener listener, JsonRestResponse r) {
        // The reply is also passed to parseAccountDomain as a JSONObject, so its toString() is
        // JSON text that getDomainEffectively can parse back later.
        accountDomainStore.save(domainCacheKey(domain), r.toString());
        listener.callback(parseAccountDomain(r));
    }

    private static void handleFailure(BizFailListener listener, JsonRestResponse r) {
        listener.callback(r.code(), r.message());
    }

    /** The background refresh's failures are ignored (DomainServiceFailCallback). */
    static void onDomainFailure(int code, String msg) {
        Nil.doNothing(code, msg);
    }

    @NonNull
    private String domainCacheKey(String domain) {
        return "domain_"+domain;
    }

    public void getDomainEffectively(String domain, DomainListener listener, BizFailListener failListener) {
        String cacheKey = domainCacheKey(domain);
        String dv = accountDomainStore.get(cacheKey);
        if(StringUtils.isNotBlank(dv)){
            try {
                // On a cache hit the caller sees only the stored values; the fresh reply reaches
                // just the store, for the next call.
                listener.callback(parseAccountDomain(new JSONObject(dv)));
                // refresh the cached value in the background, ignoring the outcome
                getDomain(domain, Nil::doNothing, DomainServiceFailCallback.INSTANCE);
                return;
            } catch (JSONException e) {
                // A corrupt entry is only logged, and control continues to the network fetch
                // below.
                Log.e(logTag, e.getMessage(), e);
            }
        }
        getDomain(domain, listener, failListener);
    }
    /**
     * optString returns an empty string for a missing key, so none of the four fields is ever set
     * to null.
     */
    @NonNull
    private AccountDomain parseAccountDomain(JSONObject domainJson) {
        AccountDomain accountDomain = new AccountDomain();
        accountDomain.setBanner(domainJson.optString("banner"));
        accountDomain.setButtonColor(domainJson.optString("button_color"));
        accountDomain.setLinkUrl(domainJson.optString("link_url"));
        accountDomain.setPointOut(domainJson.optString("ponit_out"));
        return accountDomain;
    }
}
