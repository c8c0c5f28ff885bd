package com.pellalix.channelagent;

/**
 * Filled by the game: the order to pay and its amount.
 */
public class PayRequest {

    private final String orderId;
    private final float moneyAmount;

    public PayRequest(String orderId, float moneyAmount) {
        this.orderId = orderId;
        this.moneyAmount = moneyAmount;
    }

    public String GetOrderId() {
        return orderId;
    }

    public float GetMoneyAmount() {
        return moneyAmount;
    }
}
