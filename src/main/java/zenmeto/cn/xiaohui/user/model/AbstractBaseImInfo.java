/*
 * Serializable base for a chat target that stores its user-at-domain address; each subclass reads
 * it back when building intents and implements how its own chat screen is opened.
 */
package zenmeto.cn.xiaohui.user.model;

import android.content.Context;

import java.io.Serializable;

public abstract class AbstractBaseImInfo implements Serializable {
    private  String imUserNameAtDomain;

    public String getImUserNameAtDomain() {
        return imUserNameAtDomain;
    }

    public void setImUserNameAtDomain(String imUserNameAtDomain) {
        this.imUserNameAtDomain = imUserNameAtDomain;
    }
    public abstract void startChatActivity(Context context);
}
