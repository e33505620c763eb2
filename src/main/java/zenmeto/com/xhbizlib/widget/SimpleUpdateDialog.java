/*
 * Dialog with a title, an editable field, a clear icon and OK and cancel buttons, built from the
 * arguments stored by the newInstance factories. initViews reads those arguments, applies optional
 * button colours, pre-fills the field and limits it with a CharLengthFilter. OK passes the text to
 * the registered callback, which may keep the dialog open. The callback must be set through
 * setOnUpdateCallBack before OK is pressed.
 */
package zenmeto.com.xhbizlib.widget;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.SoftInputUtils;

import zenmeto.com.xhbizlib.R;

import org.jetbrains.annotations.NotNull;

public class SimpleUpdateDialog extends BaseDialogFragment {
   TextView titleView;
   TextView okView;
   ImageView deleteView;
   TextView cancelView;
   EditText contentEdit;
  private OnUpdateCallBack callBack;
  public static SimpleUpdateDialog newInstance(String title,String content,String hink){
    Bundle bundle = createArguments(title, content, hink);
    SimpleUpdateDialog simpleUpdateDialog = new SimpleUpdateDialog();
    simpleUpdateDialog.setArguments(bundle);
    return simpleUpdateDialog;
  }

  /**
   * The four ints are colour values for the cancel and OK buttons: backgrounds first, then text
   * colours. A value of 0 leaves that button's layout styling unchanged.
   */
  public static SimpleUpdateDialog newInstance(String title,String content,String hink,
                                               int btnNegative,int btnPositive,
                                               int btnNegativeTxtColor,int btnPositveTxtColor
                                               ){
    Bundle bundle = createArguments(title, content, hink);
    bundle.putInt("btn_negative",btnNegative);
    bundle.putInt("btn_positive",btnPositive);
    bundle.putInt("btn_negative_txt_color",btnNegativeTxtColor);
    bundle.putInt("btn_positve_txt_color",btnPositveTxtColor);
    SimpleUpdateDialog simpleUpdateDialog = new SimpleUpdateDialog();
    simpleUpdateDialog.setArguments(bundle);
    return simpleUpdateDialog;
  }

  /**
   * initViews reads back the keys written here, and the longer newInstance adds the button colour
   * keys to the same bundle.
   */
  @NotNull
  private static Bundle createArguments(String title, String content, String hink) {
    Bundle bundle = new Bundle();
    bundle.putString("title",title);
    bundle.putString("content",content);
    bundle.putString("hink",hink);
    return bundle;
  }


 @Override
  protected int getLayoutId() {
   return R.layout.dialog_simple_update;
  }
  @Override
  protected void initViews(View view) {
    titleView = view.findViewById(R.id.tv_title);
    okView = view.findViewById(R.id.tv_ok);
    deleteView = view.findViewById(R.id.iv_delete);
    cancelView = view.findViewById(R.id.tv_cancel);
    contentEdit = view.findViewById(R.id.et_content);
    Bundle bundle = getArguments();
    // Without arguments, the views stay as inflated and no click listeners are attached.
    if (bundle ==null)return;
    String title = bundle.getString("title");
    String content = bundle.getString("content");
    String hink = bundle.getString("hink");

    // getInt yields 0 for a missing key, so 0 means unset and a colour whose value is 0 can never
    // be applied.
    int btnNegative = bundle.getInt("btn_negative");
    if (btnNegative !=0){
      cancelView.setBackgroundColor(btnNegative);
    }
    int btnNegativeTxtColor = bundle.getInt("btn_negative_txt_color");
    if (btnNegativeTxtColor !=0){
      cancelView.setTextColor(btnNegativeTxtColor);
    }
    int btnPositive = bundle.getInt("btn_positive");
    if (btnPositive !=0){
      okView.setBackgroundColor(btnPositive);
    }
    int btnPositiveTxtColor = bundle.getInt("btn_positve_txt_color");
    if (btnPositiveTxtColor !=0){
      okView.setTextColor(btnPositiveTxtColor);
    }
    titleView.setText(title);
    contentEdit.setText(content);
    // Puts the cursor after the prefilled text. Empty or null content leaves focus unchanged.
    if (!TextUtils.isEmpty(content)){
      contentEdit.setSelection(content.length());
      contentEdit.requestFocus();
    }
    contentEdit.setHint(hink);
    // A weight of 28 allows 28 ordinary characters or 14 from the doubled range.
    InputFilter[] filters = {new CharLengthFilter(28)};
    contentEdit.setFilters(filters);
    okView.setOnClickListener(this::onOkClick);
    cancelView.setOnClickListener(this::onCancelClick);
    deleteView.setOnClickListener(this::onDeleteClick);
  }

  private void onOkClick(View view) {
    Editable text = contentEdit.getText();

    // Null or empty text is passed on as an empty string.
    String editText = TextUtils.isEmpty(text)?"":text.toString();
    // When the callback intercepts, the dialog stays open and onUpdate is not called.
    if (callBack.isIntercept(editText)){
      return;
    }
    callBack.onUpdate(editText);
    dismiss();
  }


  private void onCancelClick(View view) {
    dismiss();
  }
  private void onDeleteClick(View view) {
    contentEdit.setText("");
  }

  @Override
  public void dismiss() {
    // Hides the keyboard for the field before the window goes away. The OK and cancel buttons both
    // close the dialog through here.
    SoftInputUtils.closeSoftInput(getContext(),contentEdit);
    super.dismiss();
  }

  public interface OnUpdateCallBack{
    void onUpdate(String content);
    boolean isIntercept(String editString);
  }

  /**
   * Returns this so the call can be chained after newInstance.
   */
  public  SimpleUpdateDialog setOnUpdateCallBack(OnUpdateCallBack callBack){
    this.callBack = callBack;
    return this;
  }
}
