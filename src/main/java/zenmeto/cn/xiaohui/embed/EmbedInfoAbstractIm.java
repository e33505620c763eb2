package zenmeto.cn.xiaohui.embed;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import zenmeto.cn.xiaohui.im.EmbedAppChatActivity;
import zenmeto.cn.xiaohui.system.ChatServerService;
import zenmeto.cn.xiaohui.user.model.AbstractBaseImInfo;

/**
 * An embedded app as a chat target: its im user, the outer account shown as the nick name, and
 * the app's icon. Opens the embedded app's chat.
 */
public class EmbedInfoAbstractIm extends AbstractBaseImInfo implements Serializable {
    private String nickName;
    private String avatar;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public void startChatActivity(Context context) {
        Intent intent = new Intent(context, EmbedAppChatActivity.class);
        intent.putExtra("username", getImUserNameAtDomain());
        intent.putExtra("conTitle", nickName);
        intent.putExtra("conIcon", avatar);
        intent.putExtra("companyId", ChatServerService.getInstance().getCurrentChatServerId());
        context.startActivity(intent);
    }
}
