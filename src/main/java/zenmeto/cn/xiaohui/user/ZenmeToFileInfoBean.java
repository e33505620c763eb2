/*
 * Collects the details of one space file: its path and address fields, times, counters, size,
 * catalog, comment, text content and key. The class has setters only, so values can be filled in
 * one field at a time, but nothing in this class reads them back.
 */
package zenmeto.cn.xiaohui.user;

/** A space file's details as OneSpaceService reads them from outer/business/user/space/file/get. */
public class ZenmeToFileInfoBean {
    /**
     * Every field stays null or 0 until its setter runs, so any value the source leaves out keeps
     * that default.
     */
    private String filePath;
    private long duration;
    private long recordTime;
    private int priseTime;
    private int downloadTime;
    private int playTime;
    private long fileSize;
    private int catalog;
    private String comment;
    private String fileContent;
    private String key;
    /**
     * The field name keeps its underscore, and its setter, setDoc_url, matches it.
     */
    private String doc_url;
    private String fileUrl;

    public void setFilePath(String filePath) { this.filePath = filePath; }
    public void setDuration(long duration) { this.duration = duration; }
    public void setRecordTime(long recordTime) { this.recordTime = recordTime; }
    public void setPriseTime(int priseTime) { this.priseTime = priseTime; }
    public void setDownloadTime(int downloadTime) { this.downloadTime = downloadTime; }
    public void setPlayTime(int playTime) { this.playTime = playTime; }
    public void setFileSize(long fileSize) { this.fileSize = fileSize; }
    public void setCatalog(int catalog) { this.catalog = catalog; }
    public void setComment(String comment) { this.comment = comment; }
    public void setFileContent(String fileContent) { this.fileContent = fileContent; }
    public void setKey(String key) { this.key = key; }
    public void setDoc_url(String doc_url) { this.doc_url = doc_url; }
    public void setFileUrl(String fileUrl) { this.fileUrl = fileUrl; }
}
