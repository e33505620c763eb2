/*
 * Downloads an image over HTTP into a Drawable, and supplies an Html.TagHandler that makes image
 * and link characters clickable. For an img or href tag, the handler reads the source from the
 * ImageSpan or URLSpan on the last character of the output built so far. It then lays a
 * ClickableImage span over that same character. ClickableImage shows the source in a toast.
 */
package zenmeto.cn.xiaohui.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Toast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import org.xml.sax.XMLReader;

public class HtmlTextUtils {


    /**
     * Any failure (bad URL, connection or decoding) is printed and yields null. The finally block
     * closes the stream and disconnects on both the success and failure paths.
     */
    private static Drawable fetchDrawable(String urlString) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL url = new URL(urlString);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            Drawable d = Drawable.createFromStream(is, null);
            return d;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static class URLTagHandler implements Html.TagHandler {
        /**
         * Holds the application context, not the context passed in, so spans that outlive a screen
         * do not keep that screen alive.
         */
        private Context appContext;

        public URLTagHandler(Context context) {
            this.appContext = context.getApplicationContext();
        }

        @Override
        public void handleTag(boolean b, String tag, Editable output, XMLReader xmlReader) {
            if (tag.toLowerCase(Locale.getDefault()).equals("img")) {
                // Only the range len - 1 to len is searched, so this relies on the image's span
                // covering the last character appended so far.
                int len = output.length();
                //通过ImageSpan来得到Span的source
                ImageSpan[] images = output.getSpans(len - 1, len, ImageSpan.class);
                String imgURL = images[0].getSource();
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps the clickable span from spreading onto text
                // appended after this character.
                output.setSpan(new ClickableImage(appContext, imgURL), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if ("href".equals(tag.toLowerCase())) {
                int len = output.length();
                //通过URLSpan来得到链接地址
                URLSpan[] urls = output.getSpans(len - 1, len, URLSpan.class);
                // When no URLSpan covers the last character, the output is left unchanged.
                if (urls.length == 0) {
                    return;
                }
                String src = urls[0].getURL();
                // The link reuses ClickableImage, so clicking it also toasts the URL instead of
                // opening it.
                output.setSpan(new ClickableImage(appContext, src), len - 1, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        /**
         * Clickable span; clicking will toast the source.
         */
        private class ClickableImage extends ClickableSpan {
            private Context context;
            private String source;

            public ClickableImage(Context context, String src) {
                this.context = context;
                this.source = src;
            }


            @Override
            public void onClick(View widget) {
                // LENGTH_LONG keeps the source on screen longer than a short toast would.
                Toast.makeText(context, "点击了" + source, Toast.LENGTH_LONG).show();
            }

        }
    }

}
