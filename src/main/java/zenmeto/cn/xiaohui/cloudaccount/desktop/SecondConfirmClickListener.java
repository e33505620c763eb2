/*
 * A click sends a scan notice over the activity's shared key, shows the loading dialog and
 * requests the second-confirm login. Each result path dismisses the dialog. It then loads the chat
 * message by activity.chatHistoryId on a new thread, writes the confirm status into its content,
 * saves the extended data and sets activity.messageConfirmStatus. Finally it returns to the UI
 * thread to refresh the confirm button and toast. The listener shares state with
 * ShowDesktopActivity through its sharedKey, chatHistoryId and messageConfirmStatus fields.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.view.View;

import com.lanvalor.xhcommonlib.NoDoubleClickListener;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.im.AbstractIMMessage;
import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.im.smack.XMPPMessageParser;
import zenmeto.cn.xiaohui.scan.SendScanDataService;
import zenmeto.cn.xiaohui.system.Nil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.com.xhdatabaselib.entity.im.ChatHistory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Second-confirm click: notifies the scanned session, then confirms the login and stores 1
 * (confirmed) or 2 (failed) in the chat message.
 */
class SecondConfirmClickListener extends NoDoubleClickListener {
    final ShowDesktopActivity activity;

    /**
     * Swallows the notice's error code and message.
     */
    private static void ignoreResult(Object code, Object message) {
        Nil.doNothing(code, message);
    }

    @Override
    public void noDoubleClick(View v) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "scan");
            // Fire-and-forget notice. Its result is ignored, and the login call below does not
            // wait for it.
            SendScanDataService.getInstance().send(activity.sharedKey, jsonObject.toString(), () -> {},
                    (errno, msg) -> ignoreResult(errno, msg));
        } catch (JSONException e) {
            LogUtils.e("scan",e);
        }
        activity.showLoadingDialog();
        // The success callback moves to the UI thread before touching the dialog, while the
        // failure callback dismisses it on whichever thread the service uses to call it.
        SendScanDataService.getInstance().loginForSecondConfirm(null, activity.sharedKey,
                "17", null, activity.sharedKey, null,
                () -> {
                    postConfirmToUi();
                }, (errno, msg) -> {
                    onConfirmFailed(errno, msg);
                }
        );
    }

    SecondConfirmClickListener(ShowDesktopActivity showDesktopActivity) {
        super();
        activity = showDesktopActivity;
    }

    private void postConfirmToUi() {
        activity.runOnUiThread(() -> doFinishConfirmLogin());
    }

    private void doFinishConfirmLogin() {
        activity.dismissLoadingDialog();
        // The database read and write run on a worker thread, and UI updates return through
        // runOnUiThread.
        new Thread(() -> doUpdateChatHistoryConfirmed()).start();
    }

    private void doUpdateChatHistoryConfirmed() {
        // Runs on the worker thread. If no row matches, the method ends without changing the
        // status, the button or any toast.
        ChatHistory chatHistory = IMChatDataDao.getInstance().getById(activity.chatHistoryId);
        if (chatHistory != null) {
            // The row is parsed into a message, its content is edited in place, and then the
            // message is converted back so updateExtendData can store the new extended data on the
            // original row.
            AbstractIMMessage abstractIMMessage = XMPPMessageParser.transform(chatHistory);
            AbstractIMMessageContent info = abstractIMMessage.getContent();
            if (info != null) {
                try {
                    info.put(ShowDesktopActivity.EXTRA_MESSAGE_CONFIRM_STATUS, 1);
                    // Written on the worker thread and read afterwards on the UI thread by
                    // updateSecondConfirmButton.
                    activity.messageConfirmStatus = 1;
                } catch (JSONException e) {
                    LogUtils.e("desktop",e);
                }
            }

            ChatHistory transform = XMPPMessageParser.transform(abstractIMMessage);
            if (transform != null) {
                IMChatDataDao.getInstance().updateExtendData(chatHistory, transform.getExtendData());
            }
            // Success feedback appears only when the history row exists.
            activity.runOnUiThread(() -> showConfirmSuccess());
        }
    }

    private void showConfirmSuccess() {
        activity.updateSecondConfirmButton();
        ArtUtils.makeText(XiaohuiApp.getApp(), "执行成功");
    }

    private void onConfirmFailed(int errno, String msg) {
        activity.dismissLoadingDialog();

        new Thread(() -> doUpdateConfirmInfo(msg)).start();
    }

    /**
     * Follows the same steps as doUpdateChatHistoryConfirmed but writes status 2, and its toast
     * shows the message the service returned.
     */
    private void doUpdateConfirmInfo(String msg) {
        ChatHistory chatHistory = IMChatDataDao.getInstance().getById(activity.chatHistoryId);
        if (chatHistory != null) {
            AbstractIMMessage abstractIMMessage = XMPPMessageParser.transform(chatHistory);
            AbstractIMMessageContent info = abstractIMMessage.getContent();
            if (info != null) {
                try {
                    info.put(ShowDesktopActivity.EXTRA_MESSAGE_CONFIRM_STATUS, 2);
                    activity.messageConfirmStatus = 2;
                } catch (JSONException e) {

                }
            }
            ChatHistory transform = XMPPMessageParser.transform(abstractIMMessage);
            if (transform != null) {
                IMChatDataDao.getInstance().updateExtendData(chatHistory, transform.getExtendData());
                // On failure the UI updates only if the message converts back to a history row.
                activity.runOnUiThread(() -> showConfirmError(msg));
            }
        }
    }

    private void showConfirmError(String msg) {
        activity.updateSecondConfirmButton();
        ArtUtils.makeText(XiaohuiApp.getApp(), msg);
    }
}
