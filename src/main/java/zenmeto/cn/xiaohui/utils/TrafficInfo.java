/*
 * Reports bytes received and sent over the network by one uid, or by the whole device. Instance
 * methods look up this app's uid from its package name and pass it to the static methods. Those
 * ask TrafficStats first and then read the per-uid tcp counter file under /proc. A result of -1
 * means no count is available and is passed on to the caller.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TrafficInfo {
    private static final int TYPE_RECEIVED = 1;
    private static final int TYPE_SENT = 2;

    private Context context;

    public TrafficInfo(Context context){
        this.context = context;
    }

    /**
     * Returns -1 when the package lookup fails, and the traffic methods then pass -1 on as the
     * uid.
     */
    public int getApplicationUid(){
        int uid = -1;
        try{
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            uid = ai.uid;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        return  uid;
    }

    public long trafficBilateral(){
        return trafficBilateral(getApplicationUid());
    }

    public long trafficReceived(){
        return trafficReceived(getApplicationUid());
    }

    public long trafficSent(){
        return trafficSent(getApplicationUid());
    }

    private long applicationTraffic(int type){
        return trafficForUid(getApplicationUid(),type);
    }

    /**
     * A -1 from either direction makes the sum -1 too, rather than adding an unavailable count.
     */
    public static long trafficBilateral(int uid){
        long rcv = trafficReceived(uid);
        long snd = trafficSent(uid);
        return ((rcv != -1)&&(snd !=-1))? rcv+snd : -1;
    }

    public static long trafficReceived(int uid){
        return trafficForUid(uid,TYPE_RECEIVED);
    }

    public static long trafficSent(int uid){
        return trafficForUid(uid,TYPE_SENT);
    }

    private static long trafficForUid(int uid,int type){
        long result = -1;
        // TrafficStats decides whether the uid is reported. The value read from /proc/uid_stat
        // replaces its count where that file exists.
        result = (type == TYPE_RECEIVED) ? TrafficStats.getUidRxBytes(uid) : TrafficStats.getUidTxBytes(uid);
        if (result == -1){
            return  result;
        }
        RandomAccessFile file = null;
        try{
            // The file name is the uid followed by tcp_rcv or tcp_snd, chosen by the same type
            // flag as the TrafficStats call.
            String fileName = "/proc/uid_stat/" + uid + "/" + ((type == TYPE_RECEIVED )? "tcp_rcv":"tcp_snd");
            file = new RandomAccessFile(fileName,"r");
            // Only the first line of the file is parsed as the byte count.
            result = Long.parseLong(file.readLine());
        }catch (FileNotFoundException e){
            // A missing proc file (as on newer devices) keeps the TrafficStats count, as other
            // read errors do.
        }catch (IOException e){
            e.printStackTrace();
        } finally {
            if (file!=null){
                try{
                    file.close();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Device-wide totals over all uids, taken straight from TrafficStats.
     */
    public static long networkTrafficReceived(){
        return TrafficStats.getTotalRxBytes();
    }

    public static long networkTrafficSent(){
        return TrafficStats.getTotalTxBytes();
    }
}
