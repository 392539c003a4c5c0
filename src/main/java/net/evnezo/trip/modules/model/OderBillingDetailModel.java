/*
 * Holds the payment details reply that ApiService.getPayOrderDetails returns. The top level
 * carries the result code and message, and DataBean carries the billing figures. Callers check
 * code before they read data, as the other replies here are handled.
 */
package net.evnezo.trip.modules.model;

public class OderBillingDetailModel {

    private String msg;
    private int code;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Billing figures for one order: the original and the actual amount paid, a base price that
     * covers initialKilometre, the price beyond it, the extra charge for this order, the total
     * distance and the coupon amount.
     */
    public static class DataBean {

        /**
         * Every money field is an int, so amounts carry no fraction; the two kilometre fields are
         * doubles.
         */
        private int orderActualPay;
        private int orderOriginalPay;
        private int initialPrice;
        private int exceedPrice;
        /**
         * Distance covered by initialPrice, compared against orderTotalKilometre to find how much
         * of the trip counts as excess.
         */
        private double initialKilometre;
        private int orderExceedPrice;
        private double orderTotalKilometre;
        private int orderCouponsMoney;

        public int getExceedPrice() {
            return exceedPrice;
        }

        public void setExceedPrice(int exceedPrice) {
            this.exceedPrice = exceedPrice;
        }

        public double getOrderTotalKilometre() {
            return orderTotalKilometre;
        }

        public void setOrderTotalKilometre(double orderTotalKilometre) {
            this.orderTotalKilometre = orderTotalKilometre;
        }

        public int getOrderOriginalPay() {
            return orderOriginalPay;
        }

        public void setOrderOriginalPay(int orderOriginalPay) {
            this.orderOriginalPay = orderOriginalPay;
        }

        public int getOrderActualPay() {
            return orderActualPay;
        }

        public void setOrderActualPay(int orderActualPay) {
            this.orderActualPay = orderActualPay;
        }

        public int getOrderCouponsMoney() {
            return orderCouponsMoney;
        }

        public void setOrderCouponsMoney(int orderCouponsMoney) {
            this.orderCouponsMoney = orderCouponsMoney;
        }

        public int getInitialPrice() {
            return initialPrice;
        }

        public void setInitialPrice(int initialPrice) {
            this.initialPrice = initialPrice;
        }

        public double getInitialKilometre() {
            return initialKilometre;
        }

        public void setInitialKilometre(double initialKilometre) {
            this.initialKilometre = initialKilometre;
        }

        public int getOrderExceedPrice() {
            return orderExceedPrice;
        }

        public void setOrderExceedPrice(int orderExceedPrice) {
            this.orderExceedPrice = orderExceedPrice;
        }
    }
}
