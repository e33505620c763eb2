/*
 * Holds the two base server addresses as public string constants.
 */
package zenmeto.cn.xiaohui.utils;

public class HttpHostUtil {

    public static final String PRIMARY_BASE_URL = "https://api-one.example";
    public static final String SECONDARY_BASE_URL = "https://api-two.example";

}
