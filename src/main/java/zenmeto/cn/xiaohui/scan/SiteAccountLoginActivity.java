/*
 * Shows the site accounts that the signed-in user has bound for one app id, and lets the user tap
 * one to continue a scan login. onCreate reads the intent extras "a" and "poid", sets the title
 * and empty-list tip for that app id, and attaches a ThirdPartyLoginAdapter to the list. It then
 * asks SiteAccountService for the accounts, and the callback switches between the list view and
 * the empty view. A result for REQUEST_CODE with RESULT_OK closes this screen. Results for other
 * request codes are passed to the superclass.
 */
package zenmeto.cn.xiaohui.scan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.SiteAccount;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class SiteAccountLoginActivity extends BaseNeedLoginBizActivity {

    public static final int REQUEST_CODE = 12345;
    private static final String TAG = SiteAccountLoginActivity.class.getName();
    private SiteAccountService siteAccountService = SiteAccountService.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_third_party_login);
        String appId = getIntent().getStringExtra("a");
        String poid = getIntent().getStringExtra("poid");
        // A missing "a" extra falls back to "1". A String switch on null would throw
        // NullPointerException, so this line must stay before the switch.
        appId = appId == null ? "1" : appId;
        TextView vTitle = this.findViewById(com.yunbiaoju.online.R.id.title_txt);
        TextView vTip = this.findViewById(R.id.no_bind_account_tip);
        // Only "1" and "2" have their own title and account name. Any other id, such as "7", uses
        // the generic third-party texts. In every case the tip is scan_no_cloud_account formatted
        // with the chosen account-name string.
        switch (appId) {
            case "1":
                vTitle.setText(R.string.title_name_powerone);
                vTip.setText(getResources().getString(R.string.scan_no_cloud_account, getString(R.string.scan_no_bind_powerone)));
                break;
            case "2":
                vTitle.setText(R.string.title_name_shoudian_cloud);
                vTip.setText(getResources().getString(R.string.scan_no_cloud_account, getString(R.string.scan_no_bind_shoudian_cloud)));
                break;
            default:
                vTitle.setText(R.string.title_name_third_party);
                vTip.setText(getResources().getString(R.string.scan_no_cloud_account, getString(R.string.scan_no_bind_cloud_account)));
                break;
        }
        RecyclerView vList = this.findViewById(R.id.third_party_login_list);
        vList.setLayoutManager(new LinearLayoutManager(this));
        ThirdPartyLoginAdapter mAdapter = new ThirdPartyLoginAdapter();
        vList.setAdapter(mAdapter);
        View vListView = this.findViewById(R.id.third_party_login_list_view);
        View vEmptyView = this.findViewById(R.id.no_third_party_login_view);
        this.findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);
        // poid is sent as the ref id and may be null, because the service turns null or empty into
        // "". The callback runs when the request finishes, using the views captured above.
        // Failures go to handleBizError.
        siteAccountService.list(appId, poid, (list) -> {
            updateAccountList(vListView, vEmptyView, mAdapter, list);
        }, this::handleBizError);
    }

    private void onBackClick(View view) {
        finish();
    }

    /**
     * A non-empty list is handed to the adapter, and notifyDataSetChanged redraws every row. An
     * empty list only swaps the visible views, so the adapter keeps whatever list it held before.
     */
    private static void updateAccountList(View vListView, View vEmptyView, ThirdPartyLoginAdapter mAdapter, List<SiteAccount> siteAccounts) {
        if (siteAccounts.size() > 0) {
            vListView.setVisibility(View.VISIBLE);
            vEmptyView.setVisibility(View.GONE);
            mAdapter.setList(siteAccounts);
            mAdapter.notifyDataSetChanged();
        } else {
            vListView.setVisibility(View.GONE);
            vEmptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for REQUEST_CODE closes the screen. A cancelled result leaves the list
        // open so the user can pick again.
        switch (requestCode) {
            case REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    this.finish();
                }
                break;

            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }
}
