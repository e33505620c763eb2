/*
 * Bottom dialog that lets the user pick one string from a wheel and reports it on confirm. The
 * wheel passes each position it lands on to onSelected, which stores it in selectedIndex. The
 * confirm button then hands that index and its item to the OnSelectedListener and dismisses the
 * dialog.
 */
package zenmeto.cn.xiaohui.upcoming.dialog;

import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import java.util.List;

import me.jessyan.art.utils.ArtUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.upcoming.widget.TimeChooseView;

public class NotifyChooseTimeDialog extends BaseBottomDialog implements TimeChooseView.OnWheelViewListener {


    private OnSelectedListener listener;
    /**
     * Starts at 0, so confirming without scrolling reports the first item.
     */
    private int selectedIndex;
    private List<String> items;

    public NotifyChooseTimeDialog(List<String> items, OnSelectedListener listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pop_tasknotify_choosetime;
    }

    @Override
    protected void initViews(View contentView) {
        TextView btnOK = contentView.findViewById(R.id.tv_confirm);
        TimeChooseView wheelView = contentView.findViewById(R.id.wheelview);
        //每个item的间距
        wheelView.setItemPadding(0,
                ArtUtils.dip2px(getContext(),20),
                0,
                ArtUtils.dip2px(getContext(),20));
        //中间item的文本大小
        wheelView.setTextSize(16);
        wheelView.setOffset(2);
        wheelView.setItemContent(items);
        wheelView.setOnWheelViewListener(this);
        wheelView.builder();
        btnOK.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View v){
        // Reports only when a listener and a list exist and the index is inside the list. The
        // dialog closes in every case.
        if(null != listener && null != items && items.size() > selectedIndex){
            listener.onSelected(selectedIndex, items.get(selectedIndex));
        }
        dismiss();
    }

    @Override
    public void onSelected(int position, String content) {
        selectedIndex = position;
    }


    public interface OnSelectedListener{
        void onSelected(int position, String content);
    }
}
