/*
 * Supplies the MIME type for video message content to the shared file-parser base, through one
 * eagerly created instance.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.MimeType;

public class VideoMsgExtendDataParser extends AbstractFileExtendDataParser{
    private static VideoMsgExtendDataParser instance = new VideoMsgExtendDataParser();

    public static VideoMsgExtendDataParser getInstance(){
        return instance;
    }
    @Override
    public String getMimeType(AbstractIMMessageContent content) {
        // A local path takes priority over the remote video_url; when both are empty, or the
        // lookup yields an empty result, the generic "video" is returned, so the result is never
        // empty.
        String localFilePath = content.optString("localFilePath");
        String videoUrl = content.optString("video_url");
        String mimeType=null;
        if (!TextUtils.isEmpty(localFilePath)){
            mimeType = MimeType.getMimeType(localFilePath);
        }else if (!TextUtils.isEmpty(videoUrl)){
            mimeType = MimeType.getMimeType(videoUrl);
        }
        if (TextUtils.isEmpty(mimeType))
            mimeType = "video";
        return mimeType;
    }
}
