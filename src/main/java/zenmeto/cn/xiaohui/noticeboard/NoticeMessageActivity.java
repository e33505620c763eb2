/*
 * Lists the comments and replies addressed to the user and lets the user mark them all read. Each
 * onResume asks the presenter for page 1 with up to 999 items. getCommentListDataSuccess replaces
 * the list and splits the comment ids into two comma-joined strings, one for comments with content
 * and one for those without. The all-read action sends both strings through the presenter. A zero
 * result in doSomethingSuccess clears the screen and broadcasts ACTION_REPORT_MESSAGE, which is
 * also sent when the activity is destroyed.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gyf.immersionbar.ImmersionBar;
import com.lc.library.R;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseActivity;
import zenmeto.cn.xiaohui.cof.base.BaseBen;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.cof.inter.IOnItemClick;
import zenmeto.cn.xiaohui.noticeboard.adapter.CommentListAdapter;
import zenmeto.cn.xiaohui.noticeboard.model.NoticeMessageModel;
import zenmeto.cn.xiaohui.noticeboard.presenter.NoticeMessagePresenter;
import zenmeto.cn.xiaohui.noticeboard.view.NoticeMessageView;

/**
 * 信息中心-评论/回复:item
 */
@Route(path = "/noticeboard/CommentActivity")
public class NoticeMessageActivity extends BaseActivity<NoticeMessagePresenter, NoticeMessageModel> implements IOnItemClick, NoticeMessageView<NoticeMessageBean, BaseBen> {

    /**
     * Backing list shared with CommentListAdapter; it is cleared and refilled in place, so the
     * adapter keeps the same instance.
     */
    private final List<NoticeMessageBean> comments = new ArrayList<>();

    private CommentListAdapter commentAdapter;
    //获取评论列表
    private static final int PAGE_SIZE = 999;
    private static final int PAGE_INDEX = 1;

    LinearLayout backButton;

    View subActionView;

    RecyclerView recyclerView;

    private LinearLayout emptyLayout;

    @Override
    protected void initPresenter() {
        presenter.bindModeAndView(model, this);
    }

    private void onBackClick(View v) {
        finish();
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this::onBackClick);
        subActionView.setOnClickListener(this::onAllReadClick);
    }

    /**
     * Comma-joined ids rebuilt by every list load; contentIds covers comments with non-empty
     * content and noContentIds covers the rest.
     */
    StringBuilder commentIdsWithContent = new StringBuilder();
    StringBuilder commentIdsWithoutContent = new StringBuilder();
    private String contentIds = "";
    private String noContentIds = "";
    private void onAllReadClick(View v) {
        // Skips the request when the last load held no comments, since both strings are then
        // empty.
        if (!TextUtils.isEmpty(contentIds) || !TextUtils.isEmpty(noContentIds)) {
            presenter.allRead(contentIds, noContentIds);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up comments that arrived while another screen was
        // showing.
        loadCommentList();
    }

    @Override
    protected void initView() {
        backButton = findViewById(R.id.llBack);
        subActionView = findViewById(com.yunbiaoju.online.R.id.tvSubAction);
        recyclerView = findViewById(zenmeto.cn.xiaohui.R.id.rv_notice_message_list);
        emptyLayout = findViewById(com.yunbiaoju.online.R.id.ll_empty);
        commentAdapter = new CommentListAdapter(this, comments);
        commentAdapter.setFootView(footView);
        recyclerView.setAdapter(commentAdapter);
        ImmersionBar.with(this)
                .autoDarkModeEnable(true)
                .init();
    }

    @Override
    public void onItemClick(int type, int position, Object obj) {

    }

    @Override
    public void onItemClickWithView(int type, int position, View view, Object obj) {

    }

    private void loadCommentList() {
        presenter.getCommentListData(PAGE_SIZE, PAGE_INDEX);
    }

    @Override
    public void getCommentListDataSuccess(List<NoticeMessageBean> data) {
        comments.clear();
        comments.addAll(data);
        emptyLayout.setVisibility(comments.size() == 0 ? View.VISIBLE : LinearLayout.GONE);
        commentIdsWithContent = new StringBuilder();
        commentIdsWithoutContent = new StringBuilder();
        contentIds = "";
        noContentIds = "";
        // Re-enables the all-read action that a previous successful all-read disabled.
        subActionView.setClickable(true);
        // For example, ids 5 and 9 with content and 7 without build "5,9," and "7," before the
        // trailing commas are removed.
        for (NoticeMessageBean noticeMessageBean : comments) {
            if (!TextUtils.isEmpty(noticeMessageBean.getContent())) {
                commentIdsWithContent.append(noticeMessageBean.getCommentId()).append(",");
            } else {
                commentIdsWithoutContent.append(noticeMessageBean.getCommentId()).append(",");
            }
        }
        if (commentIdsWithContent.length()>0){
            // Removes the trailing comma, giving "5,9"; a builder that stayed empty leaves its
            // string as "".
            contentIds = commentIdsWithContent.deleteCharAt(commentIdsWithContent.lastIndexOf(",")).toString();

        }
        if (commentIdsWithoutContent.length()>0){
            noContentIds = commentIdsWithoutContent.deleteCharAt(commentIdsWithoutContent.lastIndexOf(",")).toString();
        }
        if (comments.size() > 0) {
            footTextView.setText(zenmeto.cn.xiaohui.R.string.upcoming_no_more);
        } else {
            footTextView.setText("");
        }
        commentAdapter.notifyDataSetChanged();
    }

    @Override
    public void getCommentListDataSuccessError(String message) {
        showToast(message);
    }

    @Override
    public void onCommentItemClick(View view, int headerPos, int position, MainMessageBean commentBean, NoticeMessageBean subBean) {
    }

    //当前页面全部已读回调
    @Override
    public void doSomethingSuccess(int baseResult) {
        // Only a result of 0 counts as success; any other value leaves the list and ids as they
        // were.
        if (baseResult == 0) {
            commentIdsWithContent.delete(0, commentIdsWithContent.length());
            commentIdsWithoutContent.delete(0, commentIdsWithoutContent.length());
            contentIds = "";
            noContentIds = "";
            // Stays disabled until the next list load makes it clickable again.
            subActionView.setClickable(false);
            sendBroadcast(new Intent("ACTION_REPORT_MESSAGE"));
            // Gives the adapter a new empty list; the comments field still holds the old entries
            // until the next load replaces them.
            commentAdapter.setList(new ArrayList<>());
            footTextView.setText("");
            emptyLayout.setVisibility(View.VISIBLE);
            commentAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        // Sent before super.onDestroy, so listeners are told again when the screen closes, even
        // when no all-read happened.
        sendBroadcast(new Intent("ACTION_REPORT_MESSAGE"));
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.cof_activity_notice_message;
    }
}
