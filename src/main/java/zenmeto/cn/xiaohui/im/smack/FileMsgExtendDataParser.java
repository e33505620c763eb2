/*
 * Singleton file-message parser that works out the MIME type from the message content's local path
 * or original URL. Its other behavior comes from the base class.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.MimeType;

public class FileMsgExtendDataParser extends AbstractFileExtendDataParser{

    /**
     * Created eagerly when the class loads, so getInstance always returns this single object.
     */
    private static FileMsgExtendDataParser instance=new FileMsgExtendDataParser();

    public static FileMsgExtendDataParser getInstance() {
        return instance;
    }

    @Override
    public String getMimeType(AbstractIMMessageContent messageContent) {
        String localFilePath = messageContent.optString("localFilePath");
        String originUrl = messageContent.optString("original_url");
        String mimeType = null;
        if (!TextUtils.isEmpty(localFilePath)) {
            mimeType = MimeType.getMimeType(localFilePath);
        }
        // original_url is checked second, so when both values are set the URL's type replaces the
        // local path's. If neither yields a type, the result is "file".
        if (!TextUtils.isEmpty(originUrl)) {
            mimeType = MimeType.getMimeType(originUrl);
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "file";
        }
        return mimeType;
    }
}
