package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.FormRows;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.wallet.bean.DayWelfareListData;
import zenmeto.cn.xiaohui.wallet.bean.OrderInfo;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Orders: the wallet's order list shows this month's orders from the chat server, a day
 * at a time, each with its day's income: here a welfare payment and a top-up, paid; the top-up shows
 * as income, and tapping it opens its detail, a successful top-up with its complaint link, whose form names
 * its order, amount and description beside them under its bar (the welfare
 * payment's detail has none); the welfare list shows the welfare payment under its month, received, and
 * tapping it opens its detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class PayOrderIndexActivityTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static org.json.JSONObject get(String url) throws Exception {
        try (okhttp3.Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(200, r.code());
            return new org.json.JSONObject(r.body().string());
        }
    }

    @Test
    public void ordersOfTheMonthAreListedByDay() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String im = UserService.getInstance().getCurrentUser().getImUser();
        get(server.base + "/standin/wallet/bonus?im_user_name=" + im + "&money=1250");
        String api = zenmeto.cn.xiaohui.system.ChatServerService.getInstance().getCurrentChatServer().getChatServerApi();
        String topup = get(api + "/business/user/wallet/topup?token=" + UserService.getInstance().getCurrentUserToken() + "&money=2000")
                .getJSONObject("data").getString("order_id");
        get(server.base + "/standin/wallet/paid?order_id=" + topup); // the test's own payment

        PayOrderIndexActivity orders = Robolectric.buildActivity(PayOrderIndexActivity.class).setup().get();
        // the list's first row is the month's head; the orders follow
        java.util.List<OrderInfo> listed = SignedIn.until(() -> {
            java.util.List<OrderInfo> rows = new java.util.ArrayList<>();
            for (OrderInfo o : orders.getAdapter().getList()) {
                if (o.getOrder_id() != null) {
                    rows.add(o);
                }
            }
            return rows.size() == 2 ? rows : null;
        }, 20000);
        OrderInfo newest = listed.get(0);
        OrderInfo first = listed.get(1);
        assertEquals(2000, newest.getMoney());
        assertEquals(PayOrderDetailActivity.STATUS_SUCCESS, newest.getStatus());
        assertEquals(1250, first.getMoney());
        // both on one day, both paid: the day's income
        assertEquals(3250, newest.getIncome());
        assertEquals(true, newest.isHeadBean());
        assertEquals(true, first.isFootBean());

        // the newest order's row, as the list makes and binds it, tapped
        androidx.recyclerview.widget.RecyclerView orderRows = ((com.lanvalor.xhcommonlib.widget.RefreshLoadMoreView) orders.findViewById(R.id.refreshMoreView)).getLoadMoreRecyclerView();
        com.lanvalor.xhcommonlib.widget.BaseRecViewHolder row = orders.getAdapter().onCreateViewHolder(orderRows, orders.getAdapter().getItemViewType(1));
        orders.getAdapter().onBindViewHolder(row, 1);
        assertEquals(newest.getTitle(), ((android.widget.TextView) row.itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("+20.00", ((android.widget.TextView) row.itemView.findViewById(R.id.tv_money)).getText().toString());
        assertEquals(android.view.View.GONE, row.itemView.findViewById(R.id.tv_money_state).getVisibility());
        row.itemView.performClick();
        android.content.Intent open = SignedIn.nextStarted(PayOrderDetailActivity.class);
        PayOrderDetailActivity detail = Robolectric.buildActivity(PayOrderDetailActivity.class, open).setup().get();
        SignedIn.until(() -> newest.getOrder_id().equals(((android.widget.TextView) detail.findViewById(R.id.payment_order_id_tv)).getText().toString()), 10000);
        assertEquals(detail.getString(R.string.xhpay_success_charge), ((android.widget.TextView) detail.findViewById(R.id.tv_pay_status)).getText().toString());
        assertEquals("+20.00", ((android.widget.TextView) detail.findViewById(R.id.tv_pay_info_msg)).getText().toString());
        // a top-up's detail offers its complaint link; the welfare payment's offers none
        assertEquals(true, detail.findViewById(R.id.charge_question).isShown());
        detail.findViewById(R.id.charge_question).performClick();
        ChargeFeedbackActivity complaint = Robolectric.buildActivity(ChargeFeedbackActivity.class, SignedIn.nextStarted(ChargeFeedbackActivity.class)).setup().get();
        FormRows.assertFilledInOrder("ChargeFeedbackActivity", complaint.findViewById(R.id.llBack), complaint.findViewById(R.id.etOrderInput),
                complaint.findViewById(R.id.etAmountInput), complaint.findViewById(R.id.etDescriptionInput));
        int welfareRow = orders.getAdapter().getList().indexOf(first);
        com.lanvalor.xhcommonlib.widget.BaseRecViewHolder paidIn = orders.getAdapter().onCreateViewHolder(orderRows, orders.getAdapter().getItemViewType(welfareRow));
        orders.getAdapter().onBindViewHolder(paidIn, welfareRow);
        paidIn.itemView.performClick();
        PayOrderDetailActivity welfareDetail = Robolectric.buildActivity(PayOrderDetailActivity.class, SignedIn.nextStarted(PayOrderDetailActivity.class)).setup().get();
        SignedIn.until(() -> first.getOrder_id().equals(((android.widget.TextView) welfareDetail.findViewById(R.id.payment_order_id_tv)).getText().toString()), 10000);
        assertEquals(false, welfareDetail.findViewById(R.id.charge_question).isShown());

        // the welfare list shows the welfare payment under its month
        CompanyWelfareAcvitiy welfare = Robolectric.buildActivity(CompanyWelfareAcvitiy.class).setup().get();
        java.util.List<DayWelfareListData> payments = SignedIn.until(
                () -> {
                    java.util.List<DayWelfareListData> rows = new java.util.ArrayList<>();
                    for (DayWelfareListData d : welfare.getAdapter().getList()) {
                        if (d.getId() != 0) { // the list's first row is its head
                            rows.add(d);
                        }
                    }
                    return rows.isEmpty() ? null : rows;
                }, 20000);
        assertEquals(1, payments.size());
        assertEquals(1250, payments.get(0).getMoney());
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM").format(new java.util.Date()), payments.get(0).getMonthTime());
        // credited already: tapping it opens its detail, not the dialog that claims it
        androidx.recyclerview.widget.RecyclerView welfareRows = ((com.lanvalor.xhcommonlib.widget.RefreshLoadMoreView) welfare.findViewById(R.id.refreshMoreView)).getLoadMoreRecyclerView();
        com.lanvalor.xhcommonlib.widget.BaseRecViewHolder paid = welfare.getAdapter().onCreateViewHolder(welfareRows, welfare.getAdapter().getItemViewType(1));
        welfare.getAdapter().onBindViewHolder(paid, 1);
        paid.itemView.performClick();
        assertEquals(payments.get(0).getId(), SignedIn.nextStarted(WelfareDetailActivity.class).getLongExtra("order_id", 0));
    }
}
