/*
 * Lets the user pick a desktop, confirm the choice in a dialog, and return it to the caller.
 * onCreate sets the titled layout, builds the list and adapter, wires the row click and then
 * requests desktops, in that order: the click wiring needs the adapter, and the results need both.
 * Confirming puts the chosen desktop under "deskTop" in a RESULT_OK intent and finishes the
 * activity. Desktops of type 4 are left out of the list.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.cloudaccount.desktop.AbstractDesktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.Desktop;
import zenmeto.cn.xiaohui.cloudaccount.desktop.DesktopService;
import zenmeto.cn.xiaohui.cloudaccount.desktop.FilterDeskListAdapter;
import zenmeto.cn.xiaohui.im.groupchat.widget.SureAndCancelDialog;
import zenmeto.cn.xiaohui.system.BaseTitleActivity;

public class BindGroupDeskSelectDeskActivity extends BaseTitleActivity {
    @BindView(R.id.rv_filterdesklist)
    RecyclerView rvFilterdesklist;
    @BindView(R.id.include_empty)
    View includeEmpty;
    @BindView(R.id.ll_content)
    LinearLayout llContent;
    private FilterDeskListAdapter deskAdapter;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    /**
     * Created lazily and reused, so repeated taps share one dialog instance.
     */
    private SureAndCancelDialog confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(initContentView(getString(R.string.selectdesk), R.layout.activity_filterdesk_sharefile));
        bindClickListeners();
        initListeners();
        loadDesktops();
    }

    /**
     * Sets the empty text and creates deskAdapter; this must run before initListeners, which
     * dereferences deskAdapter.
     */
    private void bindClickListeners() {
        tvEmpty.setText(getText(R.string.not_data));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        rvFilterdesklist.setLayoutManager(manager);
        deskAdapter = new FilterDeskListAdapter();
        rvFilterdesklist.setAdapter(deskAdapter);

    }

    private void initListeners() {
        deskAdapter.setDeskClickListener(desktop-> showBindConfirm(desktop));
    }

    private void showBindConfirm(AbstractDesktop desktop) {
        if (confirmDialog == null) {
            confirmDialog = new SureAndCancelDialog();
        }
        confirmDialog.setTitle(getString(R.string.app_tip));
        confirmDialog.setContent(getString(R.string.groupbindesk_selectdesk_bind_tip));
        confirmDialog.setCenteVertical(true);

        confirmDialog.show(getSupportFragmentManager(), "SureAndCancelDialog");
        // The sure listener is set on every tap and replaces the earlier one, so confirming
        // returns the most recently tapped desktop.
        confirmDialog.setOnSureClickListener(()->finishWithDesktop(desktop));
    }

    private void finishWithDesktop(AbstractDesktop desktop) {
        Intent data = new Intent();
        data.putExtra("deskTop",desktop);
        setResult(RESULT_OK, data);
        finish();
    }


    private void loadDesktops() {
        // Success and failure both arrive through callbacks; the "1,2" argument is passed to
        // listWithoutShared unchanged.
        DesktopService.getInstance().listWithoutShared("1,2",
                deskTopList->showDesktops(deskTopList),
                (code,msg)->handleBizError(code,msg));
    }

    private void showDesktops(List<Desktop> deskTopList) {
        // A non-empty list can still filter down to nothing if every desktop is type 4. In that
        // case the content area is shown with no rows and the empty view stays hidden.
        if(deskTopList.size()>0){
            includeEmpty.setVisibility(View.GONE);
            llContent.setVisibility(View.VISIBLE);
            deskAdapter.setList(filterDesktops(deskTopList));
            deskAdapter.notifyDataSetChanged();
        }else{
            includeEmpty.setVisibility(View.VISIBLE);
            llContent.setVisibility(View.GONE);
        }
    }

    private List<AbstractDesktop> filterDesktops(List<Desktop> deskTopList) {
        List<AbstractDesktop> filterDeskList = new ArrayList<>();
        // Returns an empty list for null or empty input instead of throwing.
        if (deskTopList == null || deskTopList.size() == 0)
            return filterDeskList;
        for (Desktop desktop : deskTopList) {
            if (desktop.getType() != 4)
                filterDeskList.add(desktop);
        }
        return filterDeskList;
    }
}
