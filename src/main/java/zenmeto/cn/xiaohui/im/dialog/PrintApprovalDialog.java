/*
 * Bottom-sheet picker that shows the names of the given approvals in a wheel and reports the
 * chosen ApprovalBean to a listener. The wheel's selection position is kept as an index into the
 * same list, so names and approvals must stay in the same order.
 */
package zenmeto.cn.xiaohui.im.dialog;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lc.library.R;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.bean.print.ApprovalBean;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.widget.wheelpicker.WheelPicker;

public class PrintApprovalDialog extends BaseBottomDialog {
    TextView cancelButton;
    WheelPicker wheelPicker;

    /**
     * Built from approvals in initViews, one name per entry and in the same order, so a wheel
     * position is also an index into approvals.
     */
    private List<String> names = new ArrayList<>();
    private List<ApprovalBean> approvals;
    private String selectedName;
    /**
     * Starts at 0, so if the wheel is never moved, the first approval is reported.
     */
    private int selectedIndex;

    public PrintApprovalDialog(List<ApprovalBean> approvals) {
        super(Gravity.BOTTOM,false);
        this.approvals = approvals;
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.dialog_printer_approval;
    }

    @Override
    protected void initViews(View inflate) {
        cancelButton  = inflate.findViewById(R.id.tvCancel);
        wheelPicker = inflate.findViewById(zenmeto.cn.xiaohui.R.id.wheelPicker);

        // Cleared first so that running initViews again does not add the names a second time.
        names.clear();
        for (int i=0;i<approvals.size();i++){
            ApprovalBean approvalBean = approvals.get(i);
            names.add(approvalBean.getName());
        }
        wheelPicker.setData(names);

        wheelPicker.setOnItemSelectedListener((picker, data, position) ->{
            LogUtils.i("PrintApprovalDialog",data.toString());
            selectedIndex = position;
        });

        // Tapping the tvCancel view reports the approval at the last selected index and then
        // dismisses. With no listener set, it only dismisses.
        cancelButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                if (clickListener != null) {
                    clickListener.change(approvals.get(selectedIndex));
                }
                dismiss();
            }
        });
    }

    private PrinterClickListener clickListener;
    public void setPrinterClickListener(PrinterClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface PrinterClickListener {
        void change(ApprovalBean selectApprover);
    }
}
