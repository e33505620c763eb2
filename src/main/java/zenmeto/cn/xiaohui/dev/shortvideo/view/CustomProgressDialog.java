/*
 * Shows a percentage progress dialog whose views are inflated in onCreate; setProgress writes one
 * value to both the bar and the label, and dismiss or cancel resets them to 0 so a reused dialog
 * reopens empty.
 */
package zenmeto.cn.xiaohui.dev.shortvideo.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import zenmeto.cn.xiaohui.dev.shortvideo.R;

public class CustomProgressDialog extends Dialog {

  private ProgressBar progressBar;
  private TextView percentText;

  public CustomProgressDialog(Context context) {
    super(context);
    setCanceledOnTouchOutside(false);
    setCancelable(true);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    View root = LayoutInflater.from(getContext()).inflate(R.layout.alert_dialog_progress, null);
    progressBar = root.findViewById(R.id.progress);
    percentText = root.findViewById(R.id.progress_percent);
    setContentView(root);
    progressBar.setMax(100);
  }

  @Override
  public void dismiss() {
    super.dismiss();
    // The views exist only after onCreate, so this check skips the reset for a dialog that was
    // never shown.
    if (progressBar != null) {
      setProgress(0);
    }
  }

  @Override
  public void cancel() {
    super.cancel();
    if (progressBar != null) {
      setProgress(0);
    }
  }

  /**
   * The value is a percent against the max of 100 set in onCreate; the views are null until
   * onCreate runs.
   */
  public void setProgress(int progress) {
    percentText.setText(progress + "%");
    progressBar.setProgress(progress);
  }
}
