/*
 * Sends Smack's debug output to both Logger and LogUtils under the tag SMACK, and logs errors
 * together with their throwable. @Keep stops code shrinking from removing or renaming the class
 * and its overrides.
 */
package zenmeto.cn.xiaohui.im.smack;

import androidx.annotation.Keep;

import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;

import zenmeto.cn.xiaohui.utils.LogUtils;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.AbstractDebugger;

@Keep
public class SmackLogDebugger extends AbstractDebugger {
    public SmackLogDebugger(XMPPConnection connection) {
        super(connection);
    }

    @Keep
    @Override
    protected void log(String message) {
        // Plain messages go to Logger at info level and to LogUtils at verbose level.
        Logger.t("SMACK").i(message);
        LogUtils.v("SMACK",message);
    }

    @Keep
    @Override
    protected void log(String logMessage, Throwable throwable) {
        Logger.t("SMACK").e(throwable,logMessage);
        Log.e("SMACK",logMessage,throwable);
    }
}
