package zenmeto.cn.xiaohui.mvvm.Utils;

import android.content.Context;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import zenmeto.cn.xiaohui.im.IMConstants;

/**
 * Device facts the login-device list and the chat messages need.
 */
public final class AndroidUtils {

    private AndroidUtils() {
    }

    /**
     * The first IPv4 address of an interface that is up and not loopback, e.g. "192.168.1.23";
     * empty when the device has none.
     */
    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            return "";
        }
        return "";
    }

    /**
     * The read status a new message starts with: a message with no text has nothing to be read and
     * counts as read; any other starts unread until a read receipt or the reader marks it.
     */
    public static int getReadStatusByContent(String content) {
        return TextUtils.isEmpty(content) ? IMConstants.ReadStatus.readFlag : IMConstants.ReadStatus.unreadFlag;
    }
}
