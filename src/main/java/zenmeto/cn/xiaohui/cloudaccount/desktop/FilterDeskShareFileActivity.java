/*
 * Lets a logged-in user pick one of their cloud desktops as the place to save a shared file. A
 * JSON intent extra supplies the user name, domain and file path. DesktopService then loads the
 * desktops, and the adapter shows them. Tapping a row opens a confirm dialog. Confirming adds the
 * file to that desktop's catalog through CloundDeskFileService, then sends a broadcast, shows a
 * toast and closes the screen.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

import org.json.JSONException;
import org.json.JSONObject;

public class FilterDeskShareFileActivity extends BaseNeedLoginBizActivity {
    private String userName;
    private String domain;
    private String filePath;
    private String displayPath;
    @BindView(R.id.rv_filterdesklist)
    RecyclerView rvFilterdesklist;
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    private String tag = FilterDeskShareFileActivity.class.getSimpleName();

    private DesktopService desktopService = DesktopService.getInstance();
    private CloundDeskFileService deskFileService = CloundDeskFileService.getInstance();
    private FilterDeskListAdapter adapter;

    @OnClick({ com.yunbiaoju.online.R.id.toolbar_back})
    public void onClicks(View view) {
        switch (view.getId()) {
            case com.yunbiaoju.online.R.id.toolbar_back:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filterdesk_sharefile2);
        // The order matters: initRecyclerView creates the adapter that initClickListener uses, and
        // the list only loads after both are ready.
        initRecyclerView();
        initClickListener();
        loadFromIntent();
    }

    private void initClickListener() {
        adapter.setDeskClickListener((desktop)->confirmSave(desktop));
    }

    private void confirmSave(AbstractDesktop desktop) {
        // The dialog text includes the desktop name and the file path, and the confirm callback
        // carries the tapped desktop.
        DialogAlertUtil.confirm(this, R.string.save_cloundfile, getString(R.string.save_cloundfile_hint,desktop.getName(),displayPath), (dialog,which)->onSaveConfirmed(desktop ,dialog,which));
    }

    private void onSaveConfirmed(AbstractDesktop desktop ,DialogInterface dialog, int which) {
        // Only Desktop instances have a catalog, so other desktop kinds are ignored here without
        // any message.
        if(desktop instanceof Desktop){
            saveFileToCatalog(desktop , ((Desktop) desktop).getCatalog());
        }

    }

    private void saveFileToCatalog(AbstractDesktop desktop ,int catalog) {
        // On success onFileAdded runs, and on failure handleBizError gets the error.
        deskFileService.addDeskFile(desktop.getId(), filePath,catalog, this::onFileAdded,this::handleBizError);
    }

    private void onFileAdded() {
        // Reports the add as an analytics event through an app-wide broadcast before the toast and
        // finish.
        Intent intent = new Intent("zenmeto.cn.xiaohui.ACTION_UMENG_EVENT_ADD_CLOUD_ACCOUNT");
        intent.putExtra("event", "L2TopAddCloudAccountDeskDeskFile");
        XiaohuiApp.getApp().sendBroadcast(intent);
        displayToast(getString(R.string.deskfile_addsuc));
        finish();
    }

    private void loadFromIntent() {
        try {
            // Extra "d" must be JSON with "username", "domain" and "filepath"; a missing key
            // throws JSONException, which is logged, and no list is loaded.
            String str = getIntent().getStringExtra("d");
            if(!TextUtils.isEmpty(str)){
                JSONObject jobj = new JSONObject(str);
                userName = jobj.getString("username");
                domain = jobj.getString("domain");
                filePath = jobj.getString("filepath");
                displayPath = filePath ;
                // The service needs the user and domain set before it lists desktops.
                desktopService.setUserNameAndDomain(userName ,domain);
                desktopService.listDesktopsWithGroups(this::showDesktopList, FilterDeskShareFileActivity.this::handleBizError);
            }else{
                Logger.t(tag).e("str is empty:"+str);
            }
        } catch (JSONException e) {
            Log.e(tag ,e.getMessage(),e);
        }
    }

    /**
     * Plain desktops come first and group desktops after them; a null or empty list is skipped.
     * For example, 2 desktops and 1 group desktop give 3 rows, with the group one last.
     */
    private void showDesktopList(List<Desktop> desktops, List<DesktopWithGroupInfo> desktopWithGroupInfos) {
        List<AbstractDesktop> list = new ArrayList<>();
        if(!CommonUtils.isListEmpty(desktops)){
            list.addAll(desktops);
        }
        if(!CommonUtils.isListEmpty(desktopWithGroupInfos)){
            list.addAll(desktopWithGroupInfos);
        }
        this.adapter.setList(list);
        // Needed because setList does not notify the RecyclerView itself.
        this.adapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvFilterdesklist.setLayoutManager(layoutManager);
        adapter = new FilterDeskListAdapter();
        rvFilterdesklist.setAdapter(adapter);
    }
}
