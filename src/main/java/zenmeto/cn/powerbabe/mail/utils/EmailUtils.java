/*
 * Parses address strings of the form "Name <user@host>" or a bare "user@host" into display names,
 * addresses and lists of Person entries. Empty input gives "" or an empty list.
 */
package zenmeto.cn.powerbabe.mail.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class EmailUtils {

    public static String getEmailName(String mailStr){
        if(TextUtils.isEmpty(mailStr)){
            return "";
        }
        if(mailStr.contains("<")){
            if(mailStr.startsWith("<")){
                int emailIndex = mailStr.indexOf( "@");
                return mailStr.substring(1, emailIndex < 1 ? mailStr.length() : emailIndex);
            }
            return mailStr.substring(0, mailStr.indexOf("<"));
        }else{
            int index = mailStr.indexOf("@");
            return mailStr.substring(0, index < 0 ? mailStr.length() : index);
        }
    }
    public static String getEmail(String mailStr){
        if(TextUtils.isEmpty(mailStr)){
            return "";
        }
        if(!TextUtils.isEmpty(mailStr)){
            if(mailStr.contains("<") && mailStr.contains(">")){
                return mailStr.substring(mailStr.indexOf("<")+1, mailStr.lastIndexOf(">"));
            }else{
                return mailStr;
            }
        }else{
            return mailStr;
        }
    }

    /**
     * Splits on commas, and each non-empty piece becomes a Person built with the bracketed address
     * as both arguments. A piece without brackets uses the trimmed piece instead, so display names
     * are dropped. Example: "A <a@x>, b@y" gives Persons for a@x and b@y.
     */
    public static List<Person> getMails(String emails){
        List<Person> mails = new ArrayList<>();
        if(!TextUtils.isEmpty(emails)){
            String[] mailsTmp = emails.split(",");
            for(String mail : mailsTmp){
                if(!TextUtils.isEmpty(mail)){
                    if(mail.contains("<") && mail.contains(">")){
                        String address = mail.substring(mail.indexOf("<")+1, mail.lastIndexOf(">"));
                        Person person = new Person(address, address);
                        mails.add(person);
                    }else {
                        mails.add(new Person(mail.trim(),mail.trim()));
                    }
                }
            }
        }
        return mails;
    }

}
