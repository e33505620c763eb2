/*
 * Shows tag check boxes in the flow layout and unchecks the others whenever one gets checked.
 * setData rebuilds the boxes from a list, each taking its tag id as its view id and its initial
 * state from getCurrent. getCheckId reports the id of the first checked box in list order, or -1
 * when none is checked.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;

public class GroupRickNameView extends FlowLinearLayout {
    /**
     * Holds the boxes in the order they were added so the listener and getCheckId can walk them;
     * setData clears it together with the child views.
     */
    private List<CheckBox> checkBoxes = new ArrayList<>();

    public GroupRickNameView(Context context) {
        super(context);
    }

    public GroupRickNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.setGravity(Gravity.CENTER_VERTICAL);
    }

    private void addCheckBox(GroupNickNamePojo groupNickNamePojo) {
        CheckBox checkBox = (CheckBox) LayoutInflater.from(XiaohuiApp.getApp().getApplicationContext()).inflate(R.layout.group_rick_name, null).findViewById(R.id.cb_name);
        checkBox.setText(groupNickNamePojo.getTagName());
        checkBox.setChecked(groupNickNamePojo.getCurrent());
        // The tag id becomes the view id, which onCheckChanged compares and getCheckId returns;
        // two tags sharing an id would not uncheck each other.
        checkBox.setId(groupNickNamePojo.getTagId());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dp2px(14);
        checkBox.setLayoutParams(params);
        checkBoxes.add(checkBox);
        addView(checkBox);
        // The listener is attached after setChecked, so initial states do not trigger unchecking;
        // several current tags can all start checked.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onCheckChanged(buttonView, isChecked));
    }

    private void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        int checkId = buttonView.getId();
        for (int i = 0; i < checkBoxes.size(); i++) {
            // Unchecking a box calls this again with isChecked false, which does nothing, so the
            // cascade stops after one level.
            if (isChecked && checkBoxes.get(i).getId() != checkId) {
                checkBoxes.get(i).setChecked(false);
            }
        }
    }

    public void setData(LinkedList<GroupNickNamePojo> groupNickNamePojos) {
        checkBoxes.clear();
        removeAllViews();
        for (GroupNickNamePojo groupNickNamePojo : groupNickNamePojos) {
            addCheckBox(groupNickNamePojo);
        }
    }

    public int getCheckId() {
        for (CheckBox checkBox : checkBoxes) {
            if (checkBox.isChecked()) {
                return checkBox.getId();
            }
        }
        return -1;
    }
}
