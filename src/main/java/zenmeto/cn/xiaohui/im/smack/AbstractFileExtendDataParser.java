/*
 * Builds the JSON extra data string that goes with outgoing file and image IM messages. The static
 * getFileMessageExtras fills top-level fields (create_time, type, data-type, any added properties)
 * and a nested "data" object whose keys depend on whether the file is an image. The instance
 * getMessageExtras overloads instead ask the subclass for a MIME type and hand the rest to the
 * base class's buildExtendJson.
 */
package zenmeto.cn.xiaohui.im.smack;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.utils.Log;

import java.io.Serializable;
import java.util.Map;

import zenmeto.cn.xiaohui.im.AbstractIMMessageContent;
import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.utils.LogUtils;
import zenmeto.cn.xiaohui.utils.StringUtils;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.MimeType;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractFileExtendDataParser extends BaseExtendDataParser {
    private static String TAG = "AbstractFileExtendDataParser";
    /**
     * If a JSONException occurs, it is logged and the JSON built so far is still returned, so
     * callers may get a partly filled object.
     */
    public static String getFileMessageExtras(Long creTime, FileInfo fileInfo, String fireTime,@Nullable  Map<String,Serializable> addProperties) {
        JSONObject json = new JSONObject();
        try {
            JSONObject data = new JSONObject();
            json.put("create_time", creTime);
            String subType=fileInfo.getSubType();
            String type=resolveMimeType(fileInfo);
            json.put("type",type);
            json.put("data-type", type);
            // Added properties are written after the first type fields but before the branches.
            // Keys "type", "data-type" and "data" are therefore overwritten, while other keys,
            // "create_time" included, replace earlier values.
            if(null!=addProperties){
                for(String key:addProperties.keySet()){
                    json.put(key,addProperties.get(key));
                }
            }
            if(fileInfo instanceof ImageFileInfo){

                // A non-blank fireTime marks the image as self-destructing. With subType "png" and
                // fireTime "10", type becomes "f_image/png" and data gets fire_time "10". Without
                // it, type is "image/png".
                if(StringUtils.isNotBlank(fireTime)){
                    json.put("type", "f_image/"+subType);
                    json.put("data-type", "f_image/"+subType);
                    data.put("fire_time",fireTime);
                }else{
                    json.put("type", "image/"+subType);
                    json.put("data-type", "image/"+subType);
                }
                data.put("file_name", fileInfo.getName());
                data.put("thumb_url", ((ImageFileInfo) fileInfo).getThumbUrl());
                data.put("appropriate_url", ((ImageFileInfo) fileInfo).getThumbSrcUrl());
                data.put("original_url", fileInfo.getUrl());
                data.put("width", ((ImageFileInfo) fileInfo).getWidth());
                data.put("height", ((ImageFileInfo) fileInfo).getHeight());
                data.put("thumb_height", ((ImageFileInfo) fileInfo).getThumbHeight());
                data.put("thumb_width", ((ImageFileInfo) fileInfo).getThumbWidth());
                // file_size and original_size both take the same size value.
                data.put("file_size", fileInfo.getSize());
                data.put("original_size", fileInfo.getSize());
                data.put("thumb_file_name",((ImageFileInfo) fileInfo).getThumbName());
                json.put("data", data);
            }else{

                // For other files, type is the file's own type joined with its subtype, e.g.
                // "video" and "mp4" give "video/mp4".
                json.put("type", fileInfo.getType()+"/"+subType);
                json.put("data-type", fileInfo.getType()+"/"+subType);
                data.put("file_url",fileInfo.getUrl());
                data.put("file_name",fileInfo.getName());
                data.put("file_size",fileInfo.getSize());
                String mobile = UserService.getInstance().getCurrentUser().getMobile();
                // tail_num holds the last four characters of the signed-in user's mobile, e.g. a
                // number ending in 1234 gives "1234". This needs a current user with a mobile of
                // at least four characters.
                data.put("tail_num",mobile.substring(mobile.length()-4));
                json.put("data", data);
            }

        } catch (JSONException e) {
            Log.e(TAG,e.getMessage(),e);
        }

        return json.toString();
    }
    /**
     * The MIME type is guessed from the file URL, not from FileInfo's own type.
     */
    private static String resolveMimeType(FileInfo file){
        String filePath = file.getUrl();
        return MimeType.getMimeType(filePath);
    }


    /**
     * The subclass picks the MIME type from the content, and the base builder makes the JSON using
     * the added properties.
     */
    public String getMessageExtras(Long creTime,@NonNull AbstractIMMessageContent messageContent, Map<String, Serializable> addProperties) {
        String mimeType = getMimeType(messageContent);
        LogUtils.v("mike","getMessageExtras: "+mimeType);
        return super.buildExtendJson(creTime, messageContent, mimeType,addProperties);
    }

    /**
     * Same as the overload above but with no added properties.
     */
    public String getMessageExtras(Long creTime, @NonNull AbstractIMMessageContent messageContent) {
        String mimeType = getMimeType(messageContent);
        LogUtils.v("mike","getMessageExtras: "+mimeType);
        return super.buildExtendJson(creTime, messageContent, mimeType,null);
    }


    public abstract  String getMimeType(AbstractIMMessageContent messageContent);

}
