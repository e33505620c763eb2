package zenmeto.cn.powerbabe.mail.utils;

/**
 * What the mail list screen posts when its filter changes: the folder (type, a MailType box code),
 * the tab (mailType: 0 all, 1 unread, 2 starred, 3 with attachments, 4 mentioning me), the search
 * text (sea) and whether the tab itself changed (ifS).
 */
public class MailTypeSearch {
    public int type;
    public int mailType;
    public String sea;
    public boolean ifS;

    public MailTypeSearch(int type, int mailType, String sea, boolean ifS) {
        this.type = type;
        this.mailType = mailType;
        this.sea = sea;
        this.ifS = ifS;
    }
}
