/*
 * Simple message object carrying an int type, a name, an optional typed list and an untyped
 * payload; each constructor fills a subset and leaves the rest at 0 or null.
 */
package zenmeto.cn.powerbabe.mail.base;

import java.util.List;

public class FloatAction<T> {
    /**
     * Type code to compare against getType.
     */
    public static final int TYPE_NOTIFY_MAIL_SIZE_CHANGED = 65537;
    private List<T> datas;
    private String name;
    private int type;
    private Object object;
    
    public FloatAction(int type,Object object){
        this.type = type;
        this.object = object;
    }
    public FloatAction(int type,String name) {
        this.type = type;
        this.name = name;
    }
    public FloatAction(List<T> datas,String name){
        this.datas = datas;
        this.name = name;
    }
    public FloatAction(int type){
        this.type = type;
    }
    public FloatAction() {
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<T> getDatas() {
        return datas;
    }

    public void setDatas(List<T> datas) {
        this.datas = datas;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Only type and name are printed; datas and object are left out.
        return "FloatAction{" +
                "type=" + type +
                ", name='" + name + '\'' +
                '}';
    }
}
