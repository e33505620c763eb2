/*
 * Signs in and makes a 2000 top-up, then opens the bill picker and waits for its first load to
 * finish. Because a top-up is not a payment to WeChat, that load shows the empty view. The test
 * then hands the activity a built page of two bills and the footer entity through showData. It
 * lays the list out so view holders exist, checks the footer's text, taps the second bill, and
 * reads the result code and intent the activity set.
 */
package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.wallet.bean.ListEmptyFooterBo;
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Payment complaints: the complaint form picks its bill from the bill list of payments to
 * WeChat (a top-up is none of them), which hands the tapped bill's order id and amount back as
 * result 666; a finished list ends in its footer row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NdbSelectBillListActivityTest {

    /**
     * Shared by the whole class: startServer sets it before any test runs and stopServer ends it
     * after they all finish.
     */
    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Builds a bill entity where only the order id and money vary; every other constructor
     * argument is a fixed value that the test does not check.
     */
    private static NdbBillListBo bill(String orderId, long money) {
        return new NdbBillListBo(1, 1, "", 3, 0L, 0L, orderId, "", "", money, "", "Shop", "", 1);
    }

    @Test
    public void tappedBillGoesBackToTheComplaint() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        // Creates an order on the chat server for the signed-in token, so the first load runs
        // against an account that has a top-up but no WeChat bill.
        zenmeto.cn.xiaohui.im.ChatServerCalls.post(server.base, "/business/user/wallet/topup", "token",
                zenmeto.cn.xiaohui.user.UserService.getInstance().getCurrentUserToken(), "money", "2000");
        NdbSelectBillListActivity activity = Robolectric.buildActivity(NdbSelectBillListActivity.class).setup().get();
        // the first page from the chat server (no bills paid to WeChat yet) shows the empty view
        SignedIn.until(() -> activity.findViewById(R.id.refreshFeedback).getVisibility() == android.view.View.GONE, 20000);
        // This is read only after the refresh view is gone, so it reflects the finished first
        // load.
        assertEquals(android.view.View.VISIBLE, activity.findViewById(R.id.clEmpty).getVisibility());
        ArrayList<MultiItemEntity> page = new ArrayList<>();
        page.add(bill("T-1", 1250L));
        page.add(bill("T-2", 300L));
        page.add(new ListEmptyFooterBo());
        // Passes the page as page 1; the item count of 3 checked below shows the adapter holds
        // exactly these three rows.
        activity.showData(page, 1, false);
        RecyclerView list = activity.findViewById(R.id.rvFeedbackList);
        shadowOf(Looper.getMainLooper()).idle();
        // Robolectric does not lay views out on its own, so this exact 1000 by 2000 measure and
        // layout is needed. Without it, findViewHolderForAdapterPosition returns null instead of a
        // bound holder.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);

        assertEquals(3, list.getAdapter().getItemCount());
        // Position 2 holds the ListEmptyFooterBo added last, so it must carry the footer's view
        // type rather than a bill's.
        assertEquals(2457, list.getAdapter().getItemViewType(2));
        TextView footer = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.fastadapter_empty);
        assertEquals(activity.getString(R.string.list_footer_no_more), footer.getText().toString());
        // Position 1 is bill T-2 with amount 300, so those are the values the result must carry.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();

        ShadowActivity shadow = shadowOf(activity);
        // The picker finishes with result code 666, and its intent carries the tapped bill's id
        // under "id" and its amount under "amount".
        assertEquals(666, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("T-2", result.getStringExtra("id"));
        assertEquals(300L, result.getLongExtra("amount", 0L));
    }
}
