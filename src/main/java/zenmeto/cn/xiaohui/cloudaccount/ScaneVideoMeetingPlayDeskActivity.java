/*
 * Shows a list of desktops loaded from OnLookService.getAbleScereenDeskList. Tapping one logs it
 * in for the scanned session through SendScanDataService.login. The scan key comes from the intent
 * extra "k", the terminal type is fixed at "16", and the account type is chosen by the desktop's
 * class. onCreate must build the adapter before attaching its click listener, and loads the list
 * last. A successful login shows a toast and closes the screen.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.FilterDeskListAdapter;
import zenmeto.cn.xiaohui.cloudaccount.desktop.VncDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.group.SshDesktop;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;

public class ScaneVideoMeetingPlayDeskActivity extends BaseNeedLoginBizActivity {

    /**
     * Sent as the device type with every login made from this screen.
     */
    private final String deviceType = "16";//终端类型

    @BindView(R.id.desktop_list)
    RecyclerView desktopList;
    private FilterDeskListAdapter deskListAdapter;

    private String scanKey;

    @OnClick({
            com.yunbiaoju.online.R.id.toolbar_back,
    })
    public void onclicks(View view) {
        // The back button id comes from the com.yunbiaoju.online resource class, not this
        // package's R.
        if (view.getId() == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scane_video_meeting_play_desk);
        // setupListeners uses deskListAdapter, so initRecyclerView must run first.
        initRecyclerView();
        setupListeners();
        loadAbleDesktops();
    }


    private void setupListeners() {
        deskListAdapter.setDeskClickListener(desktop -> onDesktopClicked(desktop));
    }

    private void onDesktopClicked(AbstractDesktop desktop) {
        // Desktop maps to "1", SshDesktop to "2" and VncDesktop to "3"; any other subtype sends a
        // null account type.
        String accountType = null;
        if (desktop instanceof Desktop) {
            accountType = "1";
        } else if (desktop instanceof SshDesktop) {
            accountType = "2";
        } else if (desktop instanceof VncDesktop) {
            accountType = "3";
        }
        loginToDesktop(desktop.getId(), accountType);
    }

    private void initRecyclerView() {
        desktopList.setLayoutManager(new LinearLayoutManager(this));
        deskListAdapter = new FilterDeskListAdapter();

        desktopList.setAdapter(deskListAdapter);

    }

    private void loadAbleDesktops() {
        // Read before any desktop can be tapped; if the extra is absent, login receives a null
        // scan key.
        this.scanKey = getIntent().getStringExtra("k");

        // The service result is added into this new list, so the adapter holds its own list rather
        // than the service's.
        List<AbstractDesktop> desktops = new ArrayList<>();
        OnLookService.getInstance().getAbleScereenDeskList(desktopResult -> onDesktopListLoaded(desktops, desktopResult), this::handleBizError);
    }

    private void onDesktopListLoaded(List<AbstractDesktop> allDesktops, List<AbstractDesktop> ablelist) {
        allDesktops.addAll(ablelist);
        deskListAdapter.setList(allDesktops);
        // The whole list is replaced at once, so a full refresh is signalled.
        deskListAdapter.notifyDataSetChanged();
    }

    private void loginToDesktop(String desktopId, String accoutType) {
        // Success goes to onLoginSuccess; any failure is passed to handleBizError.
        SendScanDataService.getInstance().login(scanKey, deviceType, desktopId, accoutType, null, () -> onLoginSuccess(), this::handleBizError);
    }

    private void onLoginSuccess() {
        displayToast(getString(R.string.videomeeting_playdesk_loginsuc));
        finish();
    }

}
