/*
 * Picks a chat-theme icon for a file by matching the end of its name against fixed extension
 * groups, and answers simple yes/no checks for video, audio and text names. getFileTypeIconResId
 * lowercases the name, tests the groups in a fixed order, and returns the theme value of the first
 * group that matches, or the theme's unknown icon otherwise. The three is-checks reuse the same
 * arrays but compare the name exactly as given.
 */
package zenmeto.cn.xiaohui.im;

import android.text.TextUtils;

import zenmeto.cn.xiaohui.user.model.SkinEntity;

public class FileTypeIconMapping {
    /**
     * Entries are suffixes tested with endsWith, so ".tar.gz" needs no extension splitting, and
     * ".z" matches any name whose last two characters are ".z".
     */
    private static String[] archiveExtensions = {".7z", ".arj", ".deb", ".pkg", ".rar", ".rpm", ".tar.gz", ".z", ".zip"};
    private static String[] wordExtensions = {".doc", ".docx"};
    private static String [] excelExtensions = {".xlr", ".xls", ".xlsx"};
    private static String [] pdfExtensions = {".pdf"};
    private static String [] pptExtensions = {".ppt", ".pps", ".pptx"};
    /**
     * Also read by isText. The ".h" entry does not catch "clip.h264", because endsWith compares
     * the whole tail of the name.
     */
    private static String [] textExtensions = {".txt", ".java", ".jsp", ".cs", ".h", ".cpp", ".php", ".js", ".aspx",".py",".sh", ".sql", ".go", ".rb",".pl"
            ,".css",".bat",".cmd",".json",".lua",".yml"};
    private static String [] videoExtensions = {".3g2", ".3gp", ".avi", ".flv", ".h264", ".m4v",
            ".mkv", ".mov", ".mp4", ".mpg", ".rm", ".swf", ".vob", ".wmv"};
    private static String [] audioExtensions = {".aif", ".cda", ".mid", ".mp3", ".mpa", ".ogg", ".wav", ".wma", ".wpl"};
    private static String [] imageExtensions = {".png", ".jpg"};

    /**
     * Groups are checked in this order: archive, word, excel, pdf, ppt, text, video, audio, image,
     * and the first suffix hit wins. For example, "Report.DOCX" becomes "report.docx", misses
     * every archive suffix, then matches ".docx" and returns getChat_word(). A null or empty name
     * skips all checks and gets getChat_unknown(). skinEntity and its chat theme are dereferenced
     * on every path.
     */
    public static String getFileTypeIconResId(SkinEntity skinEntity, String fileName) {
        if ( !TextUtils.isEmpty(fileName) ) {
            // Lowercasing lets "PHOTO.JPG" match ".jpg".
            String fileNameLow = fileName.toLowerCase();

            for (String archiveExtension : archiveExtensions) {
                if ( fileNameLow.endsWith(archiveExtension) ) {
                    return skinEntity.getChatTheme().getChat_compress();
                }
            }

            for ( String ext : wordExtensions) {
                if ( fileNameLow.endsWith(ext) ) {
                    return skinEntity.getChatTheme().getChat_word();
                }
            }

            for ( String ext : excelExtensions) {
                if ( fileNameLow.endsWith(ext) ) {
                    return skinEntity.getChatTheme().getChat_excel();
                }
            }
            for ( String ext : pdfExtensions) {
                if ( fileNameLow.endsWith(ext) ) {
                    return skinEntity.getChatTheme().getChat_pdf();
                }
            }
            for ( String ext : pptExtensions) {
                if ( fileNameLow.endsWith(ext) ) {
                    return skinEntity.getChatTheme().getChat_ppt();
                }
            }
            for ( String ext : textExtensions) {
                if ( fileNameLow.endsWith(ext) ) {
                    return skinEntity.getChatTheme().getChat_txt();
                }
            }
            for ( String ext : videoExtensions) {
                if ( fileNameLow.endsWith(ext) ) {
                    return skinEntity.getChatTheme().getChat_video();
                }
            }
            for ( String ext : audioExtensions) {
                if ( fileNameLow.endsWith(ext) ) {
                    return skinEntity.getChatTheme().getChat_audio();
                }
            }

            for (String ext : imageExtensions) {
                if ( fileNameLow.endsWith(ext) ) {
                    return skinEntity.getChatTheme().getChat_send_image();
                }
            }
        }
        return skinEntity.getChatTheme().getChat_unknown();
    }

    /**
     * Compares case-sensitively, unlike getFileTypeIconResId: "clip.mp4" gives true but "CLIP.MP4"
     * gives false. A null name throws NullPointerException.
     */
    public static boolean isVideo(String fileName) {
        for ( String ext : FileTypeIconMapping.videoExtensions) {
            if ( fileName.endsWith(ext) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same case-sensitive suffix test as isVideo, over the audio list.
     */
    public static boolean isAudio(String fileName) {
        for ( String ext : FileTypeIconMapping.audioExtensions) {
            if ( fileName.endsWith(ext) ) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same case-sensitive suffix test as isVideo, over the text and source-code list.
     */
    public static boolean isText(String fileName) {
        for ( String ext : FileTypeIconMapping.textExtensions) {
            if ( fileName.endsWith(ext) ) {
                return true;
            }
        }
        return false;
    }
}
