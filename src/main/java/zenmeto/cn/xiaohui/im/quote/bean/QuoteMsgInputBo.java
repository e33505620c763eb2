/*
 * Holds one private text field and gives it no accessors or constructor.
 */
package zenmeto.cn.xiaohui.im.quote.bean;

public class QuoteMsgInputBo {

    private String text;

}
