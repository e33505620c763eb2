/*
 * Holds the calling-type code that names the default type.
 */
package zenmeto.cn.xiaohui.calling.constant;

public class CallingType {

    public static final String DEFAULT_TYPE = "1";

}
