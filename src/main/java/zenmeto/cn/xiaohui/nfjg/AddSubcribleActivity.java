/*
 * Lets the user name a new subscription, pick its data source from the list passed in the intent
 * extra "info", and post it through AddSubscribleSerivice.addSubcrible. Tapping the source field
 * opens a SubcribeListDialog whose item callback records the chosen type. Submitting checks both
 * inputs, shows a loading dialog and closes the screen on either outcome, setting RESULT_OK only
 * on success.
 */
package zenmeto.cn.xiaohui.nfjg;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import java.util.ArrayList;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.bean.SubcribleTypeInfo;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.home.SubcribeListDialog;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.LoadingDialog;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ReqCallBackFail;

public class AddSubcribleActivity extends BaseNeedLoginBizActivity implements View.OnClickListener {
    @BindView(com.yunbiaoju.online.R.id.toolbar_back)
    LinearLayout toolbarBack;
    @BindView(com.yunbiaoju.online.R.id.title_txt)
    TextView titleTxt;
    @BindView(com.lc.library.R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.tv_select_data_from)
    TextView tvSelectDataFrom;
    @BindView(R.id.btn_submit)
    Button btnSubmit;

    private ArrayList<SubcribleTypeInfo> subcribleTypes;
    SubcribeListDialog listDialog;
    private SubcribleTypeInfo selectedType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addsubcrible);
        // May be null when the caller sends no "info" extra; it is handed to the dialog unchanged.
        subcribleTypes = getIntent().getParcelableArrayListExtra("info");
        setDefaultBack(toolbarBack);
        // Relies on the bound view fields already being non-null here, after setContentView.
        btnSubmit.setOnClickListener(this);
        tvSelectDataFrom.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                submit();
                break;
            case R.id.tv_select_data_from:
                // The dialog is built once and reused on later taps, so its list and callback are
                // fixed by the first tap.
                if (listDialog == null) {
                    listDialog = SubcribeListDialog.newInstance(subcribleTypes)
                            .setOnItemClickCallBack(this::showSelectedType);
                }
                listDialog.show(getSupportFragmentManager(), "");
                break;
        }
    }

    private void showSelectedType(SubcribleTypeInfo info) {
        // submit reads this field, not the label text, so the label alone does not count as a
        // selection.
        selectedType = info;
        tvSelectDataFrom.setText(info.name);
    }

    private void submit() {
        String name = etName.getText().toString();
        // TextUtils.isEmpty rejects only null or "", so a name of two spaces passes this check.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.getInstance().showToast("请输入自定义名称");
            return;
        }
        if (selectedType == null) {
            ToastUtil.getInstance().showToast("请选择自定义数据来源");
            return;
        }
        LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.show();
        // The service delivers both callbacks on the main thread, so closing the dialog and
        // finishing here touch the UI safely.
        AddSubscribleSerivice.getInstance().addSubcrible(name, selectedType.subscribeLink, selectedType.iconPath, selectedType.subscribeType
                , () -> {
                    loadingDialog.close();
                    setResult(Activity.RESULT_OK);
                    ToastUtil.getInstance().showToast("添加成功！");
                    finish();
                }, new ReqCallBackFail() {
                    @Override
                    public void callback(int errorCode, String errmsg) {
                        loadingDialog.close();
                        // Uses a fixed message when the server or transport gives an empty or null
                        // error text.
                        ToastUtil.getInstance().showToast(TextUtils.isEmpty(errmsg) ? "添加失败" : errmsg);
                        // No setResult call on this path, so the caller receives the default
                        // RESULT_CANCELED.
                        finish();
                    }
                });
    }
}
