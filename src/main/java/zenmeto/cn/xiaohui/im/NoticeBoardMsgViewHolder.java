/*
 * Shows a notice-board message in the chat list, either as a received bubble with the assistant
 * avatar or as a sent bubble. A tap opens the notice detail screen through ARouter. When the
 * message carries a comment id, the notice is fetched first on an IO thread, and the detail opens
 * only if that comment is still among the notice's comments; otherwise a confirm dialog offers to
 * open it anyway. Long-pressing a received message shows a pop menu that may offer deletion
 * through the adapter. setData must run before any listener fires, because the menu and the delete
 * step use the stored message.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ImageTextToast;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.widget.dialog.CommonConfirmDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cof.ben.MainMessageBean;
import zenmeto.cn.xiaohui.cof.ben.NoticeMessageBean;
import zenmeto.cn.xiaohui.im.smack.NoticeBoardMessageContent;
import zenmeto.cn.xiaohui.repository.NoticeBoardRepository;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.GlideApp;
import zenmeto.com.xhbizlib.ChatMsgLongClickPopUtil;
import zenmeto.com.xhbizlib.widget.MsgPopExtraFunction;

public class NoticeBoardMsgViewHolder extends AbstractMsgViewHolder {
    private TextView noticeTitle;
    private TextView noticeContent;

    private LinearLayout leftMsg;

    private LinearLayout rightItem;

    private LinearLayout noticeBoardContainer;

    /**
     * Holds the last message bound by setData; the long-click menu and the delete step read it.
     */
    private AbstractIMMessage message;
    private CommonConfirmDialog confirmDialog;

    /**
     * Holds the subscription of the most recent notice detail request.
     */
    private Disposable disposable2;

    public NoticeBoardMsgViewHolder(View itemView, AbstractChatMsgAdapter adapter) {
        super(itemView, adapter);
        leftMsg = itemView.findViewById(R.id.left_msg);
        noticeBoardContainer = itemView.findViewById(R.id.receive_notice_board_container);
        noticeTitle = itemView.findViewById(R.id.tv_notice_title);
        noticeContent = itemView.findViewById(R.id.tv_notice_content);
        rightItem = itemView.findViewById(R.id.right_item);
    }

    @Override
    public void setData(AbstractIMMessage message) {
        super.setData(message);
        this.message = message;
        // The cast expects this holder to be bound only to messages whose content is
        // NoticeBoardMessageContent. When the content is null, the method returns before any view
        // or listener is set.
        final NoticeBoardMessageContent content = (NoticeBoardMessageContent) message.getContent();
        if (content == null) {
            return;
        }
        if (message.isLeftMsg()) {
            leftMsg.setVisibility(View.VISIBLE);
            rightItem.setVisibility(View.GONE);
            showTargetAvatar(targetAvatar);
            // Only received messages get the long-click menu.
            noticeBoardContainer.setOnLongClickListener(createLongClickListener(false));
        } else {
            leftMsg.setVisibility(View.GONE);
            rightItem.setVisibility(View.VISIBLE);
        }
        noticeTitle.setText(content.getContent());
        noticeContent.setText(content.getNoticeContent());
        // The click listener captures this bind's content, so a recycled holder opens the notice
        // of the message it now shows.
        noticeBoardContainer.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                onNoticeClick(content);
            }
        });
    }

    /**
     * Always loads the bundled assistant drawable, whoever sent the message. setData calls it for
     * received messages with the targetAvatar of the base class.
     */
    public void showTargetAvatar(ImageView imageView) {
        GlideApp.with(imageView)
                .load(R.drawable.xiaohui_assistant)
                .into(imageView);
    }

    /**
     * Every branch returns true, which consumes the long press so no click follows it. The menu is
     * skipped while the adapter limits long clicks or while the chat is in multi-select mode.
     */
    protected View.OnLongClickListener createLongClickListener(final boolean isLeft) {
        return v -> {
            if (adapter.isLimitLongClick()) {
                return true;
            }
            if (isMultiSelectMode()) {
                return true;
            }
            showLongClickMenu(v, isLeft);
            return true;
        };
    }

    public boolean isMultiSelectMode() {
        // Reads the mode from the chat activity held by the adapter, at the moment of the long
        // press.
        return adapter.chatActivity.isMultiSelectMode();
    }

    private void showLongClickMenu(View view, boolean isLeft) {
        ChatMsgLongClickPopUtil popUtil = new ChatMsgLongClickPopUtil(adapter.chatActivity);
        ArrayList<MsgPopExtraFunction> list = new ArrayList<>();
        // Delete is the only menu entry, and it is added only when the message allows it, so the
        // list may be empty.
        if (message.canDelete()) {
            list.add(MsgPopExtraFunction.FUNCTION_DELETE);
        }
        popUtil.preInitFunction(list);
        popUtil.setMItemClickListener(function -> onPopFunctionClick(view, function));
        popUtil.show(view, isLeft);
    }

    private void onPopFunctionClick(View view, MsgPopExtraFunction function) {
        // Only FUNCTION_DELETE is handled; any other function does nothing.
        switch (function) {
            case FUNCTION_DELETE:
                adapter.deleteOneMsg(view, message);
                break;
        }
    }

    private void onNoticeClick(NoticeBoardMessageContent content) {
        if (content == null) {
            return;
        }
        // Without a comment id there is nothing to check, so the detail opens at once.
        if (TextUtils.isEmpty(content.getCommentId())) {
            navigateToNoticeDetail(content);
        } else {
            if (TextUtils.isEmpty(content.getCommentId())) {
                return;
            }
            // The request runs on the IO scheduler, and its result is handled on the main thread,
            // where the dialog and the navigation touch the UI.
            disposable2 = NoticeBoardRepository.get(XiaohuiApp.getApp()).getNoticeDetail(content.getCommentId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
                // For result 0 the comment list is checked, result 1 opens the detail without a
                // check, and any other result does nothing. Example: comment id c2 checked against
                // comments c1 and c2 sets notDelete on c2, breaks and navigates; checked against
                // c1 alone, notDelete stays false and the dialog shows.
                if (response.getResult() == 0) {
                    // This expects the value of a result-0 response to be a MainMessageBean.
                    MainMessageBean value = (MainMessageBean) response.getValue();
                    List<NoticeMessageBean> comment = value.getComment();
                    boolean notDelete = false;
                    if (CommonUtils.isListNotEmpty(comment)) {
                        for (NoticeMessageBean noticeMessageBean : comment) {
                            notDelete = content.getCommentId().equals(noticeMessageBean.getCommentId());
                            if (notDelete) {
                                break;
                            }
                        }
                        if (notDelete) {
                            navigateToNoticeDetail(content);
                        } else {
                            showDeleteDialog(content);
                        }
                    } else {
                        // An empty or missing comment list is handled the same way as a comment
                        // that was not found.
                        showDeleteDialog(content);
                    }
                } else if (response.getResult() == 1) {
                    navigateToNoticeDetail(content);
                }
            }, throwable -> {
                // A failed request shows the error toast and opens nothing.
                showErrorToast();
            });
        }
    }

    private void navigateToNoticeDetail(NoticeBoardMessageContent content) {
        // The extra named commentId carries getNoticeBoardId(), not getCommentId(), and infoType
        // is always 3 here.
        ARouter.getInstance().build("/noticeboard/NoticeDetailActivity").withInt("infoType", 3).withString("commentId", content.getNoticeBoardId()).navigation();
    }

    private void showDeleteDialog(NoticeBoardMessageContent content) {
        // The dialog is built once per holder and reused on later taps. Its callback is set on
        // each show, so confirming opens the notice of the message just tapped.
        if (confirmDialog == null) {
            confirmDialog = new CommonConfirmDialog();
            confirmDialog.setTitle(Cxt.getStr(R.string.hint_title));
            confirmDialog.setContent(Cxt.getStr(R.string.notice_board_comment_del_hint));
            confirmDialog.setNegativeStr(Cxt.getStr(R.string.cancel));
            confirmDialog.setPositiveStr(Cxt.getStr(R.string.notice_board_comment_del_go));
        }
        confirmDialog.setClickCallBack(new Function1<Boolean, Unit>() {
            @Override
            public Unit invoke(Boolean aBoolean) {
                // Only a true result from the dialog opens the notice; a false result does
                // nothing.
                if (aBoolean) {
                    navigateToNoticeDetail(content);
                }
                return null;
            }
        });
        // The fixed tag names this dialog in the chat activity's fragment manager.
        confirmDialog.show(adapter.chatActivity.getSupportFragmentManager(), "CommentAlreadyDeleteDialog");
    }

    private void showErrorToast() {
        // Shows the notice_board_error text as a centred toast.
        ImageTextToast.showCenterRoundToast(Cxt.get(), Cxt.getStr(R.string.notice_board_error));
    }
}
