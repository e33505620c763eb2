/*
 * Keeps app-level flags in the "system" KeyValueDao and checks the server for a release newer than
 * the built-in version code 110 and version name 3.48.0223. checkForUpdate wraps one GET request
 * in an Observable. handleChatServerResponse compares the reply with the built-in version, saves
 * the changelog URL, raw reply, latest name and description when newer, and emits a Boolean that
 * reaches the CheckForUpdateListener on the main thread. The changelog entries are keyed by the
 * current chat server id, so getChangelogUrl, getDownloadApkUrl and isUpdateAvailable read what
 * the last check against that server stored.
 */
package zenmeto.cn.xiaohui.system;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvalor.xhcommonlib.Lmsg;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.HotTubRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.route.NetReqInitHelp;

public class UpdateService {
    public interface CheckForUpdateListener{
        void callback(CheckForUpdateResult checkForUpdateResult);
    }

    private static final String LOG_TAG = "UpdateService";

    /**
     * Store for every flag and cached update entry in this class, opened once with the name
     * "system" when the singleton is built.
     */
    private KeyValueDao keyValueDao;

    private UpdateService() {
        keyValueDao = KeyValueDao.getDao("system");
    }

    private static volatile UpdateService instance;

    /**
     * Double-checked locking: the volatile field makes the constructed instance visible to other
     * threads, and the lock taken is on UserService.class.
     */
    public static UpdateService getInstance() {
        if (instance == null) {
            synchronized (UserService.class) {
                if (instance == null) {
                    instance = new UpdateService();
                }
            }
        }
        return instance;
    }


    /**
     * Text before the first dot, so "3.48.0223" gives "3"; null, or a name without a dot, is
     * returned unchanged.
     */
    public static String getFirstSegment(String versionName) {
        if (versionName != null && versionName.contains(".")) {
            return versionName.substring(0, versionName.indexOf("."));
        } else {
            return versionName;
        }
    }

    /**
     * Text between the first and last dot, padded with a leading zero when one character long:
     * "3.5.0101" gives "05" and "3.48.0223" gives "48". With a single dot the rest is returned
     * unpadded ("3.5" gives "5"), and null or no dot gives an empty string.
     */
    public static String getSecondSegment(String versionName) {
        if (versionName != null && versionName.contains(".")) {
            int headerIndex = versionName.indexOf(".");
            int tailIndex = versionName.lastIndexOf(".");
            if (headerIndex != tailIndex) {
                String secondSegment = versionName.substring(headerIndex + 1, tailIndex);
                if (secondSegment.length() == 1) {
                    secondSegment = "0" + secondSegment;
                }
                return secondSegment;
            } else {
                return versionName.substring(headerIndex + 1);
            }
        } else {
            return "";
        }
    }

    /**
     * First character after the last dot, so "3.48.0223" gives "0"; the result is empty when there
     * are fewer than two dots or nothing follows the last one.
     */
    private static String getBuildNumberHead(String versionName) {
        if (versionName != null && versionName.contains(".")) {
            int headerIndex = versionName.indexOf(".");
            int tailIndex = versionName.lastIndexOf(".");
            if (headerIndex == tailIndex) {
                return "";
            }
            String buildNumber = versionName.substring(tailIndex + 1);
            if (buildNumber.length() > 0) {
                return buildNumber.substring(0, 1);
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * Everything after the first character past the last dot, so "3.48.0223" gives "223"; the
     * version checks compare it as text, not as a number.
     */
    private static String getBuildNumberTail(String versionName) {
        if (versionName != null && versionName.contains(".")) {
            int headerIndex = versionName.indexOf(".");
            int tailIndex = versionName.lastIndexOf(".");
            if (headerIndex == tailIndex) {
                return "";
            }
            String buildNumber = versionName.substring(tailIndex + 1);
            if (buildNumber.length() > 1) {
                return buildNumber.substring(1);
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * Each key has the current chat server id appended, so cached update data is kept apart per
     * server and is read back only while that server is current.
     */
    private String getChangelogUrlKey() {
        return "CHANGELOG_URL_" + ChatServerService.getInstance().getCurrentChatServerId();
    }
    public String getVersionKeyForLatestVersion(){
        return "VERSION_KEY_FOR_LATEST_VERSION_" + ChatServerService.getInstance().getCurrentChatServerId();
    }
    public String getVersionKeyForUpdateUsage(){
        return "VERSION_KEY_FOR_UPDATE_USAGE_" + ChatServerService.getInstance().getCurrentChatServerId();
    }
    public String getVersionKeyForUpdateDescription(){
        return "VERSION_KEY_FOR_UPDATE_DESCRIPTION_" + ChatServerService.getInstance().getCurrentChatServerId();
    }

    private String getChangelogBeanKey() {
        return "CHANGELOG_Bean_" + ChatServerService.getInstance().getCurrentChatServerId();
    }

    private static final String CURRENT_VER_KEY = "CURRENT_VER";
    private static final String CURRENT_VER_NUM_KEY = "CURRENT_VER_NUM";


    private static final String SHOWED_ASSISTANT_TIPS_KEY = "SHOWED_ASSISTANT_TIPS";
    private static final String HAS_SHOWED_USER_PROTOCOL_DIALOG_KEY = "HAS_SHOWED_USER_PROTOCOL_DIALOG";

    /**
     * True until cacheVerNum has stored "110"; any other stored value, including an older one,
     * also counts as a first run. Call this before cacheVerNum in the same launch, because
     * afterwards it returns false.
     */
    public boolean isFirstRun() {
        final String orig = keyValueDao.get(CURRENT_VER_NUM_KEY);
        return TextUtils.isEmpty(orig) || !"110".equals(orig);
    }

    public void cacheVerNum() {
        keyValueDao.save(CURRENT_VER_NUM_KEY, "110");
    }

    public boolean hasShowProtocolDialog() {
        return keyValueDao.getBoolean(HAS_SHOWED_USER_PROTOCOL_DIALOG_KEY, false);
    }

    public void cacheShowedProtocolDialog() {
        keyValueDao.save(HAS_SHOWED_USER_PROTOCOL_DIALOG_KEY, true);
    }

    public boolean hasShowedAssistTips() {
        return keyValueDao.getBoolean(SHOWED_ASSISTANT_TIPS_KEY, false);
    }

    public void cacheShowedAssistTips() {
        keyValueDao.save(SHOWED_ASSISTANT_TIPS_KEY, true);
    }

    /**
     * Acts once per version name: when the stored name differs from 3.48.0223 it saves that name
     * and drops the changelog URL and reply cached for the current chat server only, leaving
     * entries under other server ids in place.
     */
    @Deprecated
    public void clearDataAfterFirstRunOfTheNewVersion() {
        String currentVersion = keyValueDao.get(CURRENT_VER_KEY);
        if (!TextUtils.equals("3.48.0223", currentVersion)) {
            keyValueDao.save(CURRENT_VER_KEY, "3.48.0223");
            clearVersionCache();
        }
    }

    private void clearVersionCache() {
        keyValueDao.remove(getChangelogUrlKey());
        keyValueDao.remove(getChangelogBeanKey());
    }

    /**
     * Reports an update whenever a changelog URL is stored for the current server; in this class
     * only the two response handlers write that key, and only when they judge the reply newer.
     */
    @Deprecated
    public boolean isUpdateAvailable() {
        return keyValueDao.has(getChangelogUrlKey());
    }

    public String getChangelogUrl() {
        return keyValueDao.get(getChangelogUrlKey());
    }

    public String getChangelogBean() {
        return keyValueDao.get(getChangelogBeanKey());
    }

    public interface GetDownLoadUrlListener{
        void callback(String downloadApkUrl);
    }
    /**
     * The download address depends on the suffix of the cached changelog URL: /app/show maps to
     * the apk on the current chat server API and /android/show to the fixed update server.
     * Anything else, or no cached URL, gives null.
     */
    public String getDownloadApkUrl() {
        String changelogUrl = getChangelogUrl();
        if (TextUtils.isEmpty(changelogUrl)) {
            return null;
        }else if (changelogUrl.endsWith("/app/show")) {
            return NetReqInitHelp.getInstance().chatServerApi.getCurrentChatServerApi() + "/file/promotion/app/xiaohui.apk";
        } else if (changelogUrl.endsWith("/android/show")) {
            return "https://updates.example/api/update/android/download";
        }else {
            return null;
        }
    }

    /**
     * The request is subscribed on the io scheduler, and the flatMap and both callbacks are
     * observed on the main thread. A failed request arrives as false, not as an error, so
     * failListener is reached only through onError raised inside the chain.
     */
    @SuppressLint("CheckResult")
    public void checkForUpdate(final CheckForUpdateListener cb,final BizFailListener failListener) {
        ChatServerService.getInstance().getCurrentChatServerId();
        requestLatestVersion(
                ChatServerRequest.build()
                        .url("/business/sys/promotion/app/latest"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(chatServerResult -> toUpdateAvailableObservable(chatServerResult))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateAvailable -> notifyUpdateResult(cb,updateAvailable)
                        , fail -> notifyFailure(failListener,fail));

    }

    /**
     * Logs the value and re-emits it unchanged as a single-item Observable.
     */
    private static ObservableSource<Boolean> toUpdateAvailableObservable(Boolean updateAvailable)
            throws Exception {
        Lmsg.i(LOG_TAG, "checkForUpdate in Rx 1 chat server result: " + updateAvailable);
        if (updateAvailable) {
            return Observable.just(true);
        } else {
            return Observable.just(false);
        }
    }

    private static void notifyUpdateResult(CheckForUpdateListener cb, Boolean updateAvailable)
            throws Exception {
        Lmsg.i(LOG_TAG, "checkForUpdate in Rx , 3 final result: " + updateAvailable);
        CheckForUpdateResult checkForUpdateResult = new CheckForUpdateResult();
        checkForUpdateResult.setUpdateAvailable(updateAvailable);
        cb.callback(checkForUpdateResult);
    }


    /**
     * Every stream error is reported with the fixed code -999 and the throwable's localized
     * message.
     */
    private static void notifyFailure(BizFailListener cb,Throwable error) throws Exception {
        cb.callback(-999, error.getLocalizedMessage());
    }

    /**
     * unsafeCreate runs executeVersionRequest on each subscription, so each subscriber triggers
     * its own GET.
     */
    private Observable<Boolean> requestLatestVersion(
            final JsonRestRequest.RequestWrapper request) {
        return Observable.unsafeCreate(new ObservableSource<Boolean>() {
            @Override
            public void subscribe(Observer<? super Boolean> chatServerObserver) {

                executeVersionRequest(request, chatServerObserver);
            }
        });
    }

    private void executeVersionRequest(
            final JsonRestRequest.RequestWrapper request,
            final Observer<? super Boolean> chatServerObserver) {
        request.success(res -> handleChatServerResponse(chatServerObserver, res))
                .fail(res -> handleChatServerFailure(chatServerObserver, res))
                .get();

    }

    /**
     * A missing versionCode defaults to 1, below 110, so it means no update. Otherwise a higher
     * versionCode, a larger getVersionName2Num value, or an equal value with a larger build tail
     * marks an update. For example, code 110 with "3.48.0224" gives 3480 on both sides, and "224"
     * > "223", so true. onComplete always follows the single onNext.
     */
    private void handleChatServerResponse(Observer<? super Boolean> observer,
                                          JsonRestResponse res) {
        long vn = res.optLong("versionCode", 1);
        String vname = res.optString("versionName", "");
        String description = res.optString("description", "");
        if (vn < 110L) {
            observer.onNext(false);
        } else if (TextUtils.equals(vname, "3.48.0223")) {
            observer.onNext(false);
        } else {
            long versionName2Num = getVersionName2Num("3.48.0223");
            long versionName2Num1 = getVersionName2Num(vname);
            if (vn > 110L || versionName2Num1 > versionName2Num
                    || (versionName2Num1 == versionName2Num
                    && getBuildNumberTail(vname).compareTo(getBuildNumberTail("3.48.0223")) > 0)) {
                // The four entries are gathered in one ContentValues and written by one commit
                // call before true is emitted.
                ContentValues contentValues = keyValueDao.getContentValues();

                keyValueDao.saveWithoutCommit(contentValues, getChangelogUrlKey(), res.optString("changeLogUrl", null));
                keyValueDao.saveWithoutCommit(contentValues, getChangelogBeanKey(), res.toString());
                keyValueDao.saveWithoutCommit(contentValues, getVersionKeyForLatestVersion(), vname);
                keyValueDao.saveWithoutCommit(contentValues, getVersionKeyForUpdateDescription(), description);
                keyValueDao.commit(contentValues);
                observer.onNext(true);
            } else {
                observer.onNext(false);
            }

        }

        observer.onComplete();
    }

    /**
     * A failed request emits false and completes instead of calling onError, so the caller sees no
     * update rather than a failure.
     */
    private static void handleChatServerFailure(Observer<? super Boolean> observer,
                                                JsonRestResponse res) {
        Lmsg.i(LOG_TAG, "chatServerUpdateObservable fail, onError");
        observer.onNext(false);
        observer.onComplete();
    }

    /**
     * Callback form of the same check: it uses ChatServerRequest when domain is not blank and the
     * HotTubRestRequest update endpoint otherwise, and it reports through cb or binFailListener
     * instead of an Observable.
     */
    private void requestUpdateCheck(CheckForUpdateListener cb,BizFailListener binFailListener) {
        JsonRestRequest.RequestWrapper req;
        final String domain = "";
        if (StringUtils.isNotBlank(domain))
            req = ChatServerRequest.build().url("/business/sys/promotion/app/latest");
        else
            req = HotTubRestRequest.build().url("/api/update/android/latest");
        req.success(res -> handleUpdateResponse(cb,res))
                .fail(res -> handleUpdateFailure(binFailListener, res))
                .get();
    }

    /**
     * Same comparison as handleChatServerResponse, but the answer and changelog URL travel in a
     * CheckForUpdateResult, and cb is always called, with false when no update qualifies.
     */
    private void handleUpdateResponse(CheckForUpdateListener cb,JsonRestResponse res) {
        long vn = res.optLong("versionCode", 1);
        String vname = res.optString("versionName", "");
        String description = res.optString("description", "");

        CheckForUpdateResult checkForUpdateResult = new CheckForUpdateResult();
        if (vn < 110L) {
            checkForUpdateResult.setUpdateAvailable(false);
        } else if (TextUtils.equals(vname, "3.48.0223")) {
            checkForUpdateResult.setUpdateAvailable(false);
        } else {
            long versionName2Num = getVersionName2Num("3.48.0223");
            long versionName2Num1 = getVersionName2Num(vname);
            if (vn > 110L || versionName2Num1 > versionName2Num
                    || (versionName2Num1 == versionName2Num
                    && getBuildNumberTail(vname).compareTo(getBuildNumberTail("3.48.0223")) > 0)) {
                checkForUpdateResult.setUpdateAvailable(true);
                String changeLogUrl = res.optString("changeLogUrl", null);
                checkForUpdateResult.setChangelogUrl(changeLogUrl);
                if (!TextUtils.isEmpty(changeLogUrl)) {
                    String host = Uri.parse(changeLogUrl).getHost();
                }

                ContentValues contentValues = keyValueDao.getContentValues();

                keyValueDao.saveWithoutCommit(contentValues, getChangelogUrlKey(), checkForUpdateResult.getChangelogUrl());
                keyValueDao.saveWithoutCommit(contentValues, getChangelogBeanKey(), res.toString());
                keyValueDao.saveWithoutCommit(contentValues, getVersionKeyForLatestVersion(), vname);
                keyValueDao.saveWithoutCommit(contentValues, getVersionKeyForUpdateDescription(), description);
                keyValueDao.commit(contentValues);
            } else {
                checkForUpdateResult.setUpdateAvailable(false);
            }

        }
        cb.callback(checkForUpdateResult);
    }

    /**
     * Unlike the Rx path, the server's own code and message are passed on here.
     */
    private static void handleUpdateFailure(BizFailListener binFailListener,JsonRestResponse res) {
        binFailListener.callback(res.code(), res.message());
    }


    /**
     * Joins the first segment, the padded second segment and the build head, then parses the
     * result. "3.48.0223" gives "3"+"48"+"0" = 3480, and "3.5.0101" gives 3050. A blank result
     * returns 0, while any non-digit text makes Long.parseLong throw NumberFormatException.
     */
    public long getVersionName2Num(String versionName) {
        String vn = UpdateService.getFirstSegment(versionName);
        String secondSegment = UpdateService.getSecondSegment(versionName);
        String s = UpdateService.getBuildNumberHead(versionName);

        String compareVersion = vn + secondSegment + s;
        if (StringUtils.isNotBlank(compareVersion))
            return Long.parseLong(compareVersion);
        return 0;

    }

}
