/*
 * Lets the user pick who can see a notice: everyone (mode 0), only chosen members (mode 1), or
 * everyone except chosen members (mode 2). The starting mode and member list come from the
 * launching intent, and applyPermission shows them. Tapping a row switches the mode; tapping the
 * already selected row again opens the member picker with request code 1 or 2. onActivityResult
 * stores the picked members and updateSelectionText shows their count. The finish button returns
 * the mode with RESULT_OK, and for modes 1 and 2 it also returns the member list.
 */
package zenmeto.cn.xiaohui.noticeboard;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.lc.library.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zenmeto.cn.xiaohui.cof.base.BaseActivity;
import zenmeto.cn.xiaohui.cof.util.ToastUtil;
import zenmeto.cn.xiaohui.cof.util.XiaohuiUtil;
import zenmeto.cn.xiaohui.im.Conversation;

import timber.log.Timber;

/**
 * 公告板 选择查看成员界面
 */
@Route(path = "/noticeboard/ChooseUserLookActivity")
public class ChooseUserLookActivity extends BaseActivity implements View.OnClickListener {

    private TextView finishButton;      //完成
    private LinearLayout openLayout;    //全员可见
    private ImageView openHook;
    private LinearLayout portionLayout; //部分人可看
    private ImageView portionHook;
    private ImageView portionArrow;
    private TextView portionChoose;
    private LinearLayout invisibleLayout;   //不可看
    private ImageView invisibleHook;
    private ImageView invisibleArrow;
    private TextView invisibleChoose;
    private LinearLayout backLayout;
    //前一个页面带过来的权限
    private int permission = -1;
    //当前"全员公开"，"部分可见"，"不可见"点击的状态
    private boolean openChecked = false,
            portionChecked = false,
            invisibleChecked = false;
    //成员容器
    List<Conversation> portionMembers = new ArrayList<>();
    List<Conversation> invisibleMembers = new ArrayList<>();
    //从前一个页面带过来的members collection
    private ArrayList<Conversation> initialList;
    //已选择成员textview
    private TextView portionSelectText,invisibleSelectText;

    @Override
    protected void bindListeners() {
        backLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        portionChoose.setOnClickListener(this);
        invisibleChoose.setOnClickListener(this);
        openLayout.setOnClickListener(this);
        portionLayout.setOnClickListener(this);
        invisibleLayout.setOnClickListener(this);
        portionArrow.setOnClickListener(this);
        invisibleArrow.setOnClickListener(this);
    }

    @Override
    protected void initViews() {
        //接收前一个页面传递过来的信息
        permission = getIntent().getIntExtra("permission", 0);//权限
        // For modes 1 and 2 the caller must supply this list, because applyPermission adds it to a
        // member list.
        initialList = (ArrayList<Conversation>) getIntent().getSerializableExtra("list");//users

        backLayout = (LinearLayout) findViewById(R.id.llBack);
        finishButton = (TextView) findViewById(com.yunbiaoju.online.R.id.tv_finish);
        finishButton.setBackgroundColor(XiaohuiUtil.getMInstance().getXiaohui().getTitleBarColor(this));
        openLayout = (LinearLayout) findViewById(zenmeto.cn.xiaohui.R.id.ll_open);
        openHook = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_open_hook);
        portionLayout = (LinearLayout) findViewById(zenmeto.cn.xiaohui.R.id.ll_portion);
        portionHook = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_portion_hook);
        portionArrow = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_portion_arrow);
        portionChoose = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tv_portion_choose);
        invisibleLayout = (LinearLayout) findViewById(zenmeto.cn.xiaohui.R.id.ll_invisible);
        invisibleHook = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_invisible_hook);
        invisibleArrow = (ImageView) findViewById(zenmeto.cn.xiaohui.R.id.iv_invisible_arrow);
        invisibleChoose = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tv_invisible_choose);
        portionSelectText = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tvPortionSelect);
        invisibleSelectText = (TextView) findViewById(zenmeto.cn.xiaohui.R.id.tvInvisibleSelect);

        //设置权限选择
        applyPermission();
    }

    /**
     * 设置权限选择
     */
    private void applyPermission() {
        // Sets the three hooks to match the incoming mode and seeds the matching member list and
        // counter. Any other value leaves the hooks and both lists as they are.
        switch (permission) {
            case 0:    //全员可见
                openChecked = true;
                portionChecked = false;
                invisibleChecked = false;
                openHook.setSelected(openChecked);
                portionHook.setSelected(portionChecked);
                invisibleHook.setSelected(invisibleChecked);
                break;
            case 1:    //部分人可见
                openChecked = false;
                portionChecked = true;
                invisibleChecked = false;
                openHook.setSelected(openChecked);
                portionHook.setSelected(portionChecked);
                invisibleHook.setSelected(invisibleChecked);

                // Because the list is seeded here, pressing finish without reopening the picker
                // returns the caller's members unchanged.
                portionMembers.addAll(initialList);
                updateSelectionText(initialList);
                break;
            case 2:    //不可见
                openChecked = false;
                portionChecked = false;
                invisibleChecked = true;
                openHook.setSelected(openChecked);
                portionHook.setSelected(portionChecked);
                invisibleHook.setSelected(invisibleChecked);

                invisibleMembers.addAll(initialList);
                updateSelectionText(initialList);
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // Back sets no result, so the caller receives RESULT_CANCELED.
        if (v.getId() == R.id.llBack) {     //返回
            finish();
        } else if (v.getId() == com.yunbiaoju.online.R.id.tv_finish) {   //完成
            // Modes 1 and 2 keep the screen open with a toast while their list is empty. A mode
            // outside 0 to 2 reaches finish() without setting a result.
            if (permission == 0) {        //所有人可见
                Intent intent = new Intent(this, NoticeBoardPublishActivity.class);
                intent.putExtra("permission", permission);
                setResult(RESULT_OK, intent);
            } else if (permission == 1) {   //部分可见
                if (portionMembers == null || portionMembers.size() <= 0) {    //先判断是否已有选择的列表，如果没有数据，弹出toast
                    ToastUtil.getInstance().showToast("请选择成员");
                    return;
                }
                Intent intent = new Intent(this, NoticeBoardPublishActivity.class);
                intent.putExtra("permission", permission);
                // The list is returned under the same "list" key and Serializable form that this
                // screen reads in initViews and onActivityResult.
                intent.putExtra("list", (Serializable) portionMembers);
                setResult(RESULT_OK, intent);
            } else if (permission == 2) {   //不可见
                if (invisibleMembers == null || invisibleMembers.size() <= 0) {    //先判断是否已有选择的列表，如果没有数据，弹出toast
                    ToastUtil.getInstance().showToast("请选择成员");
                    return;
                }
                Intent intent = new Intent(this, NoticeBoardPublishActivity.class);
                intent.putExtra("permission", permission);
                intent.putExtra("list", (Serializable) invisibleMembers);
                setResult(RESULT_OK, intent);
            }
            finish();
        } else if (v.getId() == zenmeto.cn.xiaohui.R.id.iv_portion_arrow){     //部分人可见 箭头
            // The hook is marked first so that the row's handler sees it as already selected. One
            // tap on the arrow therefore opens the picker at once, instead of only switching the
            // mode.
            portionHook.setSelected(true);
            portionLayout.callOnClick();
        } else if (v.getId() == zenmeto.cn.xiaohui.R.id.iv_invisible_arrow) {  //不可见 箭头
            invisibleHook.setSelected(true);
            invisibleLayout.callOnClick();
        } else if (v.getId() == zenmeto.cn.xiaohui.R.id.ll_open) {     //全员可见
            // Choosing everyone empties both member lists and resets both counters to 选择.
            permission = 0;
            openChecked = true;
            portionChecked = false;
            invisibleChecked = false;
            openHook.setSelected(true);
            portionHook.setSelected(false);
            invisibleHook.setSelected(false);

            portionSelectText.setSelected(false);//textview是选择选中状态
            invisibleSelectText.setSelected(false);
            portionSelectText.setText("选择");
            invisibleSelectText.setText("选择");

            portionMembers.clear();
            invisibleMembers.clear();

        } else if (v.getId() == zenmeto.cn.xiaohui.R.id.ll_portion) {  //部分人可见
            permission = 1;
            openChecked = false;
            portionChecked = true;
            invisibleChecked = false;

            // This check runs before the hook is set below. The first tap on an unselected row
            // only switches to mode 1; a second tap opens the picker with request code 1.
            if (portionHook.isSelected()) {
                ARouter.getInstance().build("/share/dispatcher").withString("from_notice", "from_notice").navigation(this, 1);
            }

            openHook.setSelected(false);
            portionHook.setSelected(true);
            invisibleHook.setSelected(false);

            // Leaving mode 2 resets its counter and empties its list. The mode 1 list and counter
            // are kept, so a selection made earlier is still shown.
            invisibleSelectText.setSelected(false);
            invisibleSelectText.setText("选择");

            invisibleMembers.clear();

        } else if (v.getId() == zenmeto.cn.xiaohui.R.id.ll_invisible) {    //不可见
            permission = 2;
            openChecked = false;
            portionChecked = false;
            invisibleChecked = true;

            // As with mode 1, the picker opens with request code 2 only when this row was already
            // selected before the tap.
            if (invisibleHook.isSelected()) {
                ARouter.getInstance().build("/share/dispatcher").withString("from_notice", "from_notice").navigation(this, 2);
            }

            openHook.setSelected(false);
            portionHook.setSelected(false);
            invisibleHook.setSelected(true);

            portionSelectText.setSelected(false);
            portionSelectText.setText("选择");

            portionMembers.clear();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK go to the superclass. An OK result with a request code
        // other than 1 or 2 is dropped.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {    //重新选择部分可见成员
                // The mode is set to match the request first, because updateSelectionText reads
                // it. The list is replaced only when the picker returned at least one member; an
                // empty or missing list keeps the previous selection.
                permission = 1;
                if (data != null) {
                    ArrayList<Conversation> receiveMembers = (ArrayList<Conversation>) data.getSerializableExtra("list");
                    if (receiveMembers != null && receiveMembers.size() > 0) {
                        portionMembers.clear();
                        portionMembers.addAll(receiveMembers);
                        Timber.e(portionMembers.size() + "===" + permission);
                        updateSelectionText(portionMembers);
                    }
                }
            } else if (requestCode == 2) {
                permission = 2;
                if (data != null) {
                    ArrayList<Conversation> receiveMembers = (ArrayList<Conversation>) data.getSerializableExtra("list");
                    if (receiveMembers != null && receiveMembers.size() > 0) {
                        invisibleMembers.clear();
                        invisibleMembers.addAll(receiveMembers);
                        Log.e("Choose", invisibleMembers.size() + "===" + permission);
                        updateSelectionText(invisibleMembers);
                    }
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only delegates to the superclass; the new intent does not change the mode or the member
        // lists.
        super.onNewIntent(intent);
    }

    /*
     *设置已选择的成员数
     */
    private void updateSelectionText(List<Conversation> members) {
        if (members != null && members.size() > 0) {
            switch (permission) {
                case 1:
                    portionSelectText.setSelected(true);
                    portionSelectText.setText("已选择" + members.size() + "个");
                    invisibleSelectText.setSelected(false);
                    invisibleSelectText.setText("选择");
                    break;
                case 2:
                    invisibleSelectText.setSelected(true);
                    invisibleSelectText.setText("已选择" + members.size() + "个");
                    portionSelectText.setSelected(false);
                    portionSelectText.setText("选择");
                    break;

                // In mode 0 both counters go back to 选择.
                default:
                    portionSelectText.setSelected(false);
                    portionSelectText.setText("选择");
                    invisibleSelectText.setSelected(false);
                    invisibleSelectText.setText("选择");
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return zenmeto.cn.xiaohui.R.layout.activity_choose_user_look;
    }

    @Override
    protected void loadData() {

    }

}
