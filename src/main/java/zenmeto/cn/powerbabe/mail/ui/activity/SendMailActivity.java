/*
 * Shows the queue of outgoing mail held by the shared SendMailManager and lets the user resend,
 * edit or delete entries. initData takes the manager's list, adds any SendMailReq passed in the
 * "data" extra by startAction, and shows the list in a RecyclerView. It also registers this
 * activity for manager updates, which lasts until onDestroy. Tapping an entry opens a bottom menu
 * chosen by the entry's state, and the choices lead to addMail, editMail or a confirmation before
 * deleteMail. An update whose state is 257 ends the screen, and any other update redraws the list.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lc.library.loadinglayout.LoadingLayout;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.SimpleCallback;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.base.SendMailManager;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.entity.SendMailReq;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailSendAdapter;

public class SendMailActivity extends BaseMyActivity<MailPresenter> implements BaseDefaultAdapter.OnRecyclerViewItemClickListener, SendMailManager.UpdateListener {

    @BindView(R.id.toolbar_settingimg)
    ImageView toolbarSettingimg;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recycler_view)
    RecyclerView mRecycler;
    @BindView(R.id.loading_layout)
    LoadingLayout mLoading;

    /**
     * Singleton instance from getInstance. The adapter's list comes from it, and deletions and
     * re-sends go through it.
     */
    SendMailManager mailManager;
    private MailSendAdapter sendAdapter;


    /**
     * The request travels as a Serializable extra under "data", which initData reads back with
     * getSerializableExtra. A null req starts the screen with only the existing queue.
     */
    public static void startAction(Context context, SendMailReq req) {
        Intent intent = new Intent(context, SendMailActivity.class);
        intent.putExtra("data", req);
        context.startActivity(intent);
    }

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_sendmail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        toolbarSettingimg.setVisibility(View.GONE);
        toolbarTitle.setText("发送中邮件");
        mailManager = SendMailManager.getInstance(getApplication());
        List<SendMailReq> mMailReqList = mailManager.getSendList();

        // Non-null only when the screen was launched through startAction with a request.
        SendMailReq addData = (SendMailReq) getIntent().getSerializableExtra("data");
        if (addData != null) {
            mailManager.addMail(addData);
        }
        sendAdapter = new MailSendAdapter(mMailReqList);
        // Must be balanced by removeUpdateListener in onDestroy.
        mailManager.addUpdateListener(this);
        sendAdapter.setOnItemClickListener(this);
        ArtUtils.configRecyclerView(mRecycler, new LinearLayoutManager(this));
        mRecycler.setAdapter(sendAdapter);

        // The empty or content state is chosen once here; later deletions only refresh the
        // adapter.
        if (mMailReqList.isEmpty()) {
            mLoading.showEmpty();
        } else {
            mLoading.showContent();
        }
    }

    @Nullable
    @Override
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(getApplicationContext()));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleMessage(@NonNull Message message) {
    }

    /**
     * Hands an entry back to WriteMailActivity for editing. It copies the entry's fields into a
     * new MailBox, turns the HTML content into plain text with Html.fromHtml, and passes the
     * MailBox as the "data" extra. The entry is then removed from the send queue and this screen
     * closes, so the mail lives only in the editor until it is sent again.
     */
    private void editMail(SendMailReq item) {
        Intent intent = new Intent(this, WriteMailActivity.class);
        MailBox data = new MailBox();
        data.id = item.id;
        data.confId = item.confId;
        data.sendFrom = item.sendFrom;
        data.receiveAddress = item.receiveAddress;
        data.copy = item.copy;
        data.darkCopy = item.darkCopy;
        data.subject = item.subject;
        data.contentText = Html.fromHtml(item.content).toString();
        data.fileList = item.files;
        intent.putExtra("data", data);
        startActivity(intent);
        mailManager.delMail(item);
        finish();
    }

    private void confirmDelete(SendMailReq item) {
        // Confirmation dialog. Its callback does nothing except return true from onBackPressed,
        // and the confirm action runs deleteMail.
        new XPopup.Builder(this)
                .setPopupCallback(new SimpleCallback() {
                    @Override
                    public void onCreated() {

                    }

                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {

                    }

                    @Override
                    public boolean onBackPressed() {
                        return true;
                    }
                })
                .asConfirm("删除", "发送中邮件删除后将不可恢复", "取消",
                        "确定删除", () -> deleteMail(item), null, false)
                .show();
    }

    /**
     * Redraws the whole list because the removed item's position is not tracked here.
     */
    private void deleteMail(SendMailReq item) {
        mailManager.delMail(item);
        sendAdapter.notifyDataSetChanged();
        ArtUtils.makeText(getApplicationContext(), "删除成功");
    }


    @Override
    protected void onDestroy() {
        // Fetches the same singleton again to unregister. Without this, the manager would keep
        // calling onUpdate on a destroyed activity.
        SendMailManager.getInstance(getApplication()).removeUpdateListener(this);
        super.onDestroy();
    }


    @Override
    public void onUpdate(SendMailReq item) {
        // The adapter is null until initData builds it, so updates that arrive earlier are
        // ignored.
        if (sendAdapter != null) {
            // 257: sent successfully
            if (item != null && item.state == 257) {
                ArtUtils.makeText(getApplication(), "发送成功");
                EventBusManager.getInstance()
                        .post(new FloatAction<SendMailReq>(65537, null));
                // A single successful send closes the screen even if other entries remain in the
                // list.
                finish();
            } else {
                sendAdapter.notifyDataSetChanged();
            }
        }
    }

    @OnClick(R.id.toolbar_back)
    public void onClick(View v) {
        // The binding wires only toolbar_back to this method.
        int id = v.getId();
        if (id == R.id.toolbar_back) {
            finish();
        }
    }

    @Override
    public void onItemClick(@NonNull View view, int viewType, @NonNull Object data, int position) {
        // Items whose state is not 256, 257 or 258 get no menu.
        SendMailReq item = ((SendMailReq) data);
        // 258 / 256: failed or still sending; 257: sent
        if (item.state == 258 || item.state == 256) {
            // The lambda receives the position in this array, so onResendEditChoice relies on this
            // order: 0 resend, 1 edit, 2 delete.
            new XPopup.Builder(this).asBottomList("发送中邮件", new String[]{"重新发送", "再次编辑", "删除"},
                    (index, text) -> onResendEditChoice(item, index, text)).show();
        } else if (item.state == 257) {
            new XPopup.Builder(this).asBottomList("发送中邮件", new String[]{"删除"},
                    (index, text) -> onDeleteChoice(item, index, text)).show();
        }

    }

    /**
     * Index 0 puts the same request back into the manager's queue, index 1 opens it for editing,
     * and any other index asks for delete confirmation.
     */
    private void onResendEditChoice(SendMailReq item, int index, String text) {
        if (index == 0) {
            //从传过来的发送api 重新发送
            mailManager.addMail(item);
        } else if (index == 1) {
            //后期转过来 编辑邮件内容
            editMail(item);
        } else {
            //删除这封邮件
            confirmDelete(item);
        }
    }

    /**
     * The single-entry menu can only yield index 0, which asks for delete confirmation.
     */
    private void onDeleteChoice(SendMailReq item, int index, String text) {
        if (index == 0) {
            confirmDelete(item);
        }
    }
}
