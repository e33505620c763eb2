package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;
import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * A mail queued for sending by SendMailManager: the mailbox it goes from (confId), the draft it
 * was written as (id), its addresses, subject, content and attachments, and the send's state
 * (256 cancelled, 257 sent, 258 failed, 260 sending), progress and error text.
 */
public class SendMailReq implements Serializable {
    public String confId;
    public String id;
    public String sendFrom;
    public String receiveAddress;
    public String copy;
    public String darkCopy;
    public String subject;
    public String content;
    public List<MailBox.FileListBean> files;
    public int state;
    public int percent;
    public String errMsg;
    public transient Disposable disposable;
}
