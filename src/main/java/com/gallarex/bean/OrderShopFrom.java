/*
 * Collects one cart line's order fields through setters and turns them into JSON in toString.
 * Apart from orderPayMoney, which also has a getter, the fields are write-only from outside, so
 * toString is the only way to read the whole object back. Every field goes into the output whether
 * set or not, except null Strings, which Gson leaves out by default.
 */
package com.gallarex.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/** One cart line of a cart order; toString() gives the JSON object sent to the server. */
public class OrderShopFrom implements Serializable {
    private int shopId;
    private int customerAddressId;
    private int specificationId;
    private String orderCouponStart;
    private double orderDiscountsMoney;
    private int orderRentNum;
    private double orderPayMoney;
    private String orderReceive;
    private String receiveName;
    private String phone;
    private int cuponId;
    private int funId;
    private String statusImg;
    /**
     * A String, unlike the int ids above, so it serializes as a quoted JSON string.
     */
    private String shopCatId;

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public void setCustomerAddressId(int customerAddressId) {
        this.customerAddressId = customerAddressId;
    }

    public void setSpecificationId(int specificationId) {
        this.specificationId = specificationId;
    }

    public void setOrderCouponStart(String orderCouponStart) {
        this.orderCouponStart = orderCouponStart;
    }

    public void setOrderDiscountsMoney(double orderDiscountsMoney) {
        this.orderDiscountsMoney = orderDiscountsMoney;
    }

    public void setOrderRentNum(int orderRentNum) {
        this.orderRentNum = orderRentNum;
    }

    public double getOrderPayMoney() {
        return orderPayMoney;
    }

    public void setOrderPayMoney(double orderPayMoney) {
        this.orderPayMoney = orderPayMoney;
    }

    public void setOrderReceive(String orderReceive) {
        this.orderReceive = orderReceive;
    }

    public void setReceiveName(String receiveName) {
        this.receiveName = receiveName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCuponId(int cuponId) {
        this.cuponId = cuponId;
    }

    public void setFunId(int funId) {
        this.funId = funId;
    }

    public void setStatusImg(String statusImg) {
        this.statusImg = statusImg;
    }

    public void setShopCatId(String shopCatId) {
        this.shopCatId = shopCatId;
    }

    @Override
    public String toString() {
        // Builds a new Gson on each call. For example, with only shopId 5 and orderRentNum 2 set,
        // the output has shopId 5 and orderRentNum 2, the other numbers as 0 or 0.0, and no unset
        // Strings.
        return new Gson().toJson(this);
    }
}
