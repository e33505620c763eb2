/*
 * Lists the accounts linked to the "poid" extra and lets the user pick one to log in with.
 * onCreate sends a GET to the account-list endpoint with the current user's token and the poid.
 * loadPowerOneList fills the adapter, or shows the empty view when the list is empty. When the
 * user picks a row, the adapter starts a screen for a result with REQUEST_CODE. onActivityResult
 * closes this screen once that screen returns RESULT_OK.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * PowerOne 登录账号列表页面
 */
public class PoweroneLoginActivity extends BaseNeedLoginBizActivity implements View.OnClickListener  {
    /**
     * Shared with PoweroneLoginAdapter's startActivityForResult call, so onActivityResult can tell
     * its returns apart from others.
     */
    public final static int REQUEST_CODE = 12112;
    private final static String TAG = PoweroneLoginActivity.class.getName();
    /**
     * Used both as the intent extra name and as the query parameter name, so the value read from
     * the intent is sent under the same key.
     */
    private final static String POID_KEY = "poid";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_powerone_login);
        Intent intent = getIntent();
        String poidData = intent.getStringExtra(POID_KEY);

        RecyclerView powerOneLoginRecycler = findViewById(R.id.powerone_login_list);
        powerOneLoginRecycler.setLayoutManager(new LinearLayoutManager(this));
        PoweroneLoginAdapter adapter = new PoweroneLoginAdapter();
        powerOneLoginRecycler.setAdapter(adapter);
        View dataView = findViewById(R.id.powerone_login_list_view);
        View noDataView = findViewById(R.id.no_powerone_login_view);
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this);

        ChatServerRequest.build().url("/business/user/powerone/list").param("token", UserService.getInstance().getCurrentUserToken()).
                param(POID_KEY, poidData).success(response -> loadPowerOneList(dataView, noDataView, adapter, response)).fail(response -> onListError(response)).get();
    }

    /**
     * Static, so it gets everything through parameters. Each entry needs string "po_user_name" and
     * "poid"; if one is missing, getString throws, and the whole list is dropped with only a log
     * entry. A missing "id" becomes "0", "src_id" defaults to 1 and "share_status" defaults to 0.
     */
    private static void loadPowerOneList(View dataView, View noDataView, PoweroneLoginAdapter adapter, JsonRestResponse response) {
        try {
            JSONArray powerOneList = response.getJSONArray("data");
            LogUtils.v(TAG, powerOneList.toString());
            // An empty array hides the list and shows the no-data view; a non-empty one leaves
            // both views as the layout set them.
            if (powerOneList.length() == 0) {
                dataView.setVisibility(View.GONE);
                noDataView.setVisibility(View.VISIBLE);
                return;
            }
            List<SiteAccount> powerOnes = new ArrayList<>();
            for (int i = 0; i < powerOneList.length(); i++) {
                JSONObject powerOneData = powerOneList.getJSONObject(i);
                LogUtils.v(TAG, "powerone json: " + powerOneData);
                SiteAccount powerOne = new SiteAccount();
                powerOne.setId(String.valueOf((powerOneData.optInt("id"))));
                powerOne.setUserName(powerOneData.getString("po_user_name"));
                powerOne.setPoid(powerOneData.getString("poid"));
                powerOne.setSrcId(powerOneData.optInt("src_id", 1));
                powerOne.setShareStatus(powerOneData.optInt("share_status", 0));
                powerOnes.add(powerOne);
            }
            // The list is replaced as a whole, so a full data-set refresh is issued rather than
            // item-level updates.
            adapter.setPowerONEList(powerOnes);
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            Log.e(TAG, "json error", e);
        }


    }

    private void onListError(JsonRestResponse response) {
        handleBizError(response.code(), response.message());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK for this request code leaves the list open for another
        // choice; other request codes go to the base class.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        }
    }
}
