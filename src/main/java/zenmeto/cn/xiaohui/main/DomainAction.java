package zenmeto.cn.xiaohui.main;

import android.widget.Button;

import com.lanvalor.xhcommonlib.BaseActivity;

import java.io.Serializable;

import zenmeto.cn.xiaohui.system.ChatServerInfo;
import zenmeto.cn.xiaohui.user.UserApiService;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizIgnoreResultListener;

/**
 * Strategy for the domain screen's submit button: one implementation logs in, the other associates
 * an account. Each implementation fills in only one getPasswordKey overload and leaves the other
 * empty, so callers must use the overload matching the implementation. The interface is
 * Serializable, so implementations should hold no non-serializable state.
 */
public interface DomainAction extends Serializable {
    /**
     * 控件要做的事 如登录或关联
     *
     * @param button  控件
     * @param info    账户信息
     * @param account 账户
     * @param pwd     密码
     */
    void doPwdAction(Button button, ChatServerInfo info, String account
            , String pwd, BizIgnoreResultListener successListener, BizFailListener parentFailed);


    /**
     * 控件要做的事 如登录或关联
     *
     * @param button  控件
     * @param info    账户信息
     * @param account 账户
     * @param pwd     密码
     */
    void doIcAction(Button button, ChatServerInfo info, String account
            , String pwd, BizIgnoreResultListener successListener, BizFailListener parentFailed);

    /**
     * 获取当前账户密钥
     *
     * @param call 获取后callback
     */
    void getPasswordKey(UserApiService.UpdateAvatarSucCall call);

    /**
     * 获取当前账户密钥
     *
     * @param call 获取后callback
     */
    void getPasswordKey(ChatServerInfo info, UserApiService.UpdateAvatarSucCall call);

    /**
     * 获取当前操作名称 登录/关联
     *
     * @return 名称id res_id
     */
    int getAction();

    /**
     * 获取点击后的操作名称 登录中/关联中
     *
     * @return 名称id res_id
     */
    int getActionDoing();

    /**
     * String resource id used as the submit button label.
     */
    int getSubmitButtonName();

    /**
     * 做完当前要做的事 结束后要做的事
     *
     * @param activity 当前的activity
     */
    void finish(BaseActivity activity);
}
