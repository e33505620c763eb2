package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatServerCalls;
import zenmeto.cn.xiaohui.main.FormRows;
import zenmeto.cn.xiaohui.main.SignedIn;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.xhnetlib.StandInProcess;

/**
 * Payment complaints: a complaint about the bill picked from the bill list goes to the chat
 * server with its description, and the complaint's result screen opens with the bill and the
 * description; a transfer's complaint shows it in progress. The complaint dialog a payment's detail
 * opens names its order, amount and description beside them under its heading, and its Commit stays
 * disabled while the description is empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NdbPayFeedbackAddActivityTest {

    private static StandInProcess server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInProcess.startAsAppServer("--enterprise", "Acme:acme", "--user", "13800000000:secret:Ann");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void complaintAboutAPickedBillIsSubmitted() throws Exception {
        SignedIn.logIn(server.base, "13800000000");
        String token = UserService.getInstance().getCurrentUserToken();
        String orderId = ChatServerCalls.post(server.base, "/business/user/wallet/topup", "token", token, "money", "2000")
                .getJSONObject("data").getString("order_id");

        NdbPayFeedbackAddActivity add = Robolectric.buildActivity(NdbPayFeedbackAddActivity.class).setup().get();
        NdbFeedBackAddDialog dialog = NdbFeedBackAddDialog.newInstance(add, orderId, 2000L);
        dialog.show(add.getSupportFragmentManager(), "");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FormRows.assertFilledInOrder("NdbFeedBackAddDialog", dialog.getView().findViewById(R.id.ivClose), dialog.getView().findViewById(R.id.etOrderInput),
                dialog.getView().findViewById(R.id.etAmountInput), dialog.getView().findViewById(R.id.etDescriptionInput));
        // with the description empty, Commit is disabled, so a tap files no complaint without one
        assertFalse(dialog.getView().findViewById(R.id.tvCommit).isEnabled());
        dialog.dismiss();
        add.findViewById(R.id.clOrder).performClick();
        Intent pick = SignedIn.nextStarted(NdbSelectBillListActivity.class);
        shadowOf(add).receiveResult(pick, 666, new Intent().putExtra("id", orderId).putExtra("amount", 2000L));
        ((EditText) add.findViewById(R.id.etDescriptionInput)).setText("charged twice");
        add.findViewById(R.id.tvCommit).performClick();

        Intent result = SignedIn.until(() -> SignedIn.nextStarted(ChargeFeedbackDetailActivity.class), 20000);
        assertEquals(orderId, result.getStringExtra("ORDER_NUM"));
        Activity shown = Robolectric.buildActivity(ChargeFeedbackDetailActivity.class, result).setup().get();
        assertEquals(orderId, ((TextView) shown.findViewById(R.id.tvOrder)).getText().toString());
        assertEquals("charged twice", ((TextView) shown.findViewById(R.id.tvDescriptionInput)).getText().toString());
        // a payment's complaint has no handling status (no "处理中" row)
        assertEquals(false, shown.findViewById(R.id.tvHandleStatus).isShown());
        JSONObject list = ChatServerCalls.post(server.base, "/business/user/wallet/order/feedback/list", "token", token);
        JSONObject complaint = list.getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals(orderId, complaint.getString("orderId"));
        assertEquals("charged twice", complaint.getString("description"));

        // a transfer's complaint, as the top-up complaint screen hands it on, shows it in progress, with no
        // handled or failed note
        Intent transfer = new Intent(RuntimeEnvironment.getApplication(), ChargeFeedbackDetailActivity.class).putExtra("type", 2)
                .putExtra("CHARGE_METHOD", 1).putExtra("ORDER_NUM", "4200001").putExtra("CHARGE_MONEY", 500L);
        Activity progress = Robolectric.buildActivity(ChargeFeedbackDetailActivity.class, transfer).setup().get();
        assertEquals(true, progress.findViewById(R.id.clReporting).isShown());
        assertEquals(false, progress.findViewById(R.id.tvSuccessHint).isShown());
        assertEquals(false, progress.findViewById(R.id.tvFailHint).isShown());
    }
}
