/*
 * Renders each NickNameBean as a tag view with a delete icon for EditUserNicknameActivity. Tapping
 * the icon opens a confirm dialog, and confirming sends the tag id to
 * NickNameService.deleteNickName. On success a toast appears and the nickname list is reloaded;
 * once the reload returns, logoutListener is invoked on the main thread. A failed delete shows a
 * toast, while a failed reload is only logged and logoutListener is not called.
 */
package zenmeto.cn.xiaohui.user;

import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.Log;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xhpermission.view.DialogAlertUtil;
import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.widget.AbstractTagAdapter;
import zenmeto.cn.xiaohui.widget.FlowLayout;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

public class NickNameTagAdapter extends AbstractTagAdapter<NickNameBean> {
    private static final String TAG = "NickNameTagAdapter";
    private final EditUserNicknameActivity activity;
    private final BizIgnoreResultListener logoutListener;

    public NickNameTagAdapter(EditUserNicknameActivity editUserNicknameActivity,
                              List<NickNameBean> nickNames,
                              BizIgnoreResultListener logoutListener) {
        super(nickNames);
        this.activity = editUserNicknameActivity;
        this.logoutListener = logoutListener;
    }

    @Override
    public View getView(FlowLayout parent, int position, NickNameBean nickNameBean) {
        // A new view is inflated on every call, and the listener below captures this position's
        // bean.
        View convertView = LayoutInflater.from(activity).inflate(R.layout.listitem_my_nickname, parent, false);
        TextView nickNameTextView = convertView.findViewById(R.id.nickname);
        nickNameTextView.setText(nickNameBean.getNickName());
        convertView.findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogAlertUtil.confirm(activity, R.string.app_tip, R.string.user_im_confirm_delete_nickname,this::onDeleteConfirmed);
            }

            private void onDeleteConfirmed(DialogInterface dialog, int which) {
                NickNameService.getInstance().deleteNickName(String.valueOf(nickNameBean.getId()),
                        this::onDeleteSuccess, (code, msg) -> {
                            onDeleteFailed(code, msg);
                        });
            }

            private void onDeleteSuccess() {
                activity.displayToast(R.string.user_nickname_delete_success);
                // The reload refreshes NickNameService's cached list. Only its arrival is used,
                // not the returned beans.
                NickNameService.getInstance().getNickNameList(this::onNickNameListLoaded,
                        (code,msg)->{logError(code,msg);});

            }

            private void onNickNameListLoaded(LinkedList<NickNameBean> nickNameBeans) {
                // Reload results can arrive off the main thread, so the callback is posted to it.
                XiaohuiApp.getApp().postMain(logoutListener::callback);
            }

            private void logError(int code, String msg) {
                Log.e(TAG,"code: "+code+" msg:"+msg);
            }

            private void onDeleteFailed(int code, String msg) {
                // The code and message are dropped and a generic failure toast is shown.
                activity.displayToast(R.string.user_nickname_delete_failed);
            }
        });
        return convertView;
    }
}
