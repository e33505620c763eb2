/*
 * Bridges the CallBack interface to AllCloudAccount925Adapter. The constructor stores a counter,
 * two text views and a row holder. Each onCallBack passes them, together with the result cast to
 * XiaozhiMessagePojo, to adapter.updateAuthLoginState.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.widget.TextView;

import com.lanvalor.xhcommonlib.widget.BaseRecViewHolder;

import java.util.concurrent.atomic.AtomicInteger;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.com.xhbizlib.model.XiaozhiMessagePojo;

public final class AuthLoginCallBack implements CallBack {
    private final AtomicInteger counter;
    private final TextView nameView;
    private final TextView statusView;
    private final BaseRecViewHolder holder;
    private final AllCloudAccount925Adapter adapter;


    public AuthLoginCallBack(AllCloudAccount925Adapter adapter, AtomicInteger counter,
                             TextView nameView, TextView statusView, BaseRecViewHolder holder) {
        this.adapter = adapter;
        this.counter = counter;
        this.nameView = nameView;
        this.statusView = statusView;
        this.holder = holder;
    }


    @Override
    public final void onCallBack(Object obj) {
        // The cast throws ClassCastException if the callback delivers anything other than a
        // XiaozhiMessagePojo. A null result passes through the cast unchanged.
        adapter.updateAuthLoginState(counter, nameView, statusView, holder, (XiaozhiMessagePojo) obj);
    }
}
