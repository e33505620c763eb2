package zenmeto.cn.powerbabe.mail.presenter;

import java.util.List;

import zenmeto.cn.powerbabe.mail.model.entity.MailBox;

/**
 * A mail list that MailPresenter.getMailByConfId fills: one page of mails, or null when the load
 * failed; isRefresh tells a first page from a further one.
 */
public interface IMailList {
    void setData(boolean isRefresh, List<MailBox> data);
}
