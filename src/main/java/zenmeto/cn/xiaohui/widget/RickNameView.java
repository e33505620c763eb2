/*
 * Shows nickname tags as a flow of checkboxes in which checking one box unchecks all the others.
 * setData rebuilds every box from the given list. Each box carries its tag id as its view id, and
 * getCheckId reads that id back from the first checked box, or returns -1.
 */
package zenmeto.cn.xiaohui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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

public class RickNameView extends FlowLinearLayout{
    /**
     * Boxes in the order they were added; setData clears this list together with the child views
     * so the two stay in step.
     */
    private List<CheckBox> checkBoxes;
    public RickNameView(Context context) {
        super(context);
        checkBoxes = new ArrayList<>();
    }

    public RickNameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        checkBoxes = new ArrayList<>();
    }

    private void addNameBox(GroupNickNamePojo groupNickNamePojo){
        // The layout is inflated without a parent, and only the CheckBox found in it is kept and
        // added to this view.
        View namebox = LayoutInflater.from(XiaohuiApp.getApp().getApplicationContext()).inflate(R.layout.group_rick_name, null);
        CheckBox checkBox = namebox.findViewById(R.id.cb_name);
        checkBox.setText(groupNickNamePojo.getTagName());
        checkBox.setChecked(groupNickNamePojo.getCurrent());
        // The tag id becomes the view id that onNameChecked and getCheckId compare, so two tags
        // sharing an id act as one box when unchecking.
        checkBox.setId(groupNickNamePojo.getTagId());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DensityUtil.dp2px(14f);
        checkBox.setLayoutParams(layoutParams);
        checkBoxes.add(checkBox);
        addView(checkBox);
        // The listener is attached after setChecked, so the initial getCurrent state unchecks
        // nothing and several boxes may start out checked.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> onNameChecked(buttonView,isChecked));
    }

    /**
     * Checking the box with id 7 unchecks every box whose id is not 7. Each of those
     * setChecked(false) calls comes back here with isChecked false and does nothing, and
     * unchecking a box leaves all of them unchecked.
     */
    private void onNameChecked(CompoundButton buttonView, boolean isChecked) {
        int checkId = buttonView.getId();
        for(int i = 0;i<checkBoxes.size();i++){
            if(isChecked && checkBoxes.get(i).getId() != checkId){
                checkBoxes.get(i).setChecked(false);
            }
        }
    }

    public void setData(LinkedList<GroupNickNamePojo> nameBeanList) {
        checkBoxes.clear();
        removeAllViews();
        for(GroupNickNamePojo namebean:nameBeanList){
            addNameBox(namebean);
        }
    }

    /**
     * Scans in list order and stops at the first checked box; an empty list or no checked box
     * gives -1.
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
