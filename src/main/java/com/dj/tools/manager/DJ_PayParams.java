/*
 * Carries a game order into doStartPay; getPayInfoRequest sends both fields to the DJ server's
 * order call.
 */
package com.dj.tools.manager;

public class DJ_PayParams {
    private String orderId;
    /** In fen. */
    private int amount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
