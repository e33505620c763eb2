/*
 * Static helpers for Android file work: formatting byte counts, checking and sizing files, turning
 * a Uri into a filesystem path, copying a content Uri to a local file, making a cache folder,
 * reading RAM figures and walking a folder tree. getFilePathByUriSync gives its result only
 * through CompleteListener. For most Uris that call happens before the method returns. For two
 * provider authorities on API 29 and up it instead hands off to saveToLocalFile, which copies on a
 * background thread and reports the copy's path later. queryDataPath serves the document branches
 * by reading the _data column.
 */
package zenmeto.cn.xiaohui.utils;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import zenmeto.cn.xiaohui.im.officefile.download.FileOfficeUtil;
import zenmeto.cn.xiaohui.system.XiaohuiApp;

import org.jivesoftware.smack.util.Async;

/**
 * Android上文件操作的辅助类，提供文件大小显示、文件拷贝等功能 .
 */
public final class FileUtils {

	/**
	 * Step between units in formatStorageSize: 1024, not 1000.
	 */
	public static final int KILOBYTE = 1024;

	/**
	 * 格式化存储信息
	 *
	 * @param size 大小的字节
	 * @return 格式化字符串
	 */
	public static String formatStorageSize(long size) {
		// Units step by 1024. The kb step uses whole-number division, so its fraction is cut off:
		// 1536 bytes gives "1kb".
		if (size < KILOBYTE) {
			return size + "byte";
		} else {
			size = size / KILOBYTE;
			if (size < KILOBYTE) {
				return size + "kb";
			} else {
				// The division is done in double, so megaSize keeps its fraction: 5,000,000 bytes
				// gives 4882 kb, then "4.767578125M".
				double megaSize = size / (double) KILOBYTE;
				if (megaSize < KILOBYTE) {
					return megaSize + "M";
				} else {
					// 剩下的都是 g
					return megaSize / KILOBYTE + "G";
				}
			}
		}
	}

	/**
	 * 判断路径是否为文件
	 *
	 * @param path 文件路径
	 * @return 是否为文件
	 */
	public static boolean isFile(String path) {
		// A null or empty path returns false without touching the disk; a directory or a missing
		// path also gives false.
		return !TextUtils.isEmpty(path) && new File(path).isFile();
	}

	/**
	 * 获取文件大小
	 * 	如果文件不存在则返回0;
	 * @param path 文件路径
	 * @return 文件的大小
	 */
	public static long getFileSize(String path) {
		if (TextUtils.isEmpty(path)) {
			return 0;
		}
		File file = new File(path);
		// A missing file returns 0, the same as an empty file, so callers can't tell the two
		// apart.
		if (file.exists()) {
			return file.length();
		}
		return 0;
	}

	/**
	 * urlResult stays null, and null is what gets reported, for an unknown scheme, an unknown
	 * authority or a lookup that finds nothing. A null listener drops the result.
	 */
	public static void getFilePathByUriSync(Context context, Uri uri,CompleteListener listener) {
		String uriStr = uri.getScheme();
		String urlResult = null;
		if (ContentResolver.SCHEME_FILE.equals(uriStr)) {
			urlResult = uri.getPath();
		} else if (ContentResolver.SCHEME_CONTENT.equals(uriStr)) {
			String tempAuthority = uri.getAuthority();
			boolean documentUri = DocumentsContract.isDocumentUri(context,uri);
			if (documentUri) {
				switch (tempAuthority) {
					case "com.android.externalstorage.documents": {
						// Document ids here look like "primary:Download/a.pdf", which becomes the
						// external storage root + "/Download/a.pdf"; any volume other than primary
						// leaves the result null.
						String documentId = DocumentsContract.getDocumentId(uri);
						if (documentId != null) {
							// ExternalStorageProvider
							String[] split = documentId.split(":");
							String type = split[0];
							if ("primary".equalsIgnoreCase(type)) {
								urlResult = Environment.getExternalStorageDirectory() + "/" + split[1];
							}
						}
						break;
					}
					case "com.android.providers.downloads.documents": {
						String[] contentUriPrefixesToTry = new String[]{"content://downloads/public_downloads",
								"content://downloads/my_downloads"};
						// Each prefix is tried in turn. The first non-null result is kept. A
						// non-numeric id makes Long.valueOf throw, and that
						// prefix is then logged and skipped.
						for (String contentUriPrefix : contentUriPrefixesToTry) {
							try {
								String id = DocumentsContract.getDocumentId(uri);
								urlResult = queryDataPath(context, ContentUris.withAppendedId(Uri.parse(contentUriPrefix), Long.valueOf(id)), null, null);
								if (urlResult != null) {
									break;
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						break;
					}

					case "com.android.providers.media.documents": {
						String docId = DocumentsContract.getDocumentId(uri);
						// Ids here look like "image:42": the part before the colon picks the
						// MediaStore table and 42 is matched against _id.
						String[] split = docId.split(":");
						String type = split[0];

						Uri contentUri;
						switch (type) {
							case "image":
								contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
								break;
							case "video":
								contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
								break;
							case "audio":
								contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
								break;
							default:
								// Any other type leaves urlResult null.
								contentUri = null;
								break;
						}
						if (contentUri != null) {
							urlResult = queryDataPath(context, contentUri, "_id=?", new String[]{split[1]});
						}
						break;
					}
				}
			} else {
				// Non-document Uris are read by authority. The first path segment names the
				// provider's root, and the remaining segments are appended as a relative path, but
				// only after hasPlainSegments has rejected segments that could leave that root.
				List<String> pathSegments = uri.getPathSegments();
				if (tempAuthority != null) {
					switch (tempAuthority) {
						case "com.tencent.mm.external.fileprovider":
							StringBuilder tencentMMPath = new StringBuilder();
							// Example: segments [external, Download, a.doc] give <external
							// root>/Download/a.doc.
							if(pathSegments.size()>0 && "external".equals(pathSegments.get(0)) && hasPlainSegments(pathSegments, 1)) {
								tencentMMPath.append(Environment.getExternalStorageDirectory());
								for (int i = 1; i < pathSegments.size(); i++) {
									tencentMMPath.append("/" + pathSegments.get(i));
								}
								urlResult = tencentMMPath.toString();
							}
							// Android 10 以上先复制到本地，再返回复制后文件的路径
							if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
								saveToLocalFile(context, uri, urlResult,listener);
								return;
							}
							break;
						case "com.tencent.mobileqq.fileprovider":
							StringBuilder qqPath = new StringBuilder();
							// Unlike the other branches, this one does not prefix the storage
							// root, so [external_files, x, y] gives "/x/y".
							if(pathSegments.size()>0 && "external_files".equals(pathSegments.get(0)) && hasPlainSegments(pathSegments, 1)) {
								for (int i = 1; i < pathSegments.size(); i++) {
									qqPath.append("/" + pathSegments.get(i));
								}

								urlResult = qqPath.toString();
							}
							// Android 10 以上先复制到本地，再返回复制后文件的路径
							if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
								saveToLocalFile(context, uri, urlResult,listener);
								return;
							}
							break;
						case "zenmeto.cn.xiaohui.provider":
							StringBuilder zenmetoPath = new StringBuilder();
							if(pathSegments.size()>0 && "external_files".equals(pathSegments.get(0)) && hasPlainSegments(pathSegments, 1)) {
								zenmetoPath.append(Environment.getExternalStorageDirectory());
								for (int i = 1; i < pathSegments.size(); i++) {
									zenmetoPath.append("/" + pathSegments.get(i));
								}
								urlResult = zenmetoPath.toString();
							}
							break;
						case "zenmeto.cn.xiaohui.filepickerprovider":
							StringBuilder fileSelectorPath = new StringBuilder();
							if (pathSegments.size() > 0 && "root".equals(pathSegments.get(0)) && hasPlainSegments(pathSegments, 1)) {
								fileSelectorPath.append(Environment.getExternalStorageDirectory());
								for (int i = 1; i < pathSegments.size(); i++) {
									fileSelectorPath.append("/" + pathSegments.get(i));
								}
								urlResult = fileSelectorPath.toString();
							}
							break;
					}
				}
			}
		}
		// Every branch reaches this except the copying ones, which return early.
		if(listener!=null) {
			listener.SyncComplete(urlResult);
		}
	}

	/**
	 * True only when every segment from start on is non-null, is not "." or "..", and contains no
	 * / or \. An empty tail counts as plain.
	 */
	private static boolean hasPlainSegments(List<String> segments, int start) {
		for (int i = start; i < segments.size(); i++) {
			String segment = segments.get(i);
			if (segment == null || ".".equals(segment) || "..".equals(segment)
					|| segment.indexOf('/') >= 0 || segment.indexOf('\\') >= 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns immediately; the copy and the listener call happen on a thread started by Smack's
	 * Async.go, so the listener runs off the main thread.
	 */
	public static void saveToLocalFile(Context context, Uri uri, String fileName,CompleteListener listener){
		Async.go(()->{
			copyUriToFile(fileName, context, uri, listener);
		});
	}

	/**
	 * Streams the Uri's bytes, in 512 KiB chunks, into the file returned for fileName. An
	 * IOException is printed and the listener still receives the file's path, so that file may be
	 * empty or partial.
	 */
	private static void copyUriToFile(String fileName, Context context, Uri uri,CompleteListener listener) {
		File file = FileOfficeUtil.onlyCreateFileSameName(fileName);
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
			inputStream = context.getContentResolver().openInputStream(uri);
			outputStream = new FileOutputStream(file);
			byte[] bytes = new byte[1024 * 512];
			int numRead = 0;
			while ((numRead = inputStream.read(bytes)) != -1) {
				outputStream.write(bytes, 0, numRead);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if(listener!=null) {
			listener.SyncComplete(file.getAbsolutePath());
		}
	}

	/**
	 * Returns the _data column of the first row matched by selection ww with args, or null when
	 * the cursor is null or empty. A missing column makes getColumnIndexOrThrow throw, and the
	 * finally block still closes the cursor.
	 */
	private static String queryDataPath(Context context,Uri uri, String ww,String[] args) {
		String path =null;
		String[] proj = {MediaStore.MediaColumns.DATA};
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, proj, ww, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				path = cursor.getString(column_index);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return path;
	}

	/**
	 * 获取WebView应用缓存的路径
	 *
	 * @return WebView做应用缓存的路径
	 */
	public static String getWebviewAppCachePath() {
		// The folder lives under the app cache dir, so the system may clear it; makePathExit
		// recreates it on any call that finds it gone.
		final String path = XiaohuiApp.getApp().getCacheDir().getAbsolutePath()
				+ File.separator + "app_weiview_cache_path";
		makePathExit(path);
		return path;
	}

	/**
	 * 建立不存在的路径
	 *
	 * @param path 路径
	 */
	public static void makePathExit(String path) {
		// mkdir creates only the last level and its result is ignored, so if the parent is missing
		// the path stays absent.
		File file = new File(path);
		if (!file.exists()) {
			file.mkdir();
		}
	}

	/**
	 * 获取当前手机可用内存.
	 *
	 * @return 当前可用内存.
	 */
	public static long getMobileFreeMemSize(Context context) {
		long freeSize = 0L;
		// Both memory methods read RAM figures in bytes from ActivityManager, not storage space.
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		freeSize = mi.availMem;
		return freeSize;
	}

	/**
	 * 获取手机总内存.
	 *
	 * @return 手机总内存.
	 */
	public static long getMobileTotalMemSize(Context context) {
		long totalSize = 0L;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		totalSize = mi.totalMem;
		return totalSize;
	}

	/**
	 * 文件路径获取完成的监听
	 *
	 */
	public interface CompleteListener {
		/**
		 * 操作完成后的回调
		 */
		public void SyncComplete(String fileAbsolutionPath);
	}

	/**
	 * 递归遍历文件，通过 handler 发送文件名消息
	 *
	 * @param path 要遍历的路径
	 */
	public static void scanFile(String path, Handler handler) {
		// Sends one message per regular file, with what 1024 and obj set to the bare file name
		// without its folder. A path that is not a directory, including one that doesn't exist,
		// sends its own name once. Messages arrive one by one on the handler's thread.
		File file = new File(path);
		if (!file.isDirectory()) {
			Message message = Message.obtain();
			message.what = 1024;
			message.obj = file.getName();
			handler.sendMessage(message);
			return;
		}
		// listFiles returns null for an unreadable folder, and then nothing is sent for it.
		File[] children = file.listFiles();
		if (null != children) {
			for (File child : children) {
				if (!child.isDirectory()) {
					Message message = Message.obtain();
					message.what = 1024;
					message.obj = child.getName();
					handler.sendMessage(message);
				} else {
					// Recursion is depth first, with one stack frame per folder level.
					scanFile(path + "//" + child.getName(), handler);
				}
			}
		}
	}
}
