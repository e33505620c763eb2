package zenmeto.com.model;

import java.io.Serializable;

/**
 * One entry of the mail service's recent-mail list for a user: the mail's id, subject, sender and
 * send time.
 */
public class RecentMailInfo implements Serializable {
    public String id;
    public String subject;
    public String sendFrom;
    public String sendTime;
}
