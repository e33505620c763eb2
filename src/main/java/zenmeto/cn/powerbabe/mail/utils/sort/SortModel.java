package zenmeto.cn.powerbabe.mail.utils.sort;

/**
 * A contact row of SortAdapter: mail address, display name and the letter it is indexed under.
 */
public class SortModel {
    public String account;
    public String name;
    public String letters;

    public SortModel(String account, String name) {
        this.account = account;
        this.name = name;
        String key = name == null || name.isEmpty() ? account : name;
        char first = key == null || key.isEmpty() ? '#' : Character.toUpperCase(key.charAt(0));
        this.letters = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
    }
}
