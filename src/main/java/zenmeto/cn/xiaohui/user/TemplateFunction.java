/*
 * Holds one function_list entry of a template, with a display name and an integer type, copied by
 * TemplateService from each JSON object.
 */
package zenmeto.cn.xiaohui.user;

public class TemplateFunction {

    private String name;
    private int type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
