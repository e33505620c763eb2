/*
 * Bottom-sheet list of public printers that reports the tapped PublicPrinterBean through
 * SelectPrinterClickListener and then closes. initViews wires a vertical RecyclerView with
 * PrinterAdapter, adds an inset divider, caps the height for long lists and sets up cancel.
 * onStart lightens the background dim.
 */
package zenmeto.cn.xiaohui.im.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.lc.library.R;
import com.lanvalor.xhcommonlib.NoDoubleClickListener;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import java.util.List;

import zenmeto.cn.xiaohui.bean.print.PublicPrinterBean;
import zenmeto.cn.xiaohui.im.adapter.PrinterAdapter;
import zenmeto.cn.xiaohui.mvvm.view.RecyclerViewItemDecoration;

public class SelectPrinterDialog extends BaseBottomDialog {
    private List<PublicPrinterBean> printers;
    private PrinterAdapter adapter;
    private RecyclerView printerList;
    private TextView cancelView;
    private SelectPrinterClickListener clickListener;
    private Activity activity;

    public SelectPrinterDialog(Activity activity,List<PublicPrinterBean> printers) {
        super(Gravity.BOTTOM,false);
        this.printers = printers;
        this.activity = activity;
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.dialog_select_printer;
    }

    @Override
    protected void initViews(View inflate) {
        cancelView = inflate.findViewById(R.id.tvCancel);
        printerList = inflate.findViewById(zenmeto.cn.xiaohui.R.id.rvPrinter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        printerList.setLayoutManager(layoutManager);
        adapter = new PrinterAdapter(getActivity(),printers);
        printerList.setAdapter(adapter);
        // The divider is added only while the host activity is alive, because it loads a drawable
        // through getResources.
        if(activity!=null && !activity.isFinishing()  && !activity.isDestroyed()){
            RecyclerViewItemDecoration recyclerViewItemDecoration = new RecyclerViewItemDecoration();
            // Insets the divider 12dp on each side; at a 2x density this is 24px.
            recyclerViewItemDecoration.setLeft(DensityUtils.dp2px(12));
            recyclerViewItemDecoration.setRight(DensityUtils.dp2px(12));
            recyclerViewItemDecoration.setDivider(getResources().getDrawable(zenmeto.cn.xiaohui.R.drawable.message_list_divider_padding));
            printerList.addItemDecoration(recyclerViewItemDecoration);
        }

        // More than three printers fixes the container at 180dp, and the list then scrolls inside
        // it. With three or fewer, for example, the layout's own height applies.
        if(printers != null && printers.size() > 3){
            inflate.findViewById(zenmeto.cn.xiaohui.R.id.llFather).getLayoutParams().height = SizeUtils.dp2px(180);
        }

        cancelView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void noDoubleClick(View v) {
                dismiss();
            }
        });

        adapter.setOnItemClickListener(new PrinterAdapter.OnItemClickListener() {
            @Override
            public void callback(View inflate, PublicPrinterBean data) {
                // With no listener set, tapping a printer does nothing and the dialog stays open.
                if (clickListener != null) {
                    clickListener.change(data);
                    dismiss();
                }
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        if(getDialog() != null && getDialog().getWindow() != null){
            WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
            // 0.2 dims the content behind the sheet only lightly; 0 would mean no dimming and 1 a
            // fully dark background.
            lp.dimAmount=0.2f;
            getDialog().getWindow().setAttributes(lp);
        }
    }

    public void setSelectPrinterClickListener(SelectPrinterClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface SelectPrinterClickListener {
        void change(PublicPrinterBean data);
    }
}
