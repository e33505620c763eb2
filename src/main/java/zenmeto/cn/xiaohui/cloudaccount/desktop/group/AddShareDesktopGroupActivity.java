/*
 * Screen that previews a desktop group shared by another user and lets the current user accept it.
 * It reads the share key from the intent's "k" extra and fetches the group with it to show its
 * name, sharer, expiry and desktops. The same key is sent back when save is tapped. An intent from
 * another chat server is rejected before any view is wired.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop.group;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.AbstractAddShareCloudAccountActivity;
import zenmeto.cn.xiaohui.user.UserService;

public class AddShareDesktopGroupActivity extends AbstractAddShareCloudAccountActivity {
    /**
     * Set while the list is being loaded and reused by submitShare.
     */
    private String shareKey;
    private UserService userService = UserService.getInstance();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_desktop_group);
        if (!isCurrentChatServer(getIntent())) {
            displayToast(R.string.scan_cannot_share_outer_desktop_group);
            // Returning after finish stops the buttons being wired and the group fetch from
            // starting.
            finish();
            return;
        }
        bindBackButton();
        bindSaveButton();
        initDesktopList();
    }

    private void bindSaveButton() {
        findViewById(R.id.toolbar_save).setOnClickListener(this::onSaveClick);
    }

    private void onSaveClick(View view) {
        submitShare();
    }

    private void onBackClick(View view) {
        finish();
    }

    private void bindBackButton() {
        findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);
    }

    private void initDesktopList() {
        RecyclerView recyclerView = findViewById(R.id.desktop_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Built without a selection list, unlike the edit screen's adapter.
        SelectDesktopListItemAdapter adapter = new SelectDesktopListItemAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.setNestedScrollingEnabled(false);
        shareKey = getIntent().getStringExtra("k");
        // The adapter is passed into the callback so showGroup can fill it when the group arrives.
        DesktopGroupService.getInstance().getShareDesktopGroup(shareKey, desktopGroup -> showGroup(adapter, desktopGroup), this::handleBizError);
    }

    private void showGroup(SelectDesktopListItemAdapter adapter, DesktopGroup desktopGroup) {
        ((TextView) findViewById(R.id.desktop_group_name)).setText(desktopGroup.getName());
        ((TextView) findViewById(R.id.desktop_group_share_from)).setText(desktopGroup.getFromNickName());
        // The expiry value is treated as epoch milliseconds and shown to the minute in the
        // device's time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        ((TextView) findViewById(R.id.desktop_group_valid_until)).setText(
                simpleDateFormat.format(new Date(desktopGroup.getValidUntil())));
        adapter.setList(desktopGroup.getDesktops());
        adapter.notifyDataSetChanged();
    }

    private void submitShare() {
        DesktopGroupService.getInstance().addShareDesktopGroup(shareKey,
                this::onShareSuccess,
                this::onShareError);
    }

    private void onShareSuccess() {
        displayToast(R.string.desktop_group_share_add_success);
        finish();
    }

    private void onShareError(int code, String msg) {
        // The server's message is replaced by a fixed failure text, and the screen stays open so
        // the user can retry.
        handleBizError(code, getString(R.string.desktop_group_share_add_fail));
    }

}
