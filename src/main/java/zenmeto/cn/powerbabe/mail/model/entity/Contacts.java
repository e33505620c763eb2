package zenmeto.cn.powerbabe.mail.model.entity;

import java.io.Serializable;

/**
 * A mail contact of the contact/findById reply: display name and address.
 */
public class Contacts implements Serializable {
    public String name;
    public String email;
}
