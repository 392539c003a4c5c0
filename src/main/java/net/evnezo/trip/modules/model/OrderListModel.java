/*
 * Reply for an order list: msg, code and a list of DataBean rows, each rendered by OrderAdapter.
 */
package net.evnezo.trip.modules.model;

import java.util.List;

public class OrderListModel {

    private String msg;
    private int code;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order as OrderAdapter reads it: the two addresses for the row text, payStatus and
     * orderStatus for the label, and orderActualPay for the price.
     */
    public static class DataBean {

        private String orderId;
        private String startPlaceAddress;
        private String endPlaceAddress;
        private int orderStatus;
        private int payStatus;
        /**
         * Held as an int and passed through PayHelper.changeF2Y before it is displayed.
         */
        private int orderActualPay;
        private long endTime;

        public String getOrderId() {
            return orderId;
        }

        public String getStartPlaceAddress() {
            return startPlaceAddress;
        }

        public String getEndPlaceAddress() {
            return endPlaceAddress;
        }

        public int getOrderStatus() {
            return orderStatus;
        }

        public int getPayStatus() {
            return payStatus;
        }

        public int getOrderActualPay() {
            return orderActualPay;
        }

        public long getEndTime() {
            return endTime;
        }
    }
}
