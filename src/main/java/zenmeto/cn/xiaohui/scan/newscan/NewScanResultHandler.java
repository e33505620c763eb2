/*
 * Sends a scanned code to the new scan backend together with the current user's token, app
 * version, device brand and IM account, then acts on the reply on the main thread. A recognised
 * result type opens a target screen carrying every entry of the constructor's params map plus the
 * type under "T", and finishes the host activity. A missing or unsupported type is passed back
 * through the listener so the older result handling can take over, and request errors become a tip
 * shown through the listener. The listener is optional and set separately, so without it errors
 * and fallbacks are silently dropped.
 */
package zenmeto.cn.xiaohui.scan.newscan;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import me.jessyan.art.utils.DeviceUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.scan.ScanDataRequest;
import zenmeto.cn.xiaohui.cloudaccount.LoginH5XiaoHuiActivity;
import zenmeto.cn.xiaohui.repository.api.NewScanSourceImpl;
import zenmeto.cn.xiaohui.repository.bean.CommonScanRequestData;
import zenmeto.cn.xiaohui.scan.ScanErrorActivity;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.NewScanUtils;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.model.NewScanPojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;

import org.jetbrains.annotations.NotNull;

public class NewScanResultHandler {
    
    private static final String TAG = "NewScanResultHandler";
    private NewScanSourceImpl newScanSource;
    /**
     * Held by reference and copied into the extras of the target intent on success.
     */
    private Map<String, String> params;
    private Activity activity;
    /**
     * May stay null; every callback checks it before use.
     */
    private NewScanResultListener listener;

    public NewScanResultHandler(Map<String, String> params, Activity activity) {
        newScanSource = new NewScanSourceImpl();
        this.params = params;
        this.activity = activity;
    }

    /**
     * Expects a logged-in user, since the token and IM account are read from the current user
     * without a null check.
     */
    public void scanCode(String code) {
        User currentUser = UserService.getInstance().getCurrentUser();
        String token = currentUser.getToken();
        ScanDataRequest data = new ScanDataRequest();
        data.setAppVersion(AppUtils.getAppVersionName());
        data.setChannel(DeviceUtils.getDeviceBrandName());
        data.setAccount(currentUser.getImUser());
        data.setDomain(currentUser.getImDomain());
        CommonScanRequestData requestData = new CommonScanRequestData(token, code, data);
        // Network only, no cache write and no automatic error toast, so failures reach onError
        // below and are reported through the listener instead; the request runs on the IO
        // scheduler and callbacks arrive on the main thread.
        RxRetrofitEnhancer.Builder.newBuilder(activity).onlyReadNetwork().dontWriteCache().errorToastShown(false)
                                  .build().loadData(newScanSource.scanCode(requestData)).subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                                  .subscribe(new RxSubscriber<NewScanPojo>() {
                                      @Override
                                      public void onNext(NewScanPojo newScanPojo) {
                                          handleScanResult(newScanPojo);
                                      }

                                      @Override
                                      public void onError(int errorCode, @NotNull String error) {
                                          LogUtils.i(TAG, "onError: " + error);
                                          // Code -9999 is replaced by a generic request-error
                                          // string, and any other code shows the error text it
                                          // came with; in both cases the activity is finished only
                                          // when a listener is attached.
                                          if (errorCode == -9999) {
                                              if (listener != null) {
                                                  listener.showScanTip(activity.getString(R.string.sys_request_error));
                                                  activity.finish();
                                              }
                                          } else {
                                              if (listener != null) {
                                                  listener.showScanTip(error);
                                                  activity.finish();
                                              }
                                          }
                                      }

                                      @Override
                                      public void onComplete() {

                                      }

                                      @Override
                                      public void onSubscribe(Disposable disposable) {

                                      }
                                  });
    }

    /**
     * Sends a cancel for the code with only the token and an empty ScanDataRequest; the reply body
     * is ignored and, unlike scanCode, an error only shows a tip without finishing the activity.
     */
    public void scanCancel(String code) {
        String token = UserService.getInstance().getCurrentUserToken();
        ScanDataRequest data = new ScanDataRequest();
        CommonScanRequestData requestData = new CommonScanRequestData(token, code, data);
        RxRetrofitEnhancer.Builder.newBuilder(activity).onlyReadNetwork().dontWriteCache().errorToastShown(false)
                                  .build().load(newScanSource.scanCancel(requestData)).subscribeOn(Schedulers.io())
                                  .observeOn(AndroidSchedulers.mainThread()).onTerminateDetach()
                                  .subscribe(new RxSubscriber<BasePojo>() {

                                      @Override
                                      public void onNext(BasePojo o) {

                                      }

                                      @Override
                                      public void onError(int errorCode, @NotNull String error) {
                                          LogUtils.i(TAG, "onError: " + error);
                                          if (errorCode == -9999) {
                                              if (listener != null) {
                                                  listener.showScanTip(activity.getString(R.string.sys_request_error));
                                              }
                                          } else {
                                              if (listener != null) {
                                                  listener.showScanTip(error);
                                              }
                                          }
                                      }

                                      @Override
                                      public void onComplete() {

                                      }
                                  });
    }

    private void handleScanResult(NewScanPojo newScanPojo) {
        // A null reply or empty type hands control back to the older result handler rather than
        // opening any screen.
        if (newScanPojo == null || TextUtils.isEmpty(newScanPojo.getType())) {
            if (listener != null) {
                listener.callBackOldResultHandler();
            }
            return;
        }
        String type = newScanPojo.getType();
        // Types rejected by NewScanUtils.checkScanType take the same fallback.
        if (!NewScanUtils.Companion.checkScanType(type)) {
            if (listener != null) {
                listener.callBackOldResultHandler();
            }
            return;
        }
        Class targetActivity = getTargetActivity(type);
        Intent intent = new Intent(activity, targetActivity);
        for (String key : params.keySet()) {
            intent.putExtra(key, params.get(key));
        }
        // Written after the params, so it replaces any "T" entry copied from the map.
        intent.putExtra("T", type);
        activity.startActivity(intent);
        // The host activity is closed once the target is launched, so the scan screen is removed
        // from the back stack.
        activity.finish();
    }

    /**
     * Only type "42" has a dedicated screen; any other type that passed checkScanType opens
     * ScanErrorActivity.
     */
    private Class getTargetActivity(String type) {
        Class targetActivity;
        switch (type) {
            case "42":
                targetActivity = LoginH5XiaoHuiActivity.class;
                break;
            default:
                targetActivity = ScanErrorActivity.class;
        }
        return targetActivity;
    }

    /**
     * Implemented by the host screen to display tips and to resume the older scan handling when
     * the new backend cannot handle a result.
     */
    public interface NewScanResultListener {
        void showScanTip(String tip);

        void callBackOldResultHandler();
    }

    public void setOnNewScanResultListener(NewScanResultListener listener) {
        this.listener = listener;
    }
}
