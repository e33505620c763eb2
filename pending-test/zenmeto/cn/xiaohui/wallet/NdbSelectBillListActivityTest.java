package zenmeto.cn.xiaohui.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.wallet.bean.ListEmptyFooterBo;
import zenmeto.cn.xiaohui.wallet.bean.NdbBillListBo;

/**
 * Job 91 (payment complaints): the complaint form picks its bill from the bill list, which hands
 * the tapped bill's order id and amount back as result 666; a finished list ends in its footer row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = XiaohuiApp.class)
public class NdbSelectBillListActivityTest {

    private static NdbBillListBo bill(String orderId, long money) {
        return new NdbBillListBo(1, 1, "", 3, 0L, 0L, orderId, "", "", money, "", "Shop", "", 1);
    }

    @Test
    public void tappedBillGoesBackToTheComplaint() {
        NdbSelectBillListActivity activity = Robolectric.buildActivity(NdbSelectBillListActivity.class).setup().get();
        ArrayList<MultiItemEntity> page = new ArrayList<>();
        page.add(bill("T-1", 1250L));
        page.add(bill("T-2", 300L));
        page.add(new ListEmptyFooterBo());
        activity.showData(page, 1, false);
        RecyclerView list = activity.findViewById(R.id.rvFeedbackList);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(2457, list.getAdapter().getItemViewType(2));
        list.getChildAt(1).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(666, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("T-2", result.getStringExtra("id"));
        assertEquals(300L, result.getLongExtra("amount", 0L));
    }
}
