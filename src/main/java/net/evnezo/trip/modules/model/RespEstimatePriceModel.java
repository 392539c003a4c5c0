/*
 * Reply with a price estimate: msg, code and a data object that holds payMoney.
 */
package net.evnezo.trip.modules.model;

public class RespEstimatePriceModel {

    private String msg;
    private int code;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int, like orderActualPay in the list and ordering models.
         */
        private int payMoney;

        public int getPayMoney() {
            return payMoney;
        }
    }
}
