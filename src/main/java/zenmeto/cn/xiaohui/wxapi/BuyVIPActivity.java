package zenmeto.cn.xiaohui.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

/**
 * The VIP purchase screen that a full quota sends to: shows the VIP product from the server's
 * product list and pays it with WeChat Pay. Nothing is unlocked here; WXPayEntryActivity asks the
 * server for the order's real status, reloads the user (and with it the VIP quota) and broadcasts
 * the end of shopping, which closes this screen.
 */
public class BuyVIPActivity extends BaseNeedLoginBizActivity {
    /** The product list's query; the VIP product is its first entry. */
    private static final long VIP_PRODUCT_ID = 0;
    /** 1: WeChat Pay. */
    private static final int PAY_TYPE_WX = 1;
    private static final String ACTION_SHOPPING_FINISHED = "zenmeto.xiaohui.cancelshopping";

    private Product product;
    private TextView tvName;
    private TextView tvDescription;
    private TextView tvPrice;

    private final BroadcastReceiver shoppingFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        tvName = findViewById(R.id.tv_vip_name);
        tvDescription = findViewById(R.id.tv_vip_description);
        tvPrice = findViewById(R.id.tv_vip_price);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(v -> finish());
        findViewById(R.id.btn_buy_vip).setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                buy();
            }
        });
        registerReceiver(shoppingFinishedReceiver, new IntentFilter(ACTION_SHOPPING_FINISHED));
        WxPrePayOrderService service = WxPrePayOrderService.getInstance();
        showProduct(service.getCachedProduct(VIP_PRODUCT_ID, PAY_TYPE_WX));
        service.getProduct(VIP_PRODUCT_ID, PAY_TYPE_WX, "VIP", this::showProduct, this::handleBizErrorWithoutToastCommonErr);
    }

    private void showProduct(Product p) {
        if (p == null) {
            return;
        }
        product = p;
        tvName.setText(p.getName());
        tvDescription.setText(p.getDescription());
        tvPrice.setText(p.getSellPriceDesc());
    }

    private void buy() {
        if (product == null) {
            displayToast(R.string.buy_vip_no_product);
            return;
        }
        WxPrePayOrderService.getInstance().createPrePayOrder(product.getId(), PAY_TYPE_WX, "VIP", order -> {
            if (!WxPaymentService.getInstance().wxPay(this, order)) {
                displayToast(R.string.pay_result_callback_fail);
            }
        }, this::handleBizErrorWithoutToastCommonErr);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(shoppingFinishedReceiver);
        super.onDestroy();
    }
}
