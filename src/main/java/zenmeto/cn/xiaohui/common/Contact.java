/*
 * Holds one picked contact's name and mobile number as plain mutable fields, both null until set.
 */
package zenmeto.cn.xiaohui.common;

public class Contact {
    private String name;
    private String mobile;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMobile() {
		  return mobile;
	  }

    public void setMobile(String mobile) {
	    this.mobile = mobile;
    }
}
