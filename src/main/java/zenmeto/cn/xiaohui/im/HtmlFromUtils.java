/*
 * Renders HTML into a TextView in two passes. The first pass runs synchronously with no image
 * loader. The second runs on a pool thread with an ImageGetter that downloads each image over
 * HTTP, then sets the result through the Activity's UI thread. URLTagHandler, used only in the
 * second pass, places a toast-showing ClickableSpan over the last character when it is called for
 * an img or href tag.
 */
package zenmeto.cn.xiaohui.im;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lanvalor.xhcommonlib.utils.ThreadExecutorUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.xml.sax.XMLReader;

public class HtmlFromUtils {

    /**
     * Called only from the background ImageGetter, so the blocking read stays off the UI thread.
     * The finally block closes the stream and the connection; any exception is printed and yields
     * null.
     */
    private static Drawable downloadDrawable(String source) {
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            URL url = new URL(source);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            inputStream = connection.getInputStream();
            Drawable drawable = Drawable.createFromStream(inputStream, null);
            return drawable;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Shows an HTML string inside a TextView, then loads its images in the background
     * and shows the text again with them.
     *
     * @param activity   the current Activity
     * @param htmlTv     the TextView
     * @param htmlSource the string containing the HTML
     */
    public static void setTextFromHtml(final Activity activity, TextView htmlTv, final String htmlSource) {

        // An empty source, or a null Activity or view, does nothing.
        if (TextUtils.isEmpty(htmlSource) || activity == null || htmlTv == null)
            return;

        synchronized (HtmlFromUtils.class) {
            // LinkMovementMethod is needed for ClickableSpan and link spans to react to taps.
            htmlTv.setMovementMethod(LinkMovementMethod.getInstance());
            // First pass shows the text at once, before any image is fetched.
            htmlTv.setText(Html.fromHtml(htmlSource));


            ThreadExecutorUtil.getInstance().getFixedPool().execute(new Runnable() {
                @Override
                public void run() {
                    Html.ImageGetter ig = new Html.ImageGetter() {
                        @Override
                        public Drawable getDrawable(String source) {
                            // Called once per image source while Html.fromHtml parses on the pool
                            // thread, so each image costs one blocking download.
                            Drawable cachedDrawable = downloadDrawable(source);
                            if (cachedDrawable != null) {
                                cachedDrawable.getIntrinsicWidth();
                                cachedDrawable.getIntrinsicHeight();
                                // Every loaded image is drawn in a fixed 40 by 40 pixel box
                                // whatever its own size; a failed download returns null.
                                cachedDrawable.setBounds(0, 0, 40, 40);
                            } else {
                                if (cachedDrawable == null) {
                                    return null;
                                }
                            }
                            return cachedDrawable;
                        }
                    };
                    CharSequence span = Html.fromHtml(htmlSource, ig, new URLTagHandler(activity));


                    // A TextView may only be changed on the UI thread, so the finished span is
                    // posted there; this runnable holds the Activity until it runs.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            htmlTv.setText(span);
                        }
                    });

                }
            });

        }
    }

    private static class URLTagHandler implements Html.TagHandler {
        private Context appContext;

        /**
         * Constructor
         *
         * @param context The current Activity Context
         */
        public URLTagHandler(Context context) {
            super();
            // Only the application context is kept, so the handler does not hold the Activity.
            appContext = context.getApplicationContext();
        }

        /**
         * Makes the last image or link span of the output clickable.
         */
        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {

            if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
                // Spans are searched over the last character, the range len-1 to len; for output
                // of length 12, that is 11 to 12.
                int len = output.length();
                int end = len - 1;
                ImageSpan imageSpan = output.getSpans(end, len, ImageSpan.class)[0];
                String imageSource = imageSpan.getSource();

                output.setSpan(new ClickableImage(appContext, imageSource), end, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if ("href".equals(tag.toLowerCase())) {
                int len = output.length();
                int end = len - 1;
                URLSpan[] urlSpans = output.getSpans(end, len, URLSpan.class);
                // With no URL span over the last character, nothing is added.
                if (urlSpans.length == 0) {
                    return;
                }
                String url = urlSpans[0].getURL();
                output.setSpan(new ClickableImage(appContext, url), end, len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * Clickable span that shows its URL in a toast
         */
        private class ClickableImage extends ClickableSpan {
            private Context context;
            private String imageUrl;

            public ClickableImage(Context context, String imageUrl) {
                this.context = context;
                this.imageUrl = imageUrl;
            }

            @Override
            public void onClick(View widget) {
                // A tap only shows a short toast with a fixed prefix and the URL; nothing is
                // opened.
                ToastUtils.showShort("点击了" + imageUrl);
            }
        }
    }
}
