/*
 * Shows live connection quality and traffic speed. A ping runs on a worker thread every
 * pingIntervalMs, its output is graded into a NetworkStatus, and the grade is applied to the views
 * on the UI thread. init runs the first check and queues recheck, and each recheck queues the next
 * through the main-thread Handler. checkNetwork passes work to pingAsync, ping runs the shell
 * command, parsePingOutput grades it, and postStatus/applyStatus update the screen using the
 * shared byte snapshots and decimalFormat.
 */
package zenmeto.cn.xiaohui.user;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.blankj.utilcode.util.ShellUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;
import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;
import zenmeto.cn.xiaohui.utils.TrafficInfo;

@Route(path = "/me/network")
public class NetworkStatusActivity extends BaseNeedLoginBizActivity {
    @BindView(R.id.llNetStatusContainer)
    LinearLayout llNetStatusContainer;
    @BindView(R.id.status)
    TextView vStatus;
    @BindView(R.id.fl_status)
    FrameLayout flStatus;
    @BindView(R.id.advice)
    TextView vAdvice;
    @BindView(R.id.upload_val)
    TextView vUploadVal;
    @BindView(R.id.upload_unit)
    TextView vUploadUnit;
    @BindView(R.id.download_val)
    TextView vDownloadVal;
    @BindView(R.id.download_unit)
    TextView vDownloadUnit;

    /**
     * This is both the recheck period and the divisor that turns byte deltas into per-second
     * speed; ping's -w deadline is this value in whole seconds, so 2000 gives 2.
     */
    private long pingIntervalMs = 2000;
    private String pingHost = "www.baidu.com";
    private DecimalFormat decimalFormat;
    /**
     * This and sentBytesSnapshot hold the cumulative byte counters from the last sample;
     * applyStatus subtracts them from fresh readings and replaces them, only on non-Offline
     * results.
     */
    private long receivedBytesSnapshot;
    private long sentBytesSnapshot;
    /**
     * It is created with the activity on the main thread, so the delayed rechecks run there while
     * the pings run on the pool.
     */
    private Handler handler = new Handler();


    @OnClick({com.yunbiaoju.online.R.id.toolbar_back})
    void onClick(View v) {
        if (v.getId() == com.yunbiaoju.online.R.id.toolbar_back) {
            finish();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_network_status);
        init();
    }

    @Override
    public void finish() {
        super.finish();
        // Drops the queued recheck. Each recheck queues the next one, so this and onDestroy are
        // what stop the loop.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * This covers teardown that does not go through finish. A ping already running on the worker
     * pool is not cancelled here.
     */
    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * The snapshots and decimalFormat must be set before the first ping result reaches
     * applyStatus. The screen shows Best until that result arrives.
     */
    private void init() {
        NetworkStatus status = NetworkStatus.Best;
        vStatus.setText(status.getDesc());
        flStatus.setBackgroundResource(status.getColor());
        this.receivedBytesSnapshot = TrafficInfo.networkTrafficReceived();
        this.sentBytesSnapshot = TrafficInfo.networkTrafficSent();
        this.decimalFormat = (DecimalFormat) DecimalFormat.getInstance();
        // The pattern gives one decimal place with grouping, and separators follow the default
        // locale, so 1234.56 becomes "1,234.6" in English.
        this.decimalFormat.applyPattern("#,##0.0");
        checkNetwork();
        scheduleCheck();
        ClipViewCornerUtil.clipViewCornerByDp(llNetStatusContainer, DensityUtil.dp2px(12));
    }

    private void scheduleCheck() {
        handler.postDelayed(this::recheck, pingIntervalMs);
    }

    /**
     * Each call starts a ping and queues the next call without waiting for the ping, so the period
     * stays fixed however long ping takes.
     */
    private void recheck() {
        checkNetwork();
        scheduleCheck();
    }

    private void checkNetwork() {
        pingAsync(this::postStatus);
    }

    private void postStatus(NetworkStatus status) {
        runOnUiThread(() -> applyStatus(status));
    }

    private void applyStatus(NetworkStatus status) {
        vStatus.setText(status.getDesc());
        flStatus.setBackgroundResource(status.getColor());
        // Offline shows zero speeds and the stronger advice. Of the online grades, only Terrible
        // shows advice.
        if (status == NetworkStatus.Offline) {
            this.vDownloadVal.setText("0");
            this.vDownloadUnit.setText("B/s");
            this.vUploadVal.setText("0");
            this.vUploadUnit.setText("B/s");

            vAdvice.setVisibility(View.VISIBLE);
            vAdvice.setText(getString(R.string.user_network_status_advice_2));

        } else {
            if (status == NetworkStatus.Terrible) {
                vAdvice.setVisibility(View.VISIBLE);
                vAdvice.setText(getString(R.string.user_network_status_advice_1));
            } else {
                vAdvice.setVisibility(View.GONE);
            }

            long receivedBytesSnapshot = this.receivedBytesSnapshot;
            long sentBytesSnapshot = this.sentBytesSnapshot;
            this.receivedBytesSnapshot = TrafficInfo.networkTrafficReceived();
            this.sentBytesSnapshot = TrafficInfo.networkTrafficSent();
            // The old reading is kept locally and the new one stored, then the delta is scaled to
            // bytes per second. For example, 300,000 bytes gives 300000*1000/2000 = 150,000,
            // formatSpeed returns "150.0-KB/s", and the split gives the value and the unit.
            String[] downVal = formatSpeed((this.receivedBytesSnapshot - receivedBytesSnapshot) * 1000 / pingIntervalMs).split("-");
            vDownloadVal.setText(downVal[0]);
            vDownloadUnit.setText(downVal[1]);

            String[] upVal = formatSpeed((this.sentBytesSnapshot - sentBytesSnapshot) * 1000 / pingIntervalMs).split("-");
            vUploadVal.setText(upVal[0]);
            vUploadUnit.setText(upVal[1]);
        }


    }


    private String formatSpeed(long bytes) {
        // Units are 1000-based and chosen by the largest threshold reached, joined with "-" for
        // the caller to split. For example, 999 gives "999.0-B/s" and 1,500,000 gives "1.5-MB/s".
        return bytes >= 1000000000 ? decimalFormat.format(bytes * 1.0 / 1000000000) + "-GB/s" : bytes >= 1000000 ? decimalFormat.format(bytes * 1.0 / 1000000) + "-MB/s" : bytes >= 1000 ? decimalFormat.format(bytes * 1.0 / 1000) + "-KB/s" : decimalFormat.format(bytes) + "-B/s";
    }


    private void pingAsync(Consumer<NetworkStatus> callback) {
        ThreadExecutorUtil.getInstance().getComputationPool().execute(() -> ping(callback));
    }


    private void ping(Consumer callback) {

        // It pings every 0.4 s with a 56-byte payload until the deadline, without root. A nonzero
        // exit code becomes Offline without parsing.
        ShellUtils.CommandResult result = ShellUtils.execCmd("ping -i 0.4 -s 56 -w " + pingIntervalMs / 1000 + " " + pingHost, false);
        NetworkStatus status = result.result == 0 ? parsePingOutput(result.successMsg) : NetworkStatus.Offline;
        if (callback != null) {
            callback.consume(status);
        }
    }


    /**
     * Round-trip times come from reply lines, which start with 64 because 56 payload bytes plus an
     * 8-byte header make 64. Loss comes from the summary line: "5 packets transmitted, 5 received,
     * 0% packet loss" yields 0, the text after the last ", " before "% packet loss".
     */
    private NetworkStatus parsePingOutput(String pingOutput) {
        NetworkStatus status = NetworkStatus.Offline;
        String[] lines = pingOutput.split("\n");
        if (lines != null) {
            List<Double> timeMs = new ArrayList<>();
            double packetLost = 0.0d;
            try {
                for (String line : lines) {
                    if (line.matches("^64.*ms$")) {
                        timeMs.add(Double.valueOf(line.substring(line.indexOf("time=") + "time=".length(), line.indexOf("ms"))));
                    } else if (line.matches("^.*transmitted.*received.*loss.*$")) {
                        String str = line.substring(0, line.indexOf("% packet loss"));
                        packetLost = Double.valueOf(str.substring(str.lastIndexOf(", ") + ", ".length(), str.length()));
                    }
                }
            } catch (Exception e) {
                // stop parsing at the first malformed line
            }
            double sumTime = 0.0d;
            for (Double time : timeMs) {
                sumTime += time;
            }
            // With no reply lines avgTime is NaN and every comparison below is false, so the
            // result is Offline at 100% loss and Normal otherwise.
            double avgTime = sumTime / timeMs.size();
            // Best needs an average of at most 50 ms and zero loss, and 100% loss is Offline.
            // Otherwise the bands are Good up to 150 ms, Normal up to 200, Bad up to 400 and
            // Terrible above. An average of 30 ms with 20% loss matches no band and falls through
            // to Normal.
            status =
                    (avgTime <= 50 && packetLost == 0.0d) ? NetworkStatus.Best :
                            packetLost == 100 ? NetworkStatus.Offline : (avgTime > 50 && avgTime <= 150) ? NetworkStatus.Good :
                                            (avgTime > 150 && avgTime <= 200) ? NetworkStatus.Normal :
                                                    (avgTime > 200 && avgTime <= 400) ? NetworkStatus.Bad :
                                                            (avgTime > 400) ? NetworkStatus.Terrible : NetworkStatus.Normal;
        }
        return status;
    }

}
