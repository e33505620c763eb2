/*
 * Keeps XMPP connections alive by pinging the server on a repeating wake-up alarm. A static block
 * registers each new connection, so getInstanceFor keeps one manager per connection in a weak map.
 * create() schedules a one-shot alarm 30 s ahead; AlarmBroadCastReceiver reschedules it on each
 * delivery and starts PingService, which snapshots the managers and calls pingServer on each.
 * pingServer skips connections with recent traffic, tries up to three pings, and notifies the
 * PingContinuityFailedListeners when all fail. cancelAlarmPing stops the chain.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.ThreadUtils;
import com.lanvalor.xhcommonlib.utils.Log;
import com.orhanobut.logger.Logger;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ExecutorService;

import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.cn.xiaohui.utils.LogUtils;

import org.jivesoftware.smack.Manager;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPConnectionRegistry;
import org.jivesoftware.smackx.ping.PingManager;

/**
 * Manager which pings service periodically in order to keep the connection
 * alive.
 */
public class ServerPingWithAlarmManager extends Manager {

    /**
     * Used both as the alarm spacing and as the traffic window in pingServer. 30 s gives a 30000
     * ms alarm delay, and a connection that received a stanza less than 30 s ago is not pinged.
     */
    private static final int PING_INTERVAL_SECONDS = 30;
    /**
     * The receiver ignores broadcasts whose action differs from this one.
     */
    private static final String PING_ACTION="com.yunbiaoju.online.im.ping.ACTION";
    /**
     * Registers this connection with the ping manager.
     * @param connection
     */
    private static void onConnectionCreated(final XMPPConnection connection) {
        // Once a connection has been established, it's possible
        // to use the ServerPingWithAlarmManager right away.
        getInstanceFor(connection);
    }

    /**
     * Weak keys let a manager disappear once its connection is no longer referenced elsewhere.
     * Access is guarded by the class lock, which getInstanceFor, removeConnection and the snapshot
     * in PingService all hold.
     */
    private static final Map<XMPPConnection, ServerPingWithAlarmManager> instances = new WeakHashMap<>();

    private static final String TAG = ServerPingWithAlarmManager.class.getName();

    private static final ExecutorService executor = ThreadUtils.getSinglePool();

    static {
        // Runs once when the class loads; a connection created before that gets a manager only
        // through an explicit getInstanceFor call.
        XMPPConnectionRegistry.addConnectionCreationListener(ServerPingWithAlarmManager::onConnectionCreated);
    }

    /**
     * Copy-on-write, so pingServer can iterate while listeners are added or removed from other
     * threads; adding the same listener twice keeps one entry.
     */
    private final Set<PingContinuityFailedListener> pingFailedListeners = new CopyOnWriteArraySet<>();

    private ServerPingWithAlarmManager(XMPPConnection connection) {
        super(connection);
    }

    public static synchronized ServerPingWithAlarmManager getInstanceFor(XMPPConnection connection) {
        ServerPingWithAlarmManager serverPingWithAlarmManager = instances.get(connection);
        if (serverPingWithAlarmManager == null) {
            serverPingWithAlarmManager = new ServerPingWithAlarmManager(connection);
            instances.put(connection, serverPingWithAlarmManager);
        }
        return serverPingWithAlarmManager;
    }

    /**
     * Starts the ping chain; no alarm fires until this is called.
     */
    public static void create() {
        Context appContext = XiaohuiApp.getApp().getApplicationContext();
        Intent intent = new Intent(appContext, AlarmBroadCastReceiver.class);
        scheduleAlarm(appContext, intent);
    }

    private static void scheduleAlarm(Context appContext, Intent intent) {
        LogUtils.v(TAG,"start alarm again.");
        AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        intent.setAction(PING_ACTION);
        intent.putExtra("intervalMillis", getPingIntervalMillis());
        intent.putExtra("id", 0);
        // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent. The new one
        // is kept in alarmIntent so cancelAlarmPing can cancel it, and it is assigned even when
        // the alarm service is missing.
        alarmIntent = PendingIntent.getBroadcast(appContext,
                0,intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (alarmManager!=null){
            long nextTriggerTimeMillis = computeNextTriggerTime();
            // On API 19 and above, set() may be batched with other alarms, so setWindow with a
            // zero-length window is used to ask for delivery at the given time.
            if (Build.VERSION.SDK_INT >= 19) {
                alarmManager.setWindow(AlarmManager.RTC_WAKEUP, nextTriggerTimeMillis,0, alarmIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP,nextTriggerTimeMillis, alarmIntent);
            }
        }else {
            Log.e(TAG, "start alarm failed when get system alarm service failed");
        }
    }

    private static long computeNextTriggerTime(){
        // Wall-clock time plus 1000*30 = 30000 ms, matching RTC_WAKEUP, which wakes the device if
        // it is asleep.
        return Calendar.getInstance().getTimeInMillis()+1000*PING_INTERVAL_SECONDS;
    }

    private static PendingIntent alarmIntent;
    /**
     * Stops the alarm chain by cancelling the last scheduled pending intent; it returns early when
     * none was scheduled in this process.
     */
    public static void cancelAlarmPing(){
        try {
            if (alarmIntent==null){
                LogUtils.v(TAG,"sPendingIntent not found");
                return;
            }
            Context appContext = XiaohuiApp.getApp().getApplicationContext();
            LogUtils.v(TAG,appContext+" cancel alarm clock");
            AlarmManager alarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(alarmIntent);
                LogUtils.v(TAG, appContext+" alerm clock canceled");
            }else {
                Log.e(TAG, "cancel failed when get system alarm service failed");
            }
        }catch (IllegalArgumentException e){
            // An IllegalArgumentException from the cancel is logged rather than thrown.
            Log.e(TAG,e.getMessage(),e);
        }
    }

    public static class AlarmBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.v(TAG,"Ping Alarm broadcast received");
            if (PING_ACTION.equals(intent.getAction())){
                // The next alarm is scheduled before the service starts, so it is set even if
                // starting the service throws. The incoming intent is reused, and its action and
                // extras are set again.
                scheduleAlarm(context,intent);
                Intent pintIntent = new Intent(context, PingService.class);
                context.startService(pintIntent);
            }else{
                Log.w(TAG,"maybe receive broadcast from other version apps.");
            }

        }
    }

    public static class PingService extends IntentService {

        private static final String TAG="PingService";

        public PingService() {
            super("PingService");
        }

        @Override
        public void onCreate() {
            super.onCreate();
        }

        @Override
        public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        protected void onHandleIntent(@Nullable Intent intent) {
            // Runs on the IntentService worker thread, so the blocking pings and retry sleeps stay
            // off the main thread.
            Logger.t(TAG).d("ping task is start...");
            Set<Map.Entry<XMPPConnection, ServerPingWithAlarmManager>> serverPingWithAlarmManagerEntrySet;
            synchronized (ServerPingWithAlarmManager.class) {
                // Entries are copied under the class lock and pinged outside it, so a slow ping
                // does not block getInstanceFor or removeConnection.
                serverPingWithAlarmManagerEntrySet = new HashSet<>(instances.entrySet());
            }
            for (Map.Entry<XMPPConnection, ServerPingWithAlarmManager> entry : serverPingWithAlarmManagerEntrySet) {
                XMPPConnection con = entry.getKey();
                ServerPingWithAlarmManager pingManager = entry.getValue();
                Logger.t(TAG).d("Calling PingServer for connection\uff1a " +con);
                pingManager.pingServer();
            }
            Logger.t(TAG).d("ping task is end.");
        }




    }






    /**
     * Remove the {@link XMPPConnection} instance from ServerPingWithAlarmManager.
     * @param connection
     */
    public synchronized void removeConnection(XMPPConnection connection) {
        // Also takes the class lock, because instances is shared by all managers and guarded by
        // it.
        synchronized (ServerPingWithAlarmManager.class) {
            instances.remove(connection);
        }
    }

    private synchronized void pingServer() {
        final XMPPConnection connection = connection();
        // With no connection there is nothing to ping.
        if (connection == null) {
            return;
        }

        long lastStanzaReceived = connection.getLastStanzaReceived();
        // Example: a stanza received 12 s ago gives 12 < 30, so no ping is sent. A value of 0 or
        // less, meaning nothing has been received yet, always leads to a ping attempt.
        if (lastStanzaReceived > 0) {
            int secondsSinceLastTraffic = (int) ((System.currentTimeMillis() - lastStanzaReceived) / 1000);
            if (secondsSinceLastTraffic < PING_INTERVAL_SECONDS) {
                return;
            }
        }


        // An unauthenticated connection is only logged; listeners are not told.
        if (!connection.isAuthenticated()) {
            Log.w(TAG,"XMPPConnection was not authenticated (" + connection.getConnectionCounter() + ')');
        } else {
            boolean res=false;
            int i=0;
            for(;i<3;i++){
                //如果pingMyServer失败，间隔1000ms后再次尝试，最多3次
                if(i!=0){
                    // Sleeps 1000 ms before the second and third attempts only. An interrupt ends
                    // the method without notifying listeners.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                try {
                    // false keeps PingManager from notifying its own ping-failed listeners, so
                    // failures are reported through pingFailedListeners instead. An exception
                    // counts as a failed attempt.
                    res = PingManager.getInstanceFor(connection).pingMyServer(false);
                } catch (InterruptedException | SmackException e) {
                    Log.w(TAG,"Exception while pinging server of " + connection, e);
                    res = false;
                }
                if(res){
                    break;
                }
            }
            if (!res) {
                Log.e(TAG,"ping server failed three times ("+connection.getConnectionCounter()+")");
                // Listeners run on the ping service's worker thread.
                for (PingContinuityFailedListener l : pingFailedListeners) {
                    l.pingContinuityFailed();
                }
            }
        }
    }

    public void registerPingContinuityFailedListener(PingContinuityFailedListener l) {
        pingFailedListeners.add(l);
    }

    public void unregisterPingContinuityFailedListener(PingContinuityFailedListener l) {
        pingFailedListeners.remove(l);
    }

    private static long getPingIntervalMillis() {
        long currentTime=Calendar.getInstance().getTimeInMillis();
        // Returns 30 * 1000 = 30000 ms, which goes into the alarm intent as the intervalMillis
        // extra.
        return PING_INTERVAL_SECONDS*1000;
    }
}
