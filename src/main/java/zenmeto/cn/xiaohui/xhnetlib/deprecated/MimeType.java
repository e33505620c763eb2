/*
 * Maps the text after a url's last dot to a MIME type through Android's MimeTypeMap. It returns an
 * empty string when there is no dot, the url is empty, or the extension is unknown.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

public class MimeType {
    public static String getMimeType(String url) {
        String suffix = "";
        String mimeType;
        if (!TextUtils.isEmpty(url)) {
            final int idx = url.lastIndexOf('.');
            if (idx >= 0) {
                suffix = url.substring(idx + 1);
            }
        }

        MimeTypeMap mtm = MimeTypeMap.getSingleton();
        mimeType = suffix.length() > 0 && mtm.hasExtension(suffix) ?
                mtm.getMimeTypeFromExtension(suffix) : "";

        return mimeType;
    }
}
