package zenmeto.cn.xiaohui.cof.util;

import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * A link whose click goes to the given listener with its URL instead of opening a browser.
 */
public class CustomClickUrlSpan extends ClickableSpan {

    public interface OnLinkClickListener {
        void onLinkClick(View view, String url);
    }

    private final String url;
    private final OnLinkClickListener listener;

    public CustomClickUrlSpan(String url, OnLinkClickListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onClick(@NonNull View widget) {
        if (listener != null) {
            listener.onLinkClick(widget, url);
        }
    }
}
