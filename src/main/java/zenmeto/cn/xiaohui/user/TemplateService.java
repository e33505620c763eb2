/*
 * Fetches, caches and parses the home template of each chat server, and obtains and keeps access
 * tokens for template entries that need validation. A fetched template is stored as raw JSON in
 * the "template" KeyValueDao under template_<chatServerId>. Each read parses it again into a new
 * Template, and falls back to a bundled asset when nothing is cached. Validation posts an entry id
 * and a token type, then saves the returned access_token under a key built from the prefix, id,
 * type and current IM user, where getNfjgTokenInHome and getNfjgTokenIn3Tab look it up. Most
 * methods read the current user from UserService, so a user must be logged in first.
 */
package zenmeto.cn.xiaohui.user;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.SubscribeItemInfo;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.JSONConstructor;
import zenmeto.cn.xiaohui.utils.ResourceUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class TemplateService {

    /**
     * TYPE_HOME and TYPE_NONE share the value 0, so code comparing by value cannot tell them
     * apart.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TAB3 = 1;
    public static final int TYPE_TAB_SECOND = 2;
    public static final int TYPE_TAB_THIRD = 3;
    public static final int TYPE_HOME = 0;

    /**
     * The token type codes are sent as the "type" request parameter and also form part of each
     * stored token key.
     */
    private static final int TOKEN_TYPE_HOME = 0;

    private static final int TOKEN_TYPE_TAB3 = 1;
    private static final String TOKEN_PREFIX = "nfjg-token";

    private static final String TAG = "TemplateService";

    private static final TemplateService INSTANCE = new TemplateService();

    /**
     * A single store holds both the cached template JSON and the saved access tokens, kept apart
     * only by their key formats.
     */
    private KeyValueDao dao = KeyValueDao.getDao("template");


    public final static TemplateService getInstance() {
        return INSTANCE;
    }

    private TemplateService() {

    }

    /**
     * Sends the current user's token, IM user and the current chat server's company name as a GET.
     * The success callback receives the response as is, and a failure is reduced to its code and
     * message.
     */
    public void getLinkParam(ReqCallback c, BizFailListener f) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String token = currentUser.getToken();
        String xiaohui = currentUser.getImUser();

        String companyName = ChatServerService.getInstance().getCurrentChatServer().getCompanyName();

        ChatServerRequest.build().url("/outer/business/user/store/getLinkParam").param("token", token).param("xiaohui", xiaohui).param("company_name", companyName).success(c).fail(x -> f.callback(x.code(), x.message())).get();

    }

    /**
     * Both callbacks run off the main thread, so a TemplateListener must switch threads before
     * touching views. On success it parses, saves the raw JSON under the given user's chat server
     * id, and stores the skin version for the current user id. Only then is the listener called.
     */
    public void getTemplate(User user, TemplateListener c, BizFailListener f) {
        long chatServerId = user.getChatServerId();
        String token = user.getToken();
        ChatServerRequest.build().url("/business/user/template/info").param("token", token)
                .successOnMainThread(false).failOnMainThread(false)
                .success(json -> {
                    Logger.t("templog").json(json.toString());
                    Template templateDTO = parseTemplate(json);
                    // The raw JSON is stored, not the parsed object, so getCurrentTemplate can
                    // parse it again later.
                    saveTemplate(chatServerId, json);
                    UserService.getInstance().saveSkinVersion(UserService.getInstance().getCurrentUserId(), templateDTO.getSkinVersion());
                    c.callback(templateDTO);
                })
                .fail(json -> f.callback(json.code(), json.message())).get();
    }

    public interface TemplateListener {
        void callback(Template dto);
    }

    public void saveTemplate(long chatServerId, JSONObject json) {
        dao.save(getTemplateKey(chatServerId), json.toString());
    }

    /**
     * Same storage as saveTemplate, but also returns a freshly parsed Template so the caller can
     * skip a second lookup.
     */
    public Template saveTemplateAndRet(long chatServerId, JSONObject json) {
        dao.save(getTemplateKey(chatServerId), json.toString());
        return parseTemplate(json);
    }

    @NonNull
    public Template getCurrentTemplate() {
        long currentChatServerId = UserService.getInstance().getCurrentUser().getChatServerId();
        String templateJson = dao.get(getTemplateKey(currentChatServerId));
        if (StringUtils.isNotBlank(templateJson)) {
            return parseTemplate(JSONConstructor.builder(templateJson).build());
        } else {
            String defaultTemplateJson = ResourceUtils.getAssetText("template/default/template.json");
            return parseTemplate(JSONConstructor.builder(defaultTemplateJson).build());
        }

    }

    @NonNull
    private Template parseTemplate(JSONObject json) {
        Template templateDTO = new Template();
        templateDTO.setTemplateId(json.optLong("template_id"));
        templateDTO.setTemplateVersion(json.optString("template_version"));
        templateDTO.setSkinVersion(json.optString("skin_version"));
        templateDTO.setTitle(json.optString("title"));
        templateDTO.setScanPosition(json.optInt("scan_position"));
        // The key is spelled "function_postion", so the server JSON must use that spelling.
        templateDTO.setFunctionPosition(json.optInt("function_postion"));
        templateDTO.setTitleClickAction(json.optInt("title_click_action"));
        JSONArray arr = json.optJSONArray("function_list");
        LinkedList<TemplateFunction> functionList = new LinkedList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                JSONObject obj = arr.optJSONObject(i);
                if (obj != null) {
                    String name = obj.optString("name");
                    int type = obj.optInt("type");
                    TemplateFunction templateFunction = new TemplateFunction();
                    templateFunction.setName(name);
                    templateFunction.setType(type);
                    functionList.add(templateFunction);
                }
            }
        }
        // With no usable entries, this yields a zero-length array, never null.
        templateDTO.setFunctionList(functionList.toArray(new TemplateFunction[functionList.size()]));

        templateDTO.setType(json.optInt("type"));
        templateDTO.setBgImage(json.optString("bgimage"));

        JSONObject storeObj = json.optJSONObject("store_info");
        if (storeObj != null) {
            String storeIcon = storeObj.optString("store_icon");
            String storeLink = storeObj.optString("store_link");
            String title = storeObj.optString("store_title");

            int linkType = storeObj.optInt("link_type");
            boolean needValidate = storeObj.optBoolean("need_validate");

            TemplateStore templateStore = new TemplateStore();
            templateStore.setStoreIcon(storeIcon);
            templateStore.setStoreLink(storeLink);
            templateStore.setTitle(title);
            templateStore.setLinkType(linkType);
            templateStore.setNeedValidate(needValidate);
            templateStore.setId(storeObj.optInt("id"));
            templateDTO.setTemplateStore(templateStore);
        }

        // These six switches default to true when absent, unlike subscribe_enable below, which
        // defaults to false.
        templateDTO.setBranchNoticeEnable(json.optBoolean("branch_notice_enable", true));
        templateDTO.setBranchNoticePollEnable(json.optBoolean("branch_notice_poll_enable", true));
        templateDTO.setCompanyNoticeEnable(json.optBoolean("company_notice_enable", true));
        templateDTO.setCompanyNoticePollEnable(json.optBoolean("company_notice_poll_enable", true));
        templateDTO.setEveryDayEnable(json.optBoolean("every_day_enable", true));
        templateDTO.setEverydaypollEnable(json.optBoolean("every_day_poll_enable", true));

        JSONArray middleArray = json.optJSONArray("middle_area_info");
        LinkedList<TemplateHomeInfo> infoList = new LinkedList<>();
        if (middleArray != null) {
            for (int i = 0; i < middleArray.length(); i++) {
                JSONObject obj = middleArray.optJSONObject(i);
                TemplateHomeInfo info = new TemplateHomeInfo();
                info.setName(obj.optString("name"));
                info.setType(obj.optInt("type"));
                info.setContent(obj.optString("content"));
                info.setLink(obj.optString("link"));
                info.setIcon(obj.optString("icon"));
                info.setLinkType(obj.optInt("link_type"));
                info.setNeedValidate(obj.optBoolean("need_validate"));
                info.setId(obj.optInt("id"));
                infoList.add(info);
            }
        }
        templateDTO.setTemplateHomeInfos(infoList);

        JSONArray subscribeArr = json.optJSONArray("subscribe_list");
        if (subscribeArr != null) {
            // The anonymous TypeToken keeps the generic List<SubscribeItemInfo> type so Gson
            // builds SubscribeItemInfo elements.
            List<SubscribeItemInfo> subscribeItemInfoList = GsonUtil.gsonToBean(subscribeArr.toString(), new TypeToken<List<SubscribeItemInfo>>() {
            }.getType());
            templateDTO.setSubscribeList(subscribeItemInfoList);
        }
        templateDTO.setSubscribeEnable(json.optBoolean("subscribe_enable", false));

        templateDTO.setSubscribeUrl(json.optString("subscribe_url"));
        return templateDTO;
    }

    @NonNull
    private String getTemplateKey(long chatServerId) {
        return "template_" + chatServerId;
    }

    /**
     * Seeds the cache from a bundled asset only when the lookup returns null, so an existing entry
     * is never replaced. Public users get the deprecated asset and all others the default one.
     */
    public void initIfNeed(long chatServerId) {
        String key = getTemplateKey(chatServerId);
        if (dao.get(key) == null) {
            String json = ResourceUtils.getAssetText("template/" + (UserService.getInstance().getCurrentUser().isPublic() ? "deprecated" : "default") + "/template.json");
            dao.save(key, json);
        }
    }

    /**
     * Validates a middle-area entry with its own id and TOKEN_TYPE_HOME, so its token is stored
     * apart from the tab-three one.
     */
    public void validateInHome(TemplateHomeInfo info, BizIgnoreResultListener c, BizFailListener f) {
        requestValidate(info.getId(), TOKEN_TYPE_HOME, c, f);
    }

    /**
     * When the current template has no store entry, no request is sent and neither callback is
     * ever called.
     */
    public void validateIn3Tab(BizIgnoreResultListener c, BizFailListener f) {
        TemplateStore templateStore = getCurrentTemplate().getTemplateStore();
        if (templateStore != null) {
            requestValidate(templateStore.getId(), TOKEN_TYPE_TAB3, c, f);
        }
    }

    /**
     * A missing store or a store id of 0 only logs and returns. Otherwise each failure logs and
     * calls this method again, which re-reads the current template. Retries therefore go on with
     * no limit or delay until a request succeeds or the store entry disappears.
     */
    public void validateIn3TabUtilSucc(BizIgnoreResultListener c) {
        TemplateStore templateStore = getCurrentTemplate().getTemplateStore();
        if (templateStore == null || templateStore.getId() == 0) {
            Log.e(TAG, "templateStore.getId():0");
            return;
        }
        // retry until validation succeeds
        validateIn3Tab(c, new BizFailListener() {
            @Override
            public void callback(int code, String msg) {
                Log.e(TAG, "code:" + code + " msg:" + msg);
                validateIn3TabUtilSucc(c);
            }
        });

    }


    /**
     * Sends a POST with the current user's token, the type and the id. On success the access_token
     * is saved before the caller is told, so token lookups made inside the callback already see
     * it. A missing token is saved as an empty string.
     */
    private void requestValidate(long id, int type, BizIgnoreResultListener c, BizFailListener f) {
        ChatServerRequest.build().url("/business/user/template/validate")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .param("type", type)
                .param("id", id)
                .success(json -> {
                    String token = json.optString("access_token");
                    dao.save(getKey(id, type), token);
                    c.callback();
                })
                .fail(json -> f.callback(json.code(), json.message())).post();
    }

    /**
     * For id 5, type 1 and IM user "u1", the key is "nfjg-token_5_1_u1". Since the current IM user
     * is part of the key, tokens saved for one user are not found for another.
     */
    public String getKey(long id, int type) {
        return TOKEN_PREFIX + "_" + id + "_" + type + "_" + UserService.getInstance().getCurrentUser().getImUser();
    }

    @Nullable
    private String getSavedToken(long id, int type) {
        return dao.get(getKey(id, type));
    }

    @Nullable
    public String getNfjgTokenInHome(long id) {
        return getSavedToken(id, TOKEN_TYPE_HOME);
    }

    /**
     * Returns "" when the template has no store entry, but may return null when a store exists and
     * no token was saved for it.
     */
    public String getNfjgTokenIn3Tab() {
        TemplateStore templateStore = TemplateService.getInstance().getCurrentTemplate().getTemplateStore();
        if (templateStore != null) {
            return getSavedToken(templateStore.getId(), TOKEN_TYPE_TAB3);
        }
        return "";
    }
}
