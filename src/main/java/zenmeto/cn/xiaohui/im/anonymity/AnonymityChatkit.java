/*
 * Builds the chat toolbar entries shown while chatting anonymously: cancel anonymity, anonymity
 * settings, picture, and a sticker entry when one exists. Each fixed entry pairs a default
 * drawable and string with a lambda that reads an icon from the current skin's chat theme. The
 * skin is therefore consulted only when that lambda runs, not when the entry is created.
 */
package zenmeto.cn.xiaohui.im.anonymity;

import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.ChatkitType;
import zenmeto.cn.xiaohui.im.ChatkitViewBean;
import zenmeto.cn.xiaohui.im.FixedChatkitViewBean;
import zenmeto.cn.xiaohui.im.chatlet.accessdescriptor.AccessDescriptorService;
import zenmeto.cn.xiaohui.skin.SkinService;

public class AnonymityChatkit {
    /**
     * Both beans are static, so the same two instances appear in every list returned by
     * getAnonymityList.
     */
    private static FixedChatkitViewBean cancelAnonymityBean = new FixedChatkitViewBean(ChatkitType.CANCEL_ANONYMITY, R.drawable.open_anonymity, R.string.user_im_cancel_anonymity, () -> getCancelAnonymityIcon());
    private static FixedChatkitViewBean anonymitySettingBean = new FixedChatkitViewBean(ChatkitType.ANONYMITY_SETTING, R.drawable.anonymous_setting, R.string.user_im_anonymity_setting, () -> getAnonymitySettingIcon());

    private static String getCancelAnonymityIcon() {
        return SkinService.getSkinEntity().getChatTheme().getChatlet_anonymous();
    }

    private static String getAnonymitySettingIcon() {
        return SkinService.getSkinEntity().getChatTheme().getChatlet_anonymous_set();
    }

    public static List<ChatkitViewBean> getAnonymityList() {
        List<ChatkitViewBean> beanList = new LinkedList<>();
        beanList.add(cancelAnonymityBean);
        beanList.add(anonymitySettingBean);
        // Unlike the two static beans, the picture entry is created anew on each call.
        FixedChatkitViewBean picBean = new FixedChatkitViewBean(ChatkitType.PICTURE, R.drawable.im_chat_share_picture, R.string.tab_name_picture, () -> getSendImageIcon());
        beanList.add(picBean);
        ChatkitViewBean stickerBean = AccessDescriptorService.getInstance().findStickerChatlet();
        // The sticker entry goes last and only when one is found, so the list holds three or four
        // entries.
        if (stickerBean != null) beanList.add(stickerBean);

        return beanList;
    }

    private static String getSendImageIcon() {
        return SkinService.getSkinEntity().getChatTheme().getChat_send_image();
    }
}
