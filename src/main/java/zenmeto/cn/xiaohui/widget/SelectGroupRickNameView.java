/*
 * Shows group nickname tags as a flow of checkboxes, each wrapped to its text width, in which
 * checking one box unchecks the rest. setData rebuilds every box from the list. Each box takes its
 * tag id as its view id, and getCheckId returns the first checked id, or -1.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.widget.refreshlayout.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.system.XiaohuiApp;
import zenmeto.com.xhbizlib.model.GroupNickNamePojo;

public class SelectGroupRickNameView extends FlowLinearLayout{
    /**
     * Boxes in the order they were added; setData clears this list together with the child views.
     */
    private List<CheckBox> checkBoxes;
    private int checkedId;
    public SelectGroupRickNameView(Context context) {
            super(context);
            checkBoxes = new ArrayList<>();
        }

        public SelectGroupRickNameView(Context context, @Nullable AttributeSet attrs) {
            super(context, attrs);
            checkBoxes = new ArrayList<>();
        }


    private void addNameBox(GroupNickNamePojo groupNickNamePojo){
        // Inflated without a parent; only the CheckBox inside is kept and added here.
        View namebox = LayoutInflater.from(XiaohuiApp.getApp().getApplicationContext()).inflate(R.layout.group_rick_name, null);
        CheckBox checkBox = namebox.findViewById(R.id.cb_name);
        checkBox.setText(groupNickNamePojo.getTagName());
        checkBox.setChecked(groupNickNamePojo.getCurrent());
        // WRAP_CONTENT width lets several boxes share a row in the flow layout.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dp2px(14f);
        checkBox.setLayoutParams(layoutParams);
        // The view id is the tag id, which the uncheck loop and getCheckId compare; tags with
        // equal ids are treated as one box.
        checkBox.setId(groupNickNamePojo.getTagId());
        checkBoxes.add(checkBox);
        addView(checkBox);
        // Attached after the initial setChecked, so boxes marked current by the data do not
        // uncheck each other.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onNameChecked(buttonView,isChecked));
    }

    /**
     * Only a box becoming checked clears the others. Their setChecked(false) calls re-enter with
     * isChecked false and change nothing.
     */
    private void onNameChecked(CompoundButton buttonView, boolean isChecked) {
        int checkId = buttonView.getId();
        for(int i = 0;i<checkBoxes.size();i++){
            if(isChecked && checkBoxes.get(i).getId() != checkId){
                checkBoxes.get(i).setChecked(false);
            }
        }
    }

    public void setData(List<GroupNickNamePojo> nameBeanList) {
        checkBoxes.clear();
        removeAllViews();
        for(GroupNickNamePojo namebean:nameBeanList){
            addNameBox(namebean);
        }
    }

    /**
     * The first checked box in list order wins; an empty list or no checked box gives -1.
     */
    public int  getCheckId(){
        int checkId = -1;
        for(CheckBox checkBox:checkBoxes){
            if(checkBox.isChecked()){
                checkId = checkBox.getId();
                break;
            }
        }
        return checkId;
    }
}
