/*
 * Wraps the X5 web core and its document reader. init sets the core up on an IO thread, and
 * listener callbacks record download and install progress in companion-object fields. displayFile
 * reads those fields to decide between a "downloading" dialog and opening a local file, trying
 * TbsReaderView first and QbSdk's file reader second, with results reported through a
 * CallBack<Int>. A flag kept in shared preferences marks the core files for wiping: init wipes
 * them on the next start while the flag is set, and a successful install clears it. Automatic
 * redownloads are capped by a retry counter.
 */
package zenmeto.cn.xiaohui.widget

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AlertDialog
import com.blankj.utilcode.util.FileUtils
import com.orhanobut.logger.Logger
import com.qihoo360.loader.utils.SysUtils
import com.tencent.smtt.sdk.QbSdk
import com.tencent.smtt.sdk.TbsDownloader
import com.tencent.smtt.sdk.TbsListener
import com.tencent.smtt.sdk.TbsReaderView
import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebView
import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.utils.LogUtils
import zenmeto.cn.xiaohui.utils.ThreadPoolUtils
import zenmeto.cn.xiaohui.utils.XiaohuiFolder
import zenmeto.cn.xiaohui.xhnetlib.deprecated.CallBack
import java.io.File
import java.util.HashMap

class XhReadViewProxy {
    companion object {

        const val CALLBACK_DOWNLOADING = 1
        const val CALLBACK_OPENED = 2

        const val LOG_TAG = "QbSdk"
        const val PREFS_NAME_X5_CORE_FILES = "x5CoreFilesInfo"
        const val KEY_CLEAR_ALL_X5_CORE_FILES = "clear_all_x5_core_files"

        /**
         * With a cap of 1 and no reset of downloadRetryCount in this class, automatic redownload
         * happens at most once per process.
         */
        private var maxRetryCount = 1
        private var downloadRetryCount = 0

        const val INIT_STATE_FAILED = 0
        const val INIT_STATE_DOWNLOADING = 1
        const val INIT_STATE_READY = 2
        /**
         * Starts as FAILED. A successful view init or install code 200 sets it to READY, and
         * download-finish code 100 sets it to DOWNLOADING. displayFile checks only the DOWNLOADING
         * value.
         */
        private var x5InitState = INIT_STATE_FAILED

        /**
         * Only ever set to true here, so once an install succeeds it stays true for the rest of
         * the process.
         */
        var isDownloadAndInstallSuccess = false
            private set
        /**
         * Becomes true at the first progress callback and false when the download or install
         * finishes. While it is true, a manual download is not started again.
         */
        private var x5Downloading = false
        var downloadProgress = 0
            private set

        fun init(context: Context) {
            // Gives this process its own WebView data directory suffix, named after the process,
            // before any X5 setup runs.
            WebView.setDataDirectorySuffix(SysUtils.getCurrentProcessName())
            ThreadPoolUtils.executeOnIo(Runnable {
                // A flag left set by an earlier run means the core files were marked bad or a
                // manual download began, so they are wiped before X5 tries to load them.
                if (isClearX5CoreFilesFlag(context)) {
                    clearX5CoreFiles(context)
                }
                Log.i(LOG_TAG,"canLoadX5="+ QbSdk.canLoadX5(context))
                try{
                    // The listener is registered before initX5Environment so it receives the
                    // callbacks that initialisation triggers.
                    QbSdk.setTbsListener(object : TbsListener {
                        override fun onInstallFinish(i: Int) {
                            Logger.t(LOG_TAG).i("onInstallFinish is called:$i")
                            x5Downloading = false
                            // Only install code 200 counts as success. It marks the core READY and
                            // clears the wipe flag so the next start keeps the files. Any other
                            // code only ends the downloading state.
                            if (i==200) {
                                isDownloadAndInstallSuccess = true
                                x5InitState = INIT_STATE_READY
                                setClearX5CoreFilesFlag(context, false)
                            }
                        }

                        override fun onDownloadProgress(i: Int) {
                            Logger.t(LOG_TAG).i("onDownloadProgress is called:$i")
                            downloadProgress = i
                            if(!x5Downloading) x5Downloading = true
                        }

                        override fun onDownloadFinish(i: Int) {
                            Logger.t(LOG_TAG).i("onDownloadFinish is called:$i")
                            x5Downloading = false
                            // Code 100 moves to DOWNLOADING, which keeps displayFile showing the
                            // dialog. Code 110 tries one capped redownload. Any other code leaves
                            // the state unchanged.
                            when(i){
                                100 -> {
                                    x5InitState = INIT_STATE_DOWNLOADING
                                }
                                110 -> {
                                    downloadX5CoreFilesByRetryCountLimit(context)
                                }
                            }
                        }
                    })
                    var cb = object : QbSdk.PreInitCallback {
                        override fun onViewInitFinished(b: Boolean) {
                            Logger.t(LOG_TAG).i("onViewInitFinished is $b")
                            // A failed view init leaves the state FAILED and triggers the capped
                            // redownload.
                            x5InitState = if(b)INIT_STATE_READY else INIT_STATE_FAILED
                            if (!b) downloadX5CoreFilesByRetryCountLimit(context)
                        }
                        override fun onCoreInitFinished() {
                            Logger.t(LOG_TAG).i("onCoreInitFinished is done.")
                        }
                    }
                    Log.i(LOG_TAG,"initX5Environment start...")
                    // The settings must be applied before initX5Environment reads them.
                    resetQbSdk()
                    QbSdk.initX5Environment(context, cb)
                }catch (e:Exception){
                    Logger.t(LOG_TAG).i("initX5Environment error :$e")
                }})
        }

        /**
         * Allows downloads on non-Wi-Fi networks, stops X5 creating a WebView on its own, and
         * passes two loader options through initTbsSettings.
         */
        fun resetQbSdk(){
            QbSdk.setDownloadWithoutWifi(true)
            QbSdk.disableAutoCreateX5Webview()
            var map = HashMap<String,Any>();
            map["use_speedy_classloader"] = true
            map["use_dexloader_service"] = true
            QbSdk.initTbsSettings(map)

        }

        fun downloadX5CoreFilesByRetryCountLimit(context:Context) {
            // The increment happens after the comparison. The first call compares 0 < 1,
            // downloads, and leaves the count at 1. Every later call compares 1 < 1 and is
            // skipped.
            if (downloadRetryCount++ < maxRetryCount) {
                downloadX5CoreFileByManual(context)
            }
        }

        fun downloadX5CoreFileByManual(context:Context) {
            // The flag is written before the wipe and the download, so if either is interrupted,
            // the next init wipes again.
            if(!x5Downloading){
                setClearX5CoreFilesFlag(context, true)
                clearX5CoreFiles(context)
                TbsDownloader.startDownload(context)
            }
        }

        /**
         * Removes the X5 private directories, the entire app cache directory, and X5 database,
         * data and preference files matched by exact name or prefix. It does not start a download.
         */
        internal fun clearX5CoreFiles(context: Context) {
            FileUtils.delete(context.getDir("tbs", Context.MODE_PRIVATE))
            FileUtils.delete(context.getDir("tbs_common_share", Context.MODE_PRIVATE))
            FileUtils.delete(context.getDir("TBSqmsp", Context.MODE_PRIVATE))
            FileUtils.delete(context.getDir("x5webview", Context.MODE_PRIVATE))
            FileUtils.delete(context.cacheDir)
            val databaseFile = listOf("tes_db","tes_db-journal","ua.db","ua.db-journal","webview_core_x5.db")
            val files = File(context.filesDir.parent, "databases")
            // listFiles returns null when the directory is missing, and the safe call then skips
            // the loop.
            files.listFiles()?.forEach { f ->
                if (f.isFile && (f.name.startsWith("tbsbeacon_db_") || f.name in databaseFile)) {
                    f.delete()
                }
            }
            FileUtils.delete(File(context.filesDir,"beacon"))
            FileUtils.delete(File(context.filesDir,"plugins"))
            FileUtils.delete(File(context.filesDir,"tbs"))
            FileUtils.delete(File(context.filesDir,"prefs.lock"))
            File(context.filesDir,"data").let{
                if(it.isDirectory){
                    it.listFiles()?.forEach { f ->
                        if (f.isFile && (f.name.startsWith("com.tencent.tbs_") || f.name.startsWith("tbs_"))) {
                            f.delete()
                        }
                    }
                }
            }
            val pres = listOf("app_x5webview_prefs.xml","plugin_setting.xml","tbs_common_ad_switch.xml",
                    "tbs_download_config.xml","tbs_download_stat.xml","tbs_emergence.xml","tbs_extension_config.xml",
                    "tbs_oat_status.xml","tbs_preloadx5_check_cfg_file.xml","tbs_public_settings.xml","TBSCrashProSp.xml",
                    "TBSqmsp_cbid_time.xml","x5_proxy_setting.xml")
            val ps = listOf("b_log_ID_tbsbeacon_","turingfd_conf_","tbs_")
            // A file is deleted if its name is in pres or starts with any prefix in ps, for
            // example a file named tbs_anything.xml.
            File(context.filesDir.parent, "shared_prefs").listFiles()?.forEach { f->
                if(f.isFile && (f.name in pres || ps.any { f.name.startsWith(it) })){
                    f.delete()
                }
            }
        }

        /**
         * On confirm, sets the flag and wipes the files. A fresh core is then fetched only through
         * a later init or a manual download.
         */
        fun x5CoreFilesIsBadAndRedownload(context: Activity){
            AlertDialog.Builder(context).setTitle(R.string.dialog_alert_title).setMessage(context.getString(R.string.alert_x5_core_files_is_bad)).setPositiveButton(context.getString(R.string.alert_got_it)) { dialog, _ ->
                dialog.dismiss()
                setClearX5CoreFilesFlag(context, true)
                clearX5CoreFiles(context)
            }.create().show()
        }



        private fun setClearX5CoreFilesFlag(context: Context, flag: Boolean) {
            context.getSharedPreferences(PREFS_NAME_X5_CORE_FILES, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_CLEAR_ALL_X5_CORE_FILES, flag).apply()
        }

        internal fun isClearX5CoreFilesFlag(context: Context): Boolean {
            return context.getSharedPreferences(PREFS_NAME_X5_CORE_FILES, Context.MODE_PRIVATE)
                    .getBoolean(KEY_CLEAR_ALL_X5_CORE_FILES, false)
        }

        const val RESULT_NOT_SUPPORTED = -1
        const val RESULT_DIALOG_CLOSED = -2

        fun displayFile(context: Activity, tbsReaderView: TbsReaderView, webView: WebView, filePath: String, fileUrlPath: String, callBack: CallBack<Int>) {
            // Either an active download or a finished download still waiting to install blocks
            // opening.
            if(x5Downloading || x5InitState== INIT_STATE_DOWNLOADING){
                displayDownloadingDialog(context,callBack)
            }else{
                prepareDisplay(filePath,tbsReaderView,callBack,fileUrlPath,webView,context)
            }
        }

        private fun displayDownloadingDialog(context: Context,back:CallBack<Int>){
            AlertDialog.Builder(context).setTitle(R.string.dialog_alert_title)
                    .setMessage(context.getString(R.string.alert_x5_core_plugin_downloading))
                    .setPositiveButton(context.getText(R.string.alert_got_it)) { dialog, _ ->
                        dialog.dismiss()
                        // The caller learns of the download only after the user dismisses the
                        // dialog.
                        back.onCallBack(CALLBACK_DOWNLOADING)
                    }.create().show()
        }

        /**
         * Falls through TbsReaderView, then QbSdk's reader, then reports RESULT_NOT_SUPPORTED.
         * fileType is whatever getFileType extracts.
         */
        private fun prepareDisplay(filePath: String,view: TbsReaderView,back:CallBack<Int>,fileUrlPath:String,webView: WebView,activity:Activity){
            val fileType = getFileType(filePath)
            val localBundle = Bundle().apply { putString("filePath", filePath) }
            // The !! throws if getExternalFilesDir returns null, for example when external storage
            // is unavailable.
            localBundle.putString("tempPath", activity.getExternalFilesDir(XiaohuiFolder.TMP.getName())!!.absolutePath)
            // When preOpen accepts the type, the reader view opens the file in place and no
            // callback is made.
            if (view.preOpen(fileType, false)) {
                LogUtils.i(LOG_TAG,"TbsReaderView.openFile: filePath=${filePath}")
                view.openFile(localBundle)
                return
            }else if(QbSdk.isSuportOpenFile(fileType,1) || QbSdk.isSuportOpenFile(fileType,2)) {
                val code: Int = QbSdk.openFileReader(activity, filePath, HashMap(), ValueCallback<String> { result ->
                    LogUtils.i(LOG_TAG,"QbSdk.openFileReader: filePath=${filePath} result=${result}")
                    // This can arrive after CALLBACK_OPENED, so one call to displayFile may call
                    // back twice.
                    if("TbsReaderDialogClosed"==result) back.onCallBack(RESULT_DIALOG_CLOSED)
                })
                LogUtils.i(LOG_TAG,"QbSdk.openFileReader: filePath=${filePath} code=${code}")
                // Only codes 1 and 3 are acted on. Any other code returns without a callback.
                if(code == 1) {
                    setClearX5CoreFilesFlag(activity, true)
                    back.onCallBack(CALLBACK_OPENED)
                }else if(code == 3){ //本地没找到X5内核，但能够联网下载X5内核。如果需要下载，他就会下载并且本次放弃当前打开方法
                    downloadX5CoreFileByManual(activity)
                }
            }else{
                back.onCallBack(RESULT_NOT_SUPPORTED)
            }

        }

        @JvmStatic
        fun getFileType(filePath: String): String? {
            val i: Int
            var extension = ""
            if (TextUtils.isEmpty(filePath)) {
                LogUtils.v(LOG_TAG, "paramString---->null")
                return extension
            }
            i = filePath.lastIndexOf('.')
            return if (i <= -1) {
                extension
            } else {
                extension = filePath.substring(i + 1)
                extension
            }
        }
    }
}
