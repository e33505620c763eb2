package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * Mail counts of one mailbox per folder, from mail/getMailsCount.
 */
public class MailType implements Serializable {
    public int inbox;
    public int outbox;
    public int draft;
    public int delete;
    public int junkMail;
    public int archive;
}
