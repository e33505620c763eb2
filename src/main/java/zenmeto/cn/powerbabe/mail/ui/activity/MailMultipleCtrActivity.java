/*
 * Multi-select screen for a loaded page of mail. The caller puts the list in MailApp's cache and
 * launches through startActivity, and initData reads that list back along with the paging and box
 * extras. A RecyclerView shows the list with a load-more footer. Item taps and the select-all
 * toolbar button flip each MailBox.select flag, selectedCount moves with them, and updateTitle
 * shows the count. The star/read, delete and move buttons join the selected ids into one
 * comma-separated string for MailPresenter; the reply comes back in handleMessage, which on
 * success posts an event, sets RESULT_OK and closes the screen.
 */
package zenmeto.cn.powerbabe.mail.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.ImageTextToast;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.LoadingPopupView;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.SureAndCancelDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import me.jessyan.art.base.BaseDefaultAdapter;
import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.powerbabe.mail.MailApp;
import zenmeto.cn.powerbabe.mail.R;
import zenmeto.cn.powerbabe.mail.base.BaseMyActivity;
import zenmeto.cn.powerbabe.mail.base.FloatAction;
import zenmeto.cn.powerbabe.mail.dialog.MailMoveDialog;
import zenmeto.cn.powerbabe.mail.model.entity.BaseResponse;
import zenmeto.cn.powerbabe.mail.model.entity.MailBox;
import zenmeto.cn.powerbabe.mail.model.enums.MailType;
import zenmeto.cn.powerbabe.mail.presenter.IMailList;
import zenmeto.cn.powerbabe.mail.presenter.MailPresenter;
import zenmeto.cn.powerbabe.mail.ui.adapter.MailMultAdapter;
import zenmeto.cn.powerbabe.mail.ui.adapter.WrapperAdapter;
import zenmeto.cn.powerbabe.mail.ui.view.LoadMoreView;
import zenmeto.cn.powerbabe.mail.ui.view.RvItemDecoration;

/**
 * 邮件多选操作页面
 */
public class MailMultipleCtrActivity extends BaseMyActivity<MailPresenter> implements OnLoadMoreListener, BaseDefaultAdapter.OnRecyclerViewItemClickListener, IMailList {
    @BindView(R.id.toolbar_setting)
    TextView toolbarSetting;
    @BindView(R.id.toolbar_title)
    TextView tvTitle;
    @BindView(R.id.fl_del)
    FrameLayout mFlDel;
    @BindView(R.id.email_list_rv_name)
    RecyclerView mRecyclerView;
    /**
     * 默认分页数量
     */
    private int pageSize = 10;
    /**
     * Box being shown, compared against MailType values to choose the hidden container, the move
     * options and the move calls.
     */
    private int boxType = 1;
    /**
     * Last page already held; loadMailList asks for page + 1, and setData advances this after each
     * non-null result.
     */
    private int page = 1;
    private String searchKeyword = "";
    /**
     * Obtained from MailApp's cache in initData and extended by setData when more pages arrive.
     */
    private List<MailBox> mailBoxList;
    private WrapperAdapter wrapperAdapter;
    private LoadMoreView loadMoreView;
    private LoadingPopupView pleaseWaitPopup;
    private SureAndCancelDialog deleteDialog;
    private String mailId;    //邮箱ID
    private String mailType;    //邮箱类型
    private MailMoveDialog moveDialog;
    /**
     * Has to match the number of entries whose select flag is set; onItemClick, the select-all
     * branch of onClick and onStop each change flags and count together.
     */
    private int selectedCount; //选中的邮件数量

    @Override
    public int initView(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_mail_multiple_ctr;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        Intent intent = getIntent();
        // The list comes from the cache, not the intent, so startActivity has to fill the cache
        // before launching.
        mailBoxList = MailApp.getInstance().getMailBoxCacheList();
        searchKeyword = intent.getStringExtra("search");
        boxType = intent.getIntExtra("type", 1);
        mailId = intent.getStringExtra("mailId");
        mailType = intent.getStringExtra("mailType");
        page = intent.getIntExtra("page", 1);
        // Falls back to 20 when the extra is missing, replacing the field's initial 10; setData
        // compares each result's size against this value.
        pageSize = intent.getIntExtra("pageSize", 20);
        // Draft, sent and deleted boxes hide the fl_del container.
        if (boxType == MailType.DRAFT.getValue() || boxType == MailType.SEND.getValue() || boxType == MailType.DELETE.getValue()) {
            mFlDel.setVisibility(View.GONE);
        }
        MailMultAdapter adapter = new MailMultAdapter(mailBoxList);
        adapter.setOnItemClickListener(this);
        // Wraps the item adapter so the LoadMoreView can be appended as a footer row; later
        // refreshes go to the wrapper.
        wrapperAdapter = new WrapperAdapter<>(adapter);
        loadMoreView = new LoadMoreView(this);
        loadMoreView.setLoadMoreListener(this);
        loadMoreView.showHasMore();
        wrapperAdapter.setFooterView(loadMoreView);
        ArtUtils.configRecyclerView(mRecyclerView, new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new RvItemDecoration(DensityUtils.dp2px(14.0F), true));
        mRecyclerView.setAdapter(wrapperAdapter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so after onStop has reset selectedCount the title reads zero again.
        updateTitle();
        toolbarSetting.setText("全选");
        toolbarSetting.setVisibility(View.VISIBLE);
    }

    private void loadMailList() {
        // With page 1 from the intent, the first load-more asks for page 2.
        mPresenter.getMailByConfId(Message.obtain(this), false, this.mailId, this.boxType, this.mailType, this.searchKeyword, this.page + 1, this.pageSize);
    }

    /**
     * Plain messages are ignored here; user feedback goes through handleMessage.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    @Nullable
    public MailPresenter obtainPresenter() {
        return new MailPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showLoading() {
        if (pleaseWaitPopup == null) {
            // Built on first use and reused for later requests.
            pleaseWaitPopup = new XPopup.Builder(this).asLoading("请稍候...");
        }
        pleaseWaitPopup.show();
    }

    @Override
    public void hideLoading() {
        if (pleaseWaitPopup != null) {
            pleaseWaitPopup.dismiss();
        }
    }

    @Override
    public void handleMessage(@NonNull Message message) {
        // A failed BaseResponse only shows its text and keeps the screen open. The toast uses
        // message.presenter when it is set, otherwise message.str.
        if (message.obj != null && message.obj instanceof BaseResponse && !((BaseResponse) message.obj).isSuccess()) {
            if (TextUtils.isEmpty(message.presenter)) {
                ArtUtils.makeText(getApplication(), message.str);
            } else {
                ImageTextToast.showSuccess(this, message.presenter);
            }
            return;
        }
        // Only a result that is not a failed BaseResponse gets here; posts code 65537 with no
        // payload before the screen closes.
        EventBusManager.getInstance().post(new FloatAction<>(65537, null));
        if (TextUtils.isEmpty(message.presenter)) {
            ArtUtils.makeText(getApplication(), message.str);
        } else {
            ImageTextToast.showSuccess(this, message.presenter);
        }
        // Lets the launching fragment's onActivityResult see that the operation went through.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadMailList();
    }

    @Override
    public void setData(boolean isRefresh, List<MailBox> data) {
        // A null result leaves page unchanged and keeps the footer in has-more state, so loading
        // can be tried again.
        if (data != null) {
            this.page++;
            mailBoxList.addAll(data);
            // A short page ends paging: with pageSize 20 and 7 items returned, the footer switches
            // to no more.
            if (data.size() < this.pageSize) {
                loadMoreView.showNoMore();
            } else {
                loadMoreView.showHasMore();
            }
            // The list has grown, so the select-all label is checked again against the new size.
            if (selectedCount == mailBoxList.size()) {
                toolbarSetting.setText("取消全选");
            } else {
                toolbarSetting.setText("全选");
            }
        } else {
            loadMoreView.showHasMore();
        }
        wrapperAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.toolbar_back, R.id.toolbar_setting, R.id.iv_star, R.id.iv_del, R.id.iv_move})
    public void onClick(View view) {
        if (view.getId() == R.id.toolbar_setting) {
            // Equal counts mean everything is selected, so the button deselects all. With an empty
            // list 0 equals 0, this branch runs, and the label stays 全选.
            if (selectedCount == mailBoxList.size()) {
                for (MailBox mailBox : mailBoxList) {
                    mailBox.select = false;
                }
                selectedCount = 0;
                toolbarSetting.setText("全选");
            } else {
                for (MailBox mailBox : mailBoxList) {
                    mailBox.select = true;
                }
                selectedCount = mailBoxList.size();
                toolbarSetting.setText("取消全选");
            }
            updateTitle();
            wrapperAdapter.notifyDataSetChanged();
        } else if (view.getId() == R.id.iv_star) {
            //标星标
            if (selectedCount < 1) {
                ArtUtils.makeText(getApplication(), "请选择需要操作的邮件！");
                return;
            }
            showTagPopup();
        } else if (view.getId() == R.id.iv_del) {
            //删除
            if (selectedCount < 1) {
                ArtUtils.makeText(getApplication(), "请选择需要操作的邮件！");
                return;
            }
            showDeleteDialog();
        } else if (view.getId() == R.id.iv_move) {
            //移动
            if (selectedCount < 1) {
                ArtUtils.makeText(getApplication(), "请选择需要操作的邮件！");
                return;
            }
            // Only RECEIVE, DUSTBIN and ARCHIVE boxes get two options each; for any other type the
            // array stays empty.
            String[] operas = new String[0];
            if (boxType == MailType.RECEIVE.getValue()) {
                operas = new String[]{"移动至Archive邮件", "移动至垃圾邮件"};
            } else if (boxType == MailType.DUSTBIN.getValue()) {
                operas = new String[]{"移动至收件箱", "移动至Archive邮件"};
            } else if (boxType == MailType.ARCHIVE.getValue()) {
                operas = new String[]{"移动至收件箱", "移动至垃圾邮件"};
            }
            // The order inside each array matters, because onMoveOptionClick maps positions 0 and
            // 1 back to presenter calls by boxType.
            showMoveDialog(operas);
        } else if (view.getId() == R.id.toolbar_back) {
            finish();
        }
    }

    /**
     * 显示移动选择弹窗
     *
     * @param operas String[]
     */
    private void showMoveDialog(String[] operas) {
        // Created with the first call's options and reused afterwards; boxType is set only in
        // initData, so the options do not change within one screen.
        if (moveDialog == null) {
            moveDialog = new MailMoveDialog(operas);
        }
        moveDialog.show(getSupportFragmentManager(), "MailMoveDialog");
        moveDialog.setDialogClickListener(this::onMoveOptionClick);
    }

    /**
     * 移动选择回调
     *
     * @param position int
     */
    private void onMoveOptionClick(int position) {
        // Trace against showMoveDialog: position 0 archives from RECEIVE and calls setMailReceive
        // from DUSTBIN or ARCHIVE; position 1 archives from DUSTBIN and calls setMailJunk from
        // RECEIVE or ARCHIVE.
        if (position == 0) {
            if (boxType == MailType.RECEIVE.getValue()) {
                mPresenter.setMailArchive(Message.obtain(this), getSelectedIds());
            } else {
                mPresenter.setMailReceive(Message.obtain(this), getSelectedIds());
            }
        } else if (position == 1) {
            if (boxType == MailType.DUSTBIN.getValue()) {
                mPresenter.setMailArchive(Message.obtain(this), getSelectedIds());
            } else {
                mPresenter.setMailJunk(Message.obtain(this), getSelectedIds());
            }
        }
    }

    /**
     * 显示电邮标签弹窗
     */
    private void showTagPopup() {
        // One pass looks only at selected mails. isAllMark stays true only if every one has sign
        // set, and isReadMail only if none has typeNew set.
        StringBuilder mailIds = new StringBuilder();
        boolean isAllMark = true;
        boolean isReadMail = true;
        for (MailBox mailBox : mailBoxList) {
            if (mailBox.select) {
                mailIds.append(mailBox.id).append(",");
                if (!mailBox.sign) {
                    isAllMark = false;
                }
                if (mailBox.typeNew) {
                    isReadMail = false;
                }
            }
        }
        // Drops the trailing comma, so "5,9," becomes "5,9". This needs at least one selected
        // mail, which the selectedCount check in onClick ensures.
        mailIds.deleteCharAt(mailIds.length() - 1);
        // isReadMail becomes the popup's allRead flag. When it is true, the popup offers 标记未读.
        new XPopup.Builder(this).asCustom(new TagPopup(this, isAllMark, isReadMail, mailIds.toString())).show();
    }

    /**
     * 获取所有选中的邮件ID
     *
     * @return String
     */
    private String getSelectedIds() {
        // Same comma-joined format as showTagPopup; the caller needs at least one selected mail
        // for the final comma removal.
        StringBuilder ids = new StringBuilder();
        for (MailBox mailBox : mailBoxList) {
            if (mailBox.select) {
                ids.append(mailBox.id).append(",");
            }
        }
        ids.deleteCharAt(ids.length() - 1);
        return ids.toString();
    }

    @Override
    public void onItemClick(View view, int viewType, Object data, int position) {
        // data is the MailBox behind the tapped row, and the count moves by one in the same
        // direction as its flag.
        MailBox mailBox = (MailBox) data;
        mailBox.select = !mailBox.select;
        if (mailBox.select) {
            selectedCount++;
        } else {
            selectedCount--;
        }
        wrapperAdapter.notifyDataSetChanged();
        updateTitle();
        // The label shows whether every loaded mail is now selected.
        if (selectedCount == mailBoxList.size()) {
            toolbarSetting.setText("取消全选");
        } else {
            toolbarSetting.setText("全选");
        }
    }

    /**
     * 更新页面标题
     */
    private void updateTitle() {
        String content = "已选择" + selectedCount + "封邮件";
        SpannableString spannableString = new SpannableString(content);
        // The prefix 已选择 is three characters, so the span starts at index 3 and covers the count's
        // digits. For 12 the text is 已选择12封邮件, and indexes 3 to 5 are colored.
        spannableString.setSpan(new ForegroundColorSpan(CommonUtils.parseColor("#4178ff")), 3, 3 + String.valueOf(selectedCount).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvTitle.setText(spannableString);
    }

    /**
     * 显示删除提示对话框
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new SureAndCancelDialog();
        }
        // One dialog instance is reused; its content and sure listener are set again on each show.
        deleteDialog.setContent("确定删除该邮件？");
        deleteDialog.show(getSupportFragmentManager(), "SureAndCancelDialog");
        deleteDialog.setOnSureClickListener(this::deleteSelectedMails);
    }

    private void deleteSelectedMails() {
        // The response reaches handleMessage, which closes the screen on success.
        mPresenter.deleteMailByIds(Message.obtain(this), getSelectedIds());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen clears every selection flag in the list and resets the count to
        // match.
        if (mailBoxList != null) {
            for (MailBox mailBox : mailBoxList) {
                mailBox.select = false;
            }
            wrapperAdapter.notifyDataSetChanged();
        }
        selectedCount = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties MailApp's cached list once this screen is destroyed.
        MailApp.getInstance().clearMailBoxCacheList();
    }

    /**
     * 启动邮件多选操作界面
     *
     * @param from   Fragment
     * @param list   List<MailBox>
     * @param search String
     * @param type   int
     * @param mailId String
     * @param page   int
     */
    public static final void startActivity(Fragment from, List<MailBox> list, String search, int type, String mailId, String mailType, int page, int pageSize, int requestCode) {
        // The list travels through MailApp's cache instead of the intent extras; initData reads it
        // back.
        MailApp.getInstance().setMailBoxCacheList(list);
        Intent intent = new Intent(from.getContext(), MailMultipleCtrActivity.class);
        intent.putExtra("search", search);
        intent.putExtra("type", type);
        intent.putExtra("mailId", mailId);
        intent.putExtra("mailType", mailType);
        intent.putExtra("page", page);
        intent.putExtra("pageSize", pageSize);
        // Started for a result, so the fragment gets RESULT_OK after a successful operation.
        from.startActivityForResult(intent, requestCode);
    }

    /**
     * An inner, non-static class, so its clicks can reach the enclosing activity's mPresenter.
     * starred is true when all selected mails are signed, and allRead when none is typeNew. Both
     * flags choose each button's label and icon and which presenter call it makes.
     */
    public class TagPopup extends BottomPopupView implements View.OnClickListener {
        private final boolean starred;
        private final boolean allRead;
        private final String mailIds;

        public TagPopup(@NonNull Context context, boolean starred, boolean allRead, String mailIds) {
            super(context);
            this.starred = starred;
            this.allRead = allRead;
            this.mailIds = mailIds;
        }

        @Override
        protected int getImplLayoutId() {
            return R.layout.item_mailbottom;
        }

        @Override
        protected void onCreate() {
            super.onCreate();
            TextView readTv = findViewById(R.id.itemmailbtm_tv_read);
            TextView starTv = findViewById(R.id.itemmailbtm_tv_star);
            TextView cancel = findViewById(R.id.tv_cancel);
            if (starred) {
                starTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_un_mark, 0, 0);
                starTv.setText("取消标记");
            } else {
                starTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_bj, 0, 0);
                starTv.setText("添加标记");
            }
            if (allRead) {
                readTv.setText("标记未读");
                readTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_un_read, 0, 0);
            } else {
                readTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_is_read, 0, 0);
                readTv.setText("标记已读");
            }
            readTv.setOnClickListener(this);
            starTv.setOnClickListener(this);
            cancel.setOnClickListener(this::onCancelClick);
        }

        private void onCancelClick(View view) {
            dismiss();
        }

        /**
         * Read and star taps only send the request and do not dismiss the popup here; the result
         * arrives in the activity's handleMessage.
         */
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.itemmailbtm_tv_read) {
                // allRead true sends setMailUnread, otherwise setMailRead, both for the whole id
                // list.
                if (allRead) {
                    MailMultipleCtrActivity.this.mPresenter.setMailUnread(Message.obtain(MailMultipleCtrActivity.this), mailIds, false);
                } else {
                    MailMultipleCtrActivity.this.mPresenter.setMailRead(Message.obtain(MailMultipleCtrActivity.this), mailIds, false);
                }
            } else if (id == R.id.itemmailbtm_tv_star) {
                if (starred) {
                    MailMultipleCtrActivity.this.mPresenter.cancelMailSign(Message.obtain(MailMultipleCtrActivity.this), mailIds);
                } else {
                    MailMultipleCtrActivity.this.mPresenter.setMailSign(Message.obtain(MailMultipleCtrActivity.this), mailIds);
                }
            }
        }
    }
}
