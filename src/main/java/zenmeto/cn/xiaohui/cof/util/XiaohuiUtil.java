package zenmeto.cn.xiaohui.cof.util;

import android.graphics.Color;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lanvalor.xhcommonlib.route.UserRouteService;

import zenmeto.cn.xiaohui.cof.ben.XiaoHuiBean;
import zenmeto.cn.xiaohui.user.User;
import zenmeto.cn.xiaohui.user.UserService;

/**
 * The signed-in user as the notice board sees them, read from the host's user service
 * ("/service/user") on every call: xiaohui is the IM user id, company_id the chat server id,
 * base_url the chat server API, titleBarColor the app theme colour; creatorId is the IM user id too,
 * and nick_name, avatar_url and mobile are the signed-in user's own (as comments are named by the
 * notice board). Publishing is allowed. Without the user service every field stays empty.
 */
public class XiaohuiUtil {
    private static final XiaohuiUtil INSTANCE = new XiaohuiUtil();

    public static XiaohuiUtil getMInstance() {
        return INSTANCE;
    }

    public XiaoHuiBean getXiaohui() {
        XiaoHuiBean bean = new XiaoHuiBean();
        Object service = ARouter.getInstance().build("/service/user").navigation();
        if (!(service instanceof UserRouteService)) {
            return bean;
        }
        UserRouteService user = (UserRouteService) service;
        bean.setXiaohui(user.getImUserId());
        bean.setCreatorId(user.getImUserId());
        User current = UserService.getInstance().getCurrentUser();
        if (current != null) {
            bean.setNick_name(current.getTrueName());
            bean.setAvatar_url(current.getAvatarURL());
            bean.setMobile(current.getMobile());
        }
        bean.setToken(user.getCurrentUserToken());
        bean.setCompany_name(user.getCompanyName());
        bean.setCompany_id(String.valueOf(user.getChatServerId()));
        bean.setBase_url(user.getChatServerApi());
        bean.setNotice_enable(true);
        String theme = user.getAppThemeColor();
        if (!TextUtils.isEmpty(theme)) {
            try {
                bean.setTitleBarColor(Color.parseColor(theme.trim()));
            } catch (IllegalArgumentException ignored) {
                // an unreadable colour keeps the default
            }
        }
        return bean;
    }
}
