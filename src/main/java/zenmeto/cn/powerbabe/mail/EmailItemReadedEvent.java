package zenmeto.cn.powerbabe.mail;

/**
 * Posted when a mailbox is opened from the mailbox list, so that its entry is shown as read.
 */
public class EmailItemReadedEvent {
    private final String emailId;

    public EmailItemReadedEvent(String emailId) {
        this.emailId = emailId;
    }

    public String getEmailId() {
        return emailId;
    }
}
