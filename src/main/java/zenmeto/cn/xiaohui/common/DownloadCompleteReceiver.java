/*
 * Reacts to the system's download-complete broadcast by looking up the finished download and
 * opening it. onReceive filters for the complete action and passes the download id to
 * handleDownloadComplete, which queries DownloadManager for that id's status, local URI and media
 * type. Only a successful download with a local URI is handed to openDownloadedFile, which
 * converts file URIs to a FileProvider content URI and starts a view activity. Query errors are
 * logged and the cursor is always closed.
 */
package zenmeto.cn.xiaohui.common;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ToastUtils;

import java.io.File;

import zenmeto.cn.xiaohui.utils.LogUtils;

/**
 * DownloadManager 文件下载广播
 */

public class DownloadCompleteReceiver extends BroadcastReceiver {

    private String tag = "DownloadCompleteReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("onReceive. intent:{}", intent!=null?intent.toUri(0):null);
        if (intent != null && DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // Defaults to 0 when the extra is absent; an id with no matching row leaves the cursor
            // empty and nothing is opened.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            handleDownloadComplete(context,downloadId);
        }
    }

    private void handleDownloadComplete(Context context,long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        try {
            // An empty result skips everything; only the first row is read since the filter is by
            // a single id.
            if (cursor.moveToFirst()) {
                int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                String uriString = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                String type = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_MEDIA_TYPE));
                // Both checks are needed: a failed or pending download, or one with no local URI,
                // is silently ignored.
                if(status == DownloadManager.STATUS_SUCCESSFUL&&uriString!=null) {
                    openDownloadedFile(context, Uri.parse(uriString),type);
                }
            }
        } catch (Exception e) {
            LogUtils.e(tag, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void openDownloadedFile(Context context, Uri uriFrom,String type) {
        if (uriFrom != null) {
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = uriFrom;
            // A file URI is rewritten to a content URI with authority package name plus
            // ".fileprovider", e.g. package a.b gives a.b.fileprovider, which must match a
            // provider declared for the app.
            if ("file".equals(uriFrom.getScheme())){
                File file = new File(uriFrom.getPath());
                uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",file);
            }
            intent.setDataAndType(uri, type);
            // NEW_TASK is required when starting an activity from a non-activity context; the read
            // grant lets the viewer open the content URI.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ignored) {
                ToastUtils.showLong("unable to open file");
            }
        }
    }
}
