/*
 * Plain serializable bean with no logic. Its fields start as null, 0 or false until their setters
 * run, and the category and scope numbers are kept only as deprecated fields.
 */
package zenmeto.cn.xiaohui.im;

import java.io.Serializable;

/**
 * 用于体现前台页签用户自定义相关属性
 * 1、排序字段
 * 2、是否显示字段
 */
public class ChatkitViewBean implements Serializable {

    private String id;

    /**
     * Ordering key; nothing here enforces a range or uniqueness.
     */
    private int sort;
    @Deprecated
    private int chatCategory;
    @Deprecated
    private int chatScope;
    private boolean userDefine;

    private int field;

    public void setId(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setChatCategory(int chatCategory) {
        this.chatCategory = chatCategory;
    }

    public int getChatScope() {
        return chatScope;
    }

    public void setChatScope(int chatScope) {
        this.chatScope = chatScope;
    }

    public boolean isUserDefine() {
        return userDefine;
    }

    public void setUserDefine(boolean userDefine) {
        this.userDefine = userDefine;
    }

    public void setField(int field) {
        this.field = field;
    }

    public int getField() {
        return field;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
