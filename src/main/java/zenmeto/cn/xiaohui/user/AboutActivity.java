package zenmeto.cn.xiaohui.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;
import com.baidu.mobads.AppActivity;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.Lmsg;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.activity.XiaoHuiTestActivity;
import zenmeto.cn.xiaohui.bean.baiduads.BaiduAdsCheckInfo;
import zenmeto.cn.xiaohui.cof.util.DateUtils;
import zenmeto.cn.xiaohui.repository.ServerTimeRepository;
import zenmeto.cn.xiaohui.repository.api.BaiduAdsDataSourceImpl;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.CheckForUpdateResult;
import zenmeto.cn.xiaohui.system.UpdateService;
import zenmeto.cn.xiaohui.utils.AgreementAndPrivacyUtils;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.com.xhbizlib.model.ServerTimePojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;
import zenmeto.com.xhbizlib.network.RxThrowable;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

@Route(path = "/me/about")
public class AboutActivity extends BaseNeedLoginBizActivity {



    /**
     * 返回
     */
    private void onBackClick(View v){
        finish();
    }

    /**
     * 显示调式菜单
     */
    private void onAppVersionClick(View v){
        this.checkDebugEntry();
    }

    private static final String TAG = "AboutActivity";
    /**
     * Ad unit code used when the loaded ad settings are missing or have an empty code.
     */
    private static final String DEFAULT_AD_CODE = "7167756";
    private static final int DEFAULT_INT = 1;

    /**
     * Window within which the earliest recorded tap in clickTimes must fall for the test screen to
     * open.
     */
    private static final long DOUBLE_CLICK_INTERVAL_MS = 3500l;

    /**
     * Created in loadServerTime and set to null in onDestroy; the network callbacks return early
     * once the activity is destroyed instead of reading it.
     */
    private ServerTimeRepository serverTimeRepository;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.serverTimeRepository = null;
    }

    private TextView copyrightYearView;
    private TextView checkUpdateView;
    private ImageView rightArrowView;

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        reloadPrimaryColor(ContextCompat.getColor(this, R.color.transparent));
        initImmersionBar();
        this.copyrightYearView = findViewById(R.id.copyright_year);
        this.checkUpdateView = findViewById(R.id.tvCheckUpdate);
        this.rightArrowView = findViewById(R.id.right_arrow);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);
        ((TextView)findViewById(R.id.app_version)).setText(this.getString(R.string.app_version, "3.48.0"));
        findViewById(R.id.app_version).setOnClickListener(this::onAppVersionClick);
        ((RelativeLayout)findViewById(R.id.check_for_update)).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (updateAvailable) {
                    openChangelog();
                } else {
                    checkForUpdate(true);
                }
            }
        });
        // Ad settings load asynchronously; the banner is built only once they arrive in
        // onAdsCheckInfoLoaded.
        loadAdsCheckInfo();
        ClipViewCornerUtil.clipViewCornerByDp(findViewById(R.id.llAboutContainer), DensityUtils.dp2px(12f));
        TextView tvAgreement = findViewById(R.id.tv_user_agreement);
        // Both spans are applied to the same builder, built from the protocol title string, so
        // each bracketed title found in that string becomes a colored range. LinkMovementMethod on
        // the TextView is what lets click spans respond to taps.
        SpannableStringBuilder span = new SpannableStringBuilder(Cxt.getStr(R.string.user_protocol_title_new));
        AgreementAndPrivacyUtils.setForegroundAndClickSpan(
                Cxt.getStr(R.string.user_protocol_title_new), "《用户协议》", span, "#C3FFFE");

        AgreementAndPrivacyUtils.setForegroundAndClickSpan(
                Cxt.getStr(R.string.user_protocol_title_new), "《隐私声明》", span, "#C3FFFE");

        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgreement.setText(span);
        loadServerTime();


    }

    private void loadServerTime(){
        serverTimeRepository = new ServerTimeRepository(this);
        // Shows the year from the cached server time right away, so the label is filled while the
        // network request is in flight.
        copyrightYearView.setText(getString(R.string.copyright_1, DateUtils.getTime(serverTimeRepository.getServerTimeFromCache(), "yyyy")));
        serverTimeRepository.loadServerTimeForNetwork().subscribe(new RxSubscriber<ServerTimePojo>() {
            @Override
            public void onError(int code, @NotNull String message) {
                if(isDestroyed()) return;
                // A cached value below 1 is treated as no usable cache, so the device year
                // replaces it. Otherwise the cached year already shown stays.
                if(serverTimeRepository.getServerTimeFromCache() < 1){
                    showLocalYear();
                }
            }

            @Override
            public void onNext(@NotNull ServerTimePojo data) {
                if(isDestroyed()) return;
                // The response time is written to cache before the null check, so a null time is
                // stored as well and the label falls back to the device year.
                serverTimeRepository.setServerTimeIntoCache(data.getTime());
                if(data.getTime() != null){
                    copyrightYearView.setText(getString(R.string.copyright_1, DateUtils.getTime(data.getTime(), "yyyy")));
                }else {
                    showLocalYear();
                }
            }
        });
    }

    private void showLocalYear(){
        Date date = new Date();
            // Formats the device clock's current year; used only when no server time is available.
            SimpleDateFormat s = new SimpleDateFormat("yyyy", Locale.CHINA);
             copyrightYearView.setText(getString(R.string.copyright_1, s.format(date)));
    }

    private void initImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init();
    }

    private BaiduAdsCheckInfo adsCheckInfo;

    /**
     * Parses displayProportion as "width:height" and sizes the banner from it. Missing settings,
     * an empty proportion or text that does not split into exactly two parts leave the container
     * without an ad.
     */
    private void setupAdsContainer() {
        if (adsCheckInfo == null) {
            return;
        }

        if (TextUtils.isEmpty(adsCheckInfo.getDisplayProportion())){
            return;
        }

        String proportion = adsCheckInfo.getDisplayProportion();
        String [] split = Objects.requireNonNull(proportion).split(":");
        if (split.length != 2) {
            return;
        }

        int toWidth;
        int toHeight;
        try {
            toWidth = Integer.parseInt(split[0]);
            toHeight = Integer.parseInt(split[1]);
        } catch (NumberFormatException e) {
            toWidth = 20;
            toHeight = 3;
            e.printStackTrace();
        }

        RelativeLayout adsContainer = findViewById(R.id.rl_ads_container);
        AppActivity.setActionBarColorTheme(AppActivity.ActionBarColorTheme.ACTION_BAR_BLUE_THEME);
        int finalToWidth = toWidth;
        int finalToHeight = toHeight;
        // Posting defers loading until after the container's layout pass, so getWidth in
        // loadAdView returns the measured width rather than 0.
        adsContainer.post(() -> postAdView(adsContainer, finalToWidth, finalToHeight));
    }

    private void postAdView(RelativeLayout adsContainer, int toWidth, int toHeight) {
        loadAdView(adsContainer, toWidth, toHeight);
    }

    private void loadAdView(RelativeLayout adsContainer, int toWidth, int toHeight) {

        final AdViewListener listener = new AdViewListener() {
            @Override
            public void onAdSwitch() {
                Lmsg.w(TAG, "onAdSwitch");
            }

            @Override
            public void onAdShow(JSONObject jsonObject) {
                Lmsg.w(TAG, "onAdShow " + jsonObject.toString());
                reportAdShow();
            }

            @Override
            public void onAdReady(AdView adView) {
                Lmsg.w(TAG, "onAdReady " + adView);
            }

            @Override
            public void onAdFailed(String s) {
                Lmsg.w(TAG, "onAdFailed " + s);
            }

            @Override
            public void onAdClick(JSONObject jsonObject) {
                reportAdClick();
            }

            @Override
            public void onAdClose(JSONObject jsonObject) {
                Lmsg.w(TAG, "onAdClose");
            }
        };


        // Uses the server-provided ad code when present, otherwise DEFAULT_AD_CODE.
        AdView bannerAdView = new AdView(this, (adsCheckInfo != null && !TextUtils.isEmpty(adsCheckInfo.getCode())) ? adsCheckInfo.getCode() : DEFAULT_AD_CODE);

        // 添加监听器
        bannerAdView.setListener(listener);


        // 按比例计算广告高度
        int width = adsContainer.getWidth();
        // The height keeps the configured ratio at the container's width. For example, a
        // 1080-pixel-wide container with 20:3 gives 3 * 1080 / 20 = 162. Multiplying first means
        // integer division truncates only once.
        int height = toHeight * width / toWidth;
        RelativeLayout.LayoutParams rLParams = new RelativeLayout.LayoutParams(width,
                height);
        // 广告居中显示
        rLParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Clearing first keeps a single banner in the container if the settings load again.
        adsContainer.removeAllViews();
        adsContainer.addView(bannerAdView, rLParams);
    }


    @OnClick({R.id.tv_user_agreement, R.id.tv_servent_phone})
    @SuppressLint("NonConstantResourceId")
    public void onClicks(View view) {
        // Only tv_servent_phone has a case, which passes the fixed number to
        // requestPhonePermission; other bound ids fall through with no action here.
        switch (view.getId()) {
            case R.id.tv_servent_phone:
                requestPhonePermission("4006681010");
                break;
        }

    }

    /**
     * 是否有可用更新
     */
    private Boolean updateAvailable = false;


    private void openChangelog() {
        Intent intent = new Intent(this, ChangelogActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs a silent check each time the screen comes back to the foreground, refreshing the
        // update row text and arrow.
        checkForUpdate(false);


    }

    /**
     * force true means the check was started by the user: the loading dialog is shown, and a
     * no-update result shows a toast. With force false the dialog is created but never shown, and
     * the result only updates the row. On error the dialog is closed, and only RxThrowable
     * failures are passed to handleBizError.
     */
    private void checkForUpdate(boolean force){
        LoadingDialog
                loadingDialog = new LoadingDialog(this, 259);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(true);
        if(force){
            loadingDialog.setMessage(this.getString(R.string.checking_for_update));
            loadingDialog.show();
        }
        // The check is subscribed on the io scheduler and observed on the main thread, so both
        // callbacks can touch views.
        Disposable disposable = this.createUpdateObservable().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(updateAvailable -> {
                    this.updateAvailable = updateAvailable;
                    if (this.updateAvailable) {
                        checkUpdateView.setText(R.string.update_available);
                        rightArrowView.setVisibility(View.VISIBLE);
                    } else {
                        if (force) {
                            this.displayToast(R.string.no_update_available);
                        }
                        checkUpdateView.setText(R.string.check_for_update);
                        rightArrowView.setVisibility(View.INVISIBLE);
                    }
                    loadingDialog.close();
                }, throwable -> {
                    Lmsg.i(TAG, "checkIfNeedUpdate onError");
                    loadingDialog.close();
                    if (throwable instanceof RxThrowable) {
                        final RxThrowable rxThrowable = (RxThrowable) throwable;
                        this.handleBizError(rxThrowable.getErrorCode(), rxThrowable.getErrorDescription());
                    }
                });
        // Adding it to compositeDisposable ties the subscription to the base activity's disposal.
        compositeDisposable.add(disposable);
    }

    /**
     * Bridges UpdateService's callback API into an Observer. A result emits one Boolean followed
     * by completion, and an error is wrapped as an RxThrowable carrying the code and description.
     */
    private static void requestUpdateCheck(Observer<? super Boolean> observer) {
        UpdateService.getInstance().checkForUpdate(result -> onUpdateResult(observer, result),
                (errorCode, description) -> onUpdateError(observer, errorCode, description));
    }

    private Observable<Boolean> createUpdateObservable() {
        // unsafeCreate hands each subscriber straight to requestUpdateCheck, so every subscription
        // starts a new check.
        return Observable.<Boolean>unsafeCreate(AboutActivity::requestUpdateCheck);
    }

    private static void onUpdateResult(Observer<? super Boolean> observer, CheckForUpdateResult result) {
        observer.onNext(result.isUpdateAvailable());
        observer.onComplete();
    }

    private static void onUpdateError(Observer<? super Boolean> observer, int errorCode, String errorDescription) {
        observer.onError(new RxThrowable(errorCode, errorDescription, null));
    }

    /**
        加载广告信息
     */

    private final BaiduAdsDataSourceImpl adsDataSource = new BaiduAdsDataSourceImpl();

    /**
     * Failures are only printed and no error toast is shown, so when ad settings cannot load the
     * screen shows no ad.
     */
    private void loadAdsCheckInfo(){
        final Disposable subscribe = RxRetrofitEnhancer.Builder.newBuilder(mContext)
                .errorToastShown(false)
                .build()
                .loadRemoteSensingData(adsDataSource.checkIsShow())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onAdsCheckInfoLoaded, Throwable::printStackTrace);
        compositeDisposable.add(subscribe);
    }

    /**
     * Stores the settings before setupAdsContainer, which reads them. reportAdShow and
     * reportAdClick read the same field later.
     */
    private void onAdsCheckInfoLoaded(BaiduAdsCheckInfo adsCheckInfo) throws Exception {
        this.adsCheckInfo = adsCheckInfo;
        setupAdsContainer();
    }

    /**
     * The report calls' responses are discarded through these empty consumers.
     */
    private static void ignoreAdClickResult(String s) throws Exception{
    }

    private static void ignoreAdShowResult(String s) throws Exception{
    }

    /**
     * Sends a show report with the settings token. Nothing is sent without settings or with an
     * empty token, and failures are only printed.
     */
    private void reportAdShow(){
        if (adsCheckInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(adsCheckInfo.getToken())){
            final Disposable subscribe = RxRetrofitEnhancer.Builder.newBuilder(mContext)
                    .errorToastShown(false)
                    .build()
                    .loadRemoteSensingData(adsDataSource.onAdsShow(Objects.requireNonNull(this.adsCheckInfo.getToken())))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AboutActivity::ignoreAdShowResult, Throwable::printStackTrace);
            compositeDisposable.add(subscribe);
        }
    }

    /**
     * Works like reportAdShow, but for clicks through onAdsClick, with the same token rules.
     */
    private void reportAdClick(){
        if (adsCheckInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(adsCheckInfo.getToken())){
            final Disposable subscribe = RxRetrofitEnhancer.Builder.newBuilder(mContext)
                    .errorToastShown(false)
                    .build()
                    .loadRemoteSensingData(adsDataSource.onAdsClick(Objects.requireNonNull(this.adsCheckInfo.getToken())))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(AboutActivity::ignoreAdClickResult, Throwable::printStackTrace);
            compositeDisposable.add(subscribe);
        }
    }

    /**
     * 尝试进入调式模式
     */
    private long[] clickTimes = new long[2];
    /**
     * Counts taps on the version label. The array length is the number of taps needed within the
     * interval. With two slots, a double tap within the interval passes the check.
     */
    private void checkDebugEntry() {
        // Shifting left drops the oldest time and frees the last slot. With two slots, a tap at
        // uptime 10000 after one at 8000 leaves [8000, 10000], and 8000 >= 10000 - 3500 opens the
        // test screen.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);//整体前移一位
        clickTimes[clickTimes.length-1] = SystemClock.uptimeMillis();//记录最近一次点击时间
        if (clickTimes[0] >= (SystemClock.uptimeMillis()- DOUBLE_CLICK_INTERVAL_MS)) {//最早一次点击在间隔内
            // Resetting to zeros means the next single tap is not matched against the taps that
            // just opened the screen.
            clickTimes = new long[clickTimes.length];
            XiaoHuiTestActivity.goActivity(this);
        }
    }
}
