package zenmeto.cn.powerbabe.mail.model.entity;

import com.arialyy.aria.core.download.DownloadEntity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * One mail of a mailbox: its addresses, subject and content, the folder it is in (type, and
 * originType for the folder a deleted mail came from, both MailType box codes), read (typeNew true
 * while unread) and star (sign) state, and its attachments. select marks it in multi-select.
 */
public class MailBox implements Serializable {
    public String id;
    public String confId;
    public String sendFrom;
    public String receiveAddress;
    public String copy;
    public String darkCopy;
    public String subject;
    public String content;
    public String contentText;
    public String createTime;
    public int type;
    public int originType;
    public boolean typeNew;
    public boolean sign;
    public boolean containAttach;
    public List<FileListBean> fileList;
    public transient boolean select;

    /**
     * An attachment: its address on the proxy (url) and size, its file type, or the local file of
     * one not uploaded yet, and the download of it, if any.
     */
    public static class FileListBean implements Serializable {
        public String url;
        public String name;
        public String type;
        public long size;
        public File file;
        public transient DownloadEntity downloadEntity;
    }
}
