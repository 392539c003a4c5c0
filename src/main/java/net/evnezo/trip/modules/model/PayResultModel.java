/*
 * Carries one payment result code, fixed at construction and exposed through a getter only.
 */
package net.evnezo.trip.modules.model;

public class PayResultModel {

    private int payResultCode;

    public PayResultModel(int payResultCode) {
        this.payResultCode = payResultCode;
    }

    public int getPayResultCode() {
        return payResultCode;
    }
}
