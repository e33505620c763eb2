/*
 * Shows a bottom dialog with a list of meeting open-permission choices and passes the tapped
 * choice to a listener. newInstance stores the MeetingInfo in the arguments under "subject", and
 * setupRecyclerView reads it back to preselect its open type. If there are no arguments or no
 * meeting info, it preselects 1. The listener is handed to ItemAdapter when the views are built,
 * so setOnItemClickCommonListener must be called before the dialog is shown. onActivityCreated
 * sizes the window once the dialog exists.
 */
package zenmeto.cn.xiaohui.videomeeting.base.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvalor.xhcommonlib.callback.OnItemClickCommonListener;
import com.lanvalor.xhcommonlib.utils.DensityUtils;
import com.lanvalor.xhcommonlib.widget.BaseBottomDialog;

import zenmeto.cn.xiaohui.utils.DividerItemDecoration;
import zenmeto.cn.xiaohui.videomeeting.R;
import zenmeto.cn.xiaohui.videomeeting.base.util.EnvironmentUtils;
import zenmeto.cn.xiaohui.videomeeting.bean.MeetingInfo;

import org.jetbrains.annotations.NotNull;

public class OpenMeetingChangeDialog extends BaseBottomDialog {
    public static OpenMeetingChangeDialog newInstance(MeetingInfo meetingInfo){
        Bundle bundle = new Bundle();
        // The key "subject" must match the one read back in setupRecyclerView, or the preselection
        // falls back to 1.
        bundle.putSerializable("subject",meetingInfo);
        OpenMeetingChangeDialog dialogFragment = new OpenMeetingChangeDialog();
        dialogFragment.setCancelable(true);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = getDialog();
        // Either the dialog or its window can be missing, and in that case the window keeps its
        // default size.
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window == null) return;
        window.setAttributes(EnvironmentUtils.getLayoutParams(getContext(),window));
        // Width is the full width reported by EnvironmentUtils, and height is its reported height
        // plus 65dp converted to pixels.
        window.setLayout(EnvironmentUtils.getWidth(getContext()), EnvironmentUtils.getHeight(getContext())+ DensityUtils.dp2px(65));
    }

    /**
     * ItemAdapter receives this reference when it is constructed, so assigning a new listener
     * later does not reach an adapter that was already built.
     */
    private OnItemClickCommonListener itemClickListener;

    public void setOnItemClickCommonListener(OnItemClickCommonListener onItemClickCommonListener){
        this.itemClickListener=onItemClickCommonListener;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.dialog_meeting_setting_change_permission;
    }

    protected void initContentView(View view) {

    }

    @Override
    public void onViewCreated(@NotNull View rootView, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
    }

    @Override
    protected void initViews(View rootView) {
        setupCancelButton(rootView);
        setupRecyclerView(rootView);
    }

    private void setupCancelButton(View rootView){
        LinearLayout cancel = rootView.findViewById(R.id.ll_cancel);
        cancel.setOnClickListener(this::dismissDialog);
    }

    private void dismissDialog(View view){
        super.dismiss();
    }

    private void setupRecyclerView(View rootView){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        RecyclerView rcvView = rootView.findViewById(R.id.rcv_change_permission);
        Bundle bundle = getArguments();
        MeetingInfo meetingInfo;
        int currentTypes ;
        // The MeetingInfo is assigned inside the condition, so getOpen is only called when both
        // the bundle and the stored info are non-null.
        if  (bundle!=null && (meetingInfo = (MeetingInfo) bundle.getSerializable("subject"))!=null){
            currentTypes = meetingInfo.getOpen();
        }else {
            currentTypes=1;
        }
        ItemAdapter itemAdapter  = new ItemAdapter(getContext(),itemClickListener);
        rcvView.setAdapter(itemAdapter);
        // The current type is pushed after the adapter is attached, so the list reflects it when
        // it is first laid out.
        itemAdapter.setPermissionType(currentTypes);
        rcvView.setLayoutManager(mLayoutManager);
        rcvView.addItemDecoration(new DividerItemDecoration(getResources().getDrawable(R.drawable.list_divider)));
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
