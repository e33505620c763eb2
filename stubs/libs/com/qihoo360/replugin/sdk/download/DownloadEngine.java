package com.qihoo360.replugin.sdk.download;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.qihoo360.replugin.RePlugin;
import com.qihoo360.replugin.sdk.a_2;
import com.qihoo360.replugin.sdk.model.Plugin;

import java.io.File;
import java.util.List;

/**
 * Stand-in for RePlugin's update SDK (com.qihoo360.replugin.sdk): downloads plug-in APKs with FileDownloader
 * and installs each one downloaded into RePlugin. Subclasses follow progress, completion and errors.
 */
public class DownloadEngine extends FileDownloadListener {
    public void startDownload(List<Plugin> plugins) {
        for (Plugin plugin : plugins) {
            startDownload(plugin, null);
        }
    }

    /** Downloads into dir, or into the app's "plugins" folder when dir is null. */
    public void startDownload(Plugin plugin, File dir) {
        Context context = a_2.a() != null ? a_2.a() : RePlugin.getHostContext();
        FileDownloader.setup(context);
        File folder = dir != null ? dir : new File(context.getFilesDir(), "plugins");
        FileDownloader.getImpl().create(plugin.getSrc())
                .setPath(new File(folder, plugin.getPackageName() + "-" + plugin.getVersionCode() + ".apk").getPath())
                .setListener(this)
                .start();
    }

    @Override
    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        RePlugin.install(task.getTargetFilePath());
    }

    @Override
    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
    }

    @Override
    protected void error(BaseDownloadTask task, Throwable e) {
    }

    @Override
    protected void warn(BaseDownloadTask task) {
    }
}
