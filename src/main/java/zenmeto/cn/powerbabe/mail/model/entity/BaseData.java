package zenmeto.cn.powerbabe.mail.model.entity;

/**
 * Reply of the attachment upload (upload/uploadFiles) read from its raw text: msgCode 100 on
 * success, data the uploaded files' addresses joined with commas.
 */
public class BaseData {
    public int msgCode;
    public String msg;
    public String data;
}
