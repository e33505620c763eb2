package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * One entry of the mail/check reply: the user's mailbox configuration in data.
 */
public class MailData implements Serializable {
    public Mail data;
}
