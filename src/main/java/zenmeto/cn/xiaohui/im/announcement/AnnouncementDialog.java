/*
 * Shows a dialog that slides in from bottom to top, with a scrollable announcement text, a logo
 * loaded from a URL and a title, all passed to the constructor and bound to views in onCreate. The
 * dialog dismisses when the acknowledge button is tapped or the background view is touched.
 * Touches on the inner content panel are consumed, so they never reach the background.
 */
package zenmeto.cn.xiaohui.im.announcement;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import zenmeto.cn.xiaohui.R;

public class AnnouncementDialog extends Dialog {
    /**
     * Kept so that Glide loads the logo against the context the caller supplied, not the dialog's
     * own wrapped context.
     */
    private final  Context context;
    private String announcement;
    private final String logoUrl;
    private final String title;

    /**
     * Only stores the values; the views exist only after onCreate inflates the layout. Both the
     * back key and touches outside the window cancel the dialog.
     */
    public AnnouncementDialog(@NonNull Context context, String announcement, String logoUrl, String title) {
        super(context, R.style.DialogWindowAnimBottomToTop);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        this.announcement = announcement;
        this.logoUrl = logoUrl;
        this.title = title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_company_announcement, null);
        setContentView(contentView);
        TextView contentTextView = contentView.findViewById(R.id.tv_announcement);
        contentTextView.setText(announcement);
        // Without a scrolling movement method, long announcement text would be cut off instead of
        // scrolling inside the TextView.
        contentTextView.setMovementMethod(new ScrollingMovementMethod());
        ImageView ivLogo = contentView.findViewById(R.id.iv_logo);
        // The bundled logo shows while the URL loads, and also if it is empty or fails.
        RequestOptions options = RequestOptions.placeholderOf(R.drawable.logo);
        Glide.with(context).load(logoUrl).apply(options).into(ivLogo);

        TextView tvTitle = contentView.findViewById(com.yunbiaoju.online.R.id.tv_title);
        tvTitle.setText(title);
        contentView.findViewById(R.id.btn_iknown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Any touch event on the background dismisses at once. Returning false leaves the event
        // unconsumed.
        contentView.findViewById(R.id.bg).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return false;
            }
        });

        // Consuming every touch here keeps it from reaching the background listener, so taps
        // inside the panel do not close the dialog.
        contentView.findViewById(R.id.main_content).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }
}
