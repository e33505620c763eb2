package zenmeto.cn.powerbabe.mail.base;

/**
 * Posted by the mail search screen on each change of the search text.
 */
public class MailSearchAction {
    private final String name;

    public MailSearchAction(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
