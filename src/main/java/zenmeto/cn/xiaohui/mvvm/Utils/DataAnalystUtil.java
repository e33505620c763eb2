/*
 * Records analytics events only when the current user, company, device, OS and app version pass a
 * remote rule set, and counts stored events to decide when enough are queued to upload. init()
 * loads the rules from the component API's extParam into EXT_PARAM_MAP, falls back to the copy
 * cached in SharedPreferences, evaluates the main condition once and then releases the latch.
 * saveEvent waits on that latch on an IO thread, so events logged before init() finishes are held
 * rather than judged against an empty rule set. An event that passes is turned into a
 * DataAnalystBean tagged with user name and chat server id, stored through DataAnalystService, and
 * the upload service is started. Each rule list allows "*" for everything and "-value" to exclude
 * a value, and matching ignores case.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.SPUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.dao.DataAnalystBeanDao;
import zenmeto.cn.xiaohui.mvvm.bean.ComponentApiBean;
import zenmeto.cn.xiaohui.mvvm.bean.dataanalyst.BaseDataAnalystBean;
import zenmeto.cn.xiaohui.mvvm.service.DataAnalystService;
import zenmeto.cn.xiaohui.mvvm.viewmodel.DataAnalysControlViewModel;
import zenmeto.cn.xiaohui.mvvm.viewmodel.SmartCloudBossViewModel;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.DeviceUtils;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;
import zenmeto.com.xhdatabaselib.entity.analyst.DataAnalystBean;

import org.greenrobot.greendao.query.Query;

/**
 * 数据埋点工具类
 * 初始化控制的标签状态：{@link DataAnalystUtil#initControlTag()}
 * 保存事件类型埋点数据:{@link DataAnalystUtil#saveEvent(BaseDataAnalystBean,boolean)}
 */
public class DataAnalystUtil {
    /**
     * Rule set parsed from extParam.elastic_api, keyed by rule name ("domain", "os", "eventCode"
     * and others). init() clears and refills it; dataAnalyseAllowed reads it on worker threads.
     */
    public static final Map<String, Object> EXT_PARAM_MAP = Collections.synchronizedMap(new HashMap<>());
    private static final String ELASTIC_API = "elastic_api";
    private static final String CURRENT_SYSTEM_TYPE = "android";
    private static final String CURRENT_SYSTEM_VERSION = Build.VERSION.RELEASE;
    private static final String CURRENT_DEVICE = Build.DEVICE;
    private static final String WILDCARD_ALL = "*";
    /**
     * Minimum number of stored events before isNeedPushData reports that an upload is worthwhile.
     */
    private static final int MIN_UPLOAD_DATA_NUM = 20;

    @Deprecated
    private static boolean enableUpdateAndSave;
    /**
     * Recreated by init() and by initControlTag(), and counted down once their async result
     * arrives; saveEvent blocks on it so that rules are settled before any event is judged.
     */
    private static CountDownLatch latch;
    private static String currentDomainId;
    private static String currentUserId;
    public static final String DATAANALYST_NEED_UPDATE_AND_SAVE = "dataanalyst_need_update_and_save";
    /**
     * Result of the user, company, device, OS and version checks, worked out once per init();
     * while false, dataAnalyseAllowed rejects every event code.
     */
    private static volatile boolean dataAnalyseEnableMainCondition=false;
    private static String currentAppVersion;
    private static String currentChannel;

    /**
     * 是否满足一次性上传支持
     *
     * @return
     */
    public static boolean isNeedPushData() {
        // A nonzero cached count is trusted as is; zero makes the method count the database rows
        // and cache that number.
        int numDataAnalyst = DataAnalystService.getNumDataAnalyst();
        if (numDataAnalyst != 0) {
            // With the threshold at 20, a count of 19 gives false and 20 gives true.
            return !(DataAnalystService.getNumDataAnalyst() < MIN_UPLOAD_DATA_NUM);
        } else {
            // getQuery caps the list at 500 rows, so the count cached here is at most 500.
            List<DataAnalystBean> dataAnalystBeans = getQuery().list();
            if (dataAnalystBeans == null) {
                return false;
            } else {
                int sizeDataAnalystBean = dataAnalystBeans.size();
                DataAnalystService.setNumDataAnalyst(sizeDataAnalystBean);
                return sizeDataAnalystBean < MIN_UPLOAD_DATA_NUM ? false : true;
            }
        }

    }

    /**
     * 用于初始化当前sp内存 里面的埋点数量
     */
    public static void initNumDataAnalyst() {
        // Seeds the cached count only when it is still zero, so an existing count is never
        // overwritten.
        int numDataAnalyst = DataAnalystService.getNumDataAnalyst();
        if (numDataAnalyst == 0) {
            List<DataAnalystBean> dataAnalystBeans = getQuery().list();
            if (dataAnalystBeans == null) {
                return;
            } else {
                int sizeDataAnalystBean = dataAnalystBeans.size();
                LogUtils.i("DataAnalystService", "initNumDataAnalyst sizeDataAnalystBean=" + sizeDataAnalystBean);
                DataAnalystService.setNumDataAnalyst(sizeDataAnalystBean);
            }
        }
    }


    /**
     * 获取公司组件列表
     */
    public static void getCompanyComponent() {
        // Both callbacks are empty, so this only starts the request and its result is discarded
        // here.
        new SmartCloudBossViewModel().getComponentList(ChatServerService.getInstance().getCurrentChatServerId(), response -> {

        }, response -> {

        });
    }

    /**
     * 获取组件配置，解析extParam中的elastic_api
     */
    public static void getComponentApi(@NonNull Consumer<Map> successConsumer, @NonNull Consumer<Object> erroConsumer) {
        // The success consumer always runs through the finally block, receiving either the parsed
        // map or null when the response, extParam or elastic_api is missing or parsing throws.
        new SmartCloudBossViewModel().getComponentApi(null, (int) ChatServerService.getInstance().getCurrentChatServerId(), response -> {
                    Map resp = null;
                    try {
                        if (response != null) {
                            if (response instanceof ComponentApiBean) {
                                ComponentApiBean result = (ComponentApiBean) response;
                                Map<String, String> resultMap = result.getResult();
                                if (resultMap != null) {
                                    // The value goes through three steps: URL-decode, read the
                                    // "elastic_api" field from the resulting JSON, HTML-decode
                                    // that field, then parse it into a map.
                                    String elasticApiString = resultMap.get("extParam");
                                    //有可能是一个空Map
                                    if (StringUtils.isNotBlank(elasticApiString)) {
                                        //解码处理
                                        String decodedElasticApi = EncodeUtils.urlDecode(elasticApiString);
                                        decodedElasticApi = GsonUtil.getRespString(decodedElasticApi, ELASTIC_API);

                                        if (StringUtils.isNotBlank(decodedElasticApi)) {
                                            decodedElasticApi = EncodeUtils.htmlDecode(decodedElasticApi).toString();

                                            resp = GsonUtil.gsonToMaps(decodedElasticApi);
                                        }
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Only the message is logged; resp stays null and the finally block still
                        // hands that null to successConsumer.
                        LogUtils.e("DataAnalystUtil#getComponentApi", e.getMessage());
                    } finally {
                        if(successConsumer!=null) {
                            successConsumer.accept(resp);
                        }
                    }

                }
                , response -> {
                    // Only network failures reach here; parse failures go to the success path with
                    // null.
                    if(erroConsumer!=null) {
                        erroConsumer.accept(response);
                    }
                }
        );

    }


    public static DataAnalystBeanDao getDtaAnalystBeanDao() {
        return IMChatDataDao.getInstance().getDaoSession().getDataAnalystBeanDao();
    }

    //DataAnalystBeanDao就是同时持有user_name和chatserver_id作为标签
    public static Query<DataAnalystBean> getQuery() {
        // Selects this user's and this chat server's events saved before the last post time,
        // oldest first, at most 500 rows.
        return getDtaAnalystBeanDao().queryBuilder().limit(500).where(DataAnalystBeanDao.Properties.UserName.eq(DataAnalystService.getUserName()))
                .where(DataAnalystBeanDao.Properties.ChatServerId.eq(DataAnalystService.getChatServerId()))
                .where(DataAnalystBeanDao.Properties.SaveTime.lt(DataAnalystService.getLastPostTime()))
                .orderAsc(DataAnalystBeanDao.Properties.SaveTime).build();
    }

    /**
     * 上次上传的数据是否是当前账号+chatserverId的，不是则记录当前账号+chatserverId
     *
     * @return
     */

    public static boolean isMine() {
        // Compares the stored account key with the current IM user name joined directly to the
        // chat server id.
        String lastUsernameChatserverid = DataAnalystService.getLastUsernameChatserverid();
        if (StringUtils.isNotBlank(lastUsernameChatserverid)) {
            String s = UserService.getInstance().getCurrentUser().getImUser() + UserService.getInstance().getCurrentUser().getChatServerId();
            boolean equals = lastUsernameChatserverid.equals(s);
            if (!equals) {
                // On a mismatch the new key is stored both in DataAnalystService and in the
                // "data_analyst" key-value store, and the call still returns false.
                DataAnalystService.setLastUsernameChatserverid(s);
                KeyValueDao.getDao("data_analyst").save("last_username_chatserverid", s);
            }
            return equals;
        }
        // With no stored key the method returns false and records nothing.
        return false;
    }

    /**
     * 全局灰度
     */
    @Deprecated
    public static void initControlTag() {
        // Replaces the shared latch, so a saveEvent already waiting on the old latch is released
        // only by the old latch's owner.
        latch = new CountDownLatch(1);
        DataAnalysControlViewModel.getInstance().getControlTag(new DataAnalysControlViewModel.DataAnalysControlCallBack() {
            @Override
            public void onSuccess(boolean enableEventPush) {
                // A fetched value is also cached in SharedPreferences so that a later failure can
                // reuse it.
                enableUpdateAndSave = enableEventPush;
                SPUtils.getInstance().put(DATAANALYST_NEED_UPDATE_AND_SAVE, enableUpdateAndSave);
                latch.countDown();
            }

            @Override
            public void onFail(String msg) {
                // On failure the last cached flag is used, defaulting to false.
                enableUpdateAndSave = SPUtils.getInstance().getBoolean(DATAANALYST_NEED_UPDATE_AND_SAVE, false);
                latch.countDown();
                LogUtils.i("DataAnalystUtil", "get enableEventPush fail");
            }
        });

    }

    /**
     * 保存数据埋点事件，不是必要保存事件的话，用此方法就好
     *
     * @param bean
     */
    public static void saveEvent(final BaseDataAnalystBean bean) {
        // Forwards with isMustSave false.
        saveEvent(bean, false);
    }

    /**
     * 保存数据埋点事件，等待初始化完成后按配置判断是否保存
     *
     * @param bean
     * @param isMustSave 传给上报服务的isMust参数
     */
    public static void saveEvent(final BaseDataAnalystBean bean, boolean isMustSave) {
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                try {
                    // If the wait is interrupted, the error is logged and the event is still
                    // judged, possibly against an incomplete rule set.
                    latch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    LogUtils.v("DataAnalysUtil ----saveEvent", e.getMessage());
                }
                // A null bean is dropped; otherwise both the main condition and the bean's event
                // code must pass.
                boolean enablePush = bean != null && dataAnalyseAllowed(bean.initEventCode());
                if (enablePush) {
                    DataAnalystService.saveEvent(getDataAnalystBean(bean));
                    // Each saved event starts the upload service in its own IO task, passing
                    // isMustSave through.
                    startService(isMustSave);
                }
            }
        });

    }

    private static void startService(boolean isMustSave) {
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                DataAnalystService.startService(Cxt.get(), isMustSave);
            }
        });

    }

    @NonNull
    private static DataAnalystBean getDataAnalystBean(BaseDataAnalystBean bean) {
        // The whole bean is stored as JSON, stamped with the save time and tagged with the same
        // user name and chat server id that getQuery filters on.
        DataAnalystBean dataAnalystBean = new DataAnalystBean();
        dataAnalystBean.setAnalystBean(GsonUtil.gsonString(bean));
        dataAnalystBean.setSaveTime(System.currentTimeMillis());
        dataAnalystBean.setType(bean.getType());
        dataAnalystBean.setUserName(DataAnalystService.getUserName());
        dataAnalystBean.setChatServerId(DataAnalystService.getChatServerId());
        return dataAnalystBean;
    }

    public static void init() {
        LogUtils.i("DataAnalystUtil", "init() 初始化中...");
        // A fresh latch makes saveEvent calls made from now on wait until this init run finishes.
        latch = new CountDownLatch(1);

        try {
            // Clearing the flag and the map first means a failed or empty fetch leaves analytics
            // disabled rather than using old rules.
            dataAnalyseEnableMainCondition = false;
            EXT_PARAM_MAP.clear();
            initBaseInfo();
            getComponentApi(
                    response -> {
                        if (response != null) {
                            // A non-null remote map replaces the cache, so the next failed fetch
                            // falls back to this configuration.
                            EXT_PARAM_MAP.putAll(response);
                            SPUtils.getInstance().put(ELASTIC_API, GsonUtil.mapToGson(response));
                        } else {
                            LogUtils.e("DataAnalystUtil#init()", "extParam.elastic_api为空，改用缓存配置。");
                            // A null map from the success path, such as a blank extParam or a
                            // parse error, is treated the same as a network error.
                            readCacheConfig();
                        }
                        // The condition is evaluated before the latch opens, so waiting events see
                        // the final flag.
                        initDataAnalyseEnableMainCondition();
                        latch.countDown();
                    },
                    erro -> {
                        LogUtils.e("DataAnalystUtil#init()", "获取远程配置异常，改用缓存配置。");
                        readCacheConfig();
                        initDataAnalyseEnableMainCondition();
                        latch.countDown();
                    });

        } catch (Exception e) {
            // Catches synchronous failures, such as initBaseInfo throwing, and still opens the
            // latch; with the map empty the condition becomes false.
            LogUtils.e("DataAnalystUtil#init()", e.getMessage());
            initDataAnalyseEnableMainCondition();
            latch.countDown();
        }

    }

    private static void readCacheConfig() {
        // A blank cache leaves EXT_PARAM_MAP empty, which later disables analytics.
        String config = SPUtils.getInstance().getString(ELASTIC_API);
        if (StringUtils.isNotBlank(config)) {
            Map resp = GsonUtil.gsonToMaps(config);
            EXT_PARAM_MAP.putAll(resp);
        }
    }

    /**
     * 提取当前固定的几个参数配置
     */
    private static void initBaseInfo() {
        User user = UserService.getInstance().getCurrentUser();
        // The company id is kept as a string because checkAllowed compares everything as text.
        currentDomainId = String.valueOf(user.getChatServerId());
        currentUserId = user.getImUser();
        currentAppVersion = DeviceUtils.getVersionName(XiaohuiApp.getApp().getBaseContext());
        // The channel is always null.
        currentChannel = null;
    }

    private static void initDataAnalyseEnableMainCondition() {
        // With no rules at all, analytics is off, unlike a missing single rule, which allows
        // everything.
        if (EXT_PARAM_MAP.isEmpty()) {
            LogUtils.e("DataAnalystUtil#initDataAnalyseEnableMainCondition()", "没有获取到extParam参数。");
            dataAnalyseEnableMainCondition=false;
            return;
        }

        try {
            List<Object> domains = null;
            {
                // A rule whose value is not an ArrayList is treated as null, which checkAllowed
                // reads as "no restriction".
                Object domainObject = EXT_PARAM_MAP.get("domain");
                domains = (domainObject == null || !(domainObject instanceof ArrayList) ? null
                        : (ArrayList) domainObject);
            }
            List<Object> os = null;
            {
                Object osObject = EXT_PARAM_MAP.get("os");
                os = (osObject == null || !(osObject instanceof ArrayList) ? null
                        : (ArrayList) osObject);
            }
            List<Object> devices = null;
            {
                Object deviceObject = EXT_PARAM_MAP.get("device");
                devices = (deviceObject == null || !(deviceObject instanceof ArrayList) ? null
                        : (ArrayList) deviceObject);
            }
            List<Object> systemVersions = null;
            {
                Object systemVersionObject = EXT_PARAM_MAP.get("systemVersion");
                systemVersions = (systemVersionObject == null || !(systemVersionObject instanceof ArrayList) ? null
                        : (ArrayList) systemVersionObject);
            }
            String minVersion = null;
            {
                Object minVersionObject = EXT_PARAM_MAP.get("minVersion");
                minVersion = (minVersionObject == null || !(minVersionObject instanceof String) ? null
                        : (String) minVersionObject);
            }
            String maxVersion = null;
            {
                Object maxVersionObject = EXT_PARAM_MAP.get("maxVersion");
                maxVersion = (maxVersionObject == null || !(maxVersionObject instanceof String) ? null
                        : (String) maxVersionObject);
            }
            List<Object> userIds = null;
            {
                Object userIdObject = EXT_PARAM_MAP.get("userId");
                userIds = (userIdObject == null || !(userIdObject instanceof ArrayList) ? null
                        : (ArrayList) userIdObject);
            }
            List<Object> channels = null;
            {
                Object channelObject = EXT_PARAM_MAP.get("channel");
                channels = (channelObject == null || !(channelObject instanceof ArrayList) ? null
                        : (ArrayList) channelObject);
            }

            // The checks short-circuit in this order; checkVersion or getVersionInt can throw on a
            // blank app version or a badly formatted version, and the catch below turns that into
            // false.
            dataAnalyseEnableMainCondition =
                    checkDomain(domains, currentDomainId)
                            && checkOs(os, CURRENT_SYSTEM_TYPE)
                            && checkDevice(devices, CURRENT_DEVICE)
                            && checkSystemVersion(systemVersions, CURRENT_SYSTEM_VERSION)
                            && checkVersion(minVersion, maxVersion, currentAppVersion)
                            && checkUserId(userIds, currentUserId);

        }catch (Exception e){
            LogUtils.e("DataAnalystUtil#init()", e.getMessage());
            dataAnalyseEnableMainCondition=false;
        }
    }

    /**
     * 判断主开关，判断{eventCode}
     */
    public static boolean dataAnalyseAllowed(String eventCode) {

        // The main condition is checked first, so event codes are never consulted while it is
        // false.
        if (!dataAnalyseEnableMainCondition) {
            return false;
        }

        List<Object> eventCodes = null;
        {
            Object eventCodeObject = EXT_PARAM_MAP.get("eventCode");
            // As with the main rules, a missing or non-list "eventCode" allows every event.
            eventCodes = (eventCodeObject == null || !(eventCodeObject instanceof ArrayList) ? null
                    : (ArrayList) eventCodeObject);
        }

        return checkEventCode(eventCodes, eventCode);
    }

    /**
     * 检测公司id是不是允许的
     *
     * @param domains  运营配置的合法值，允许为null，允许为*，允许具体公司id。适合int类型参数
     * @param domainId 当前匹配的值，不允许为null
     * @return
     */
    private static boolean checkDomain(List<Object> domains, String domainId) {
        List<Object> domainsNew = null;
        if (domains != null) {
            domainsNew = new ArrayList<>();
            for (Object d : domains) {
                // Numbers parsed from JSON may arrive as Double, and String.valueOf(123.0) is
                // "123.0", which would never match the domain id "123"; the int cast turns it into
                // 123 and truncates any fraction.
                if (d instanceof Double) {
                    domainsNew.add((int) ((Double)d).doubleValue());
                } else {
                    domainsNew.add(d);
                }
            }

        }

        return checkAllowed(domainsNew, domainId);
    }

    /**
     * 检测操作系统是不是允许的
     *
     * @param os      运营配置的合法值，允许为null，允许为*，允许具体值。适合String类型参数
     * @param sysType 当前匹配的值，不允许为null
     * @return
     */
    private static boolean checkOs(List<Object> os, String sysType) {
        return checkAllowed(os, sysType);
    }

    /**
     * 检测设备名是不是允许的
     *
     * @param devices 运营配置的合法值，允许为null，允许为*，允许具体值。适合String类型参数
     * @param device  当前匹配的值，不允许为null
     * @return
     */
    private static boolean checkDevice(List<Object> devices, String device) {
        return checkAllowed(devices, device);
    }

    /**
     * 检测操作系统版本是不是允许的
     *
     * @param systemVersions  运营配置的合法值，允许为null，允许为*，允许具体值。适合String类型参数
     * @param systemVersion 当前匹配的值，不允许为null
     * @return
     */
    private static boolean checkSystemVersion(List<Object> systemVersions, String systemVersion) {
        return checkAllowed(systemVersions, systemVersion);
    }

    /**
     * 检测版本号
     *
     * @param minVersion     运营配置的合法值，允许为null，允许有具体值。格式为'数字1.数字2.数字3'
     * @param maxVersion     运营配置的合法值，允许为null，允许有具体值。格式为'数字1.数字2.数字3'
     * @param currentVersion 当前匹配的值，不允许为null
     * @return
     */
    private static boolean checkVersion(@Nullable String minVersion, @Nullable String maxVersion, String currentVersion) {
        boolean isMinVersionBlank = StringUtils.isBlank(minVersion);
        boolean isMaxVersionBlank = StringUtils.isBlank(maxVersion);
        boolean isCurrentVersionBlank = StringUtils.isBlank(currentVersion);

        if (isMinVersionBlank && isMaxVersionBlank) {
            return true;
        }

        if (isCurrentVersionBlank) {
            throw new RuntimeException("currentVersion为空.");
        }

        boolean canGo = true;
        if (!isMinVersionBlank) {
            canGo = checkAboveMinVersion(minVersion, currentVersion);
        }
        if (!isMaxVersionBlank) {
            if (canGo) {
                canGo = checkUnderMaxVersion(maxVersion, currentVersion);
            }
        }
        return canGo;
    }

    /**
     * 检测user_id是不是允许的
     *
     * @param userIds 运营配置的合法值，允许为null，允许为*，允许具体值。适合String类型参数
     * @param userId  当前匹配的值，不允许为null
     * @return
     */
    private static boolean checkUserId(List<Object> userIds, String userId) {
        return checkAllowed(userIds, userId);
    }

    /**
     * 检测注册渠道是不是允许的
     *
     * @param channels 运营配置的合法值，允许为null，允许为*，允许具体值。适合String类型参数
     * @param channel  当前匹配的值，不允许为null
     * @return
     */
    private static boolean checkChannel(List<Object> channels, String channel) {
        return checkAllowed(channels, channel);
    }

    /**
     * 检测事件码是不是允许的
     *
     * @param eventCodes 运营配置的合法值，允许为null，允许为*，允许具体值。适合String类型参数
     * @param eventCode  当前匹配的值，不允许为null
     * @return
     */
    private static boolean checkEventCode(List<Object> eventCodes, String eventCode) {
        return checkAllowed(eventCodes, eventCode);
    }

    /**
     * 检测当前参数是不是允许的，"-值"表示排除该值
     *
     * @param available 运营配置的合法值，允许为null，允许为*，允许具体值。适合String类型参数
     * @param value     当前匹配的值，不允许为null
     * @return
     */
    private static boolean checkAllowed(List<Object> available, String value) {
        // A null list means the rule is not configured, so any value passes.
        if (available == null) {
            return true;
        }

        // A configured rule needs a value to compare; the exception reaches the caller's catch and
        // disables analytics.
        if (value == null) {
            throw new RuntimeException("Param is null");
        }

        // An empty but present list matches nothing.
        if (available.size() == 0) {
            return false;
        }

        // Both sides are upper-cased, so "Android" matches "android" and "-pixel" excludes
        // "PIXEL".
        String upperValue = value.toUpperCase();
        String excludedValue = "-" + upperValue;
        boolean containWildcard = false;
        boolean containValue = false;
        boolean containExcluded = false;
        for (Object a : available) {
            String aValue = String.valueOf(a).toUpperCase();
            // An exclusion rejects at once, whatever its position; for example ["*", "-PIXEL"]
            // rejects "pixel" but accepts "sailfish".
            if (excludedValue.equals(aValue)) {
                containExcluded = true;
                return false;
            }
            // "*" accepts any value not excluded; otherwise the value must appear literally.
            if (WILDCARD_ALL.equals(aValue)) {
                containWildcard = true;
            } else if (upperValue.equals(aValue)) {
                containValue = true;
            }
        }
        return (containWildcard || containValue) && !containExcluded;
    }

    /**
     * 检测当前参数是不是允许的
     *
     * @param available 运营配置的合法值，不允许为空。适合String类型参数
     * @param value     当前匹配的值，不允许为空
     * @return
     */
    private static boolean checkAllowed(String available, String value) {
        // Unlike the list form, this overload needs both strings present and compares them
        // exactly, including case.
        if (StringUtils.isBlank(available) || StringUtils.isBlank(value)) {
            throw new RuntimeException("Param is blank");
        }

        return available.equals(value);
    }

    /**
     * 当前版本是否不高于最大版本
     *
     * @param curVersion 当前版本
     * @param maxVersion 最大版本
     * @return true不高于最大版本
     */
    private static boolean checkUnderMaxVersion(String maxVersion, String curVersion) {
        int maxVersionInt = getVersionInt(maxVersion);
        int curVersionInt = getVersionInt(curVersion);
        // Both sides go through getVersionInt, so a badly formatted max or current version throws
        // instead of returning false.
        return curVersionInt <= maxVersionInt;
    }

    /**
     * 当前版本是否不低于最小版本
     *
     * @param curVersion 当前版本
     * @param minVersion 最小版本
     * @return true不低于最小版本
     */
    private static boolean checkAboveMinVersion(String minVersion, String curVersion) {
        int minVersionInt = getVersionInt(minVersion);
        int curVersionInt = getVersionInt(curVersion);
        return curVersionInt >= minVersionInt;
    }

    /**
     * 版本格式转换
     *
     * @param version
     * @return
     */
    private static int getVersionInt(String version) {
        // Only three dot-separated digit groups are accepted, so "1.2" or "1.2.3-beta" throws.
        if (!Pattern.matches("^(\\d+\\.\\d+\\.\\d+)$", version)) {
            throw new RuntimeException("版本格式错误,应为'数字1.数字2.数字3'形式");
        }
        //major.minor.patch
        String[] split = version.split("\\.");
        String patch = split[2];
        int patchLen = patch.length();
        // A patch longer than ten digits keeps all but its last ten digits; any group too large
        // for an int still makes parseInt throw NumberFormatException.
        if (patchLen > 10) {
            patch = patch.substring(0, patchLen - 10);
        }
        int major = Integer.parseInt(split[0]);
        int minor = Integer.parseInt(split[1]);
        int patchInt = Integer.parseInt(patch);

        // For example, 2.5.13 becomes 20000 + 500 + 13 = 20513.
        return 10000 * major + 100 * minor + patchInt;
    }

}
