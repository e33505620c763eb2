/*
 * Holds fields filled through setters, for example by a JSON parser. Only status has a getter, so
 * it is the only field that callers of this class can read.
 */
package zenmeto.cn.xiaohui.wxapi;

/**
 * A transaction's state as the server reports it after payment (status 1 paying, 2 paid,
 * 3 ended).
 */
public class Order {

    /**
     * id is an int while itemId is a long.
     */
    private int id;
    private String name;
    private double amount;
    private int status;
    private long itemId;
    private String itemName;
    private int itemType;
    private String itemTypeName;
    private int orderId;
    private String outerId;
    private long createdAt;
    private long updatedAt;

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    /**
     * Read alone to decide the outcome; see the class comment for what each value means.
     */
    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setItemTypeName(String itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOuterId(String outerId) {
        this.outerId = outerId;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
