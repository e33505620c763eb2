package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * A mail list entry; the reply screen declares a list of them and reads no member.
 */
public class MailList implements Serializable {
}
