/*
 * Dialog fragment offering the first two items of a list as radio options, with a count field
 * shown when the second item is the literal 自定义次数. newInstance packs the title, preselected
 * position and items into arguments; initViews reads them back and keeps the choice in
 * selectedPos. The OK click validates and passes 0, 1 or the typed count to callBack, so
 * setCallBack must be called before OK is tapped.
 */
package zenmeto.cn.xiaohui.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.yunbiaoju.online.R;

import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack;
import zenmeto.com.xhbizlib.widget.BaseDialogFragment;

public class ItemsCheckDialog extends BaseDialogFragment {
    RadioGroup radioGroup;
    TextView okButton;
    TextView cancelButton;
    RadioButton optionOne;
    RadioButton optionTwo;
    EditText countInput;
    List<String> items;
    String head;
    CallBack<Integer> callBack;
    /**
     * -1 means nothing chosen; once a custom count is accepted it holds that count instead of an
     * index.
     */
    int selectedPos = -1;

    public ItemsCheckDialog setCallBack(CallBack<Integer> callBack) {
        this.callBack = callBack;
        return this;
    }

    /**
     * The list needs at least two items, as initViews reads indices 0 and 1 unconditionally; any
     * further items are not shown.
     */
    public static ItemsCheckDialog newInstance(String head, int selectedPos, ArrayList<String> items) {

        Bundle args = new Bundle();
        args.putStringArrayList("info", items);
        args.putString("head", head);
        args.putInt("KEY_POS", selectedPos);
        ItemsCheckDialog fragment = new ItemsCheckDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.dialog_item_check;
    }

    @Override
    protected void initViews(View view) {
        // Without arguments no views are bound and no listeners are set, so the buttons do
        // nothing.
        if (getArguments() == null) {
            return;
        }
        head = getArguments().getString("head");
        items = getArguments().getStringArrayList("info");
        selectedPos = getArguments().getInt("KEY_POS", -1);
        TextView textView = view.findViewById(R.id.tv_title);
        textView.setText(head);

        radioGroup = view.findViewById(zenmeto.cn.xiaohui.R.id.rg_container);
        optionOne = view.findViewById(zenmeto.cn.xiaohui.R.id.rb_one);
        optionTwo = view.findViewById(zenmeto.cn.xiaohui.R.id.rb_two);
        cancelButton = view.findViewById(R.id.tv_cancel);
        okButton = view.findViewById(R.id.tv_ok);
        countInput = view.findViewById(zenmeto.cn.xiaohui.R.id.et_num);

        if (items.get(1).equals("自定义次数")) {
            countInput.setVisibility(View.VISIBLE);
        }
        optionOne.setText(items.get(0));
        // Ids 0 and 1 make the RadioGroup's checkedId equal to the item index, which the change
        // listener stores directly in selectedPos.
        optionOne.setId(0);
        optionTwo.setText(items.get(1));
        optionTwo.setId(1);
        //根据传入的位置设置默认选中项
        if (selectedPos == 0) {
            optionOne.setChecked(true);
        }
        if (selectedPos == 1) {
            optionTwo.setChecked(true);
        }

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                selectedPos = checkedId;
            }
        });
        cancelButton.setOnClickListener(v -> onCancelClick(v));
        okButton.setOnClickListener(v -> onOkClick(v));
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onOkClick(View view) {
        if (selectedPos < 0) {
            ToastUtil.getInstance().showToast("请选择");
            return;
        }
        if (items.get(1).equals("自定义次数") && selectedPos == 1) {
            if (TextUtils.isEmpty(countInput.getText().toString())) {
                ToastUtil.getInstance().showToast("请输入次数");
                return;
            }
            // The typed count replaces the index, so a typed 0 or 1 reaches callBack looking like
            // a choice of the first or second option; values above 1000 are capped, so 2500
            // becomes 1000, while 5 stays 5.
            selectedPos = Integer.parseInt(countInput.getText().toString().trim());
            if (selectedPos > 1000) {
                selectedPos = 1000;
            }
        }
        callBack.onCallBack(selectedPos);
        dismiss();
    }
}
