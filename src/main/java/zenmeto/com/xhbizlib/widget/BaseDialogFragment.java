/*
 * Base for dialog fragments shown without a title bar in the library's dialog style. The window is
 * centred, wraps its content in height and is 80% of the display wide. Subclasses supply a layout
 * id, and onCreateView inflates that layout and hands it to initViews before returning it.
 */
package zenmeto.com.xhbizlib.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import zenmeto.com.xhbizlib.DensityUtils;
import zenmeto.com.xhbizlib.R;

public abstract class BaseDialogFragment extends DialogFragment {
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialog);
  }

  @Override
  public void onStart() {
    Dialog dialog = getDialog();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Only the width assignment is guarded by this check, so a finishing or destroyed activity
        // keeps the window's existing width, while height and gravity are set either way. On a
        // 1080-pixel display the width becomes 864.
        if(getActivity() != null
          && !getActivity().isFinishing()
          && !getActivity().isDestroyed())
        wlp.width = (int) (DensityUtils.getDisplayWidth(getActivity())*.80f);
        wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wlp.gravity = Gravity.CENTER;
        window.setAttributes(wlp);
      }
    }
    super.onStart();
  }

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(getLayoutId(), null);
    initViews(view);
    return view;
  }

  @Override
  public void show(FragmentManager manager, String tag) {
    super.show(manager, tag);
  }

  protected abstract int getLayoutId();
  protected abstract void initViews(View view);
}
