/*
 * Holds one product's fields, filled through setters. BuyVIPActivity reads four of them: it shows
 * name, description and sellPriceDesc, and orders by id. Prices come both as numbers and as
 * display strings; the screen shows only the sell price string.
 */
package zenmeto.cn.xiaohui.wxapi;

/**
 * A product of the server's product list, as WxPrePayOrderService reads it.
 */
public class Product {

    private int id;
    private String name;
    private String slogan;
    private String description;
    private double sellPrice;
    private String sellPriceDesc;
    private double showPrice;
    private String showPriceDesc;
    private String htmlDesc;

    /**
     * Passed to createPrePayOrder as the product to buy.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setSellPrice(double sellPrice) {
        this.sellPrice = sellPrice;
    }

    /**
     * The sell price as display text, shown as-is in place of a formatted sellPrice.
     */
    public String getSellPriceDesc() {
        return sellPriceDesc;
    }

    public void setSellPriceDesc(String sellPriceDesc) {
        this.sellPriceDesc = sellPriceDesc;
    }

    public void setShowPrice(double showPrice) {
        this.showPrice = showPrice;
    }

    public void setShowPriceDesc(String showPriceDesc) {
        this.showPriceDesc = showPriceDesc;
    }

    public void setHtmlDesc(String htmlDesc) {
        this.htmlDesc = htmlDesc;
    }
}
