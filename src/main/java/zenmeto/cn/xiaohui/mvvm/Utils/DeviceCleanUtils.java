/*
 * Clears local data on a background IO task: for each account and chat server listed in a
 * LoginCleanCheckBean it deletes stored messages, resets a transfer flag and clears unread counts,
 * and then removes downloaded media, the app caches and the chat history's local file paths. File
 * deletion runs even when the bean is null or empty.
 */
package zenmeto.cn.xiaohui.mvvm.Utils;

import android.content.Context;

import androidx.annotation.WorkerThread;

import zenmeto.cn.xiaohui.im.IMChatDataDao;
import zenmeto.cn.xiaohui.mvvm.bean.devicemanager.LoginCleanCheckBean;
import zenmeto.cn.xiaohui.system.KeyValueDao;
import zenmeto.cn.xiaohui.utils.CleanDataUtils;
import zenmeto.cn.xiaohui.utils.FileUtil;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils;

public class DeviceCleanUtils {
    public static void delectMessageAndFile(Context context, LoginCleanCheckBean loginCleanCheckBean) {
        ThreadPoolUtils.executeOnIo(new Runnable() {
            @Override
            public void run() {
                // Messages are removed before files, and the file step finishes by clearing stored
                // local paths so chat records no longer point at deleted files.
                delectMessage(loginCleanCheckBean);
                delectFile(context);
            }
        });
    }

    @WorkerThread
    private static void delectMessage(LoginCleanCheckBean loginCleanCheckBean) {
        if (loginCleanCheckBean != null && loginCleanCheckBean.data != null && loginCleanCheckBean.data.size() > 0) {
            for (LoginCleanCheckBean.LoginCleanCheckBeanItem item : loginCleanCheckBean.data) {
                LogUtils.i("DeviceCleanUtils", "delectMessage item.im_user_name=" + item.im_user_name + " item.chatserver_id=" + item.chatserver_id);
                IMChatDataDao.getInstance().delectMsgFroDeviceManage(item.im_user_name, item.chatserver_id);
                // Resets the per-user "key_device_add" flag in the "transfer_data" store to false.
                KeyValueDao.getDao("transfer_data").save("key_device_add" + item.im_user_name, false);
                long chatserverId;
                try {
                    // A chat server id that is not a number only skips the unread-count reset; the
                    // item's messages are already deleted.
                    chatserverId = Long.parseLong(item.chatserver_id);
                    IMChatDataDao.getInstance().clearConversationUnreadCount(item.im_user_name, chatserverId);
                } catch (NumberFormatException e) {
                    LogUtils.i("DeviceCleanUtils", e.toString());
                }
            }
        }
    }

    @WorkerThread
    private static void delectFile(final Context context) {
        // Empties the "image", "files" and "vedeo" external directories; the directory names must
        // match the ones used when files were saved.
        FileUtil.deleteFiles(context.getExternalFilesDir("image"));
        FileUtil.deleteFiles(context.getExternalFilesDir("files"));
        FileUtil.deleteFiles(context.getExternalFilesDir("vedeo"));
        CleanDataUtils.cleanInternalCache(context);
        CleanDataUtils.cleanExternalCache(context);
        IMChatDataDao.getInstance().removeAllChatHistoryLocalFilePath();
    }
}
