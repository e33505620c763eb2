/*
 * A dialog that shows progress as a bar plus a percent label. It is reset to 0 whenever it is
 * dismissed or cancelled, so the next show starts empty.
 */
package zenmeto.cn.xiaohui.im.video.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import zenmeto.cn.xiaohui.R;

public class MediaProgressBar extends Dialog {

    private ProgressBar progressBar;
    private TextView percentText;

    public MediaProgressBar(Context context) {
        super(context);
        // Back can close it, but taps outside cannot.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_video_progress, null);
        progressBar =  view.findViewById(R.id.progress);
        percentText =  view.findViewById(R.id.progress_percent);
        setContentView(view);
        // A maximum of 100 lets the value passed to setProgress be used directly as a percent.
        progressBar.setMax(100);
    }


    @Override
    public void dismiss() {
        super.dismiss();
        setProgress(0);
    }

    @Override
    public void cancel() {
        super.cancel();
        setProgress(0);
    }

    /**
     * Relies on the views created in onCreate, so it only works once the dialog has been created.
     * It expects 0 to 100; for example, 42 shows "42%" and fills the bar to 42 of 100.
     */
    public void setProgress(int i) {
       percentText.setText(i + "%");
       progressBar.setProgress(i);
    }
}
