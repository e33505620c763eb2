package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * A mailbox configured on the mail proxy (mailConf): the account and its owner, how it is shown
 * (name, avatar, signature, type), whether it is the owner's default, and the receiving and
 * sending server settings (receive: whether mail is fetched). select marks it in pick lists.
 */
public class Mail implements Serializable {
    public String id;
    public String chatserverId;
    public String imUserName;
    public String mailAccount;
    public String mailPassword;
    public String mailType;
    public String mailTypeName;
    public String name;
    public String icon;
    public String headImg;
    public String signature;
    public boolean defaultMailAccount;
    public boolean receive;
    public String receiveProtocol;
    public String receiveHost;
    public String receivePort;
    public String receiveAccount;
    public String receivePassword;
    public boolean receiveSsl;
    public String sendProtocol;
    public String sendHost;
    public String sendPort;
    public String sendAccount;
    public String sendPassword;
    public boolean sendSsl;
    public boolean select;
}
