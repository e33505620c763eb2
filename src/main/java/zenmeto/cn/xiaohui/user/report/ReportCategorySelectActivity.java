/*
 * Screen that lists report categories and forwards the chosen one to the report input screen. It
 * reads the report target from intent extras and shows categories from a local key-value cache at
 * once. It then replaces them with the server list and saves the raw list back to the cache. A
 * click on an item routes to /me/report_input with the target details and the item's type and
 * title, and this screen closes when that screen returns RESULT_OK.
 */
package zenmeto.cn.xiaohui.user.report;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.lanvalor.xhcommonlib.BaseActivity;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.GsonUtil;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.user.model.ReportComplainBean;
import zenmeto.cn.xiaohui.user.report.callback.ReportAdapterItemClickLintener;
import zenmeto.cn.xiaohui.utils.LogUtils;

@Route(path = "/me/report")
public class ReportCategorySelectActivity extends BaseActivity implements ReportAdapterItemClickLintener {
    /**
     * Used both as the KeyValueDao name and as the key inside it.
     */
    private static final String SELECT_DATA_KEY = "report_select_data";
    /**
     * Tags the navigation to the input screen so onActivityResult can recognise its result.
     */
    private static final int REQUEST_CODE = 200;
    @BindView(zenmeto.cn.xiaohui.user.R.id.tvTitle)
    TextView tvTitle;
    @BindView(com.yunbiaoju.online.R.id.tvSubAction)
    TextView tvSubAction;
    @BindView(R.id.tvReportHint)
    TextView tvReportHint;
    @BindView(R.id.rvReportSelection)
    RecyclerView rvReportSelection;

    private long roomId;
    private String imUserName;
    private String targetName;
    //是否从群聊进入举报
    private boolean fromGroup = false;
    /**
     * Backing list handed to the adapter; each load clears and refills it rather than replacing
     * it.
     */
    private ArrayList<AbstractReportCategoryBean> categories = new ArrayList<>();
    private String cachedData;
    private KeyValueDao keyValueDao;
    private ReportCategorySelectAdapter adapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_category);
        // Views must be bound before initViews touches tvTitle and the list, and initViews runs
        // before initData sets the adapter.
        ButterKnife.bind(this);
        setupImmersionBar();
        readIntentExtras();
        initViews();
        initData();
    }
    private void setupImmersionBar() {
        ImmersionBar.with(this).hideBar(BarHide.FLAG_SHOW_BAR).init(); // 显示状态栏
    }

    private void readIntentExtras() {
        fromGroup = getIntent().getBooleanExtra("is_from_group", false);
        // -1 marks a missing room id; the name extras stay null when they are absent.
        roomId = getIntent().getLongExtra("report_room_id", -1);
        imUserName = getIntent().getStringExtra("report_im_user_name");
        targetName = getIntent().getStringExtra("report_target_name");
    }

    private void initViews() {
        tvTitle.setText(Cxt.getStr(R.string.report_title));
        tvSubAction.setVisibility(View.VISIBLE);
        tvSubAction.setText(Cxt.getStr(R.string.report_declaration_title));
        rvReportSelection.setLayoutManager(new LinearLayoutManager(this));
        rvReportSelection.setItemAnimator(new DefaultItemAnimator());
    }

    private void initData() {

        adapter = new ReportCategorySelectAdapter();
        rvReportSelection.setAdapter(adapter);

        keyValueDao = KeyValueDao.getDao(SELECT_DATA_KEY);
        cachedData = keyValueDao.get(SELECT_DATA_KEY);

        //只有本地无缓存的时候会出现loading状态。
        if (TextUtils.isEmpty(cachedData)) {
            showLoading();
        }
        // loadCachedCategories reads the cache again instead of reusing cachedData.
        loadCachedCategories();

        // The server reply takes over: on success it overwrites whatever the cache showed, and on
        // failure the cached list, if any, stays on screen.
        ReportCategoryFactory.getInstance().getComplainList(categoryBeans -> {
            this.onCategoriesLoaded(categoryBeans);
        }, (code, msg) -> {
            this.onLoadFailed(code, msg);
        });

        adapter.setReportAdapterItemClickLintener(this);
    }

    /**
     * 接口返回目录数据后缓存并刷新列表
     *
     * @param categoryBeans 从接口获取的大目录
     */
    private void onCategoriesLoaded(List<ReportComplainBean> categoryBeans) {
        // A null list leaves the current rows and the cache untouched, but loading is still
        // dismissed.
        if (categoryBeans != null) {
            List<AbstractReportCategoryBean> reportCategories = ReportCategoryFactory.initCategory(categoryBeans);
            // The raw beans, not the built rows, are saved, so the cache is later parsed back
            // through initCategory.
            keyValueDao.save(SELECT_DATA_KEY, GsonUtil.gsonString(categoryBeans));
            categories.clear();
            categories.addAll(reportCategories);
            adapter.updateCategory(categories);
        }
        dismissLoading();
    }

    private void onLoadFailed(int code, String msg) {
        dismissLoading();
        // Failure is only logged; the user sees the cached list or an empty one.
        LogUtils.v("report get report list", "code =" + code + " " + "msg" + "=" + msg);
    }

    /**
     * 缓存不为空时用缓存的数据刷新页面
     */
    private void loadCachedCategories() {
        cachedData = keyValueDao.get(SELECT_DATA_KEY);
        if (!TextUtils.isEmpty(cachedData)) {
            List<ReportComplainBean> cacheRawData = GsonUtil.gsonToBean(cachedData, new TypeToken<List<ReportComplainBean>>() {
            }.getType());
            List<AbstractReportCategoryBean> cacheData = ReportCategoryFactory.initCategory(cacheRawData);
            if (cacheData == null) {
                return;
            }
            // If Gson yields null, initCategory returns an empty list, so the rows are cleared
            // here.
            categories.clear();
            categories.addAll(cacheData);
            adapter.updateCategory(categories);
        }
    }

    @OnClick({zenmeto.cn.xiaohui.user.R.id.llBack, com.yunbiaoju.online.R.id.tvSubAction})
    @SuppressLint("NonConstantResourceId")
    public void onClick(View view) {
        switch (view.getId()) {
            case zenmeto.cn.xiaohui.user.R.id.llBack:
                finish();
                break;
            case com.yunbiaoju.online.R.id.tvSubAction:
                openDeclaration();
                break;
        }
    }

    private void openDeclaration() {
        startActivity(new Intent(this, ReportDeclarationActivity.class));
    }


    @Override
    public void onReportItemClick(int type, String title) {

        // The click does nothing when no target name was passed in.
        if (TextUtils.isEmpty(targetName)) {
            return;
        }
        // A null IM user name is sent as an empty string, so the input screen receives a non-null
        // extra.
        if (imUserName == null) {
            imUserName = "";
        }
        // navigation with REQUEST_CODE starts the screen for a result, so a finished report comes
        // back to onActivityResult.
        ARouter.getInstance().build("/me/report_input")
                .withBoolean("is_from_group", fromGroup)
                .withInt("report_type", type)
                .withString("report_title", title)
                .withString("report_im_user_name", imUserName)
                .withString("report_target_name", targetName)
                .withLong("report_room_id", roomId)
                .navigation(this, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closing on RESULT_OK takes the user past this list once the report is submitted; other
        // results keep the list open.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }
}
