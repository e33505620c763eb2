/*
 * Uploads files to the chat server as multipart requests, turns the JSON reply into FileInfo
 * objects, and shrinks images before upload. Each upload method builds a ChatServerRequest,
 * attaches the file parts and usually an action_type, and sends it with a progress listener. The
 * success lambda hands the response to a private parser built on parseFileInfo, and the fail
 * lambda forwards the server's code and message to the BizFailListener. compressFile does not
 * touch the network: it reads the image bounds with decodeBounds, picks a sample size with
 * calculateSampleSize, then decodes, rotates and rewrites the image into the external cache
 * directory.
 */
package zenmeto.cn.xiaohui.im.smack;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.lanvalor.xhcommonlib.utils.CommonUtils;
import com.lanvalor.xhcommonlib.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import zenmeto.cn.xiaohui.xhnetlib.deprecated.BizFailListener;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestRequest;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.JsonRestResponse;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ProgressFileRequestBody;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ProgressRequestBody;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploaderService {

 /**
  * Eager singleton created when the class loads; with the private constructor this is the only
  * instance, reached through getInstance.
  */
 public static FileUploaderService instance = new FileUploaderService();
 private  String className = FileUploaderService.class.getName();


 private FileUploaderService(){

 }

 public static FileUploaderService getInstance() {
  return instance;
 }

 /**
  * Sends several files in one multipart request to chat/file/upload; each map key becomes the form
  * field name of its file, and parseFileMap matches the reply back by those same keys. When
  * disableContentType is true the parts go out with a null content type instead of
  * application/octet-stream.
  */
 public void uploadFiles(boolean disableContentType, Integer actionType, Map<String, File> fileMap,
                         final UploadSuccessListener<Map<String, FileInfo>> uploadSuccessListener,
                         final BizFailListener failListener,
                         ProgressFileRequestBody.UploadProgressListener progressListener){
  JsonRestRequest.RequestWrapper request = ChatServerRequest.build()
          .contentType(JsonRestRequest.MULTIPART_TYPE)
          .url("chat/file/upload")
          .param("action_type",actionType == null ? "0" : "" + actionType)
          .success(response -> parseFileMap(uploadSuccessListener,failListener,response))
          .fail(response -> notifyUploadFilesFailure(failListener,response));
  if(fileMap != null){
   for(Iterator<String> it = fileMap.keySet().iterator();it.hasNext();){
    String key = it.next();
    File file = fileMap.get(key);
    // Null, missing or directory entries are skipped without notice, so the request may carry only
    // action_type.
    if(file != null && file.exists() && file.isFile()){
     request.param(key,file);
    }
   }
  }
  request.withProgressPostVideoPro(disableContentType ? null : "application/octet-stream",progressListener);
 }

 /**
  * Expects data to be an object that maps each field name to an array of file descriptions, e.g.
  * {"avatar":[{...}]}. Only the first element of each array is parsed, and keys whose value is not
  * an array are left out of the result map.
  */
 private void parseFileMap(UploadSuccessListener<Map<String,FileInfo>> uploadSuccessListener, BizFailListener failListener, JsonRestResponse response) {
  try {
   JSONObject data = response.getJSONObject("data");
   Map<String,FileInfo> fileInfoMap = new HashMap<>();
   String key;
   JSONArray value;
   for(Iterator<String> it = data.keys();it.hasNext();){
    key = it.next();
    value = data.optJSONArray(key);
    if(value != null){
     FileInfo fileInfo = parseFileInfo(value.optJSONObject(0));
     fileInfoMap.put(key,fileInfo);
    }
   }
   if(uploadSuccessListener != null) {
    uploadSuccessListener.callback(fileInfoMap);
   }
  } catch (JSONException e) {
   if(failListener != null){
    failListener.callback(-1,"解析返回值失败");
   }
  }
 }

 private static void notifyUploadFilesFailure(BizFailListener failListener, JsonRestResponse response) {
  if(failListener != null){
   failListener.callback(response.code(),response.message());
  }
 }

 /**
  * Single-file upload to chat/file/deal with the part always named "file"; unlike uploadFiles,
  * actionType is a primitive int, so there is no "0" default.
  */
 public void uploadFile(File file, boolean disableContentType, int actionType,
                        final UploadSuccessListener<FileInfo> uploadSuccessListener,
                        final BizFailListener failListener,ProgressFileRequestBody.UploadProgressListener progressListener){
  ChatServerRequest.build()
          .url("chat/file/deal")
          .contentType(JsonRestRequest.MULTIPART_TYPE)
          .param("file",file)
          .param("action_type",actionType)
          .success(response -> parseFileResponse(uploadSuccessListener,failListener,response))
          .fail(response -> notifyUploadFileFailure(failListener,response))
          .withProgressPostFilePro(disableContentType? null : "application/octet-stream",progressListener);
 }

 /**
  * Here data is the file description itself rather than a map of arrays. Code 0 means success, and
  * any other code is passed to failListener unchanged; both listeners must be non-null on the
  * paths that call them.
  */
 private void parseFileResponse(UploadSuccessListener<FileInfo> uploadSuccessListener, BizFailListener failListener, JsonRestResponse response) {
  if(response.code() == 0){
   try {
    JSONObject data = response.getJSONObject("data");
    uploadSuccessListener.callback(parseFileInfo(data));
   } catch (JSONException e) {
    Log.e(this.className,e.getMessage(),e);
    failListener.callback(response.code(),response.message());
   }
  }else {
   try{
    failListener.callback(response.code(),response.message());
   }catch(Exception e){
    failListener.callback(-1,"未知错误");
   }
  }
 }

 private static void notifyUploadFileFailure(BizFailListener failListener, JsonRestResponse response) {
  failListener.callback(response.code(),response.message());
 }


 /**
  * Uses the same endpoint and reply shape as uploadFiles but for one file under a caller-chosen
  * field name; parseFileInfoResponse reads the reply.
  */
 public void uploadFileWithProgress(String fileField, File file, boolean disableContentType, Integer actionType,
                                    final UploadSuccessListener<FileInfo> uploadSuccessListenerFileInfo, final BizFailListener failListener,
                                    ProgressFileRequestBody.UploadProgressListener progressListener){
  ChatServerRequest.build()
          .url("chat/file/upload")
          .contentType(JsonRestRequest.MULTIPART_TYPE)
          .param("action_type",actionType == null ? "0" : "" + actionType)
          .param(fileField,file)
          .success(data -> parseFileInfoResponse(uploadSuccessListenerFileInfo,failListener,data))
          .fail(response -> notifyUploadFileWithProgressFailure(failListener,response))
          .withProgressPostFilePro(disableContentType ? null :"application/octet-stream",progressListener);
 }

 private void parseFileInfoResponse(UploadSuccessListener<FileInfo> uploadSuccessListenerFileInfo, BizFailListener failListener, JsonRestResponse response) {
  try {
   JSONObject data = response.getJSONObject("data");
   JSONArray value;
   // Delivers the FileInfo of the first key whose value is an array and then stops; keys are
   // visited in the JSON object's own iteration order.
   for(Iterator<String> it = data.keys();it.hasNext();){
    value = data.optJSONArray(it.next());
    if(value != null){
     FileInfo fileInfo = parseFileInfo(value.optJSONObject(0));
     if(uploadSuccessListenerFileInfo != null) {
      uploadSuccessListenerFileInfo.callback(fileInfo);
      break;
     }
    }
   }
  } catch (JSONException e) {
   if(failListener != null){
    failListener.callback(-1,"解析返回值失败");
   }
  }
 }

 private static void notifyUploadFileWithProgressFailure(BizFailListener failListener, JsonRestResponse response) {
  failListener.callback(response.code(),response.message());
 }


 /**
  * Posts to chat/file/deal like uploadFile, but without action_type and through
  * withProgressPostFile with a ProgressRequestBody listener. When withHeaderField is true the part
  * is sent with a null content type.
  */
 public void withProgressPostFile(File fileData, boolean withHeaderField,
                                  final UploadSuccessListener<FileInfo> uploadSuccessListener,
                                  final BizFailListener failListener,
                                  ProgressRequestBody.ProgressListener progressListener){
  ChatServerRequest.build().url("chat/file/deal")
          .contentType(JsonRestRequest.MULTIPART_TYPE)
          .param("file",fileData)
          .success(data -> handleFileResponse(uploadSuccessListener,failListener,data))
          .fail(response -> notifyPostFileFailure(failListener,response))
          .withProgressPostFile(withHeaderField? null : "application/octet-stream",progressListener);
 }

 private void handleFileResponse(UploadSuccessListener<FileInfo> uploadSuccessListener, BizFailListener failListener, JsonRestResponse response){
  // Only code 0 reaches a callback; any other code returns without notifying either listener.
  if(response.code() == 0){
   try {
    JSONObject data = response.getJSONObject("data");
    uploadSuccessListener.callback(parseFileInfo(data));
   } catch (JSONException e) {
    Log.e(this.className,e.getMessage(),e);
    failListener.callback(response.code(),response.message());
   }
  }
 }

 private static void notifyPostFileFailure(BizFailListener failListener, JsonRestResponse response) {
  failListener.callback(response.code(),response.message());
 }

 /**
  * Builds an ImageFileInfo for type "image" and a plain FileInfo otherwise. Missing keys fall back
  * to org.json defaults: "" for strings and 0 for ints and longs.
  */
 private FileInfo parseFileInfo(JSONObject data){
  FileInfo fileInfo;
  String type = data.optString("type");
  if("image".equals(type)){
   fileInfo = new ImageFileInfo();
   fileInfo.setType(type);
   fileInfo.setName(data.optString("name"));
   fileInfo.setSubType(data.optString("subType"));
   fileInfo.setSize(data.optLong("size"));
   ((ImageFileInfo) fileInfo).setThumbHeight(data.optInt("thumbHeight"));
   ((ImageFileInfo)fileInfo).setThumbWidth(data.optInt("thumbWidth"));
   ((ImageFileInfo)fileInfo).setHeight(data.optInt("height"));
   ((ImageFileInfo)fileInfo).setWidth(data.optInt("width"));
   ((ImageFileInfo)fileInfo).setThumbName(data.optString("thumbName"));
   ((ImageFileInfo)fileInfo).setThumbUrl(data.optString("thumbUrl"));
   ((ImageFileInfo)fileInfo).setThumbSrcUrl(data.optString("thumbSrcUrl"));
   fileInfo.setUrl(data.optString("url"));
  }else{
   fileInfo = new FileInfo();
   // Only non-image names pass through StringUtils.decodeURLToUTF8; image names are stored as
   // received.
   fileInfo.setName(StringUtils.decodeURLToUTF8(data.optString("name")));
   fileInfo.setType(type);
   fileInfo.setSubType(data.optString("subType"));
   fileInfo.setUrl(data.optString("url"));
   fileInfo.setSize(data.optLong("size"));
  }
  return fileInfo;
 }


 /**
  * Returns a rotated, downsampled copy of an image in the external cache directory, or null for
  * .gif files, undecodable images and write failures. Extensions other than png and jpg/jpeg keep
  * the PNG default format.
  */
 public File compressFile(File file,Context context) {
  String filePath = file.getAbsolutePath();
  // name keeps its leading separator, e.g. "/photo.JPG"; the lowercase copy is used only for the
  // extension test.
  String name = filePath.substring(filePath.lastIndexOf(File.separator));
  String exp = name.toLowerCase();
  Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
  if (exp.endsWith(".gif")) {
   return null;
  } else if (exp.endsWith(".png") || exp.endsWith(".pneg")) {
   compressFormat = Bitmap.CompressFormat.PNG;
  } else if (exp.endsWith(".jpg") || exp.endsWith(".jpeg")) {
   compressFormat = Bitmap.CompressFormat.JPEG;
  }

  BitmapFactory.Options options = new BitmapFactory.Options();
  options.inJustDecodeBounds = false;

  // The bounds-only pass in decodeBounds runs first, so the full decode below can already use the
  // reduced sample size.
  options.inSampleSize = calculateSampleSize(decodeBounds(file));
  Bitmap resizeB;
  // 读取缩放后的图片
  Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
  if (bitmap == null) {
   return null;
  }
  // Rotates the decoded pixels by the degree from CommonUtils.getRotateDegree, so the saved copy
  // no longer depends on that orientation value.
  int degree = CommonUtils.getRotateDegree(filePath);
  Matrix matrix = new Matrix();
  matrix.postRotate(degree);
  resizeB = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);

  File externalCacheDir = context.getExternalCacheDir();
  // Strips the leading separator and adds the prefix "compress", so "/photo.jpg" becomes
  // <cache>/compressphoto.jpg; an existing file of that name is overwritten.
  File targetFile = new File(externalCacheDir + File.separator + "compress" + name.replaceFirst(File.separator, ""));

  FileOutputStream fos = null;
  try {
   // 压缩处理
   if (!targetFile.exists()) {
    boolean b = targetFile.createNewFile();
    Log.e(this.className, "create compress file success?:" + b);
   }
   fos = new FileOutputStream(targetFile.getAbsolutePath());
   // Quality 80 affects JPEG output; PNG is lossless and ignores the quality value.
   resizeB.compress(compressFormat, 80, fos);
   fos.flush();
  } catch (FileNotFoundException e) {
   e.printStackTrace();
   return null;
  } catch (IOException e) {
   e.printStackTrace();
   return null;
  } finally {
   if (fos != null) {
    try {
     fos.close();
    } catch (IOException e) {
     Log.e(this.className, e.getMessage());
    }
   }
   // Both bitmaps are recycled on every path after decoding, including the catch blocks' early
   // returns, because finally runs before those returns complete.
   if (resizeB != null) {
    resizeB.recycle();
   }
   if (bitmap != null) {
    bitmap.recycle();
   }
  }
  return targetFile;
 }

 /**
  * With inJustDecodeBounds true, the decoder fills outWidth and outHeight without allocating pixel
  * memory. An IOException is only printed and the options are returned as they stand;
  * calculateSampleSize gives 1 unless both dimensions are positive.
  */
 private BitmapFactory.Options decodeBounds(File file) {
  BitmapFactory.Options options = new BitmapFactory.Options();
  // 设置为true只解析图片边沿，此操作很快
  options.inJustDecodeBounds = true;
  options.inSampleSize = 1;
  try (FileInputStream in = new FileInputStream(file.getAbsoluteFile())) {
   // 仅读取图片长宽等属性，不把整个图片读取到内存里，速度很快
   BitmapFactory.decodeStream(in, null, options);
  } catch (IOException e) {
   e.printStackTrace();
  }
  return options;
 }

 /**
  * Chooses inSampleSize from the long side and the short/long ratio. For example, 3000x4000 has
  * ratio 0.75 and long side 4000, so scale 2. 3000x5400 has ratio about 0.556, giving 5400 / 1280
  * = 4. 2000x8000 has ratio 0.25, giving ceil(8000 / (1280 / 0.25)) = ceil(1.5625) = 2.
  */
 private int calculateSampleSize(BitmapFactory.Options bitmapFactoryOptions) {
  //raw长宽
  int width = bitmapFactoryOptions.outWidth;
  int height = bitmapFactoryOptions.outHeight;
  //raw的长宽均大于0才进入计算
  if (width > 0 && height > 0) {
   // 长宽取偶数
   if (width % 2 == 1) {
    // Odd sides are rounded up by one before the ratio is taken, e.g. 1081 becomes 1082.
    width += 1;
   }
   if (height % 2 == 1) {
    height += 1;
   }
   // width 和 height 中的较大值
   int longSideLength = (width > height) ? width : height;
   // width 和 height 中的较小值
   int shortSideLength = (width <= height) ? width : height;
   // 较小值/较大值
   float shortSideEdgeRatio = (float)shortSideLength / (float)longSideLength;
   int maxScale = 1280;
   int scale = 1;
   // 当比例 <= 1
   if (shortSideEdgeRatio <= 1 && shortSideEdgeRatio > 0.5625) {
    //较大边<1664
    if (longSideLength < 1664) {
     scale = 1;
    } else if (longSideLength < 4990) {
     scale = 2;
     // 4990px ~ 10240px
    } else if (longSideLength > 4990 && longSideLength < 10240) {
     scale = 4;
    } else {
     scale = longSideLength / maxScale;
     if (scale == 0) {
      scale = 1;
     }
    }
   } else if (shortSideEdgeRatio <= 0.5625 && shortSideEdgeRatio > 0.5) {
    scale = longSideLength / maxScale;
    if (scale == 0) {
     scale = 1;
    }
   } else {
    // For ratios of 0.5 or less, the divisor 1280 / ratio grows as the image gets narrower, so
    // long thin images can still get scale 1. For example, 1000x3000 gives ceil(3000 / 3840) = 1.
    scale = (int)Math.ceil(longSideLength / (maxScale / (double)shortSideEdgeRatio));
   }
   return scale;
  }
  return 1;
 }

 /**
  * Callback that the upload methods invoke with the parsed result on success.
  */
 public interface UploadSuccessListener<T>{
  void callback(T t);
 }
}
