/*
 * Singleton parser that chooses the MIME type reported in image message extras; the rest of the
 * extras come from AbstractFileExtendDataParser.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.MimeType;

public class ImageMsgExtendDataParser extends AbstractFileExtendDataParser{


	private static ImageMsgExtendDataParser instance = new ImageMsgExtendDataParser();



	@Override
	public String getMimeType(AbstractIMMessageContent abstractMessageBody) {

		// The four sources are checked below in the order image path, original URL, thumb URL,
		// thumbnail path. Each non-empty one overwrites the previous result, so the local
		// thumbnail path takes priority. For example, with image path a.png and thumb URL b.jpg,
		// the type comes from b.jpg.
		String thumbnailPath = abstractMessageBody.optString("localImageThumbnailPath");
		String imagePath = abstractMessageBody.optString("localImagePath");
		String srcUrl = abstractMessageBody.optString("original_url");
		String thumbUrl = abstractMessageBody.optString("thumb_url");
		abstractMessageBody.optString("fire_time");
		// Fire-style images report a fixed type whatever their paths.
		if (abstractMessageBody instanceof IMImageFireContent) {
			return "f_image";
		}else{
			String mime = null;

			if(!TextUtils.isEmpty(imagePath)){
				mime = MimeType.getMimeType(imagePath);
			}

			if(!TextUtils.isEmpty(srcUrl)){
				mime = MimeType.getMimeType(srcUrl);
			}

			if(!TextUtils.isEmpty(thumbUrl)){
				mime = MimeType.getMimeType(thumbUrl);
			}

			if(!TextUtils.isEmpty(thumbnailPath)){
				mime = MimeType.getMimeType(thumbnailPath);
			}

			// When no source is set, or MimeType yields nothing, the generic "image" is returned.
			return TextUtils.isEmpty(mime) ? "image" : mime;
		}
	}

	public static ImageMsgExtendDataParser getInstance(){
		return instance;
	}
}
