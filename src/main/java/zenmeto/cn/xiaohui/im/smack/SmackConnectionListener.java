/*
 * Logs XMPP connection lifecycle events: connect and authentication at verbose level through
 * LogUtils, and closing at error level through android.util.Log.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.util.Log;

import zenmeto.cn.xiaohui.utils.LogUtils;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

public class SmackConnectionListener implements ConnectionListener {
	private String logTag=SmackConnectionListener.class.getSimpleName();
	@Override
	public void authenticated(XMPPConnection connection, boolean resumed) {
		LogUtils.v(logTag,"authenticated");
	}

	@Override
	public void connected(XMPPConnection connection) {
		LogUtils.v(logTag,"connected");
	}

	@Override
	public void connectionClosed() {
		Log.e(logTag,"connectionClosed");
	}

	@Override
	public void connectionClosedOnError(Exception e) {
		Log.e(logTag,"connectionClosedOnError...");
		// Logs the closing exception with its stack trace; e must be non-null because getMessage
		// is called on it.
		Log.e(logTag,e.getMessage(),e);
	}

}
