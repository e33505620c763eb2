/*
 * Collects a remote desktop's name, server, port, optional domain, username and password from a
 * form, then saves it through DesktopService. onCreate wires the toolbar. It attaches one shared
 * TextWatcher to the five required fields, so the finish button is enabled only while each of them
 * is non-empty, and it hides the domain row. A text link toggles the domain row, and a
 * confirmation dialog appears before the row is shown. Pressing finish runs stricter checks,
 * including the port range, builds a Desktop and closes the screen on success; failures go to
 * handleBizError.
 */
package zenmeto.cn.xiaohui.cloudaccount.desktop;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.blankj.utilcode.util.ImageTextToast;
import com.google.android.material.textfield.TextInputEditText;
import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Cxt;
import com.lanvalor.xhcommonlib.utils.DensityUtils;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.im.groupchat.widget.ConfirmAndRejectDialog;
import zenmeto.cn.xiaohui.skin.SkinService;
import zenmeto.cn.xiaohui.system.BaseNeedLoginBizActivity;
import zenmeto.cn.xiaohui.utils.ClipViewCornerUtil;

/**
 * 从桌面添加远程桌面
 */

public class AddDesktopActivity extends BaseNeedLoginBizActivity {

  private DesktopService desktopService = DesktopService.getInstance();

  private Button finishButton;
  private TextView titleTxt;

  /**
   * Created the first time the user asks to add a domain and reused after that, so its texts and
   * listener are set only once.
   */
  private ConfirmAndRejectDialog domainDialog;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_add_or_edit_desktop);
    // The toolbar ids come from the com.yunbiaoju.online resource class. The form's own ids come
    // from zenmeto.cn.xiaohui.R.
    findViewById(com.yunbiaoju.online.R.id.toolbar_back).setOnClickListener(this::onBackClick);
    titleTxt = findViewById(com.yunbiaoju.online.R.id.title_txt);
    finishButton = findViewById(com.yunbiaoju.online.R.id.tv_finish);
    titleTxt.setText(getString(R.string.desktop_add_title));
    // The title bar background follows the current skin's color string, which is converted to a
    // color int.
    int titleColor = CommonUtils.parseColor(SkinService.getSkinEntity().getTitleBarColor());
    findViewById(com.yunbiaoju.online.R.id.ll_bg_tab).setBackgroundColor(titleColor);
    finishButton.setOnClickListener(this::onFinishClick);
    ClipViewCornerUtil.clipViewCornerByDp(finishButton, DensityUtils.dp2px(4.0F));


    // finishButton must already be assigned here, because the watcher's afterTextChanged enables
    // or disables it.
    bindTextWatchers();
    // Watchers fire only on later edits, so the starting state of the button is computed here
    // once.
    finishButton.setEnabled(isInputValid());
    llDesktopDomain.setVisibility(View.GONE);
    tvAddDomain.setOnClickListener(this::onDomainClick);
  }

  private void onBackClick(View v) {
    this.finish();
  }

  private void onFinishClick(View v) {
    saveDesktop();
  }

  /**
   * Works as a toggle: a visible domain row is removed at once, while a hidden one is revealed
   * only after the user confirms the dialog.
   */
  private void onDomainClick(View v){
      if (llDesktopDomain.getVisibility() == View.VISIBLE){
          // Clearing the text matters because saveDesktop reads the domain field whether or not it
          // is visible, so a hidden row must not keep a value.
          mEditTextDomain.setText("");
          llDesktopDomain.setVisibility(View.GONE);
          tvAddDomain.setText(getResources().getString(R.string.add_desktop_domain));
          vLineDomain.setVisibility(View.GONE);
      }else {
          if (domainDialog == null){
              domainDialog = new ConfirmAndRejectDialog();
              domainDialog.setTitle(Cxt.getStr(R.string.app_tip));
              domainDialog.setContent(Cxt.getStr(R.string.desktop_alert_domain_content));
              // The dialog cannot be cancelled, so it closes only through its two buttons.
              domainDialog.setCancelable(false);
              domainDialog.setNo(Cxt.getStr(R.string.close));
              domainDialog.setYes(Cxt.getStr(R.string.continue_btn));
              domainDialog.setOnSureClickListener(() -> showDomainField());
          }
          domainDialog.show(getSupportFragmentManager(), "domainTips");
      }
  }

  private void showDomainField(){
      llDesktopDomain.setVisibility(View.VISIBLE);
      tvAddDomain.setText(getResources().getString(R.string.delete_desktop_domain));
      vLineDomain.setVisibility(View.VISIBLE);
  }

  /**
   * All five fields share the one textWatcher instance. The domain field gets none, so it never
   * affects whether the button is enabled.
   */
  private void bindTextWatchers() {
    TextInputEditText nameEditText = findViewById(R.id.desktop_name);
    nameEditText.addTextChangedListener(textWatcher);
    TextInputEditText serverEditText = findViewById(R.id.desktop_server);
    serverEditText.addTextChangedListener(textWatcher);
    TextInputEditText portEditText = findViewById(R.id.desktop_port);
    portEditText.addTextChangedListener(textWatcher);
    TextInputEditText usernameEditText = findViewById(R.id.desktop_username);
    usernameEditText.addTextChangedListener(textWatcher);
    TextInputEditText passwordEditText = findViewById(R.id.desktop_password);
    passwordEditText.addTextChangedListener(textWatcher);

  }

  /**
   * These four views are assigned by AddDesktopActivity_ViewBinding, not by findViewById in this
   * class.
   */
  @BindView(R.id.desktop_domain_layout)
  LinearLayout llDesktopDomain;
  @BindView(R.id.tv_add_domain)
  TextView tvAddDomain;
  @BindView(R.id.desktop_domain)
  TextInputEditText mEditTextDomain;
  @BindView(R.id.line_domain)
  View vLineDomain;

  /**
   * Checks the fields in form order and stops at the first problem with a toast naming that field,
   * so only one error shows per press.
   */
  private void saveDesktop() {
    Desktop desktop = new Desktop();
    String name = getTextById(R.id.desktop_name);
    if (TextUtils.isEmpty(name)) {
      displayToast(R.string.desktop_error_name);
      return;
    }

    String server = getTextById(R.id.desktop_server);
    if (TextUtils.isEmpty(server)) {
      displayToast(R.string.desktop_error_server);
      return;
    }
    String port = getTextById(R.id.desktop_port);
    if (TextUtils.isEmpty(port)) {
      displayToast(R.string.desktop_error_port);
      return;
    }
    // The port must parse as an int in 1..65535. For example, "0" and "70000" fail the range test,
    // while "abc" or "3389x" reach the NumberFormatException branch, as does a digit string too
    // long for an int.
    try {
      Integer portInt = Integer.parseInt(port);
      if (portInt <= 0 || portInt > 65535) {
        displayToast(R.string.desktop_error_port);
        return;
      }
    } catch (NumberFormatException e) {
      displayToast(getString(R.string.desktop_error_port));
      return;
    }
    String username = getTextById(R.id.desktop_username);
    if (TextUtils.isEmpty(username)) {
      displayToast(R.string.desktop_error_username);
      return;
    }
    String password = getTextById(R.id.desktop_password);
    if (TextUtils.isEmpty(password)) {
      displayToast(R.string.desktop_error_password);
      return;
    }

    desktop.setName(name);
    desktop.setIp(server);
    // Parsing again here cannot fail, because the same string already passed the check above.
    desktop.setPort(Integer.valueOf(port));
    // The domain is optional and may be an empty string.
    desktop.setDomain(getTextById(R.id.desktop_domain));
    desktop.setUserName(username);
    desktop.setPassword(password);
    // Results come back through callbacks: onSaveSuccess closes the screen, and onSaveError passes
    // the code and message to handleBizError.
    desktopService.save(desktop, this::onSaveSuccess, this::onSaveError);

  }

  private void onSaveSuccess() {
    ImageTextToast.showSuccess(this, String.format(getString(R.string.user_im_group_add_to_board_successfully)));
    finish();
  }

  private void onSaveError(int code, String err) {
    handleBizError(code, err);
  }

  /**
   * Only tests for emptiness; port format and range are left to saveDesktop, so the button can be
   * enabled for a port that saving will still reject.
   */
  private boolean isInputValid() {
    if (TextUtils.isEmpty(getTextById(R.id.desktop_name))) {
      return false;
    }
    if (TextUtils.isEmpty(getTextById(R.id.desktop_server))) {
      return false;
    }
    if (TextUtils.isEmpty(getTextById(R.id.desktop_port))) {
      return false;
    }
    if (TextUtils.isEmpty(getTextById(R.id.desktop_username))) {
      return false;
    }
    return !TextUtils.isEmpty(getTextById(R.id.desktop_password));
  }

  /**
   * Casts the view to TextView, so the id must exist in the layout and belong to a TextView or one
   * of its subclasses.
   */
  private String getTextById(int id){
    return ((TextView)findViewById(id)).getText().toString();
  }

  /**
   * Initialized along with the field declarations, so it already exists when onCreate calls
   * bindTextWatchers.
   */
  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
      // Any single edit rechecks all five required fields.
      finishButton.setEnabled(isInputValid());
    }
  };

}
