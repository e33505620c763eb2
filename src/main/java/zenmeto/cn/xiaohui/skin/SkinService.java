/*
 * Works out which SkinEntity applies to the current user's chat server and caches it in memory
 * under "skin_<serverId>". loadTemplateSkin fetches the template through TemplateService in an Rx
 * pipeline, then applyTemplateSkin picks a source. Skin versions "1" and "2" use a built-in asset
 * skin. Other versions reuse an unpacked skin under the external files directory, or request the
 * skin info, download the zip, unzip it and parse skin.xml; these failures fall back to the
 * built-in "default" asset skin. Readers call getSkinEntity, which tries the cache, then the local
 * directory, then the template's built-in skin type.
 */
package zenmeto.cn.xiaohui.skin;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ZipUtils;
import com.blankj.utilcode.util.FileUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import zenmeto.cn.xiaohui.route.IChameleonProvider;
import zenmeto.cn.xiaohui.system.BaseApplication;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.Template;
import zenmeto.cn.xiaohui.user.TemplateService;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.SkinEntity;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.XiaohuiFolder;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileReqCallback;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.FileResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONObject;

public class SkinService {

    private static final String TAG = "SkinService";

    /**
     * Asset folder used as the fallback skin type; readAssetSkin turns it into
     * template/default/skin/skin.xml.
     */
    public static final String DEFAULT_TYPE = "default";
    public static final String DEPRECATED_TYPE = "deprecated";

    /**
     * A skin directory counts as a finished download only when this file exists there and parses
     * to a non-null SkinEntity.
     */
    private static final String SKIN_XML_NAME = "skin.xml";

    private static final SkinService INSTANCE = new SkinService();

    public static final SkinService getInstance() {
        return INSTANCE;
    }

    /**
     * Stores the last skin version seen per template and server under buildVersionKey keys; this
     * class only writes to it.
     */
    private KeyValueDao keyValueDao = KeyValueDao.getDao("skin");
    private String skinXmlPath;
    /**
     * Not read by the load steps; handleSkinInfo and unzipAndLoadSkin each resolve their own
     * skin.xml path, so overlapping loads do not share it.
     */
    private File skinXmlFile;

    /**
     * Keyed by buildSkinKey, so server 42 maps to "skin_42". It is concurrent because network
     * callbacks write it off the main thread (successOnMainThread(false)) while UI code reads it.
     */
    private Map<String, SkinEntity> loadedSkins = new ConcurrentHashMap<>();
    /**
     * Caches only the built-in "default" asset skin per server, kept apart from loadedSkins so
     * template skins never replace what getDefaultSkinEntity returns.
     */
    private Map<String, SkinEntity> defaultSkins = new ConcurrentHashMap<>();

    /**
     * Returns a CompositeDisposable holding the subscription, which the result and error handlers
     * dispose themselves. The fetch runs on the io scheduler and the handlers run on the main
     * thread. If no template arrives within 10 seconds, the timeout sends an error to
     * onTemplateError, which still runs the callback.
     */
    public CompositeDisposable loadTemplateSkin(BizIgnoreResultListener callback) {
        // The user and serverId are captured once, so the handlers act on the server that was
        // current when loading started.
        User user = UserService.getInstance().getCurrentUser();
        long serverId = user.getChatServerId();
        CompositeDisposable disposable = new CompositeDisposable();
        // doOnSubscribe puts the upstream disposable into the same composite, so disposing the
        // composite also tears down the upstream chain.
        disposable.add(Observable.<Template>unsafeCreate(observer -> fetchTemplate(user, observer))
                .timeout(10L, TimeUnit.SECONDS)
          .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(it -> addDisposable(disposable, it))
                .subscribe(template -> onTemplateLoaded(serverId, callback, user, disposable, template),
                        e -> onTemplateError(serverId, callback, disposable, e),
                        () -> logComplete(),
                        d -> logSubscribe(d)));
        return disposable;
    }

    /**
     * Bridges TemplateService's callback API into the observer. The Disposable handed over only
     * logs, so disposing it does not cancel the TemplateService request.
     */
    private void fetchTemplate(User user, Observer<? super Template> observer) {
        observer.onSubscribe(new Disposable() {
            @Override
            public void dispose() {
                LogUtils.v(TAG, "dispose");
            }

            @Override
            public boolean isDisposed() {
                LogUtils.v(TAG, "isDisposed");
                return false;
            }
        });
        // Both outcomes emit onNext followed by onComplete and never onError, so downstream errors
        // can only come from the timeout or from thrown exceptions.
        TemplateService.getInstance().getTemplate(user, (template) -> emitTemplate(observer, template), (code, msg ) -> emitTemplateFailure(observer, code, msg));
    }

    private static void emitTemplate(Observer<? super Template> observer, Template template) {
        observer.onNext(template);
        observer.onComplete();
    }

    /**
     * Failure is signalled by emitting the shared Template.INSTANCE sentinel, which
     * onTemplateLoaded compares by reference; code and msg are not logged.
     */
    private static void emitTemplateFailure(Observer<? super Template> observer, int code, String msg) {
        observer.onNext(Template.INSTANCE);
        observer.onComplete();
        Log.e(TAG, "load template failed");
    }

    private static void addDisposable(CompositeDisposable compositeDisposable, Disposable disposable) throws Exception {
        compositeDisposable.add(disposable);
    }

    /**
     * For the sentinel, base data is initialised and the callback runs without loading a skin, so
     * loadCurrentSkin later falls back to the file or asset tiers. For a real template,
     * applyTemplateSkin owns the callback and may run it later from a network thread.
     */
    private void onTemplateLoaded(long serverId, BizIgnoreResultListener callback, User user,
                                    CompositeDisposable compositeDisposable, Template template) throws Exception {
        if (template == Template.INSTANCE) {
            TemplateService.getInstance().initIfNeed(serverId);
            callback.callback();
        } else {
            applyTemplateSkin(callback, user, template);
        }
        compositeDisposable.dispose();
    }

    /**
     * Reached on timeout or an exception in the pipeline, and handled like the sentinel case so
     * base template data still gets initialised.
     */
    private static void onTemplateError(long serverId, BizIgnoreResultListener callback, CompositeDisposable compositeDisposable, Throwable e) throws Exception {
        //加载模板出现异常时，要确保初始化基础数据
        TemplateService.getInstance().initIfNeed(serverId);
        callback.callback();
        compositeDisposable.dispose();
    }

    private static void logComplete() throws Exception {
        LogUtils.v(TAG, "onComplete...");
    }

    private static void logSubscribe(Disposable d) throws Exception {
        LogUtils.v(TAG, "onSubscribe...");
    }

    /**
     * Runs callback once a skin is cached, or fetchDefault on any failure: no external files
     * directory, a failed info request, or a failed download or unpack.
     */
    private void fetchSkinInfo(long templateId, BizIgnoreResultListener callback, BizIgnoreResultListener fetchDefault) {
        User currentUser = UserService.getInstance().getCurrentUser();
        long serverId = currentUser.getChatServerId();
        String skinKey = buildSkinKey(serverId);
        Context context = getAppContext();
        // getExternalFilesDir returns null when external storage is unavailable, and without it
        // there is nowhere to unpack a skin.
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir == null) {
            Log.e(TAG, "files dir not found");
            fetchDefault.callback();
            return;
        }
        requestSkinInfo(currentUser, templateId,
                skinInfo -> handleSkinInfo(filesDir, serverId, skinKey, callback, fetchDefault, skinInfo),
                (errCode, errMsg) -> onSkinInfoFailed(fetchDefault, errCode, errMsg));
    }

    /**
     * Runs on the request's worker thread. The directory name comes from the server-returned
     * version, for example <filesDir>/<skin folder>/42_3 for server 42 and version "3". An
     * existing directory whose skin.xml parses is reused; anything else leads to a fresh download.
     */
    private void handleSkinInfo(File filesDir, long serverId, String skinKey, BizIgnoreResultListener callback, BizIgnoreResultListener fetchDefault, SkinInfo skinInfo) {
        String skinDirName = buildSkinDirPath(filesDir, serverId, skinInfo.getVersion());
        File skinDir = new File(skinDirName);
        String skinXmlPath = skinDirName + File.separator + SKIN_XML_NAME;
        File skinXmlFile = new File(skinXmlPath);
        //通过xml来判断是否有真正的下载完成，并可以解析
        if (skinDir.exists() && skinDir.isDirectory() && skinXmlFile.exists() && skinXmlFile.isFile()) {
            // Parsing serves as the completeness check; a null result falls through to a download
            // into the same directory.
            SkinEntity skinEntity = SkinXmlParser.getInstance().readLocal(skinXmlPath);
            if (skinEntity != null) {
                LogUtils.v(TAG, "the skin new skin already exists in " + skinDir.getAbsolutePath() + " ,no need to download.");
                loadedSkins.put(skinKey, skinEntity);
                callback.callback();
                return;
            }
        }
        downloadSkin(skinInfo, skinDir, skinDirName, skinKey, callback, fetchDefault);
    }

    private static void onSkinInfoFailed(BizIgnoreResultListener fetchDefault, int errCode, String errMsg) {
        Log.e(TAG, "get skin info failed");
        fetchDefault.callback();
    }

    private void downloadSkin(SkinInfo skinInfo, File skinDir, String skinDirName, String skinKey,
                              BizIgnoreResultListener callback, BizIgnoreResultListener fetchDefault) {
        // The resource path is used as the download URL, and success continues with unpacking on a
        // worker thread.
        downloadFile(skinInfo.getResourcePath(),
                fileResponse -> unzipAndLoadSkin(skinDir, fetchDefault, skinDirName, skinKey, callback, fileResponse),
                (errCode, errMsg) -> onDownloadFailed(skinInfo, fetchDefault, errCode, errMsg));
    }

    /**
     * Unpacks the downloaded zip into the version directory, finds and parses skin.xml and caches
     * the result. Each failure removes the version directory so a later load does not reuse a
     * partial skin, then runs fetchDefault.
     */
    private void unzipAndLoadSkin(File skinDir, BizIgnoreResultListener fetchDefault, String skinDirName, String skinKey, BizIgnoreResultListener callback, FileResponse fileResponse) {
        File file = fileResponse.getDownloadedFile();
        String skinXmlPath = skinDirName + File.separator + SKIN_XML_NAME;
        File skinXmlFile = new File(skinXmlPath);
        // mkdir creates only the last path level. The second exists() accepts a directory that
        // appeared between the first check and mkdir, for which mkdir returns false.
        if (skinDir.exists() || skinDir.mkdir() || skinDir.exists()) {
            boolean success = true;
            try {
                ZipUtils.unzipFile(file, new File(skinDirName));
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, e.getMessage(), e);
                success = false;
            }
            if (success) {
                // The zip is removed only after a successful unzip; when unzipping throws, the
                // file is left in place.
                if (!file.delete()) {
                    Log.e(TAG, file + " delete failed");
                }
                // skinXmlFile points at this version's directory, built from skinDirName.
                if (!skinXmlFile.exists() || !skinXmlFile.isFile()) {
                    Log.e(TAG, "skin.xml not found in zip from api");
                    // Handles archives that nest skin.xml inside a folder by searching the
                    // unpacked tree; the result is checked again below before use.
                    skinXmlPath = findFileContaining(skinDir, SKIN_XML_NAME);
                    skinXmlFile = new File(skinXmlPath);
                    if (!skinXmlFile.exists() || !skinXmlFile.isFile()) {
                        // The whole version directory is removed so the reuse checks in
                        // handleSkinInfo and applyTemplateSkin cannot later pick up this
                        // incomplete unpack.
                        if (!FileUtils.delete(skinDir)) {
                            Log.e(TAG, skinDir + " delete failed");
                        }
                        fetchDefault.callback();
                        return;
                    }
                }
                // skinXmlPath may now be a nested file found by the search rather than the
                // top-level one.
                SkinEntity skinEntity = SkinXmlParser.getInstance().readLocal(skinXmlPath);
                if (skinEntity != null) {
                    loadedSkins.put(skinKey, skinEntity);
                    callback.callback();
                } else {
                    Log.e(TAG, "skin.xml parse failed");
                    if (!FileUtils.delete(skinDir)) {
                        Log.e(TAG, skinDir + " delete failed");
                    }
                    fetchDefault.callback();
                }
            } else {
                Log.e(TAG, file.getAbsolutePath() + " unzip failed, delete the skinDir:" + skinDir);
                if (!FileUtils.delete(skinDir)) {
                    Log.e(TAG, skinDir + " delete failed");
                }
                fetchDefault.callback();
            }
        } else {
            Log.e(TAG, skinDir + " mkdir failed");
            fetchDefault.callback();
        }
    }

    private static void onDownloadFailed(SkinInfo skinInfo, BizIgnoreResultListener fetchDefault, int errCode, String errMsg) {
        Log.e(TAG, "skin download failed:" + skinInfo.getResourcePath());
        fetchDefault.callback();
    }

    /**
     * For server 42 and template 7 this yields "skin_version_42_7".
     */
    private String buildVersionKey(long templateId, long serverId) {
        return "skin_version_" + serverId + "_" + templateId;
    }

    /**
     * GET /business/user/skin/info with the token and template id. Success is delivered off the
     * main thread, and failures pass on the response code and message.
     */
    private void requestSkinInfo(User user, long templateId, SkinListener skinListener, BizFailListener fail) {
        String token = user.getToken();
        long serverId = user.getChatServerId();
        ChatServerRequest.build().url("/business/user/skin/info")
                .param("token", token)
                .param("template_id", templateId)
                .successOnMainThread(false)
                .success(rsp -> onSkinInfoResponse(templateId, serverId, skinListener, rsp))
                .fail(rsp -> reportInfoFailure(fail, rsp)).get();
    }

    /**
     * The version is saved before the listener runs, so the stored value follows the server even
     * if the later download fails.
     */
    private void onSkinInfoResponse(long templateId, long serverId, SkinListener skinListener, JsonRestResponse rsp) {
        SkinInfo skinInfo = new SkinInfo();
        skinInfo.setName(rsp.optString("name"));
        String version = rsp.optString("version");
        skinInfo.setVersion(version);
        skinInfo.setThumbImagePath(rsp.optString("thumb_image_path"));
        skinInfo.setResourcePath(rsp.optString("resource_path"));
        keyValueDao.save(buildVersionKey(templateId, serverId), version);
        skinListener.callback(skinInfo);
    }

    private static void reportInfoFailure(BizFailListener fail, JsonRestResponse rsp) {
        fail.callback(rsp.code(), rsp.message());
    }

    /**
     * 遍历文件，查找文件名包含指定名称的文件
     */
    private String findFileContaining(File file, String fileNameSuffix){
        String targetFilePath = "";
        if (file.exists() && file.isDirectory()) {
            File[] tempFile = file.listFiles();
            if(tempFile!=null && tempFile.length>0){
                for (int i = 0; i < tempFile.length; i++) {
                    String oneName = tempFile[i].getName();
                    if(!oneName.startsWith(".") && !oneName.startsWith("_")){
                        LogUtils.v(TAG, "遍历文件："+tempFile[i].getAbsolutePath());
                    }else {
                        continue;
                    }
                    if (tempFile[i].isFile()) {
                        String fileName = tempFile[i].getName();
                        if (fileName.contains(fileNameSuffix)) {
                            targetFilePath = tempFile[i].getAbsolutePath();
                            LogUtils.v(TAG, "找到目标文件名-"+fileNameSuffix+"--路径："+tempFile[i].getAbsolutePath());
                            return targetFilePath;
                        }
                    }
                    if (tempFile[i].isDirectory()) {
                        targetFilePath = findFileContaining(tempFile[i],fileNameSuffix);
                        // An empty result from a subdirectory means it had no match, so the scan
                        // goes on with the remaining siblings.
                        if (!targetFilePath.isEmpty()) {
                            return targetFilePath;
                        }
                    }
                }
            }
        }
        return targetFilePath;
    }

    /**
     * For callers that already hold the template JSON: it is stored through TemplateService and
     * then handled exactly like a fetched template.
     */
    public void saveTemplateAndLoadSkin(BizIgnoreResultListener callback, User user, JSONObject data) {
        Template template = TemplateService.getInstance().saveTemplateAndRet(user.getChatServerId(), data);
        applyTemplateSkin(callback, user, template);
    }

    /**
     * Versions "1" and "2" mean a built-in skin of the template's default type. Any other value is
     * treated as a downloadable skin version that names the local directory.
     */
    private void applyTemplateSkin(BizIgnoreResultListener callback, User user, Template template) {
        long serverId = user.getChatServerId();
        String skinKey = buildSkinKey(serverId);
        String skinVersion = template.getSkinVersion();
        switch (skinVersion) {
            case "1":
            case "2": {
                SkinEntity skinEntity = resolveSkin(skinKey, template.getDefaultSkinType());
                loadedSkins.put(skinKey, skinEntity);
                callback.callback();
                break;
            }
            default: {
                // Recorded before any lookup or download, so the stored version reflects the
                // template even when loading falls back.
                keyValueDao.save(buildVersionKey(template.getTemplateId(), serverId), skinVersion);
                Context context = getAppContext();
                File filesDir = context.getExternalFilesDir(null);
                // Without external storage, the built-in "default" type is used rather than the
                // template's own default type.
                if (filesDir == null || !filesDir.exists()) {
                    SkinEntity skinEntity = resolveSkin(skinKey, SkinService.DEFAULT_TYPE);
                    loadedSkins.put(skinKey, skinEntity);
                    callback.callback();
                    return;
                }
                // Built from the template's version, whereas handleSkinInfo later builds it from
                // the version the server returns.
                String skinDirName = buildSkinDirPath(filesDir, serverId, skinVersion);
                File skinDir = new File(skinDirName);
                String skinXmlPath = skinDirName + File.separator + SKIN_XML_NAME;
                File skinXml = new File(skinXmlPath);
                if (skinDir.exists() && skinDir.isDirectory() && skinXml.exists() && skinXml.isFile()) {
                    LogUtils.v(TAG, "skin already downloaded, no need to download, begin parsing...");
                    //解析来确定一定是一个完整的皮肤下载
                    SkinEntity parsed = SkinXmlParser.getInstance().readLocal(skinXmlPath);
                    if (parsed != null) {
                        //已经下载了，就不需要下载
                        loadedSkins.put(skinKey, parsed);
                        callback.callback();
                        return;
                    } else {
                        // The delete runs while this log message is built, so removing the log
                        // call would also remove the delete.
                        Log.e(TAG, "parse skin xml failed, try to reload skin from api. delete skin dir:" + FileUtils.delete(skinDir));
                    }
                } else {
                    LogUtils.v(TAG, "skin not exists, try to download the skin...");
                }
                //fetch default去加载本地默认的，base。
                fetchSkinInfo(template.getTemplateId(), callback, () -> loadDefaultSkin(skinKey, callback));
                break;
            }
        }
    }

    /**
     * resolveSkin has already cached the entity, so the put here stores the same object again
     * before the callback.
     */
    private void loadDefaultSkin(String skinKey, BizIgnoreResultListener callback) {
        SkinEntity skinEntity = resolveSkin(skinKey, SkinService.DEFAULT_TYPE);
        loadedSkins.put(skinKey, skinEntity);
        callback.callback();
    }

    private Context getAppContext() {
        return BaseApplication.getBaseApp().getBaseContext();
    }

    @NonNull
    private String buildSkinDirPath(File filesDir, long serverId, String skinVersion) {
        return filesDir.getAbsoluteFile() + File.separator + XiaohuiFolder.SKIN.getName() + File.separator + serverId + "_" + skinVersion;
    }

    /**
     * One entry per server, so loading another template's skin replaces the previous one in
     * loadedSkins.
     */
    private String buildSkinKey(long serverId) {
        return "skin_" + serverId;
    }

    /**
     * Both success and failure are delivered off the main thread, so the unpack work in
     * unzipAndLoadSkin does not run on the UI thread.
     */
    private void downloadFile(String url, FileReqCallback callback, BizFailListener fail) {
        ChatServerRequest.fileReqBuild().url(url)
                .to(XiaohuiFolder.SKIN)
                .successOnMainThread(false)
                .failOnMainThread(false)
                .success(callback)
                .fail(rsp -> reportDownloadFailure(fail, rsp))
                .download();
    }

    private static void reportDownloadFailure(BizFailListener fail, FileResponse rsp) {
        fail.callback(rsp.code(), rsp.message());
    }

    @Nullable
    private SkinEntity readAssetSkin(String skinType) {
        String xmlFilePath = "template/" + skinType + "/skin/" + SKIN_XML_NAME;
        return SkinXmlParser.getInstance().readAsset(xmlFilePath);
    }

    /**
     * Static entry point for readers, delegating to the singleton.
     */
    public static SkinEntity getSkinEntity() {
        return getInstance().loadCurrentSkin();
    }

    @NonNull
    private SkinEntity loadCurrentSkin() {
        User user = UserService.getInstance().getCurrentUser();
        long serverId = user.getChatServerId();
        String skinKey = buildSkinKey(serverId);
        //优先走内存缓存
        SkinEntity loaded = loadedSkins.get(skinKey);
        if (loaded != null) {
        // The chameleon base colour is applied on every cache hit and mutates the cached entity.
        // Any exception, including a missing provider, is logged and the entity is returned
        // unchanged.
        try
        {
            //千人千面皮肤-颜色配置-替换SkinService
            IChameleonProvider chameleonProvider = (IChameleonProvider) ARouter.getInstance().build("/function/chameleon/skin_manager").navigation();
            if (!TextUtils.isEmpty(chameleonProvider.getBaseColor()))
                loaded.setTitleBarColor(chameleonProvider.getBaseColor());
        }catch (Exception e)
        {
            Log.e(TAG, "千人千面皮肤-颜色配置-替换SkinService异常" + e.getMessage());
            e.printStackTrace();
        }
        return loaded;
        }
        //缓存中没有获取到时，尝试文件读取
        Context context = getAppContext();
        File filesDir = context.getExternalFilesDir(null);
        if (filesDir != null && filesDir.exists()) {
            // Uses the user's skin version, not the version stored in keyValueDao.
            String skinDir = buildSkinDirPath(filesDir, serverId, user.getSkinVersion());
            File dir = new File(skinDir);
            String skinXmlPath = skinDir + File.separator + SKIN_XML_NAME;
            File skinXml = new File(skinXmlPath);
            if (dir.exists() && dir.isDirectory() && skinXml.exists() && skinXml.isFile()) {
                //存在
                SkinEntity entity = SkinXmlParser.getInstance().readLocal(skinXmlPath);
                // An entity loaded from file gets no colour override here; it gets one on the next
                // call, when it is served from the cache.
                if (entity != null) {
                    LogUtils.v(TAG, "the skin new skin already exists in " + dir.getAbsolutePath() + " ,no need to download.");
                    loadedSkins.put(skinKey, entity);
                    return entity;
                }
            }
        }
        //都没有就从内置本地文件读取
        Log.e(TAG, "skin not found in cache and load default skin");
        //默认使用当前模板的默认皮肤
        Template template = TemplateService.getInstance().getCurrentTemplate();
        return resolveSkin(skinKey, template.getDefaultSkinType());
    }

    @NonNull
    private SkinEntity resolveSkin(String skinKey, String skinType) {
        SkinEntity skinEntity = readAssetSkin(skinType);
        if (skinEntity != null) {
            //**************千人千面皮肤-颜色配置-替换默认SkinService加载**************
            try {
                IChameleonProvider chameleonProvider = (IChameleonProvider) ARouter.getInstance().build("/function/chameleon/skin_manager").navigation();
                if (!TextUtils.isEmpty(chameleonProvider.getBaseColor()))
                    skinEntity.setTitleBarColor(chameleonProvider.getBaseColor());
            } catch (Exception e) {
                Log.e(TAG, "千人千面皮肤-颜色配置-替换默认SkinService异常"+e.getMessage());
                e.printStackTrace();
            }
        }
        assert skinEntity != null;//内置的一定不会为空
        loadedSkins.put(skinKey, skinEntity);
        return skinEntity;
    }

    @NonNull
    public static SkinEntity getDefaultSkinEntity() {
        return getInstance().loadDefaultSkinEntity();
    }

    @NonNull
    private SkinEntity loadDefaultSkinEntity() {
        User user = UserService.getInstance().getCurrentUser();
        long serverId = user.getChatServerId();
        String key = buildSkinKey(serverId);
        //优先走内存缓存
        SkinEntity loaded = defaultSkins.get(key);
        if (loaded != null) {
            return loaded;
        }
        SkinEntity defaultSkin = readAssetSkin(DEFAULT_TYPE);
        //内置，即便IO异常都不可能为null
        assert defaultSkin != null;
        defaultSkins.put(key, defaultSkin);
        return defaultSkin;
    }

    /**
     * Carries the SkinInfo built by onSkinInfoResponse on to handleSkinInfo.
     */
    public interface SkinListener {
        void callback(SkinInfo skinInfo);
    }
}
