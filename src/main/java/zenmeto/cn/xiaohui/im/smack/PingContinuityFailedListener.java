package zenmeto.cn.xiaohui.im.smack;

/**
 * ServerPingWithAlarmManager calls this after three consecutive failed pings on one connection.
 */
public interface PingContinuityFailedListener {

    /**
     * Called when pinging the server failed several times in a row.
     */
    public void pingContinuityFailed();

}
