/*
 * Lists the user's purchases in a vertical RecyclerView and switches to an empty-state layout when
 * there are none. onCreate sets the content view, installs the toolbar, builds the adapter, and
 * only then requests the list from PurchaseListService. That order matters because the success
 * callback writes into purchaseAdapter, which must already exist. Errors go to the inherited
 * handleBizError. The toolbar back button closes the screen.
 */
package zenmeto.cn.xiaohui.shop;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.PurchaseListService;
import zenmeto.cn.xiaohui.model.PurchaseListBean;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * Reachable by ARouter through this path as well as by a normal intent.
 */
@Route(path = "/shop/PurchaseActivity")
public class PurchaseActivity extends BaseNeedLoginBizActivity {

    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(R.id.conTitle)
    TextView conTitle;
    @BindView(com.lc.library.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rv_purchaselist)
    RecyclerView rvPurchaselist;
    /**
     * Empty-state container, shown in place of the list when no purchases come back.
     */
    @BindView(R.id.list_background)
    LinearLayout liNull;
    private PurchaseListAdapter purchaseAdapter;
    /**
     * Only the toolbar back button is wired here, and it simply finishes the activity.
     */
    @OnClick({com.yunbiaoju.online.R.id.toolbar_back})
    public void onClicks(View view) {
        int i = view.getId();
        if (i == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);
        setSupportActionBar(toolbar);
        // The adapter is created here before the load starts, so showPurchaseList never finds
        // purchaseAdapter null.
        setupViews();
        loadPurchaseList();
    }

    private void loadPurchaseList() {
        PurchaseListService.getInstance().getPurchaseList(this::showPurchaseList, this::handleBizError);
    }

    /**
     * A null or empty list hides the RecyclerView and shows liNull. Otherwise the adapter gets the
     * list and a full refresh, and the two views swap visibility.
     */
    private void showPurchaseList(List<PurchaseListBean> purchaseListBeans) {
        if (purchaseListBeans != null && purchaseListBeans.size() > 0) {
            purchaseAdapter.setList(purchaseListBeans);
            purchaseAdapter.notifyDataSetChanged();
            liNull.setVisibility(View.GONE);
            rvPurchaselist.setVisibility(View.VISIBLE);
        } else {
            rvPurchaselist.setVisibility(View.GONE);
            liNull.setVisibility(View.VISIBLE);
        }
    }

    private void setupViews() {
        conTitle.setText(R.string.pucharse_list);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvPurchaselist.setLayoutManager(linearLayoutManager);
        purchaseAdapter = new PurchaseListAdapter();
        rvPurchaselist.setAdapter(purchaseAdapter);
    }
}
