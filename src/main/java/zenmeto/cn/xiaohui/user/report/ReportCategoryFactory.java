/*
 * Builds the report category list and talks to the complaint server. getComplainList posts the
 * user token, parses data.list from the JSON reply into ReportComplainBean objects and passes them
 * to the caller's callback. initCategory then turns those raw beans into ReportCategoryBean rows,
 * each holding ReportSubCategoryBean children. submitComplain sends a complaint with images
 * through the Retrofit ReportApi held in a static field and delivers success or failure on the
 * main thread.
 */
package zenmeto.cn.xiaohui.user.report;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.model.ReportComplainBean;
import zenmeto.cn.xiaohui.user.report.callback.ReportGetTypeListCallBack;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.com.xhbizlib.model.BasePojo;
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer;
import zenmeto.com.xhbizlib.network.RxSubscriber;

import org.json.JSONObject;

class ReportCategoryFactory {
    /**
     * Keys into the server reply: the category array sits under data, then under list.
     */
    public static final String DATA_KEY = "data";
    public static final String LIST_KEY = "list";

    /**
     * Localized category titles, read once from string resources when the class loads; they become
     * the keys of groupsByTitle.
     */
    private static final String HARASSMENT = Cxt.getStr(R.string.report_harassment);
    private static final String ILLEGAL = Cxt.getStr(R.string.report_illegal);
    private static final String DEFRAUD = Cxt.getStr(R.string.report_defraud);
    private static final String TORT = Cxt.getStr(R.string.report_tort);
    private static final String COUNTERFEIT = Cxt.getStr(R.string.report_counterfeit);
    private static final String INCORRECT_VALUES = Cxt.getStr(R.string.report_incorrect_values);
    private static final String JUVENILES = Cxt.getStr(R.string.report_juveniles);
    private static final String OTHER = Cxt.getStr(R.string.report_other);

    /**
     * Insertion order is kept, so iterating yields the categories in the order they are put below;
     * OTHER maps to an empty array.
     */
    private final static LinkedHashMap<String, String[]> groupsByTitle = new LinkedHashMap<>();

    static {
        groupsByTitle.put(HARASSMENT, Cxt.getStrArray(R.array.report_harassment_group));
        groupsByTitle.put(ILLEGAL, Cxt.getStrArray(R.array.report_illegal_group));
        groupsByTitle.put(DEFRAUD, Cxt.getStrArray(R.array.report_defraud_group));
        groupsByTitle.put(TORT, Cxt.getStrArray(R.array.report_tort_group));
        groupsByTitle.put(COUNTERFEIT, Cxt.getStrArray(R.array.report_counterfeit_group));
        groupsByTitle.put(INCORRECT_VALUES, Cxt.getStrArray(R.array.report_incorrect_values_group));
        groupsByTitle.put(JUVENILES, Cxt.getStrArray(R.array.report_juveniles_group));
        groupsByTitle.put(OTHER, new String[]{});
    }

    /**
     * Static and shared by every caller; getInstance replaces it with a fresh proxy from
     * ReportApiService on each call.
     */
    private static ReportApi reportApi = ReportApiService.getInstance().getReportApi();

    public static ReportCategoryFactory instance = new ReportCategoryFactory();

    /**
     * Returns the single eager instance, but first refreshes reportApi, so submitComplain uses the
     * proxy obtained at the latest getInstance call.
     */
    public static ReportCategoryFactory getInstance() {
        reportApi = ReportApiService.getInstance().getReportApi();
        return instance;
    }

    /**
     * Converts raw server beans into top-level rows, numbering index from 0 in list order and
     * copying name, id and type; children become sub rows through createSubCategories. For
     * example, three raw beans give rows with index 0, 1 and 2. A null list returns an empty list
     * rather than null.
     */
    public static List<AbstractReportCategoryBean> initCategory(List<ReportComplainBean> rawData) {
        ArrayList<AbstractReportCategoryBean> categories = new ArrayList<>();
        if (rawData == null) {
            return categories;
        }
        int index = 0;
        for (ReportComplainBean rawBean : rawData) {
            ReportCategoryBean categoryBean = new ReportCategoryBean();
            categoryBean.setIndex(index);
            categoryBean.setSelectionTitle(rawBean.getName());
            categoryBean.setId(rawBean.getId());
            categoryBean.setType(rawBean.getType());
            categoryBean.setSubSelectionBeans(createSubCategories(rawBean.getName(), rawBean.getChildren()));
            index++;
            categories.add(categoryBean);
        }
        return categories;
    }

    /**
     * Each child gets the parent's name as parentTitle, so a sub row can show which category it
     * belongs to; sub rows carry no index.
     */
    private static ArrayList<ReportCategoryBean.ReportSubCategoryBean> createSubCategories(String parentTitle, List<ReportComplainBean> rawBeans) {
        ArrayList<ReportCategoryBean.ReportSubCategoryBean> subSelectionBeans = new ArrayList<>();
        for (ReportComplainBean rawBean : rawBeans) {
            ReportCategoryBean.ReportSubCategoryBean subSelectionBean = new ReportCategoryBean.ReportSubCategoryBean();
            subSelectionBean.setSelectionTitle(rawBean.getName());
            subSelectionBean.setId(rawBean.getId());
            subSelectionBean.setParentTitle(parentTitle);
            subSelectionBean.setType(rawBean.getType());
            subSelectionBeans.add(subSelectionBean);
        }
        return subSelectionBeans;
    }

    /**
     * Uses the ChatServerRequest builder rather than ReportApi.getComplainList. The token comes
     * from the current user, and the success and failure lambdas route to the handlers below.
     */
    public void getComplainList(ReportGetTypeListCallBack callBack, BizFailListener failListener) {
        ChatServerRequest.build()
                .url("/business/complain/list")
                .param("token", UserService.getInstance().getCurrentUserToken())
                .success((JsonRestResponse response) -> handleComplainList(callBack, response))
                .fail((JsonRestResponse result) -> handleFailure(failListener, result))
                .post();
    }

    /**
     * Reads the list under data as a JSON string and lets Gson parse it into a typed list. The
     * anonymous TypeToken subclass keeps the generic element type that erasure would otherwise
     * drop.
     */
    private void handleComplainList(ReportGetTypeListCallBack callBack, JsonRestResponse response) {
        JSONObject data = response.optJSONObject(DATA_KEY);
        List<ReportComplainBean> list = GsonUtil.gsonToBean(data.optString(LIST_KEY), new TypeToken<List<ReportComplainBean>>() {
        }.getType());
        callBack.callBack(list);
    }

    /**
     * Forwards the server code and message unchanged to the caller's listener.
     */
    private static void handleFailure(BizFailListener listener, JsonRestResponse result) {
        listener.callback(result.code(), result.message());
    }

    /**
     * 提交信息
     *
     * @param context              上下文
     * @param bodyParams           请求参数
     * @param imageParts           图片
     * @param ignoreResultListener 成功回调
     * @param failListener         失败回调
     */
    public void submitComplain(Context context, Map<String, String> bodyParams,
                               List<MultipartBody.Part> imageParts,
                               BizIgnoreResultListener ignoreResultListener,
                               BizFailListener failListener) {
        // The request is only described here and runs when the chain below subscribes.
        Observable<BasePojo> observable = reportApi.submit(bodyParams, imageParts);
        // Network work runs on the io scheduler and callbacks come back on the Android main
        // thread, so the listeners may touch views.
        RxRetrofitEnhancer.Builder
                .newBuilder(context)
                .errorToastShown(false)/*由调用方自己处理错误逻辑*/
                .build()
                .load(observable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RxSubscriber<BasePojo>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        super.onSubscribe(d);
                    }

                    @Override
                    public void onNext(@NonNull BasePojo obj) {
                        // Either listener may be null, and each is checked before it is called, so
                        // a caller can pass null to ignore that outcome.
                        if (ignoreResultListener != null) {
                            ignoreResultListener.callback();
                        }
                    }

                    @Override
                    public void onError(int code, @NonNull String msg) {
                        if (failListener != null) {
                            failListener.callback(code, msg);
                        }
                    }
                });
    }
}
