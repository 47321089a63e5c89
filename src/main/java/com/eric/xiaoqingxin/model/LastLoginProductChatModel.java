/*
 * Plain data holder for one product record: a product id, a goods name, an order id, an integer
 * price and a goods store id. It has no logic, only a getter and a setter for each of the five
 * fields, and no constructor beyond the default one.
 */
package com.eric.xiaoqingxin.model;

public class LastLoginProductChatModel {

    private String productId;
    private String goodName;
    private String orderId;
    /**
     * Stored as an int, so it cannot carry a fractional amount, and it reads 0 until setPrice is
     * called.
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
