/*
 * Stores a local file path per URL through KeyValueDao; saveCatchSuccessFile writes it, and both
 * getters read it back, returning null for any URL without an entry.
 */
package zenmeto.cn.xiaohui.cof.util

import java.io.File

import zenmeto.cn.xiaohui.system.KeyValueDao

class NoticeBoardVideoCatchUtil {
    companion object {
        private val catchStore = KeyValueDao(NoticeBoardVideoCatchUtil::class.java.simpleName)

        @JvmStatic
        fun getCatchFile(fileUrl: String): File? {
            // The File is built from the stored path, but whether it still exists on disk is not
            // checked.
            return if (catchStore.has(fileUrl)) File(catchStore.get(fileUrl)) else null
        }

        @JvmStatic
        fun getCatchString(fileUrl: String): String? {
            return if (catchStore.has(fileUrl)) catchStore.get(fileUrl) else null
        }

        @JvmStatic
        fun saveCatchSuccessFile(fileUrl: String, filePath: String) {
            catchStore.save(fileUrl, filePath)
        }
    }
}
