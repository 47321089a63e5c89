/*
 * Plain data holder with the same five fields as LastLoginProductChatModel: product id, goods
 * name, order id, integer price and goods store id. Its only members are the getters and setters
 * for those fields.
 */
package com.eric.xiaoqingxin.model;

public class LastLoginProductModel {
    private String productId;
    private String goodName;
    private String orderId;
    /**
     * An int with no fractional part, which stays 0 until setPrice is called.
     */
    private int price;
    private String goodStoreId;

    public void setGoodStoreId(String goodStoreId) {
        this.goodStoreId = goodStoreId;
    }

    public String getGoodStoreId() {
        return goodStoreId;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPrice() {
        return price;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setGoodName(String goodName) {
        this.goodName = goodName;
    }

    public String getGoodName() {
        return goodName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
