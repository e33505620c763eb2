/*
 * Maps a file name to a drawable resource by matching its lowercased ending against nine fixed
 * extension groups. The two icon methods check the groups in the same order and return on the
 * first match, so the group order decides the result. isVideo and isAudio each test a single
 * group, and isMedia combines them.
 */
package zenmeto.cn.xiaohui.videomeeting.common

import android.text.TextUtils
import java.util.Locale
import zenmeto.cn.xiaohui.videomeeting.R

/**
 * 根据文件名获取文件类型资源文件
 */
object FileTypeIconMapping {
    /**
     * Entries keep their leading dot, so a bare "jpg" or "photo_png" matches no group.
     */
    private val IMAGE_EXTENSIONS = arrayOf( ".bmp", ".jpg", ".png", ".jpeg", ".webp", ".gif")

    /**
     * ".tar.gz" must be listed whole, since ".gz" alone is not in any group; "backup.tar.gz" ends
     * with it and maps to the archive icon.
     */
    private val ARCHIVE_EXTENSIONS = arrayOf( ".7z", ".arj", ".deb", ".pkg", ".rar", ".rpm",
            ".tar.gz", ".z", ".zip")

    private val WORD_EXTENSIONS = arrayOf(".doc", ".docx")

    private val EXCEL_EXTENSIONS = arrayOf(".xlr", ".xls", ".xlsx")

    private val PDF_EXTENSIONS = arrayOf(".pdf")

    private val PPT_EXTENSIONS = arrayOf(".ppt", ".pps", ".pptx")

    /**
     * ".h" does not catch "clip.h264", because that name ends with ".h264", not ".h"; it lands in
     * the video group.
     */
    private val TEXT_EXTENSIONS = arrayOf(".txt", ".java", ".jsp", ".cs", ".h", ".cpp", ".php",
            ".js", ".aspx", ".py", ".sh", ".sql", ".go", ".rb", ".pl", ".css", ".bat", ".cmd",".json",".lua",".yml")

    private val VIDEO_EXTENSIONS = arrayOf(".3g2", ".3gp", ".avi", ".flv",
            ".h264", ".m4v", ".mkv", ".mov", ".mp4", ".mpg", ".rm", ".swf", ".vob", ".wmv")

    private val AUDIO_EXTENSIONS = arrayOf(".aif", ".cda", ".mid", ".mp3",
            ".mpa", ".ogg", ".wav", ".wma", ".wpl")

    /**
     * 获取素材文件类型图标
     */
    fun getFileTypeIconResIdByMaterial(fileName: String): Int {
        // Empty input skips every group and falls through to the "other" icon. The parameter is
        // non-null, so null cannot reach here from Kotlin.
        if (!TextUtils.isEmpty(fileName)) {
            // Lowercasing makes matching case-insensitive: "Report.PDF" becomes "report.pdf" and
            // returns the pdf icon.
            val name = fileName.toLowerCase()
            // Image is tested first, so on overlap it would win over any later group; moving a
            // loop changes which icon an ambiguous name gets.
            for (ext in IMAGE_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.icon_image
                }
            }

            for (ext in ARCHIVE_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.icon_rar
                }
            }
            for (ext in WORD_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.icon_word
                }
            }
            for (ext in EXCEL_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.icon_excel
                }
            }
            for (ext in PDF_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.icon_pdf
                }
            }
            for (ext in PPT_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.icon_ppt
                }
            }
            for (ext in TEXT_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.icon_txt
                }
            }
            for (ext in VIDEO_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.icon_mp4
                }
            }
            for (ext in AUDIO_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.icon_mp3
                }
            }
        }
        // Reached for empty names and for names with no listed ending, such as "notes" or
        // "data.csv".
        return R.drawable.icon_other
    }

    /**
     * 获取切换器中的文件类型图标
     */
    fun getFileTypeIconResIdBySwitcher(fileName: String): Int {
        // Same order and fallback rules as the material method; only the returned drawable set
        // differs, with qita as its fallback.
        if (!TextUtils.isEmpty(fileName)) {
            val name = fileName.toLowerCase()
            for (ext in IMAGE_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.image
                }
            }

            for (ext in ARCHIVE_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.rar
                }
            }
            for (ext in WORD_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.word
                }
            }
            for (ext in EXCEL_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.excel
                }
            }
            for (ext in PDF_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.pdf
                }
            }
            for (ext in PPT_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.ppt
                }
            }
            for (ext in TEXT_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.txt
                }
            }
            for (ext in VIDEO_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.mp4
                }
            }
            for (ext in AUDIO_EXTENSIONS) {
                if (name.endsWith(ext)) {
                    return R.drawable.mp3
                }
            }
        }
        return R.drawable.qita
    }

    /**
     * 是否是视频
     */
    fun isVideo(fileName: String?): Boolean {
        // Null counts as not a video rather than failing.
        if (fileName == null) {
            return false
        }
        // Lowercases with the device's default locale, then tests only the video group, e.g.
        // "Movie.MKV" gives true.
        val name = fileName.lowercase(Locale.getDefault())
        for (ext in VIDEO_EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true
            }
        }
        return false
    }

    /**
     * 是否是音频
     */
    fun isAudio(fileName: String?): Boolean {
        // Null counts as not audio rather than failing.
        if (fileName == null) {
            return false
        }
        // Only the audio group is tested, so "song.MP3" gives true and "song.mp4" gives false.
        val name = fileName.lowercase(Locale.getDefault())
        for (ext in AUDIO_EXTENSIONS) {
            if (name.endsWith(ext)) {
                return true
            }
        }
        return false
    }

    /**
     * 是否是视频或音频
     */
    fun isMedia(fileName: String?): Boolean {
        // Video is checked first; the audio check runs only when that fails, lowercasing the name
        // again.
        return isVideo(fileName) || isAudio(fileName)
    }
}
