/*
 * Collects static file helpers: resolving storage, cache, gallery and log directories (creating
 * them when missing), creating empty image files, shrinking bitmaps below a size limit, recursive
 * deletion and suffix parsing. The larger part drives conditional log upload. checkUploadLogConfig
 * fetches a remote config, processLogExclusions picks either a per-user entry or the top-level
 * settings, and uploadLogFilesToServer selects dated log files through collectLogFiles, zips them
 * into the cache directory and posts the archive. A SharedPreferences file named
 * uploadedLogFileList remembers each uploaded file's date and size so unchanged files are not sent
 * again. cleanOldUploadRecords drops records 60 or more days old after every upload attempt.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvalor.xhcommonlib.callback.ICallBack;
import com.lanvalor.xhcommonlib.utils.DateFormatUtil;
import com.lanvalor.xhcommonlib.utils.Log;
import com.lanvalor.xhcommonlib.utils.UploadLogUtils;
import com.lanvalor.xhcommonlib.utils.ZipUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUtil {

	/**
	 * Size ceiling in whole kilobytes for compressBitmapToFile. The comparison uses integer
	 * division, so 1,536,000 bytes (exactly 1500 KB) still passes.
	 */
	public static int maxImageSizeKb = 1500;
    public static int maxWidth = 720;
    public static int maxHeight = 480;
    public static int defaultCompressQuality = 100;
	/**
	 * Ignores context and returns the external-storage folder named by the literal below, with a
	 * trailing slash, creating the folder if needed.
	 */
	public static String getBasePath(Context context) {
        return getStoragePath("123");
	}
	
	/**
	 * Ends with a separator so callers such as createImageFile can append a file name directly.
	 */
	public static String getGalleryPath() {
		
		return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
				+ File.separator + "Camera" + File.separator;
	}
	
	public static String getDownloadPath() {
		return Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DOWNLOADS
				+ File.separator;
	}
	
	/**
	 * Folder scanned by uploadLogFilesToServer for the "info" category. The returned path has no
	 * trailing separator.
	 */
	public static String getCacheLogPath(Context context) {
		String cacheLogPath = getCacheDir(context) + File.separator + "log";
		File cacheLogFolder = new File(cacheLogPath);
		if (!cacheLogFolder.exists() || !cacheLogFolder.isDirectory()) {
			cacheLogFolder.mkdirs();
		}
		
		return cacheLogPath;
	}
	
	/**
	 * Same as getCacheLogPath, but for the folder scanned for the "error" category.
	 */
	public static String getErrorLogPath(Context context) {
		String errorLogPath = getCacheDir(context) + File.separator + "errorLog";
		File errorLogFolder = new File(errorLogPath);
		if (!errorLogFolder.exists() || !errorLogFolder.isDirectory()) {
			errorLogFolder.mkdirs();
		}
		
		return errorLogPath;
	}
	
	/**
	 * Fallback order: no context gives the external storage root. Mounted storage gives the app's
	 * external cache dir, or the root when that is null. Otherwise the internal cache dir is used.
	 */
	public static String getCacheDir(Context context) {
        String cachePath = null;
        if (context == null) {
        	cachePath = Environment.getExternalStorageDirectory().getPath();
        } else if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
        	File file = context.getExternalCacheDir();
        	if (file == null) {
        		cachePath = Environment.getExternalStorageDirectory().getPath();
        	} else {
        		cachePath = file.getPath();
        	}
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        
        return cachePath;
    }
	
	/**
	 * When external storage is not mounted, parentPath stays empty, so foldName resolves from the
	 * filesystem root; for example "logs" becomes "/logs/". The mkdirs result is ignored and the
	 * path is returned regardless.
	 */
	public static String getStoragePath(String foldName) {
        // 有存储的SDCard
        String state = Environment.getExternalStorageState();
        String parentPath = "";
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            if (TextUtils.isEmpty(parentPath)) {
                parentPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            }
        }

        File file = new File(parentPath + "/" + foldName);
        file.mkdirs();

        return file.getAbsolutePath() + "/";
    }
	
	public static File createImageFile(Context context) {
		return createImageFile(context, null);
	}
	
	/**
	 * A blank fileName falls back to a yyyyMMdd_HHmmss timestamp. Any existing file of that name
	 * in the camera folder is deleted and an empty one created. Failures are only printed, so the
	 * returned File may not exist.
	 */
	public static File createImageFile(Context context, @Nullable String fileName) {
		String timeStampFileName = null;
		if (TextUtils.isEmpty(fileName)) {
			String timeTemp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			timeStampFileName = timeTemp;
		} else {
			timeStampFileName = fileName;
		}
		File imagePath = new File(FileUtil.getGalleryPath() + timeStampFileName + ".jpg");
		if (imagePath.exists()) {
			try {
				imagePath.delete();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			imagePath.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return imagePath;
	}

	/**
	 * Stays in app-specific storage under files/ and appends a millisecond suffix, so name avatar
	 * gives avatar_<millis>.jpg. Creation errors are logged and the File is returned anyway.
	 */
	public static File newFileName(Context context, String name){
        File filesDir = context.getExternalFilesDir(null);
        File folder = new File(filesDir, "files");
        if (!folder.exists() || !folder.isDirectory()){
            boolean mkdirs = folder.mkdirs();
            Log.d(FileUtil.class.getSimpleName(), "make files dir: " + mkdirs);
        }

        File file = new File(folder, name + "_" + System.currentTimeMillis()+ ".jpg");
        try {
            boolean newFile = file.createNewFile();
            LogUtils.v(FileUtil.class.getSimpleName(), "createNewFile " + file.getAbsolutePath() + " file:" + newFile);
        } catch (IOException e) {
            Log.e(FileUtil.class.getSimpleName(), e.getMessage(), e);
        }
        return file;
    }

	/**
	 * Tries lossless PNG first and keeps it when it fits; otherwise it recompresses as JPEG at
	 * quality 90, 80 and so on until the result fits. For example, a 1,600,000-byte PNG is 1562
	 * KB, so the JPEG at 90 is tried next. The file thus holds PNG or JPEG data depending on size.
	 * Any error, including OutOfMemoryError, is printed and leaves the file unwritten or partial.
	 */
	public static void compressBitmapToFile(Bitmap bitmap, String filePath) {
		try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
			//PNG ：无损压缩，保留所有相关信息
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			int i = 100;
			// The i<=0 guard ends the loop after the quality-0 attempt, so at most ten JPEG
			// encodings run even when the image never fits.
			while(baos.toByteArray().length / 1024 > maxImageSizeKb) {  //循环判断如果压缩后图片是否大于maxImageSizeKb,大于继续压缩
				if(i<=0){
					break;
				}
                baos.reset();//重置baos即清空baos
				i -= 10;
                //这里压缩quality%，把压缩后的数据存放到baos中
                bitmap.compress(Bitmap.CompressFormat.JPEG, i, baos);
            }
			try (FileOutputStream fos = new FileOutputStream(filePath)) {
				fos.write(baos.toByteArray());
				fos.flush();
			}
		} catch(OutOfMemoryError m) {
			m.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Exact, case-sensitive match on a suffix without its dot, as getFileSuffix returns it.
	 * "DOCX", ".docx" and null all give false.
	 */
	public static boolean isOfficeDoc(String fileSuffix) {
		String[] canNotExpandFileTypeList = { "docx", "pptx", "xlsx"};
		for (String suffix : canNotExpandFileTypeList) {
			if (suffix.equals(fileSuffix)) {
				return true;
			}
		}

		return false;
	}
	
	/**
	 * Deletes children before their directory because File.delete cannot remove a non-empty
	 * directory. Delete results are not checked, so a child that fails to delete leaves its parent
	 * in place.
	 */
	public static void deleteFiles(@NonNull File file) {
		if (file == null) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if(files != null){
				for (File item : files) {
					deleteFiles(item);
				}
			}
			file.delete();

			return;
		}

		file.delete();
	}
	
	/**
	 * Returns the text after the last dot: "a.tar.gz" gives "gz", while "readme" and "name." give
	 * "". Pass a bare file name, since a dot in a directory part also counts.
	 */
	public static String getFileSuffix(@NonNull String fullFileName) {
		String suffix = "";
		int index = fullFileName.lastIndexOf(".");
		if (index >= 0) {
			suffix = fullFileName.substring(++index);
		}
		return suffix;
	}
	
	/**
	 * Only a code of 0 is handled, and the config JSON is read from hint rather than data. The
	 * first entry of data.content whose code and product both match supplies a description, which
	 * is itself a JSON string passed to processLogExclusions. A missing data object, empty content
	 * or no match ends without uploading.
	 */
	public static void checkUploadLogConfig(Context context, Map<String, String> postParams) {
		UploadLogUtils.requestUploadLogConfig((code, hint, data) -> {
            if (code == 0) {
                try {
                    String description = "";
                    JSONObject json = new JSONObject(hint);
                    JSONObject rootJson = json.optJSONObject("data");
                    if (rootJson == null) {
                        return;
                    }

                    JSONArray contentJsonArr = rootJson.optJSONArray("content");
                    if (contentJsonArr != null && contentJsonArr.length() > 0) {
                        int len = contentJsonArr.length();
                        for (int index = 0; index < len; index++) {
                            JSONObject tmpJson = contentJsonArr.getJSONObject(index);
                            String entryCode =  tmpJson.optString("code");
                            String product =  tmpJson.optString("product");
                            if ("TIP01".equals(entryCode) && "小慧App_Android".equals(product)) {
                                description = tmpJson.optString("description");
                                break;
                            }
                        }

                        if (!TextUtils.isEmpty(description)) {
                            processLogExclusions(context, description, postParams);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e(logTag, e);
                }
            }
        });
	}
	
	/**
	 * A user whose userName or mobile appears in an exclusion's comma-separated user_names gets
	 * that exclusion object as the whole config, and the first hit wins; everyone else uses the
	 * top-level object. Names are compared exactly, so "a, b" yields " b" and misses b. mobile is
	 * only consulted when userName is non-empty.
	 */
	private static void processLogExclusions(Context context, String configStr, Map<String, String> postParams) {
		try {
			String userName = null, mobile = null;
			if (postParams != null) {
				userName = postParams.get("userName");
				mobile = postParams.get("mobile");
			}

			JSONObject json = new JSONObject(configStr);
			JSONArray exclusions = json.optJSONArray("exclusions");
			if (exclusions != null && exclusions.length() > 0) {
				if (!TextUtils.isEmpty(userName)) {
					int len = exclusions.length();
					for (int index = 0; index < len; index++) {
						JSONObject tmpJson = exclusions.getJSONObject(index);
						String userNames = tmpJson.optString("user_names");
						if (!TextUtils.isEmpty(userNames)) {
							String[] nameSplits = userNames.split(",");
							for (String name : nameSplits) {
								if (name.equals(userName) || name.equals(mobile)) {
									// 命中的用户使用该条单独配置
									uploadLogFilesToServer(context, tmpJson, postParams);
									return;
								}
							}
						}
					}
				}
			} 
			
			uploadLogFilesToServer(context, json, postParams);
		} catch (Exception e) {
			LogUtils.e(logTag, e);
		}
	}
	
	/**
	 * Requires on_off to equal on in any case, plus a non-empty upload_log_files_categories list.
	 * Its tokens are matched case-insensitively to error or info without trimming, and any other
	 * token is skipped.
	 */
	public static void uploadLogFilesToServer(Context context, JSONObject config, Map<String, String> postParams) {
		
		String os = "";
		int maxDays = 0;
		boolean todayInclude = false;
		String additionalDates = "";
		String includeFileTypes = "";
		try {
			os =  config.optString("on_off", "");
			
			maxDays = config.optInt("max_days");
			
			todayInclude = config.optBoolean("include_today", false);
			additionalDates =  config.optString("additional_dates", "");
			includeFileTypes =  config.optString("upload_log_files_categories", "");
		} catch (Exception e) {
			LogUtils.e(logTag, e);
		}
		if (!"on".equals(os.toLowerCase())) {
			return;
		}
		
		if (TextUtils.isEmpty(includeFileTypes)) {
			return;
		}
		
		// Keys are absolute log file paths and values are JSON objects with lastDate and lastSize.
		// Entries are written after a successful upload and read by collectLogFiles.
		SharedPreferences pref = context.getSharedPreferences("uploadedLogFileList", Context.MODE_APPEND);
		
		List<File> tempErrorLogFiles = new ArrayList<File>();
		List<File> tempLogFiles = new ArrayList<File>();
		
		String[] typeSplits = includeFileTypes.split(",");
		for (int index = 0; index < typeSplits.length; index++) {
			String fileType = typeSplits[index];
			if ("error".equals(fileType.toLowerCase())) {
				File tempErrorLogFolder = new File(getErrorLogPath(context));
				collectLogFiles(context, tempErrorLogFolder, maxDays, todayInclude, additionalDates, tempErrorLogFiles, pref);
			} else if ("info".equals(fileType.toLowerCase())) {
				File tempLogFolder = new File(getCacheLogPath(context));
				collectLogFiles(context, tempLogFolder, maxDays, todayInclude, additionalDates, tempLogFiles, pref);
			}
		}
		
		// 没有要上传的日志文件
		if (tempErrorLogFiles.size() <= 0 && tempLogFiles.size() <= 0) {
			return;
		}
		
		// The archive is built in the internal cache dir under a millisecond name. errorLog and
		// log are the folder names passed to ZipUtils for the two lists.
		String zipFileName = String.format("temp_%s.zip", System.currentTimeMillis());
		File cacheFile = new File(context.getCacheDir(), zipFileName);
        if (cacheFile.exists()) {
            cacheFile.delete();
        }
		try {
			BufferedOutputStream bufferedOutputStream =  new BufferedOutputStream(new FileOutputStream(cacheFile), (1024*1024));
			ZipOutputStream zipOutputStream = new ZipOutputStream(bufferedOutputStream);
			try {
			if (tempErrorLogFiles.size() > 0) {
				ZipUtils.zipFiles(zipOutputStream, tempErrorLogFiles, "errorLog");
			}
			if (tempLogFiles.size() > 0) {
				ZipUtils.zipFiles(zipOutputStream, tempLogFiles, "log");
			}
            // Closing the ZipOutputStream writes the zip's central directory and also closes the
            // buffered and file streams beneath it, which has to happen before the path is posted.
            zipOutputStream.close();
			} catch (Exception e) {
				// On a zip failure, both streams are closed and the partial archive removed before
				// the exception reaches the outer catch, which only logs it.
				try { zipOutputStream.close(); } catch (IOException ignored) { }
				try { bufferedOutputStream.close(); } catch (IOException ignored) { }
				cacheFile.delete();
				throw e;
			}
            
            // The callback runs however the post ends. Only code 0 records files, while the temp
            // archive is deleted and old records are pruned on every result.
            UploadLogUtils.postFileToServer(cacheFile.getAbsolutePath(), true, false, postParams, new ICallBack() {
				
				@Override
				public void onCallBack(int code, @Nullable String hint, @Nullable Object data) {
					// 上传成功
					if (code == 0) {
						// Each uploaded path is stamped with today's date and its current length.
						// The date drives the 60-day pruning, and the length drives the
						// unchanged-file skip in collectLogFiles.
						String todayDateStr = new SimpleDateFormat("yyyyMMdd").format(new Date());
						List<File> uploadedFiles = new ArrayList<File>(tempErrorLogFiles);
						if (tempLogFiles.size() > 0) {
							uploadedFiles.addAll(tempLogFiles);
						}
						SharedPreferences.Editor editor = pref.edit();
						for (File file : uploadedFiles) {
							JSONObject json = new JSONObject();
							try {
								json.put("lastDate", todayDateStr);
								json.put("lastSize", file.length());
							} catch (Exception e) {
								LogUtils.e(logTag, e);
							}

							editor.putString(file.getAbsolutePath(), json.toString());
						}
						editor.apply();
					}
					
					// 删除临时文件
					if (cacheFile.exists()) {
						cacheFile.delete();
					}
					
					// 清除含有大于60天前的日志文件记录
					cleanOldUploadRecords(pref);
				}
			});
            
            
		} catch (Exception e) {
			LogUtils.e(logTag, e);
		}

	}
	
	/**
	 * Only names whose text before the first dot is a yyyyMMdd date are considered. Names with no
	 * dot or a leading dot are skipped, and a prefix that fails to parse is logged and skipped.
	 */
	private static void collectLogFiles(Context context, File folder, int maxDays, boolean todayInclude, String additionalDates, List<File> tempFiles, SharedPreferences pref) {
		if (folder.exists() && folder.isDirectory()) {
			File[] files = folder.listFiles();
			if (files != null && files.length > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date currentDate = new Date();
				for (File file : files) {
					String fileName = file.getName();
					int posIndex = fileName.indexOf(".");
					if (posIndex > 0) {
						String dateStr = fileName.substring(0, posIndex);
						try {
							Date date = sdf.parse(dateStr);
							
							int offset = DateFormatUtil.getGapCount(date, currentDate);
							boolean fit = false;
							// A gap of 0 (today) needs include_today. Any other gap qualifies when
							// it is at most max_days, or when the date string occurs anywhere in
							// additional_dates as a plain substring. With max_days 3, a file at
							// gap 2 is taken, and one at gap 5 only if its yyyyMMdd text appears
							// in additional_dates.
							if (offset == 0) {
								if (todayInclude) {
									fit = true;
								}
							} else {
								if (offset <= maxDays) {
									fit = true;
								} else {
									if (additionalDates != null && additionalDates.contains(dateStr)) {
										fit = true;
									}
								}
							}

							if (fit) {
								// 已上传且大小未变的文件不再上传
								boolean needUpload = true;
								// A file already recorded with the same length as now is skipped,
								// while a grown or shrunk file is sent again in full. A stored
								// value that is not valid JSON throws and drops the file through
								// the catch below.
								if (pref.contains(file.getAbsolutePath())) {
									String cachedJson = pref.getString(file.getAbsolutePath(), null);
									
									JSONObject json;
									json = new JSONObject(cachedJson);
									long lastCachedFileSize = json.getLong("lastSize");
									if (file.length() == lastCachedFileSize) {
										needUpload = false;
									}
								}

								if (needUpload) {
									tempFiles.add(file);
								}
							}
						} catch (Exception e) {
							LogUtils.e(logTag, e);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Removes records whose lastDate is 60 or more days before today, as measured by
	 * DateFormatUtil.getGapCount. Entries that fail to parse are logged and kept, and the editor
	 * is applied only when something was removed.
	 */
	private static void cleanOldUploadRecords(SharedPreferences pref) {
		Map<String, ?> allEntries = pref.getAll();
		if (allEntries != null && allEntries.size() > 0) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date currentDate = new Date();
			
			boolean needApply = false;
			SharedPreferences.Editor editor = pref.edit();
			Set<String> keys = allEntries.keySet();
			for (String key : keys) {
				String json = String.valueOf(allEntries.get(key));
				String dateStr = null;
				try {
					JSONObject value = new JSONObject(json);
					dateStr = value.getString("lastDate");
					
					if (DateFormatUtil.getGapCount(sdf.parse(dateStr), currentDate) >= 60) {
						editor.remove(key);
						if (!needApply) {
							needApply = true;
						}
					}
				} catch (Exception e) {
					LogUtils.e(logTag, e);
				}
			}
			
			if (needApply) {
				editor.apply();
			}
		}
	}
	
	/**
	 * Tag for every LogUtils.e call in this class.
	 */
	private static final String logTag = "FileUtil";
	private static final String lastDateKey = "lastDate";
	private static final String lastSizeKey = "lastSize";
    private static final int BYTES_PER_KB = 1024;
}
