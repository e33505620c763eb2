/*
 * Percent-encodes and decodes URL components as UTF-8, returning the input unchanged when the
 * charset is unsupported.
 */
package zenmeto.cn.xiaohui.xhnetlib.deprecated;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class StringUtils {

    public static String encodeURLToUTF8(String src) {
        String result = src;
        try {
            // For example "a b&c" becomes "a+b%26c".
            result = URLEncoder.encode(src, "utf8");
        } catch (UnsupportedEncodingException e) {
        }
        return result;
    }

    public static String decodeURLToUTF8(String encodeUrl) {
        // Null or empty input is returned as is, without decoding.
        if (TextUtils.isEmpty(encodeUrl)) {
            return encodeUrl;
        }
        try {
            return URLDecoder.decode(encodeUrl, "utf8");
        } catch (UnsupportedEncodingException e) {
        }
        return encodeUrl;
    }

}
