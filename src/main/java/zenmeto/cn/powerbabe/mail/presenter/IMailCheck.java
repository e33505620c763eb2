package zenmeto.cn.powerbabe.mail.presenter;

import zenmeto.cn.powerbabe.mail.model.entity.Mail;

/**
 * Answer of MailPresenter.checkUserDefaultEmail: the user's default mailbox, or null when there is
 * none or the check failed.
 */
public interface IMailCheck {
    void setData(Mail mail);
}
